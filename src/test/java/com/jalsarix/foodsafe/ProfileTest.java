/*
 * Drives two profile flows under Robolectric against Backend. userInfo registers a user, logs in
 * by code, sends an 8x8 bitmap back as the camera result for the avatar, then changes the mobile
 * number, checking the label and the stored "mobile" preference. leaveCompany confirms leaving the
 * joined company, then rebuilds the main screen to check that the mine tab now starts company
 * selection. The find helper looks up a view by its exact text, because the photo chooser's
 * options are reached by label rather than by id.
 */
package com.jalsarix.foodsafe;

import static com.jalsarix.foodsafe.AccountTest.*;
import static com.jalsarix.foodsafe.Backend.until;
import static com.jalsarix.foodsafe.MainTabsTest.*;
import static com.jalsarix.foodsafe.activity.StudyPayTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsarix.foodsafe.activity.*;
import com.jalsarix.foodsafe.dialog.ComToastDialog;
import com.jalsarix.foodsafe.fragment.MineFragment;
import com.jalsarix.foodsafe.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    // user info: a new user logs in by code, changes the avatar from the camera and the mobile with a code
    @Test
    public void userInfo() throws Exception {
        Backend.start();
        // m2 keeps m from index 7 onward and puts a fixed seven-digit prefix in front, so an
        // 11-digit m gives an 11-digit m2 that ends with the same four digits.
        String m = register(), m2 = "1391111" + m.substring(7);
        codeLogin(m);
        // The info screen is opened only after CommonUtils.loadToken succeeds, so it is built once
        // the code login has stored a token.
        until(CommonUtils.INSTANCE::loadToken);
        UserInfoActivity u = open(UserInfoActivity.class);
        until(() -> text(u.getWindow().getDecorView(), R.id.tv_user_mobile).equals("手机号：" + m));
        u.findViewById(R.id.iv_user_photo).performClick();
        find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        // Choosing the camera only starts an activity for result, so the test takes that intent
        // and answers it itself.
        Intent camera = shadowOf(u).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The bitmap travels under the "data" extra, the extra a camera capture result uses for
        // its thumbnail; this is the input the avatar update runs on.
        shadowOf(u).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        until(() -> "头像已更新".equals(ShadowToast.getTextOfLatestToast()));
        set(u, R.id.et_new_mobile, m2);
        set(u, R.id.et_code, code(u, R.id.tv_get_code, m2));
        click(u, R.id.tv_change_mobile, "手机号已更换");
        until(() -> text(u.getWindow().getDecorView(), R.id.tv_user_mobile).equals("手机号：" + m2));
        // The new number must reach the stored preference as well as the label.
        assertEquals(m2, sp("mobile"));
    }

    /**
     * Searches depth first in child order. It checks each child's own text before descending into
     * it and returns the first exact match, or null when no TextView in the tree has that text.
     */
    static View find(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
            // Only ViewGroups are searched further; a leaf that does not match gives null here,
            // and the loop moves on.
            View f = v instanceof ViewGroup ? find((ViewGroup) v, text) : null;
            if (f != null) return f;
        }
        return null;
    }

    // company: mine opens the joined company; leaving it is confirmed, then mine offers to choose one
    @Test
    public void leaveCompany() throws Exception {
        Backend.login("13800000004", "112233");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = frag(a, MineFragment.class).getView();
        until(() -> text(v, R.id.tv_mine_company).equals("北京鲜味餐饮有限公司"));
        v.findViewById(R.id.layout_set_company).performClick();
        Intent i = started(a);
        // The intent the mine tab started is replayed into a real SetCompanyActivity, so the
        // screen gets the same extras it would get in the app.
        SetCompanyActivity s = Robolectric.buildActivity(SetCompanyActivity.class, i).setup().get();
        assertEquals("已加入", ((TextView) s.findViewById(R.id.tv_company_status)).getText().toString());
        s.findViewById(R.id.tv_company_relieve).performClick();
        // The leave confirmation is a fragment, and taking index 0 relies on it being the only
        // fragment on this activity.
        until(() -> !s.getSupportFragmentManager().getFragments().isEmpty());
        ComToastDialog d = (ComToastDialog) s.getSupportFragmentManager().getFragments().get(0);
        d.getDialog().findViewById(R.id.tv_common_toast_qr).performClick();
        // Confirming the leave finishes the company screen; the next checks need that to have
        // happened first.
        until(s::isFinishing);
        // A second MainActivity is built so that the mine tab loads the company state again after
        // the leave instead of reusing the first instance's views.
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        View w = frag(b, MineFragment.class).getView();
        // The row is clicked only once it is enabled and the company name is empty, so the click
        // acts on the state after the leave.
        until(() -> w.findViewById(R.id.layout_set_company).isEnabled() && text(w, R.id.tv_mine_company).isEmpty());
        w.findViewById(R.id.layout_set_company).performClick();
        // With no company joined, the row starts its screen with "add" set to "0".
        assertEquals("0", started(b).getStringExtra("add"));
    }
}
