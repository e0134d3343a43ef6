// Stand-in for the web container config that ships with the Alibaba real-person SDK: the app context
// it keeps once RPSDK.initialize has run.
package android.taobao.windvane.config;

import android.app.Application;

public class GlobalConfig {
    public static Application context;
}
