/*
 * Bridges a USB barcode scanner SDK to native code. The constructor configures the shared SDK
 * handler, subscribes to scanner appearance, session and barcode events, and connects to the first
 * scanner it finds. Connection runs in a background task that, on success, records the scanner ID
 * and name used by every later command. Barcode events are passed as strings to the native
 * OnBarcodeScan, together with the opaque handle given at construction. Symbology settings are
 * exchanged as XML commands: initSymbologiesArray refreshes the supported and enabled flags of the
 * symbology list, and the list positions are the indices that getEnabledSymbologies returns and
 * setSymbologies accepts.
 */
package rs.lanlero;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.zebra.scannercontrol.DCSSDKDefs;
import com.zebra.scannercontrol.DCSScannerInfo;
import com.zebra.scannercontrol.FirmwareUpdateEvent;
import com.zebra.scannercontrol.IDcsSdkApiDelegate;
import com.zebra.scannercontrol.SDKHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

/**
 * Driver for Zebra USB scanners.
 * Scanned bar-codes are passed to the native side through OnBarcodeScan.
 * The native library is loaded in run(), which is posted to the UI thread.
 */
public class RSLanleRoDriver implements IDcsSdkApiDelegate, Runnable{
    /**
     * Static, so all instances share one handler, and each new driver replaces it; executeCommand
     * and the connect task read it through this field.
     */
    public static SDKHandler sdkHandler;
    private Activity m_Activity;
    /**
     * Opaque handle received from native code and passed back unchanged with each scanned barcode.
     */
    private long m_V8Object;
    /**
     * Each driver gets its own list. The position of an entry is the symbology index used in the
     * ';'-separated strings, and its flags are only as current as the last initSymbologiesArray
     * call.
     */
    private ArrayList<Symbology> symbologies = Utils.getAllSymbologies();
    private String barcodeTypes = "Any";

    /**
     * Set only by a successful connect; until then the ID keeps its default of 0 and the name
     * stays null.
     */
    int currentScannerId;
    String currentScannerName;

    public RSLanleRoDriver(Activity act, long v8Object) {
        Log.e("RSUSB", "USB driver starts init!");
        m_Activity = act;
        m_V8Object = v8Object;
        // The handler is created and the delegate is set before subscribing and listing scanners,
        // so events raised from here on reach this object.
        sdkHandler = new SDKHandler(m_Activity);
        sdkHandler.dcssdkSetDelegate(this);
        sdkHandler.dcssdkSetOperationalMode(DCSSDKDefs.DCSSDK_MODE.DCSSDK_OPMODE_SNAPI);
        sdkHandler.dcssdkEnableAvailableScannersDetection(true);

        // Only the bits for appearance, disappearance, session start and end, and barcode are set,
        // so image, video and other events are not subscribed to here.
        int notifications_mask = 0;
        notifications_mask |= (DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SCANNER_APPEARANCE.value | DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SCANNER_DISAPPEARANCE.value);
        notifications_mask |= (DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_ESTABLISHMENT.value | DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_SESSION_TERMINATION.value);
        notifications_mask |= (DCSSDKDefs.DCSSDK_EVENT.DCSSDK_EVENT_BARCODE.value);
        sdkHandler.dcssdkSubsribeForEvents(notifications_mask);

        // Available and active scanners are appended to the same list, so index 0 is the first
        // available scanner if there is one, otherwise the first active one.
        List<DCSScannerInfo> availableScannersList = new ArrayList<>();
        sdkHandler.dcssdkGetAvailableScannersList(availableScannersList);
        sdkHandler.dcssdkGetActiveScannersList(availableScannersList);

        // connectToScanner waits until the session attempt finishes, so on success
        // currentScannerId is already set when the constructor returns.
        if (availableScannersList.size() != 0) {
            // Automatically connect!
            connectToScanner(availableScannersList.get(0));
        }

        // Loads the native library on the UI thread
        m_Activity.runOnUiThread(this);

        Log.e("RSUSB", "USB driver finished init!");
    }

    /**
     * Re-reads the flags from the scanner, then joins the list positions of enabled entries with
     * ';'. For example, if only positions 0 and 6 are enabled, the loop builds "0;6;" and the
     * trailing ';' is cut to give "0;6".
     */
    public String getEnabledSymbologies() {
        Log.e("RSUSB", "Started retrieving enabled symbologies!");
        StringBuilder result = new StringBuilder();
        String inXML = "<inArgs>" +
                "<scannerID>" + currentScannerId + "</scannerID>" +
                "</inArgs>";
        initSymbologiesArray(inXML);
        for (int i = 0; i < symbologies.size(); i++) {
            if (symbologies.get(i).isEnabled()) {
                result.append(i + ";");
            }
        }
        // With nothing enabled the builder is empty, and this early return keeps substring from
        // being called with an end index of -1.
        if (result.length() == 0) return "";
        String returnResult = result.substring(0, result.length() - 1);
        Log.e("RSUSB", "returning enabled symbologies: " + returnResult + "...");
        return returnResult;
    }

    /**
     * Takes ';'-separated list indices. Every supported symbology is written to the scanner, and
     * indices missing from the input are stored as false, so they get disabled. Support flags come
     * from an earlier initSymbologiesArray call. An empty string disables them all.
     */
    public void setSymbologies(String newSymbologies) {
        Log.e("RSUSB", "setSymbologies(" + newSymbologies + ")!");
        // Splitting an empty string would give one empty token that parseInt rejects, so the empty
        // case maps straight to an empty list. A value like "0;6" becomes [0, 6], so positions 0
        // and 6 are written as true and every other supported entry as false.
        ArrayList<Integer> newBarcodeTypes = newSymbologies.isEmpty() ? new ArrayList<>() : Utils.stringArrToInt(newSymbologies.split(";"));
        String beginXML = "<inArgs>" +
                "<scannerID>" + currentScannerId + "</scannerID>" +
                "<cmdArgs>" +
                "<arg-xml>" +
                "<attrib_list>";
        String bodyXML = "";
        // contains(i) compares list positions, not attribute IDs, so the input must use the same
        // positions that getEnabledSymbologies returns.
        for (int i = 0; i < symbologies.size(); i++) {
            if (symbologies.get(i).isSupported()) {
                bodyXML += "<attribute>" +
                        "<id>" + symbologies.get(i).getRmdAttributeID() + "</id>" +
                        "<datatype>F</datatype>" +
                        "<value>" + newBarcodeTypes.contains(i) + "</value>" +
                        "</attribute>";
            }
        }
        String endXML = "</attrib_list>" +
                "</arg-xml>" +
                "</cmdArgs>" +
                "</inArgs>";
        // The three parts form one attribute-store request for currentScannerId; the boolean
        // result of the command is not checked here.
        setSymbologyConfiguration(beginXML + bodyXML + endXML);
        Log.e("RSUSB", "Finished settings symbologies " + newSymbologies + "!");
    }

    public String getCurrentScannerName() {
        return currentScannerName;
    }

    /**
     * Sends the prepared XML with the store opcode; any output goes into a fresh builder and is
     * discarded.
     */
    private void setSymbologyConfiguration(String param) {
        executeCommand(DCSSDKDefs.DCSSDK_COMMAND_OPCODE.DCSSDK_RSM_ATTR_STORE,param,new StringBuilder(),currentScannerId);
    }

    /**
     * Posted to the UI thread by the constructor; calls to the native OnBarcodeScan depend on this
     * library having been loaded.
     */
    @Override
    public void run() {
        // Load the library, so that native methods are loaded once dynamically
        Log.e("RSUSB", "Loading library...");
        try {
            System.loadLibrary("rs_lanlero");
        } catch(Exception e) {
            Log.e("RSUSB", e.toString());
        }

        Log.e("RSUSB", "Library has been init!");
    }

    @Override
    public void dcssdkEventScannerAppeared(DCSScannerInfo dcsScannerInfo) {
        // Every newly appeared scanner is connected, and on success it replaces the stored ID and
        // name, so commands go to the most recently connected scanner.
        connectToScanner(dcsScannerInfo);
    }

    @Override
    public void dcssdkEventScannerDisappeared(int i) {

    }

    @Override
    public void dcssdkEventCommunicationSessionEstablished(DCSScannerInfo dcsScannerInfo) {

    }

    @Override
    public void dcssdkEventCommunicationSessionTerminated(int i) {

    }

    /**
     * The bytes become a String in the platform default charset. barcodeType and fromScannerID are
     * ignored, so scans from any connected scanner reach the same native handle.
     */
    @Override
    public void dcssdkEventBarcode(byte[] barcodeData, int barcodeType, int fromScannerID) {
        Log.e("RSUSB", "Sending barcode: " + new String(barcodeData));
        OnBarcodeScan(m_V8Object, new String(barcodeData));
    }

    @Override
    public void dcssdkEventImage(byte[] bytes, int i) {

    }

    @Override
    public void dcssdkEventVideo(byte[] bytes, int i) {

    }

    @Override
    public void dcssdkEventBinaryData(byte[] bytes, int i) {

    }

    @Override
    public void dcssdkEventFirmwareUpdate(FirmwareUpdateEvent firmwareUpdateEvent) {

    }

    @Override
    public void dcssdkEventAuxScannerAppeared(DCSScannerInfo dcsScannerInfo, DCSScannerInfo dcsScannerInfo1) {

    }

    /**
     * Waits on get() for the background task to finish. Any exception, such as an interrupted
     * wait, is swallowed, and a failed session leaves the previous ID and name in place.
     */
    public void connectToScanner(DCSScannerInfo dcsScannerInfo) {
        try {
            new ConnectToScannerAsyncTask(dcsScannerInfo.getScannerID(), dcsScannerInfo.getScannerName()).execute().get();
        } catch (Exception e) {
        }
    }

    /**
     * This runs in two passes. The first pass (GETALL) clears every flag, then marks which
     * symbologies the scanner supports. The second pass (GET) reads whether each supported one is
     * enabled. Any exception ends the method silently, which can leave the flags partly updated.
     */
    public void initSymbologiesArray(String inXML) {
        // Stack of supported attribute IDs, filled only for the batched request path further down.
        Stack<Integer> attStack = new Stack<>();
        final StringBuilder sb = new StringBuilder();
        boolean result = executeCommand(DCSSDKDefs.DCSSDK_COMMAND_OPCODE.DCSSDK_RSM_ATTR_GETALL, inXML, sb,
                currentScannerId);
        try {
            if (result) {
                Log.i("RSUSB", sb.toString());
                String text = null;
                // Holds the text of each attribute element from the GETALL reply, in reply order;
                // slots past count stay null and are skipped by the matching loop.
                String[] attributeIds = new String[0x7fff];
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(sb.toString()));
                int eventType = parser.getEventType();
                int count = 0;
                // text keeps the last text event seen, so when an attribute tag closes, that tag's
                // own content is taken as the ID.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String tagname = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.TEXT:
                            text = parser.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            if (tagname.equals("attribute")) {
                                attributeIds[count] = text;
                                count += 1;
                            }
                            break;
                    }
                    eventType = parser.next();
                }
                if (attributeIds.length > 0) {
                    // Every flag is reset first, so a symbology absent from the reply ends up
                    // unsupported and disabled even if it was set before.
                    for (Symbology sym : symbologies) {
                        int sym_attr_id = sym.getRmdAttributeID();
                        sym.setSupported(false);
                        sym.setEnabled(false);
                        for (int i = 0; i < attributeIds.length; i++) {
                            // Matches the reply entries against each getRmdAttributeID. A
                            // non-numeric entry throws and ends the whole method through the outer
                            // catch.
                            if (attributeIds[i] != null && sym_attr_id == Integer.parseInt(attributeIds[i])) {
                                sym.setSupported(true);
                                Log.i("RSUSB", sym.getSymbologyName() + " Supported");
                                break;
                            }
                        }
                    }

                    // Checking which symbols are enabled
                    for (Symbology sym : symbologies) {
                        if (sym.isSupported()) {
                            attStack.push(sym.getRmdAttributeID());

                        }
                    }
                    // Scanners whose name starts with this prefix get the GET request in batches
                    // rather than all at once.
                    if (currentScannerName.startsWith("CS4070")) {
                        String in_xml;
                        while (attStack.size() > 0) {
                            in_xml = "<inArgs><scannerID>" + currentScannerId + " </scannerID><cmdArgs><arg-xml><attrib_list>";
                            // Pops at most 14 IDs per request, so 30 supported IDs give requests
                            // of 14, 14 and 2, taken in reverse of list order.
                            for (int i = 0; i < 14 ; i++) {
                                if (attStack.size() != 0) {
                                    in_xml += attStack.pop() + ",";
                                }
                            }
                            in_xml += "</attrib_list></arg-xml></cmdArgs></inArgs>";
                            final StringBuilder outXML = new StringBuilder();
                            executeCommand(DCSSDKDefs.DCSSDK_COMMAND_OPCODE.DCSSDK_RSM_ATTR_GET, in_xml, outXML, currentScannerId);
                            Log.i("RSUSB", outXML.toString());
                            String responseString = outXML.toString();
                            int iAttributeID = -1;
                            XmlPullParser xml_parser = Xml.newPullParser();
                            xml_parser.setInput(new StringReader(responseString.trim()));
                            eventType = xml_parser.getEventType();
                            text = null;
                            // Same parsing as the single-request path below: a closing id records
                            // the current attribute, and the next closing value sets that
                            // symbology's enabled flag.
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                String tagname = xml_parser.getName();
                                switch (eventType) {
                                    case XmlPullParser.TEXT:
                                        text = xml_parser.getText();
                                        break;
                                    case XmlPullParser.END_TAG:
                                        if (tagname.equals("id")) {
                                            iAttributeID = Integer.parseInt(text);
                                        } else if (tagname.equals("value") && text != null) {
                                            for (Symbology sym : symbologies) {
                                                if (sym.getRmdAttributeID() == iAttributeID) {
                                                    if (text.equalsIgnoreCase("true")) {
                                                        sym.setEnabled(true);

                                                    } else {
                                                        sym.setEnabled(false);

                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                }
                                eventType = xml_parser.next();
                            }
                        }
                        // Returns here so that the single-request path below does not run as well.
                        return;
                    }


                    // Lists every supported attribute ID in one GET request, each followed by a
                    // comma.
                    String in_xml = "<inArgs><scannerID>" + currentScannerId + " </scannerID><cmdArgs><arg-xml><attrib_list>";
                    for (Symbology symbology : symbologies) {
                        if (symbology.isSupported()) {
                            in_xml += symbology.getRmdAttributeID() + ",";
                        }
                    }
                    // Cuts the trailing comma after the last ID before closing the tags.
                    in_xml = in_xml.substring(0, in_xml.length() - 1) + "</attrib_list></arg-xml></cmdArgs></inArgs>";
                    final StringBuilder outXML = new StringBuilder();
                    executeCommand(DCSSDKDefs.DCSSDK_COMMAND_OPCODE.DCSSDK_RSM_ATTR_GET, in_xml, outXML, currentScannerId);
                    Log.i("RSUSB", outXML.toString());
                    String responseString = outXML.toString();
                    int iAttributeID = -1;
                    XmlPullParser xml_parser = Xml.newPullParser();
                    xml_parser.setInput(new StringReader(responseString.trim()));
                    eventType = xml_parser.getEventType();
                    text = null;
                    // The reply is read as id/value pairs: id closes first and sets iAttributeID,
                    // then value closes and applies to that ID.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        String tagname = xml_parser.getName();
                        switch (eventType) {
                            case XmlPullParser.TEXT:
                                text = xml_parser.getText();
                                break;
                            case XmlPullParser.END_TAG:
                                if (tagname.equals("id")) {
                                    iAttributeID = Integer.parseInt(text);
                                } else if (tagname.equals("value") && text != null) {
                                    for (Symbology sym : symbologies) {
                                        if (sym.getRmdAttributeID() == iAttributeID) {
                                            // Only a case-insensitive "true" enables; any other
                                            // value text disables the matching symbology.
                                            if (text.equalsIgnoreCase("true")) {
                                                sym.setEnabled(true);

                                            } else {
                                                sym.setEnabled(false);
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                        }
                        eventType = xml_parser.next();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when the SDK reports success; it returns false when there is no handler or
     * for any other result.
     */
    public boolean executeCommand(DCSSDKDefs.DCSSDK_COMMAND_OPCODE opCode, String inXML, StringBuilder outXML, int scannerID) {
        DCSSDKDefs.DCSSDK_RESULT dcssdkResult ;
        boolean bResult = false;

        // send scanner specific command
        if (sdkHandler != null) {

            // A null outXML gets a local builder, so the command still runs but the caller sees no
            // output.
            if (outXML == null) {
                outXML = new StringBuilder();
            }
            dcssdkResult = sdkHandler.dcssdkExecuteCommandOpCodeInXMLForScanner(opCode,inXML,outXML,scannerID);

            if( dcssdkResult == DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS)
                bResult = true;
            else if( dcssdkResult == DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE)
                bResult = false;
        }
        return bResult;
    }

    /**
     * Implemented in the native library loaded by run().
     */
    public static native void OnBarcodeScan(long v8Object, String barcode);

    /**
     * Establishes a session off the calling thread; the outer fields are written only on success,
     * from the background thread.
     */
    private class ConnectToScannerAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        private int scannerId;
        private String scannerName;

        public ConnectToScannerAsyncTask(int scannerId, String scannerName) {
            this.scannerId = scannerId;
            this.scannerName = scannerName;


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Starts as failure, so a missing handler gives a false result without trying a
            // session.
            DCSSDKDefs.DCSSDK_RESULT dcssdkResult = DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;

            if (sdkHandler != null) {
                dcssdkResult = sdkHandler.dcssdkEstablishCommunicationSession(scannerId);
            }


            // Any result other than success gives false and leaves the stored scanner unchanged.
            if (dcssdkResult == DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS) {
                currentScannerId = scannerId;
                currentScannerName = scannerName;
                return true;
            } else if (dcssdkResult == DCSSDKDefs.DCSSDK_RESULT.DCSSDK_RESULT_FAILURE) {
                return false;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

    }
}
