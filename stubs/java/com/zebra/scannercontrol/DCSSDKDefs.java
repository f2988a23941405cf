// Stand-in for the Zebra Scanner SDK for Android, which no registry here serves: only the constants
// that the driver uses.
package com.zebra.scannercontrol;

public class DCSSDKDefs {
    public enum DCSSDK_MODE { DCSSDK_OPMODE_SNAPI }

    public enum DCSSDK_RESULT { DCSSDK_RESULT_SUCCESS, DCSSDK_RESULT_FAILURE }

    public enum DCSSDK_COMMAND_OPCODE { DCSSDK_RSM_ATTR_GETALL, DCSSDK_RSM_ATTR_GET, DCSSDK_RSM_ATTR_STORE }

    /** Each event is one bit of the subscription mask. */
    public enum DCSSDK_EVENT {
        DCSSDK_EVENT_SCANNER_APPEARANCE(1),
        DCSSDK_EVENT_SCANNER_DISAPPEARANCE(2),
        DCSSDK_EVENT_SESSION_ESTABLISHMENT(4),
        DCSSDK_EVENT_SESSION_TERMINATION(8),
        DCSSDK_EVENT_BARCODE(16);

        public final int value;

        DCSSDK_EVENT(int value) {
            this.value = value;
        }
    }
}
