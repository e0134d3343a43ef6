// Stand-in for the JS bridge's global handler registry, which BridgeWebView dispatches page calls to.
package com.smallbuer.jsbridge.core;

import java.util.HashMap;
import java.util.Map;

public enum Bridge {
    INSTANCE;

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public void registerHandler(Map<String, BridgeHandler> map) {
        handlers.putAll(map);
    }

    public BridgeHandler getHandler(String name) {
        return handlers.get(name);
    }
}
