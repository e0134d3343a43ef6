// Stand-in for the Qiyu customer-service SDK entry point: it keeps the options, image loader and
// user info it is given and opens no chat, as no service is behind it.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public final class Unicorn {
    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;

    private Unicorn() {
    }

    public static void init(Context context, String key, YSFOptions opts, UnicornImageLoader loader) {
        appKey = key;
        options = opts;
        imageLoader = loader;
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void logout() {
        userInfo = null;
    }

    /** Shows no chat: there is no service here. Always answers false. */
    public static boolean openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i("Unicorn", "no customer service behind this stand-in: " + title);
        return false;
    }
}
