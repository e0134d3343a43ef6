// Stand-in for the Alibaba real-person check SDK, a sign-in-like service: start() answers AUDIT_PASS
// (code "1") unless a test's own call to setNextResult set another outcome.
package com.alibaba.security.rp;

import android.app.Application;
import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;

public final class RPSDK {
    public enum AUDIT { AUDIT_PASS, AUDIT_FAIL }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code);
    }

    private static AUDIT nextAudit = AUDIT.AUDIT_PASS;
    private static String nextCode = "1";

    private RPSDK() {
    }

    public static void initialize(Context context) {
        GlobalConfig.context = (Application) context.getApplicationContext();
    }

    public static void start(String token, Context context, RPCompletedListener listener) {
        listener.onAuditResult(nextAudit, nextCode);
    }

    /** For tests only: the outcome every later start() answers. */
    public static void setNextResult(AUDIT audit, String code) {
        nextAudit = audit;
        nextCode = code;
    }
}
