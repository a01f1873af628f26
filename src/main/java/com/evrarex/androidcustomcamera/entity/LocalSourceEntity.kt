package com.evrarex.androidcustomcamera.entity

/**
 * A saved local file: type is its mime type, mediaType 1 marks a video.
 */
data class LocalSourceEntity(
    val path: String? = null,
    val name: String? = null,
    val type: String? = null,
    val mediaType: Int = 1
)
