// Stand-in for a Zebra USB scanner, a device that can't be had here (not part of the SDK): an ID, a
// model name and attributes (attribute ID to true or false). It can be plugged in and unplugged,
// and reads bar codes into the SDK stand-in.
package com.zebra.scannercontrol;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Scanner {
    static final List<Scanner> PLUGGED = new CopyOnWriteArrayList<>();

    final int id;
    final String name;
    final Map<Integer, Boolean> attributes = new LinkedHashMap<>();
    volatile boolean session;

    public Scanner(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Scanner attribute(int attributeID, boolean value) {
        attributes.put(attributeID, value);
        return this;
    }

    public void plugIn() {
        PLUGGED.add(this);
        SDKHandler.scannerAppeared(this);
    }

    public void unplug() {
        PLUGGED.remove(this);
        session = false;
    }

    public void read(int barcodeType, String barcode) {
        SDKHandler.barcodeRead(this, barcodeType, barcode.getBytes(StandardCharsets.UTF_8));
    }
}
