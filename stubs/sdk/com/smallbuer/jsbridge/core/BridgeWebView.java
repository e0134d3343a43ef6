// Stand-in for the JS bridge web view. A page calls window.JsBridge.call(handlerName, data, callbackId);
// the handler registered in Bridge runs, and its answer reaches window.JsBridge_onCallBack(callbackId, data).
package com.smallbuer.jsbridge.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

public class BridgeWebView extends WebView {
    private final Handler main = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        setup();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    // The bridge is a JavaScript interface, so it keeps working whatever WebViewClient is set later.
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void setup() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "JsBridge");
    }

    /** Called by the page (on the bridge thread); runs the handler on the main thread. */
    @JavascriptInterface
    public void call(String handlerName, String data, String callbackId) {
        main.post(() -> dispatch(handlerName, data, callbackId));
    }

    /** Runs the handler registered under handlerName; false when there is none. */
    public boolean dispatch(String handlerName, String data, String callbackId) {
        BridgeHandler handler = Bridge.INSTANCE.getHandler(handlerName);
        if (handler == null) return false;
        handler.handler(getContext(), data, response -> answer(callbackId, response));
        return true;
    }

    private void answer(String callbackId, String response) {
        if (callbackId == null) return;
        String js = "window.JsBridge_onCallBack&&window.JsBridge_onCallBack(" + JSONObject.quote(callbackId)
                + "," + JSONObject.quote(response == null ? "" : response) + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) evaluateJavascript(js, null);
        else main.post(() -> evaluateJavascript(js, null));
    }
}
