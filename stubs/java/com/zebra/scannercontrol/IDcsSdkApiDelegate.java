// Stand-in for the Zebra Scanner SDK for Android: the callbacks that an SDKHandler sends to its
// delegate.
package com.zebra.scannercontrol;

public interface IDcsSdkApiDelegate {
    void dcssdkEventScannerAppeared(DCSScannerInfo scanner);

    void dcssdkEventScannerDisappeared(int scannerID);

    void dcssdkEventCommunicationSessionEstablished(DCSScannerInfo scanner);

    void dcssdkEventCommunicationSessionTerminated(int scannerID);

    void dcssdkEventBarcode(byte[] barcodeData, int barcodeType, int fromScannerID);

    void dcssdkEventImage(byte[] imageData, int fromScannerID);

    void dcssdkEventVideo(byte[] videoFrame, int fromScannerID);

    void dcssdkEventBinaryData(byte[] binaryData, int fromScannerID);

    void dcssdkEventFirmwareUpdate(FirmwareUpdateEvent firmwareUpdateEvent);

    void dcssdkEventAuxScannerAppeared(DCSScannerInfo newTopology, DCSScannerInfo auxScanner);
}
