/*
 * A BridgeWebView set up for H5 pages. initWebView turns on JavaScript, DOM storage and
 * wide-viewport fitting, and hands each download URL to whatever activity handles ACTION_VIEW.
 */
package com.jalsarix.foodsafe.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebChromeClient
import com.smallbuer.jsbridge.core.BridgeWebView

/**
 * H5 页面的 WebView，带 JS 桥
 */
class PublicWebView(context: Context, attrs: AttributeSet?) : BridgeWebView(context, attrs) {

    /** 打开 JS、DOM 存储和自适应屏宽；页面里的下载交给系统打开 */
    fun initWebView(activity: Activity) {
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        webChromeClient = WebChromeClient()
        // The given activity starts the viewer, so initWebView needs a live activity. The user
        // agent, content disposition, MIME type and length are ignored.
        setDownloadListener { url, _, _, _, _ -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }
}
