/*
 * Shows a list of Cling UPnP devices, one adapter_device_item row each, with the device's friendly
 * name in the tv_device_name text.
 */
package com.evrarex.androidcustomcamera.page.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import dahai.film.television.player.R
import org.fourthline.cling.model.meta.Device

class DeviceAdapter: BaseQuickAdapter<Device<*, *, *>, BaseViewHolder>(R.layout.adapter_device_item) {
    override fun convert(holder: BaseViewHolder, item: Device<*, *, *>) {
        // The friendly name comes from the device's details and is shown exactly as the device
        // reports it.
        holder.getView<TextView>(R.id.tv_device_name).text = item.details.friendlyName
    }
}
