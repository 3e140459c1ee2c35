/*
 * Holds one raw beacon sighting as a value fixed at construction: major and minor numbers, a UUID
 * string, signal strength, advertisement key-value pairs and a timestamp, each read back through a
 * getter. The JniAccess annotation ties the class to a named native function and C++ source, so
 * keep the class's shape in step with them.
 */
package com.brabevel.core.bluetooth.models;

import com.brabevel.core.util.JniAccess;

import java.util.Map;

@JniAccess(
        method = {
                "Java_com_brabevel_core_positioning_LocationDataSupplierImpl_feedBeaconData0"
        },
        source = "LocationDataSupplier.cpp"
)
public class RawBeaconData {
    // Keeps the caller's map object rather than a copy, so later changes to that map show through
    // getAdvertisementData.
    private final Map<String, String> advertisementData;
    // Java short is signed, so major and minor each hold values from -32768 to 32767.
    private final short major;
    private final short minor;
    private final int rssi;
    private final long timestamp;
    private final String uuid;

    // Arguments run major, minor, uuid, rssi, advertisement data, timestamp, which differs from
    // the field order; any caller passing them by position must follow this order.
    public RawBeaconData(final short newMajor, final short newMinor, final String newUuid, final int newRssi, final Map<String, String> newAdvertisementData, final long newTimestamp) {
        this.major = newMajor;
        this.minor = newMinor;
        this.uuid = newUuid;
        this.rssi = newRssi;
        this.advertisementData = newAdvertisementData;
        this.timestamp = newTimestamp;
    }

    public Map<String, String> getAdvertisementData() {
        return this.advertisementData;
    }

    public short getMajor() {
        return this.major;
    }

    public short getMinor() {
        return this.minor;
    }

    public int getRssi() {
        return this.rssi;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getUuid() {
        return this.uuid;
    }
}
