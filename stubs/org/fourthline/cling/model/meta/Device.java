/*
 * Small replacement for Cling's device model (org.fourthline.cling.model.meta.Device), written from this
 * app's calls: a device found by the DLNA cast library replacement, carrying its details (friendly name).
 * The type parameters only keep the callers' Device<*, *, *> form. One object per UDN, so identity is
 * equality.
 */
package org.fourthline.cling.model.meta;

public class Device<DI, D, S> {

    private final DeviceDetails details;

    public Device(DeviceDetails details) {
        this.details = details;
    }

    public DeviceDetails getDetails() {
        return details;
    }
}
