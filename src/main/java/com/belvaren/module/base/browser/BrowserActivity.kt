package com.belvaren.module.base.browser

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.belvaren.module.base.R
import com.belvaren.module.base.ui.TitleBar

/**
 * Shows the page at intent.data under a title bar titled with the "BROWSER_TITLE" extra.
 */
class BrowserActivity : Activity() {
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_activity_browser)
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        titleBar.setTitle(intent.getStringExtra("BROWSER_TITLE") ?: "")
        titleBar.setCallBack(object : TitleBar.CallBack {
            override fun onLeftClick() {
                finish()
            }
        })
        webView = findViewById(R.id.webView)
        webView!!.settings.javaScriptEnabled = true
        // Links open inside this screen instead of an outside browser.
        webView!!.webViewClient = WebViewClient()
        intent.data?.let { webView!!.loadUrl(it.toString()) }
    }

    override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
    }
}
