// Stand-in for the JS bridge's answer channel back to the page.
package com.smallbuer.jsbridge.core;

public interface CallBackFunction {
    void onCallBack(String data);
}
