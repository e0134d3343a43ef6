// Stand-in for the JS bridge's handler base: run when the page calls the name it is registered under.
package com.smallbuer.jsbridge.core;

import android.content.Context;

public abstract class BridgeHandler {
    public abstract void handler(Context context, String data, CallBackFunction function);
}
