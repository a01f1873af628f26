/*
 * Opens the PictureSelector gallery for videos from a fragment and reports the pick through
 * SelectResultListener. Callers go through the lazy singleton, call with(fragment) and then one of
 * the select methods. The fragment is held only between those two calls. GlideEngine gives the
 * picker its thumbnail, album cover and preview loading.
 */
package com.evrarex.androidcustomcamera.utils

import android.content.Context
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.ActivityCompatHelper

/**
 * 相册选择视频（PictureSelector）
 */
class SelectImage private constructor() {

    companion object {
        /**
         * Created on first use; Kotlin's lazy is synchronized by default, so every caller gets the
         * same instance.
         */
        private val sInstance: SelectImage by lazy { SelectImage() }

        fun getInstance(): SelectImage {
            return sInstance
        }
    }

    /**
     * Set by with and cleared by selectVideo, so each select call needs its own preceding with.
     */
    private var fragment: Fragment? = null

    fun with(fragment: Fragment): SelectImage {
        this.fragment = fragment
        return this
    }

    fun selectSingleVideo(listener: SelectResultListener) {
        selectVideo(SelectModeConfig.SINGLE, listener)
    }

    fun selectMultipleVideo(listener: SelectResultListener) {
        selectVideo(SelectModeConfig.MULTIPLE, listener)
    }

    private fun selectVideo(mode: Int, listener: SelectResultListener) {
        // Without a fragment from with, the call returns at once and the listener is never called.
        val target = fragment ?: return
        // The singleton keeps no page once the picker is opened.
        fragment = null
        // Opens the gallery limited to video mime types, in the SINGLE or MULTIPLE mode that the
        // public method passed in.
        PictureSelector.create(target)
            .openGallery(SelectMimeType.ofVideo())
            .setImageEngine(GlideEngine)
            .setSelectionMode(mode)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // A null result list is passed on as an empty list, still flagged as success.
                    listener.onSelectListener(result ?: emptyList(), true)
                }

                override fun onCancel() {
                    // Cancelling reports an empty list with false, so callers can tell it apart
                    // from an empty pick.
                    listener.onSelectListener(emptyList(), false)
                }
            })
    }

    /**
     * The picker's thumbnails and previews, loaded through Glide.
     */
    private object GlideEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            // Each engine method returns early when assertValidRequest rejects the context, so no
            // Glide request is started for it.
            if (!ActivityCompatHelper.assertValidRequest(context)) return
            Glide.with(context).load(url).into(imageView)
        }

        /**
         * Limits the decoded size to the bounds the picker asks for, through override.
         */
        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
            if (!ActivityCompatHelper.assertValidRequest(context)) return
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }

        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
            if (!ActivityCompatHelper.assertValidRequest(context)) return
            // Album covers are decoded as bitmaps at 180×180 and centre-cropped.
            Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            if (!ActivityCompatHelper.assertValidRequest(context)) return
            // Grid cells load at a fixed 200×200, centre-cropped, whatever the source size.
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
        }

        override fun pauseRequests(context: Context) {
            if (!ActivityCompatHelper.assertValidRequest(context)) return
            // The picker pauses and resumes all Glide requests tied to this context.
            Glide.with(context).pauseRequests()
        }

        override fun resumeRequests(context: Context) {
            if (!ActivityCompatHelper.assertValidRequest(context)) return
            Glide.with(context).resumeRequests()
        }
    }
}
