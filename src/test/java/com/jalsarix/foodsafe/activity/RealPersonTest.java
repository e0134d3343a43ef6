/*
 * Robolectric tests of the real-person check. One test walks a user's study row through a passing
 * and then a failing RPSDK result. The other checks that the Baidu form's submit guard holds after
 * face detection and OCR fail. Both use StudyPayTest's static helpers to open screens, read rows
 * and wait on toasts, dialogs and started Intents through Backend.until.
 */
package com.jalsarix.foodsafe.activity;

import static com.jalsarix.foodsafe.activity.StudyPayTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.security.rp.RPSDK;
import com.jalsarix.foodsafe.Backend;
import com.jalsarix.foodsafe.MyApplication;
import com.jalsarix.foodsafe.R;
import com.jalsarix.foodsafe.baidu.FaceDetectExpActivity;
import com.jalsarix.foodsafe.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealPersonTest {
    @Test // real-person check from a -3 study row: RPSDK pass, then a fail with the backend's message
    public void aliCheck() throws Exception {
        Backend.login("13800000004", "112233");
        // This account starts with authReal "0", so the "1" read later shows that the pass came
        // from this flow.
        assertEquals("0", SPUtils.Companion.get(MyApplication.appContext, "authReal", ""));
        WoYaoXueXiActivity a = open(WoYaoXueXiActivity.class, new Intent());
        // The adapter fills only after a backend reply, so the row is drawn once the count is
        // above zero.
        Backend.until(() -> a.getAdapter().getCount() > 0);
        View r = row(a, 0);
        assertEquals("实人认证", text(r, R.id.tv_continue_learning));
        assertEquals(View.GONE, r.findViewById(R.id.tv_to_delete).getVisibility());
        r.findViewById(R.id.tv_continue_learning).performClick();
        // The dialog's tv_common_toast_qr button starts the check.
        dialog(a, "学习前需完成实人认证").findViewById(R.id.tv_common_toast_qr).performClick();
        dialog(a, "实人认证通过");
        assertEquals("1", SPUtils.Companion.get(MyApplication.appContext, "authReal", ""));
        // The next RPSDK result is set to fail with code 3101, which the failure dialog is
        // expected to show in brackets.
        RPSDK.setNextResult(RPSDK.AUDIT.AUDIT_FAIL, "3101");
        try {
            r.findViewById(R.id.tv_continue_learning).performClick();
            dialog(a, "学习前需完成实人认证").findViewById(R.id.tv_common_toast_qr).performClick();
            dialog(a, "实人认证未通过（3101）");
        } finally {
            // Restored in finally, so a failed assertion cannot leave the fail result set for
            // later tests in the same JVM.
            RPSDK.setNextResult(RPSDK.AUDIT.AUDIT_PASS, "1");
        }
    }

    @Test // Baidu real-person form: its first check holds while face detection and OCR fail
    public void baiduForm() throws Exception {
        NewBaiDuAuthActivity b = open(NewBaiDuAuthActivity.class, new Intent().putExtra("type", 2));
        b.findViewById(R.id.tvSubmitAuth).performClick();
        // Submitting before any face photo is taken gives this toast.
        toast("请先拍摄本人人脸头像");
        b.findViewById(R.id.llHeadPic).performClick();
        Intent face = next(b);
        Activity f = open(FaceDetectExpActivity.class, face);
        // Runs the queued main-looper work so the face activity can finish and set its result
        // code.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.isFinishing());
        // Hands the face activity's result code back to the form with no data, as on a real
        // return.
        shadowOf(b).receiveResult(face, shadowOf(f).getResultCode(), null);
        b.findViewById(R.id.llFrontPic).performClick();
        toast("OCR token 正在拉取，请稍后再试 ");
        // No OCR screen is started while the token is still being fetched.
        assertNull(shadowOf(b).getNextStartedActivity());
        b.findViewById(R.id.tvSubmitAuth).performClick();
        // The failed face detection stored no photo, so submitting still stops at the first check.
        toast("请先拍摄本人人脸头像");
    }
}
