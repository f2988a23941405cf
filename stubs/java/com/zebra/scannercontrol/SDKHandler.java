// Stand-in for the Zebra Scanner SDK for Android, which no registry here serves: the handler calls
// that the driver makes, worked out from the stand-in scanners that are plugged in. The scanners
// share one USB bus, and the newest handler is the one that gets their events.
package com.zebra.scannercontrol;

import android.content.Context;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.zebra.scannercontrol.DCSSDKDefs.DCSSDK_EVENT;
import com.zebra.scannercontrol.DCSSDKDefs.DCSSDK_RESULT;

public class SDKHandler {
    private static final Pattern ATTRIB_LIST = Pattern.compile("<attrib_list>(.*?)</attrib_list>");
    private static final Pattern ID_VALUE = Pattern.compile("<id>\\s*(\\d+)\\s*</id>.*?<value>(.*?)</value>");
    private static volatile SDKHandler onBus;

    private IDcsSdkApiDelegate delegate;
    private boolean detection;
    private int events;

    /**
     * The context is ignored in this stub, whereas the real SDK handler needs it to reach the
     * device's USB and Bluetooth services.
     */
    public SDKHandler(Context context) {
        onBus = this;
    }

    public void dcssdkSetDelegate(IDcsSdkApiDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The mode is ignored in this stub, unlike the real SDK, which switches the handler to the
     * given communication mode.
     */
    public void dcssdkSetOperationalMode(DCSSDKDefs.DCSSDK_MODE mode) {
        // SNAPI over USB is the only mode that the stand-in scanners have.
    }

    public void dcssdkEnableAvailableScannersDetection(boolean enable) {
        detection = enable;
    }

    public void dcssdkSubsribeForEvents(int eventsMask) {
        events |= eventsMask;
    }

    public void dcssdkGetAvailableScannersList(List<DCSScannerInfo> list) {
        addScanners(list, false);
    }

    public void dcssdkGetActiveScannersList(List<DCSScannerInfo> list) {
        addScanners(list, true);
    }

    public DCSSDK_RESULT dcssdkEstablishCommunicationSession(int scannerID) {
        Scanner scanner = plugged(scannerID);
        if (scanner == null) return DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;
        scanner.session = true;
        return DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }

    public DCSSDK_RESULT dcssdkExecuteCommandOpCodeInXMLForScanner(DCSSDKDefs.DCSSDK_COMMAND_OPCODE opCode,
            String inXML, StringBuilder outXML, int scannerID) {
        Scanner scanner = plugged(scannerID);
        if (scanner == null || !scanner.session) return DCSSDK_RESULT.DCSSDK_RESULT_FAILURE;
        switch (opCode) {
            case DCSSDK_RSM_ATTR_GETALL:
                outXML.append("<attrib_list>");
                for (int id : scanner.attributes.keySet()) {
                    outXML.append("<attribute>").append(id).append("</attribute>");
                }
                outXML.append("</attrib_list>");
                break;
            case DCSSDK_RSM_ATTR_GET:
                Matcher list = ATTRIB_LIST.matcher(inXML);
                outXML.append("<attrib_list>");
                for (String id : list.find() ? list.group(1).split(",") : new String[0]) {
                    id = id.trim();
                    Boolean value = id.isEmpty() ? null : scanner.attributes.get(Integer.parseInt(id));
                    if (value != null) {
                        outXML.append("<attribute><id>").append(id).append("</id><datatype>F</datatype><value>")
                                .append(value).append("</value></attribute>");
                    }
                }
                outXML.append("</attrib_list>");
                break;
            case DCSSDK_RSM_ATTR_STORE:
                Matcher pair = ID_VALUE.matcher(inXML);
                while (pair.find()) {
                    scanner.attributes.replace(Integer.parseInt(pair.group(1)), Boolean.parseBoolean(pair.group(2).trim()));
                }
                break;
        }
        return DCSSDK_RESULT.DCSSDK_RESULT_SUCCESS;
    }

    static void scannerAppeared(Scanner scanner) {
        SDKHandler handler = onBus;
        if (handler != null && handler.delegate != null && handler.detection
                && handler.subscribed(DCSSDK_EVENT.DCSSDK_EVENT_SCANNER_APPEARANCE)) {
            handler.delegate.dcssdkEventScannerAppeared(new DCSScannerInfo(scanner));
        }
    }

    static void barcodeRead(Scanner scanner, int barcodeType, byte[] barcodeData) {
        SDKHandler handler = onBus;
        if (handler != null && handler.delegate != null && scanner.session
                && handler.subscribed(DCSSDK_EVENT.DCSSDK_EVENT_BARCODE)) {
            handler.delegate.dcssdkEventBarcode(barcodeData, barcodeType, scanner.id);
        }
    }

    private boolean subscribed(DCSSDK_EVENT event) {
        return (events & event.value) != 0;
    }

    private void addScanners(List<DCSScannerInfo> list, boolean inSession) {
        for (Scanner scanner : Scanner.PLUGGED) {
            if (scanner.session == inSession) list.add(new DCSScannerInfo(scanner));
        }
    }

    private static Scanner plugged(int scannerID) {
        for (Scanner scanner : Scanner.PLUGGED) {
            if (scanner.id == scannerID) return scanner;
        }
        return null;
    }
}
