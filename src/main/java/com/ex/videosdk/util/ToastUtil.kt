package com.ex.videosdk.util

import android.widget.Toast
import com.ex.videosdk.base.BCApplication

/** 短提示。 */
object ToastUtil {
    @JvmStatic
    fun show(msg: String?) {
        val app = BCApplication.getApplication() ?: return
        if (!msg.isNullOrEmpty()) Toast.makeText(app, msg, Toast.LENGTH_SHORT).show()
    }
}
