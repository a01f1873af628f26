/*
 * Small replacement for the DLNA cast library's device control listener, written from this app's calls:
 * connect / disconnect and the renderer's AVTransport state changes, all on the main thread.
 */
package com.android.cast.dlna.dmc.control;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.support.model.TransportState;

public interface OnDeviceControlListener {

    void onConnected(Device<?, ?, ?> device);

    void onDisconnected(Device<?, ?, ?> device);

    void onAvTransportStateChanged(TransportState state);
}
