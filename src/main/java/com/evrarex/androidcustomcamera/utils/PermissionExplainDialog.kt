/*
 * A dialog that explains a permission request, with yes and no buttons. Each button closes the
 * dialog and then tells the listener which one was pressed.
 */
package com.evrarex.androidcustomcamera.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView

import dahai.film.television.player.R

/**
 * 权限说明弹窗：确定 / 取消，点击后关闭。message 为空时显示默认的权限说明
 */
class PermissionExplainDialog(
    context: Context,
    private val message: String,
    private val listener: OnClickBottomListener
) : Dialog(context) {

    /**
     * Only the two buttons call these methods; closing the dialog any other way calls neither.
     */
    interface OnClickBottomListener {
        fun onYesClick()
        fun onNoClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_permission_explain)
        // Outside touches don't close it, but the back key still can, since setCancelable is left
        // at its default, and then no listener method runs.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_permission_message)!!.text =
            message.ifEmpty { context.getString(R.string.str_permission) }
        findViewById<Button>(R.id.btn_permission_yes)!!.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback sees it closed;
            // MainActivityTest checks that isShowing is false after either button.
            dismiss()
            listener.onYesClick()
        }
        findViewById<Button>(R.id.btn_permission_no)!!.setOnClickListener {
            dismiss()
            listener.onNoClick()
        }
    }
}
