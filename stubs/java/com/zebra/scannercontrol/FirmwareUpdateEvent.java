// Stand-in for the Zebra Scanner SDK for Android: the stand-in scanners have no firmware to update,
// so this event is never sent.
package com.zebra.scannercontrol;

public class FirmwareUpdateEvent {
}
