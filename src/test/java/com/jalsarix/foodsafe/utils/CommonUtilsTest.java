/*
 * Robolectric tests of CommonUtils. One covers the token and the first-start flag as stored
 * through SPUtils. The other checks that realPeopleMessage maps check codes to text and shows that
 * text both as a toast and in a dialog.
 */
package com.jalsarix.foodsafe.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jalsarix.foodsafe.MyApplication;
import com.jalsarix.foodsafe.R;
import com.jalsarix.foodsafe.activity.AboutActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    // CommonUtils: loadToken only for a non-empty stored token, uninstallUser clears it, firstStartNotEmpty
    @Test
    public void tokenAndFirstStart() {
        Context c = MyApplication.appContext;
        CommonUtils u = CommonUtils.INSTANCE;
        // Both a missing token and an empty stored one count as no token.
        assertFalse(u.loadToken());
        SPUtils.Companion.put(c, "token", "");
        assertFalse(u.loadToken());
        SPUtils.Companion.put(c, "token", "t");
        assertTrue(u.loadToken());
        // uninstallUser removes the stored token, so loadToken is false again.
        u.uninstallUser();
        assertFalse(u.loadToken());
        // firstStartNotEmpty stays false until a value is stored under firstStart.
        assertFalse(u.firstStartNotEmpty());
        SPUtils.Companion.put(c, "firstStart", "true");
        assertTrue(u.firstStartNotEmpty());
    }

    // CommonUtils.realPeopleMessage: known codes shown as their text, an unknown code as itself, in a toast and a dialog
    @Test
    public void realPeopleMessage() {
        // AboutActivity only hosts the toast and the dialog.
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String[][] cases = {{"3101", "用户姓名身份证实名校验不匹配"}, {"10", "认证不通过，可能是非账户本人操作"}, {"777", "777"}};
        for (String[] k : cases) {
            CommonUtils.INSTANCE.realPeopleMessage(k[0], a);
            // Runs posted main-thread work so the toast and the dialog exist before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(k[1], ShadowToast.getTextOfLatestToast());
            // The last fragment is read, since this round's dialog is expected at the end of the
            // list.
            List<Fragment> fs = a.getSupportFragmentManager().getFragments();
            TextView info = ((DialogFragment) fs.get(fs.size() - 1)).getDialog().findViewById(R.id.tv_common_toast_info);
            assertEquals(k[1], info.getText().toString());
        }
    }
}
