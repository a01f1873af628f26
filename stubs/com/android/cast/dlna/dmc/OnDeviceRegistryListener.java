/*
 * Small replacement for the DLNA cast library's registry listener, written from this app's calls: told on
 * the main thread when a media renderer answers a search (added) and when it no longer does (removed).
 */
package com.android.cast.dlna.dmc;

import org.fourthline.cling.model.meta.Device;

/**
 * Callbacks that the manager posts to the main thread for each renderer.
 */
public interface OnDeviceRegistryListener {

    void onDeviceAdded(Device<?, ?, ?> device);

    void onDeviceRemoved(Device<?, ?, ?> device);
}
