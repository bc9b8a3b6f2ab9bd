/*
 * Displays a screenshot whose file path arrives in the starting intent. ActivityJumpUtil builds
 * that intent with EXTRA_PATH.
 */
package com.belvaren.screenassistant.screenshot

import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import com.belvaren.module.base.util.BitmapUtil
import com.belvaren.screenassistant.BaseActivity
import com.belvaren.screenassistant.R
import com.belvaren.screenassistant.utils.ToastUtils

/**
 * Shows the image file named by EXTRA_PATH; a missing or unreadable file toasts and leaves it empty.
 */
class ScreenShotPreviewActivity : BaseActivity() {
    companion object {
        /**
         * The intent extra key under which callers pass the file path.
         */
        const val EXTRA_PATH = "EXTRA_PATH"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screenshot_preview)
        // The file is decoded on the main thread during onCreate. The path is null if the extra
        // was not set.
        val bitmap = BitmapUtil.getBitmapFromPath(intent.getStringExtra(EXTRA_PATH))
        if (bitmap != null) {
            findViewById<ImageView>(R.id.iv_preview).setImageBitmap(bitmap)
        } else {
            // The ImageView is left empty; the activity stays open.
            ToastUtils.showToast(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT)
        }
    }
}
