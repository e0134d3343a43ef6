/*
 * Tests LiveExaminationActivity, reached from the exam list or built directly from an intent.
 * Answers are chosen by option text inside the question pager. The helpers chain: startExam logs
 * in and returns the intent that the first list row's start button fires, exam builds the screen
 * and waits for questions, tap clicks an option row, and confirm and handIn press hand-in, confirm
 * it and return the result intent. dialog waits for a BaseDialogFragment of a given type and
 * returns its view. The tests cover a passed mock exam, a formal exam whose hand-in requires a
 * face photo, answer-navigation rules, and hand-in when time runs out.
 */
package com.jalsarix.foodsafe.activity;

import static com.jalsarix.foodsafe.activity.StudyPayTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalsarix.foodsafe.Backend;
import com.jalsarix.foodsafe.R;
import com.jalsarix.foodsafe.base.BaseDialogFragment;
import com.jalsarix.foodsafe.dialog.ComTimerToastDialog;
import com.jalsarix.foodsafe.dialog.ComToastDialog;
import com.jalsarix.foodsafe.dialog.NotDoneDialog;
import com.jalsarix.foodsafe.dialog.SingleToastDialog;

import java.time.Duration;
import java.util.ArrayList;

import me.lake.librestreaming.ws.StreamLiveCameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    private static View tap(LiveExaminationActivity a, String option) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the option, ignoring case, and searches
        // every page the pager holds, so the first match has to belong to the intended question.
        a.findViewById(R.id.vote_submit_viewpager).findViewsWithText(found, option, View.FIND_VIEWS_WITH_TEXT);
        // The text sits in a child of the clickable option row, so the parent row is clicked.
        View row = (View) found.get(0).getParent();
        row.performClick();
        return row;
    }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    static View dialog(FragmentActivity a, Class<?> type) throws Exception {
        Backend.until(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        // Casts to BaseDialogFragment to read its v field, so type must be a BaseDialogFragment
        // subclass.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return ((BaseDialogFragment) f).v;
        return null;
    }

    private static LiveExaminationActivity exam(Intent i) throws Exception {
        LiveExaminationActivity a = Robolectric.buildActivity(LiveExaminationActivity.class, i).setup().get();
        // The pager gets children only after the exam's questions have loaded.
        Backend.until(() -> ((ViewGroup) a.findViewById(R.id.vote_submit_viewpager)).getChildCount() > 0);
        return a;
    }

    private static Intent startExam(String type) throws Exception {
        Backend.login("13800000001", "123456");
        ZaiXianKaoSiActivity list = Robolectric.buildActivity(ZaiXianKaoSiActivity.class, new Intent().putExtra("type", type)).setup().get();
        ListView lv = list.findViewById(R.id.zxian_detail);
        Backend.until(() -> lv.getAdapter().getCount() > 1);
        // Row 0 is built from the adapter; the count check above waits for more than one row,
        // which shows the list has loaded.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("食品安全管理员", text(row, R.id.tv_studyName));
        click(row, R.id.tv_start_exam);
        return shadowOf(list).getNextStartedActivity();
    }

    private static void confirm(LiveExaminationActivity a) throws Exception {
        click(a.getWindow().getDecorView(), R.id.tv_exam_tender);
        click(dialog(a, ComToastDialog.class), R.id.tv_common_toast_qr);
    }

    private static Intent handIn(LiveExaminationActivity a) throws Exception {
        confirm(a);
        Backend.until(a::isFinishing);
        // The result intent is read only after the exam finishes, since hand-in is what starts it.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test // exams: mock exam of study 1 from the list, all answers right -> pass screen with the backend's score
    public void mockExamToPass() throws Exception {
        Intent i = startExam("0");
        assertEquals("1", i.getStringExtra("studyId"));
        LiveExaminationActivity a = exam(i);
        View next = a.findViewById(R.id.activity_prepare_test_nextLayout);
        // Tapping selects only; the next press reveals the explanation and locks the options
        // instead of moving on.
        View q = (View) tap(a, "《食品安全法》").getParent();
        next.performClick();
        assertEquals("正确答案：A", text(q, R.id.activity_prepare_test_explaindetail));
        // Option A is disabled once the answer is revealed, so the choice can no longer change.
        assertFalse(q.findViewById(R.id.activity_prepare_test_layout_a).isEnabled());
        // Holds the right options for the remaining four questions. Each pass moves to the
        // question, taps every option in its list, then presses next to reveal, so a
        // multiple-choice question gets all its options tapped.
        for (String[] answer : new String[][]{{"错误"}, {"细菌", "病毒", "寄生虫"}, {"0℃～8℃"}, {"生熟分开", "烧熟煮透", "清洁卫生"}}) {
            next.performClick();
            for (String o : answer) tap(a, o);
            next.performClick();
        }
        // The counter reads current/total, and it is on the last of the 5 questions.
        assertEquals("5/5", text(a.getWindow().getDecorView(), R.id.tv_live_count));
        Intent r = handIn(a);
        assertEquals(KaoSiResultPassActivity.class.getName(), r.getComponent().getClassName());
        View res = Robolectric.buildActivity(KaoSiResultPassActivity.class, r).setup().get().getWindow().getDecorView();
        assertEquals("100分", text(res, R.id.tv_result_score));
        assertEquals("恭喜您，考试通过", text(res, R.id.tv_result_state));
    }

    @Test // exams: formal exam via the notice; proctoring starts the stream; hand-in counts down to the face photo, whose unlicensed check is reported and replaces the live view
    public void formalExamNeedsFaceCheck() throws Exception {
        Intent i = startExam("1");
        KaoSiXuZhiActivity notice = Robolectric.buildActivity(KaoSiXuZhiActivity.class, i).setup().get();
        Backend.until(() -> text(notice.getWindow().getDecorView(), R.id.tv_notice_content).contains("60分及格"));
        click(notice.getWindow().getDecorView(), R.id.tv_start_exam);
        i = shadowOf(notice).getNextStartedActivity();
        assertEquals("1", i.getStringExtra("type"));
        LiveExaminationActivity a = exam(i);
        StreamLiveCameraView camera = (StreamLiveCameraView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.dragview)).getChildAt(0)).getChildAt(0);
        Backend.until(camera::isStreaming);
        tap(a, "《食品安全法》");
        // Clears the earlier starts, so the null check below sees only what the face-check path
        // started.
        shadowOf(a).clearNextStartedActivities();
        confirm(a);
        View timer = dialog(a, ComTimerToastDialog.class);
        assertEquals("考试中用户主动交卷需要认证", text(timer, R.id.tv_common_toast_info));
        assertTrue(text(timer, R.id.tv_common_toast_qr).startsWith("立即拍照("));
        // Five seconds of looper time let the photo countdown run out. The photo is then taken
        // without a tap, and its check fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("人脸认证出错，请稍后再试", text(dialog(a, SingleToastDialog.class), R.id.tv_common_toast_info));
        assertFalse(camera.isStreaming());
        // The live view is replaced, leaving exactly one child in dragview.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.dragview)).getChildCount());
        // Nothing was started and the screen stays open, so the failed check blocks the hand-in.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test // exam answer rules: empty hand-in, both ends, multiple-choice minimum/toggle/sorted letters, single choice replaces, unanswered list
    public void answerRules() throws Exception {
        Backend.login("13800000001", "123456");
        LiveExaminationActivity a = exam(new Intent().putExtra("type", "0").putExtra("studyId", "2"));
        View w = a.getWindow().getDecorView(), next = w.findViewById(R.id.activity_prepare_test_nextLayout);
        // Handing in with nothing answered only shows a toast.
        click(w, R.id.tv_exam_tender);
        assertEquals("您还未答题", ShadowToast.getTextOfLatestToast());
        click(w, R.id.activity_prepare_test_upLayout);
        assertEquals("没有上一题", ShadowToast.getTextOfLatestToast());
        // Two presses move past two unanswered questions, which the not-done label then counts.
        next.performClick();
        next.performClick();
        assertEquals("未做题（2）", text(w, R.id.tv_not_done));
        View q = (View) tap(a, "洗手").getParent();
        // A multiple-choice question refuses to reveal with one option chosen.
        next.performClick();
        assertEquals("多选题至少选择2个答案", ShadowToast.getTextOfLatestToast());
        // Tapping a chosen option again unchecks it.
        tap(a, "洗手");
        assertFalse(((CheckedTextView) q.findViewById(R.id.vote_submit_select_image_a)).isChecked());
        for (String o : new String[]{"更换砧板", "消毒工具", "洗手"}) tap(a, o);
        next.performClick();
        assertEquals("正确答案：ABD", text(q, R.id.activity_prepare_test_explaindetail));
        // On the last question, next only reports that there is no further question.
        next.performClick();
        assertEquals("没有下一题", ShadowToast.getTextOfLatestToast());
        click(w, R.id.tv_not_done);
        ArrayList<View> jump = new ArrayList<>();
        // The not-done dialog lists unanswered questions by number, and clicking one jumps the
        // pager to it.
        dialog(a, NotDoneDialog.class).findViewsWithText(jump, "第2题", View.FIND_VIEWS_WITH_TEXT);
        jump.get(0).performClick();
        assertEquals("2/3", text(w, R.id.tv_live_count));
        q = (View) tap(a, "50℃").getParent();
        // On a single-choice question a second tap moves the check to the new option and clears
        // the old one.
        tap(a, "70℃");
        assertFalse(((CheckedTextView) q.findViewById(R.id.vote_submit_select_image_a)).isChecked());
        assertTrue(((CheckedTextView) q.findViewById(R.id.vote_submit_select_image_c)).isChecked());
        Intent r = handIn(a);
        assertEquals(KaoSiResultPassActivity.class.getName(), r.getComponent().getClassName());
        // The score reaches the pass screen as a string extra.
        assertEquals("67", r.getStringExtra("score"));
    }

    @Test // exam rule: a mock exam hands itself in at 0:00; a wrong answer shows the fail screen
    public void timeUpHandsIn() throws Exception {
        Backend.login("13800000001", "123456");
        LiveExaminationActivity a = exam(new Intent().putExtra("type", "0").putExtra("studyId", "2"));
        tap(a, "正确");
        // Calls the countdown handler directly 1801 times (0 through 1800), one call per second of
        // a 30-minute limit plus one more. This reaches 00:00 without waiting on real time.
        for (int s = 0; s <= 30 * 60; s++) a.handlerTime.handleMessage(null);
        assertEquals("倒计时 00:00", text(a.getWindow().getDecorView(), R.id.tv_time));
        Backend.until(a::isFinishing);
        // A wrong answer leads to KaoSiResultActivity, the fail screen, instead of the pass
        // screen.
        View res = Robolectric.buildActivity(KaoSiResultActivity.class, shadowOf(a).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        assertEquals("0分", text(res, R.id.tv_result_score));
        assertEquals("很遗憾，考试未通过", text(res, R.id.tv_result_state));
    }
}
