/*
 * Tests chapter practice together with the wrong-question book: a wrong answer in practice puts
 * the question into the book, and answering it right in the book takes it out. answer picks an
 * option by its tag letter and submits. wrongBook opens a new book screen each time and waits
 * until it shows either a question or its empty state.
 */
package com.jalsarix.foodsafe.activity;

import static com.jalsarix.foodsafe.activity.StudyPayTest.text;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.jalsarix.foodsafe.Backend;
import com.jalsarix.foodsafe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    private static void answer(View v, String letter) {
        // Options are found by tag, so a letter selects the option in that position whatever its
        // text is.
        v.findViewById(R.id.rg_question_options).findViewWithTag(letter).performClick();
        v.findViewById(R.id.btn_question_submit).performClick();
    }

    private static View wrongBook() throws Exception {
        View v = Robolectric.buildActivity(CuoTiLianXiActivity.class).setup().get().getWindow().getDecorView();
        // Either view counts as loaded, so one helper serves both the filled book and the emptied
        // one.
        Backend.until(() -> v.findViewById(R.id.layout_question).isShown() || v.findViewById(R.id.layout_no_data).isShown());
        return v;
    }

    @Test // practice and wrong questions: a wrong chapter answer shows the right one and goes to the book; answered right there it leaves
    public void wrongAnswerInAndOutOfBook() throws Exception {
        Backend.login("13800000001", "123456");
        View v = Robolectric.buildActivity(ZhanJieLianXiActivity.class).setup().get().getWindow().getDecorView();
        ListView lv = v.findViewById(R.id.lv_lianxi);
        Backend.until(() -> lv.getAdapter() != null);
        assertEquals("食品从业人员（3题）", lv.getAdapter().getItem(1));
        // Item 1 is the chapter; clicking it replaces the list with that chapter's sections and
        // sets the title.
        lv.performItemClick(null, 1, 0);
        Backend.until(() -> text(v, R.id.tvTitle).equals("食品从业人员"));
        assertEquals("个人卫生要求（1题）", lv.getAdapter().getItem(0));
        lv.performItemClick(null, 0, 0);
        Backend.until(() -> v.findViewById(R.id.layout_question).isShown());
        answer(v, "A");
        assertEquals("回答错误，正确答案：B", text(v, R.id.tv_question_answer));
        View book = wrongBook();
        assertEquals("1/1  判断题", text(book, R.id.tv_question_no));
        assertTrue(text(book, R.id.tv_question_subject).startsWith("从业人员患有腹泻"));
        answer(book, "B");
        assertEquals("回答正确，正确答案：B", text(book, R.id.tv_question_answer));
        // A new book screen showing the empty state proves that the right answer removed the
        // question.
        assertTrue(wrongBook().findViewById(R.id.layout_no_data).isShown());
    }
}
