/*
 * A consent dialog that only its agree or disagree button can close. Each button dismisses it and
 * then tells the listener which was chosen.
 */
package com.evrarex.androidcustomcamera.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Button

import dahai.film.television.player.R

/**
 * 隐私协议弹窗：同意 / 不同意，点击后关闭
 */
class PrivacyDialog(
    context: Context,
    private val listener: OnClickBottomListener
) : Dialog(context) {

    interface OnClickBottomListener {
        fun onYesClick()
        fun onNoClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_privacy)
        // Only the two buttons close it: no outside touch, no back key.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // SplashActivityTest expects agree to store consent and disagree to finish the activity;
        // both happen in the listener, not in this class.
        findViewById<Button>(R.id.btn_privacy_yes)!!.setOnClickListener {
            dismiss()
            listener.onYesClick()
        }
        findViewById<Button>(R.id.btn_privacy_no)!!.setOnClickListener {
            dismiss()
            listener.onNoClick()
        }
    }
}
