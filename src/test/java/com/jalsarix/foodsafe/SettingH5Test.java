/*
 * Covers the settings screen and the PublicH5Activity web page host. The first test puts 2048
 * bytes in the cache directory, then checks the size label, the service number loaded from
 * Backend, the call and clear-cache confirmations and the version on the about screen. The second
 * loads two URLs, checks how the access token is appended, and checks that each bridge handler
 * starts its screen and finishes the page. The third checks how the back key moves through page
 * history and how a pay link with no app to open it is handled. Both confirmations are looked up
 * under the tag "" after the main looper is idled.
 */
package com.jalsarix.foodsafe;

import static com.jalsarix.foodsafe.AccountTest.*;
import static com.jalsarix.foodsafe.Backend.until;
import static com.jalsarix.foodsafe.activity.StudyPayTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalsarix.foodsafe.activity.*;
import com.jalsarix.foodsafe.utils.SPUtils;
import com.smallbuer.jsbridge.core.BridgeWebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingH5Test {
    // job 9: cache size shown and cleared after confirming, about-us tel from the backend prompted and dialled, about page version
    @Test
    public void settingsCacheAndAbout() throws Exception {
        Backend.start();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The file goes in a subdirectory, so clearing has to remove nested content: the check
        // further down expects the cache directory to be empty.
        new File(dir, "d").mkdirs();
        // 2048 bytes read as "2.00KB", so the size is shown in units of 1024 bytes with two
        // decimals.
        Files.write(new File(dir, "d/x").toPath(), new byte[2048]);
        SettingActivity s = open(SettingActivity.class);
        assertEquals("2.00KB", text(s, R.id.tv_cache_size));
        until(() -> text(s, R.id.tv_user_kf).equals("400-800-6655"));
        assertEquals("1.1.4", text(s, R.id.tv_user_card));
        s.findViewById(R.id.user_kf).performClick();
        // Runs the pending main-looper work so the dialog fragment is added before the lookup by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment call = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("确定拨号：400-800-6655", ((TextView) call.getDialog().findViewById(R.id.tv_common_toast_info)).getText().toString());
        call.getDialog().findViewById(R.id.tv_common_toast_qr).performClick();
        // Confirming the call starts an activity whose data is a tel: URI of the number shown.
        assertEquals("tel:400-800-6655", started(s).getDataString());
        s.findViewById(R.id.layout_cache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("确定清除缓存吗", ((TextView) d.getDialog().findViewById(R.id.tv_common_toast_info)).getText().toString());
        d.getDialog().findViewById(R.id.tv_common_toast_qr).performClick();
        assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
        // After clearing, the size label is empty, not a zero size.
        assertEquals("", text(s, R.id.tv_cache_size));
        assertEquals(0, dir.list().length);
        s.findViewById(R.id.layout_about).performClick();
        // The intent started by the about row is fed into AboutActivity, which puts a label prefix
        // in front of the same version that settings shows bare.
        assertEquals("版本号：1.1.4", text(Robolectric.buildActivity(AboutActivity.class, started(s)).setup().get(), R.id.tv_about_version));
    }

    // job 10: H5 page loads its url with the access token appended; the bridge handlers open their screen and finish
    @Test
    public void h5PageAndHandlers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stored token "tk" is the value the page appends as access-token.
        SPUtils.Companion.put(app, "token", "tk");
        // Each case gives the handler name, the URL and the separator expected before the token. A
        // URL without a query gets "?", so .../a becomes .../a?access-token=tk. One that already
        // has a query gets "&", so .../a?x=1 becomes .../a?x=1&access-token=tk.
        String[][] cases = {{"openStudyCenter", "https://www.app.example/a", "?"}, {"backHomePage", "https://www.app.example/a?x=1", "&"}};
        // opens[i] is the screen that the handler cases[i][0] must start.
        Class<?>[] opens = {WoYaoXueXiActivity.class, MainActivity.class};
        for (int i = 0; i < 2; i++) {
            String[] c = cases[i];
            Intent in = new Intent(app, PublicH5Activity.class).putExtra("url", c[1]).putExtra("title", "T" + i);
            PublicH5Activity p = Robolectric.buildActivity(PublicH5Activity.class, in).setup().get();
            BridgeWebView w = p.findViewById(R.id.publicWebView);
            assertEquals(c[1] + c[2] + "access-token=tk", shadowOf(w).getLastLoadedUrl());
            assertEquals("T" + i, text(p, R.id.tvTitle));
            // The bridge call must be handled; it must then start opens[i] and finish the page.
            assertTrue(w.dispatch(c[0], "{}", "1"));
            assertEquals(opens[i], next(p));
            assertTrue(p.isFinishing());
        }
    }

    // job 10 rules: the back key steps back through the page's history before it closes the page; a pay link with no app to open it keeps the page
    @Test
    public void h5BackKeyAndPayLink() {
        Application app = RuntimeEnvironment.getApplication();
        PublicH5Activity p = Robolectric.buildActivity(PublicH5Activity.class, new Intent(app, PublicH5Activity.class).putExtra("url", "https://www.app.example/a")).setup().get();
        BridgeWebView w = p.findViewById(R.id.publicWebView);
        // Two history entries allow exactly one step back: the first back press calls goBack, and
        // the second, with one entry left, finishes the page.
        for (String u : new String[]{"https://www.app.example/a", "https://www.app.example/b"}) shadowOf(w).pushEntryToHistory(u);
        // With checkActivities on, starting an intent that no activity resolves fails, which is
        // how the missing pay app is produced.
        shadowOf(app).checkActivities(true);
        // The pay link fails to open, so the page shows a toast and stays open; the first loop
        // pass checks that it is not finishing.
        p.setRequestUrl(w, "weixin://wap/pay?prepayid=1");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        for (int i = 1; i <= 2; i++) {
            // Both the down and the up event are sent, as a real key press would send them.
            p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // The count stays at 1 on the second pass, so the second press closes the page instead
            // of stepping back again.
            assertEquals(1, shadowOf(w).getGoBackInvocations());
            assertEquals(i == 2, p.isFinishing());
        }
    }
}
