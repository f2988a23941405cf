// Stand-in for the Zebra Scanner SDK for Android: what the SDK tells of one scanner.
package com.zebra.scannercontrol;

public class DCSScannerInfo {
    private final int scannerID;
    private final String scannerName;

    DCSScannerInfo(Scanner scanner) {
        scannerID = scanner.id;
        scannerName = scanner.name;
    }

    public int getScannerID() {
        return scannerID;
    }

    public String getScannerName() {
        return scannerName;
    }
}
