/*
 * Tests course playback and study recording in FileViewActivity against Backend. RPSDK's next
 * face-check result is set by the tests. The helpers work together: row reads the first outline
 * row, video returns the player's shadow once a video URI is set, and failed finds a
 * SubmitToastDialog other than one already handled. The three tests cover finishing a course so
 * that the outline reloads as done, a failed per-minute upload that is retried and then abandoned,
 * and a failed face check that is retried. That last test also switches sharpness while keeping
 * the playback position, then fails the check at completion. RPSDK's result is static, so
 * retryAndSharpness restores a passing result in finally to leave later tests unaffected.
 */
package com.jalsarix.foodsafe.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.alibaba.security.rp.RPSDK;
import com.jalsarix.foodsafe.Backend;
import com.jalsarix.foodsafe.R;
import com.jalsarix.foodsafe.dialog.SingleToastDialog;
import com.jalsarix.foodsafe.dialog.SubmitToastDialog;
import com.jalsarix.foodsafe.dialog.SwitchSharpnessDialog;
import com.jalsarix.foodsafe.utils.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class CourseStudyTest {

    private static String row(ListView lv, int id) {
        // Builds row 0 from the adapter each time instead of reading a laid-out child, so a later
        // reload of the data is seen.
        return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(id)).getText().toString();
    }

    private static ShadowVideoView video(FileViewActivity f) throws Exception {
        ShadowVideoView v = shadowOf((VideoView) f.findViewById(R.id.video_view));
        // The player gets a URI only after the course loads and the face check passes, so callers
        // get a shadow that is ready to drive.
        Backend.until(() -> v.getVideoURIString() != null);
        return v;
    }

    private static SubmitToastDialog failed(FileViewActivity f, Fragment old) throws Exception {
        // The old dialog is left out so that a second failure is told apart from the first dialog,
        // which is still held by the fragment manager.
        Backend.until(() -> f.getSupportFragmentManager().getFragments().stream().anyMatch(x -> x instanceof SubmitToastDialog && x != old));
        return (SubmitToastDialog) f.getSupportFragmentManager().getFragments().stream().filter(x -> x instanceof SubmitToastDialog && x != old).findFirst().get();
    }

    @Test // course outline and study upload: study 2's outline, a course passed the real-person check, played to the end -> done, outline reloads
    public void finishCourse() throws Exception {
        Backend.login("13800000001", "123456");
        ActivityController<VideoXueXiListActivity> list = Robolectric.buildActivity(VideoXueXiListActivity.class, new Intent().putExtra("studyId", "2")).setup();
        ListView lv = list.get().findViewById(R.id.list_view);
        // Study 2's outline must have its two rows before row 0 is read or clicked.
        Backend.until(() -> lv.getAdapter().getCount() == 2);
        assertEquals("个人卫生要求", row(lv, android.R.id.text1));
        assertEquals("1课时  未学完", row(lv, android.R.id.text2));
        lv.performItemClick(null, 0, 0);
        // The intent that the outline's row click started is replayed into FileViewActivity.
        FileViewActivity f = Robolectric.buildActivity(FileViewActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        ShadowVideoView v = video(f);
        // Playback starts at the high-definition address of course 21.
        assertTrue(v.getVideoURIString().endsWith("/course-21-hd.mp4"));
        // Calling the completion listener directly stands for the video reaching its end, which
        // sends the finished study.
        v.getOnCompletionListener().onCompletion(null);
        Backend.until(() -> f.getSupportFragmentManager().findFragmentByTag("tag") != null);
        SingleToastDialog done = (SingleToastDialog) f.getSupportFragmentManager().findFragmentByTag("tag");
        assertEquals("当前课程已经学习完成", ((TextView) done.v.findViewById(R.id.tv_common_toast_info)).getText().toString());
        // Completion sets the static refresh flag, and the outline reloads only when it resumes;
        // that is why the test pauses and resumes the list.
        assertTrue(VideoXueXiListActivity.Companion.getRefreshList());
        list.pause().resume();
        Backend.until(() -> row(lv, android.R.id.text2).equals("1课时  已学完"));
    }

    @Test // study upload error path: the minute upload fails, SubmitToastDialog retries it, then leaving closes the course
    public void uploadErrorRetryThenLeave() throws Exception {
        Backend.login("13800000001", "123456");
        FileViewActivity f = Robolectric.buildActivity(FileViewActivity.class, new Intent().putExtra("studyId", "2").putExtra("courseId", "22")).setup().get();
        ShadowVideoView v = video(f);
        // A 600000 ms (10-minute) duration lets playback run past the first minute.
        v.setDuration(600000);
        ((VideoView) f.findViewById(R.id.video_view)).start();
        // Emptying the token makes the upload fail as a lost login, which brings up the retry
        // dialog.
        SPUtils.Companion.put(f, "token", "");
        // Advancing the main looper by one minute fires the per-minute study upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        SubmitToastDialog d = failed(f, null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The retry runs with the token still empty, so it fails again; cancelling that second
        // dialog closes the course.
        d.v.findViewById(R.id.tv_common_toast_qr).performClick();
        failed(f, d).v.findViewById(R.id.tv_common_toast_cancel).performClick();
        assertTrue(f.isFinishing());
    }

    @Test // a failed check offers retry or leave; retried, the course plays at 高清 and the dialog switches to 标清's address at the same position
    public void retryAndSharpness() throws Exception {
        Backend.login("13800000001", "123456");
        // AUDIT_FAIL with code 3101 fails the check when the course opens, and the dialog text
        // includes that code.
        RPSDK.setNextResult(RPSDK.AUDIT.AUDIT_FAIL, "3101");
        try {
            FileViewActivity f = Robolectric.buildActivity(FileViewActivity.class, new Intent().putExtra("studyId", "2").putExtra("courseId", "22")).setup().get();
            View retry = StudyPayTest.dialog(f, "人脸认证不通过：3101");
            // The result is switched to pass before retry is tapped, so the retried check lets the
            // video load.
            RPSDK.setNextResult(RPSDK.AUDIT.AUDIT_PASS, "1");
            retry.findViewById(R.id.tv_common_toast_qr).performClick();
            ShadowVideoView v = video(f);
            VideoView view = f.findViewById(R.id.video_view);
            assertTrue(v.getVideoURIString().endsWith("/course-22-hd.mp4"));
            // Seeking to 123000 ms sets the position the sharpness switch must restore.
            view.seekTo(123000);
            f.findViewById(R.id.tvRight).performClick();
            View s = ExamTest.dialog(f, SwitchSharpnessDialog.class);
            // The dialog opens with tab_rb3, which matches the current high-definition playback,
            // already checked.
            assertTrue(((RadioButton) s.findViewById(R.id.tab_rb3)).isChecked());
            s.findViewById(R.id.tab_rb2).performClick();
            assertEquals("标清", StudyPayTest.text(f, R.id.tvRight));
            assertTrue(v.getVideoURIString().endsWith("/course-22-ld.mp4"));
            // The prepared callback for the low-definition source is where the saved position is
            // applied.
            v.getOnPreparedListener().onPrepared(null);
            assertEquals(123000, view.getCurrentPosition());
            // Flushes posted main-looper work so the completion check below starts from a settled
            // state.
            shadowOf(Looper.getMainLooper()).idle();
            RPSDK.setNextResult(RPSDK.AUDIT.AUDIT_FAIL, "3102");
            // Completion runs another face check, which fails this time with 3102, and cancelling
            // its dialog leaves the course.
            v.getOnCompletionListener().onCompletion(null);
            StudyPayTest.dialog(f, "人脸认证不通过：3102").findViewById(R.id.tv_common_toast_cancel).performClick();
            assertTrue(f.isFinishing());
        } finally {
            RPSDK.setNextResult(RPSDK.AUDIT.AUDIT_PASS, "1");
        }
    }
}
