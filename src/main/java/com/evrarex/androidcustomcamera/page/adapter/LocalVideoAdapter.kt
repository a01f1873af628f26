/*
 * Fills adapter_local_item rows from LocalSourceEntity items: the item's path goes to Glide for
 * the thumbnail, and its name goes to the text.
 */
package com.evrarex.androidcustomcamera.page.adapter

import android.widget.ImageView
import android.widget.TextView
import com.evrarex.androidcustomcamera.entity.LocalSourceEntity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import dahai.film.television.player.R

class LocalVideoAdapter: BaseQuickAdapter<LocalSourceEntity, BaseViewHolder>(R.layout.adapter_local_item) {
    override fun convert(holder: BaseViewHolder, item: LocalSourceEntity) {

        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        val tvName = holder.getView<TextView>(R.id.tvName)
        // Glide loads asynchronously, so the image may appear after binding. Loading into a reused
        // ImageView replaces that view's earlier request, which stops stale thumbnails in recycled
        // rows.
        Glide.with(ivImage.context).load(item.path).into(ivImage)
        tvName.text  = item.name
    }
}
