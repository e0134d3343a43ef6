/*
 * Shows a web page named by the "url" and "title" extras, with the stored token added as an
 * access-token query parameter. Link loads inside the page go through setRequestUrl. That method
 * hands the pay scheme to the system and reloads every other URL in the WebView with a fixed
 * Referer header. Two JS bridge handlers open WoYaoXueXiActivity or MainActivity and close this
 * screen. Back, from either the key or the rLeft button, walks the WebView history and closes the
 * activity only when there is no history left.
 */
package com.jalsarix.foodsafe.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.dialog.PhotoChooseDialog
import com.jalsarix.foodsafe.utils.SPUtils
import com.smallbuer.jsbridge.core.Bridge
import com.smallbuer.jsbridge.core.BridgeHandler
import com.smallbuer.jsbridge.core.CallBackFunction
import kotlinx.android.synthetic.main.activity_pubilc_h5.*
import java.util.HashMap

class PublicH5Activity : BaseActivity() {
    private var url: String = ""
    private var title: String = ""
    private val photoChooseDialog: PhotoChooseDialog by lazy {
        PhotoChooseDialog(this@PublicH5Activity)
    }

    /**
     * Registration runs before super.onCreate. Keep it first so the bridge handlers exist before
     * any work that super.onCreate starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        registerHandlerName()
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        setContentView(R.layout.activity_pubilc_h5)
        url = intent.getStringExtra("url").orEmpty()
        title = intent.getStringExtra("title").orEmpty()
        tvTitle.text = title
        initWebViewClient()
    }


    /*
     * 设置WebViewClient
     * */
    private fun initWebViewClient() {
        publicWebView.initWebView(this)
        // Both shouldOverrideUrlLoading overloads return true, so the WebView never follows a link
        // on its own. setRequestUrl decides how each link is handled.
        publicWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                setRequestUrl(view, url)
                return true
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val url = request.url.toString()
                    setRequestUrl(view, url)
                } else {
                    setRequestUrl(view, request.toString())
                }

                return true
            }


            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.i("publicWebView", url)
            }

            // The title from the extra stays until the page has back history. After that, the
            // toolbar shows each loaded page's own title.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (publicWebView.canGoBack()) {
                    tvTitle.text = view.title
                }
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // Refuse pages whose certificate is not valid
                handler.cancel()
            }
        }
        // Uses "&" when the URL already holds a query. So "a?x=1" becomes "a?x=1&access-token=T",
        // and "a" becomes "a?access-token=T".
        val token = SPUtils.get(MyApplication.appContext, "token", "") as String
        if (url.contains("?")) {
            publicWebView.loadUrl("$url&access-token=$token")
        } else {
            publicWebView.loadUrl("$url?access-token=$token")
        }
        if (intent.getIntExtra("type", 0) == 1) {
            finish()
        }
    }

    fun setRequestUrl(view: WebView, url: String) {
        // The pay scheme is not loaded in the WebView. It is handed to the system as an
        // ACTION_VIEW intent; with no app to take it, the page stays and says so.
        if (url.startsWith("weixin://wap/pay?")) {
            val payIntent = Intent()
            payIntent.action = Intent.ACTION_VIEW
            payIntent.data = Uri.parse(url)// url为微信返回的支付交易信息
            try {
                startActivity(payIntent)
            } catch (e: ActivityNotFoundException) {
                showMessage("未安装微信")
            }
        } else {

            // Every load that passes through here carries the same Referer, including links
            // followed from inside the page.
            var extraHeaders = HashMap<String, String>()
            extraHeaders["Referer"] = "https://api.host.example"
            view.loadUrl(url, extraHeaders)
        }
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> {
                goBackH5()
            }
        }
    }

    /**
     * An about:blank entry is not stepped back through. Instead, the url from the intent is loaded
     * again through setRequestUrl, without the access-token parameter.
     */
    private fun goBackH5() {
        if (publicWebView.canGoBack()) {
            if ("about:blank" == publicWebView.url) {
                setRequestUrl(publicWebView, url)
            } else {
                publicWebView.goBack()
            }

        } else {
            finish()
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackH5()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each bridge name gets its own handler instance. It logs the payload, runs the matching
     * action in dealWithHandler and stores the callback in jsFunction.
     */
    inner class WebBridgeHandler(private val handlerName: String) : BridgeHandler() {
        override fun handler(context: Context, jsonStr: String?, function: CallBackFunction) {
            Log.i("publicWebView", "$handlerName: $jsonStr")
            dealWithHandler(handlerName, jsonStr)
            jsFunction = function
        }
    }

    /**
     * The two names registered here are the ones dealWithHandler acts on. A name added here but
     * not to its when block would be logged and then do nothing.
     */
    private fun registerHandlerName() {
        val map = HashMap<String, BridgeHandler>()
        map["backHomePage"] = WebBridgeHandler("backHomePage")
        map["openStudyCenter"] = WebBridgeHandler("openStudyCenter")
        Bridge.INSTANCE.registerHandler(map)
    }

    private var jsFunction: CallBackFunction? = null
    /**
     * Both branches start another activity and finish this one. jsonStr is not read.
     */
    fun dealWithHandler(handlerName: String, jsonStr: String?) {
        when (handlerName) {
            "openStudyCenter" -> {
                startActivity(Intent(getContext(), WoYaoXueXiActivity::class.java))
                finish()
            }
            "backHomePage" -> {
                startActivity(Intent(getContext(), MainActivity::class.java))
                finish()
            }

        }
    }


}
