/*
 * Robolectric tests of the cashier, order list and study list screens, together with the static
 * helpers the other activity tests import. The helpers build an activity to its resumed state,
 * draw adapter rows, read and type text, and wait through Backend.until for a started Intent, a
 * toast or a dialog with matching text. Tests run in name order. c_myStudies deletes study 3,
 * which a_cashier opens and whose order O1003 b_orders pays, so both of those must run before it.
 */
package com.jalsarix.foodsafe.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalsarix.foodsafe.Backend;
import com.jalsarix.foodsafe.R;
import com.jalsarix.foodsafe.base.BaseDialogFragment;
import com.jalsarix.foodsafe.dialog.AttentionDialog;
import com.jalsarix.foodsafe.base.BaseSwipeCommonActivity;
import com.jalsarix.foodsafe.stubs.PayStandIn;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StudyPayTest {
    /**
     * setup() takes the activity through create, start and resume. Clearing the started-Intent
     * queue means next only sees Intents started after this call.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    /**
     * Draws row i with no view to reuse and a throwaway parent, so each call builds a fresh view
     * with the adapter's current data. A view drawn before a change keeps its old text, which is
     * why the tests redraw rows after every action.
     */
    static View row(BaseSwipeCommonActivity<?> a, int i) {
        return a.getAdapter().getView(i, null, new FrameLayout(a));
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * peek waits without removing anything; getNextStartedActivity then takes the Intent off the
     * queue, so the following call waits for a newer one.
     */
    static Intent next(Activity a) throws Exception {
        Backend.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Only the latest toast is compared, so a toast replaced by another before the check is
     * missed.
     */
    static void toast(String s) throws Exception {
        Backend.until(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Searches the support fragments for a BaseDialogFragment whose info text contains s, and
     * returns that dialog's root view. The one-element array lets the lambda hand the match out.
     */
    static View dialog(FragmentActivity a, String s) throws Exception {
        View[] d = {null};
        Backend.until(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof BaseDialogFragment && text(d[0] = ((BaseDialogFragment) f).v, R.id.tv_common_toast_info).contains(s)) return true;
            return false;
        });
        return d[0];
    }

    @Test // cashier: order detail, no pay way, unpaid, paid
    public void a_cashier() throws Exception {
        Backend.login("13800000001", "123456");
        CashierActivity x = open(CashierActivity.class, new Intent().putExtra("studyId", "99"));
        // Study 99 is unknown, so the cashier toasts the error reply.
        toast("学习岗位不存在");
        x.findViewById(R.id.layout_wx_pay).performClick();
        x.findViewById(R.id.btn_cashier_pay).performClick();
        // Read at once, without waiting: paying on the failed screen must not replace the error
        // toast.
        assertEquals("学习岗位不存在", ShadowToast.getTextOfLatestToast());
        CashierActivity c = open(CashierActivity.class, new Intent().putExtra("studyId", "3"));
        // The fee is drawn only after the order detail reply, hence the wait on the exact text.
        Backend.until(() -> text(c, R.id.tv_cashier_fee).equals("¥299.00"));
        assertEquals("餐饮服务负责人", text(c, R.id.tv_cashier_postName));
        c.findViewById(R.id.btn_cashier_pay).performClick();
        toast("请选择支付方式");
        c.findViewById(R.id.layout_wx_pay).performClick();
        c.findViewById(R.id.btn_cashier_pay).performClick();
        // With a pay way chosen but no paid result, the screen toasts and stays open.
        toast("支付未完成");
        assertFalse(c.isFinishing());
        // The next pay attempt reports paid; finally resets the flag so later tests start unpaid.
        PayStandIn.setPaidForTest(true);
        try {
            c.findViewById(R.id.btn_cashier_pay).performClick();
            toast("支付成功");
            assertTrue(c.isFinishing());
        } finally {
            PayStandIn.setPaidForTest(false);
        }
    }

    @Test // orders: invoice on O1002, refund on O1001, pay O1003
    public void b_orders() throws Exception {
        Backend.login("13800000001", "123456");
        MyOrderListActivity o = open(MyOrderListActivity.class, new Intent());
        // More than two rows are needed because rows 0 to 2 are all used below.
        Backend.until(() -> o.getAdapter().getCount() > 2);
        row(o, 1).findViewById(R.id.tv_order_invoice).performClick();
        // An empty title is refused with a toast. The same et_order_text field carries the invoice
        // title here and the refund reason below.
        o.findViewById(R.id.tv_order_submit).performClick();
        toast("请输入发票抬头");
        type(o, R.id.et_order_text, "张三");
        o.findViewById(R.id.tv_order_submit).performClick();
        // After the invoice request, row 1's status text changes and its invoice button is hidden.
        Backend.until(() -> text(row(o, 1), R.id.tv_order_status).equals("已支付，已申请发票"));
        assertEquals(GONE, row(o, 1).findViewById(R.id.tv_order_invoice).getVisibility());
        row(o, 0).findViewById(R.id.tv_order_refund).performClick();
        type(o, R.id.et_order_text, "不想学了");
        o.findViewById(R.id.tv_order_submit).performClick();
        Backend.until(() -> text(row(o, 0), R.id.tv_order_status).equals("退款审核中"));
        // Row 2's fee text ends with order id O1003, the order paid next.
        assertTrue(text(row(o, 2), R.id.tv_order_fee).endsWith("O1003"));
        row(o, 2).findViewById(R.id.tv_order_pay).performClick();
        Intent h5 = next(o);
        assertEquals(1, h5.getIntExtra("type", 0));
        // The pay link opens with type 1, and order_id=O1003 comes first in its query.
        assertTrue(h5.getStringExtra("url").startsWith("https://service.foodsafe.example/pay/h5?order_id=O1003&"));
    }

    @Test // my studies: rows by status, pay study 3, continue studies 1 and 2, delete study 3
    public void c_myStudies() throws Exception {
        Backend.login("13800000001", "123456");
        WoYaoXueXiActivity a = open(WoYaoXueXiActivity.class, new Intent());
        // Waits for exactly three rows: studies 1, 2 and 3 in rows 0, 1 and 2.
        Backend.until(() -> a.getAdapter().getCount() == 3);
        assertEquals("我的岗位（3）", text(a, R.id.tv_xx_count));
        View s3 = row(a, 2), s1 = row(a, 0);
        assertEquals("餐饮服务负责人", text(s3, R.id.tv_studyName));
        // The unpaid study 3 has no continue button; study 1 shows continue but neither pay nor
        // delete.
        assertEquals(GONE, s3.findViewById(R.id.tv_continue_learning).getVisibility());
        assertEquals(VISIBLE, s1.findViewById(R.id.tv_continue_learning).getVisibility());
        assertEquals(GONE, s1.findViewById(R.id.tv_to_pay).getVisibility());
        assertEquals(GONE, s1.findViewById(R.id.tv_to_delete).getVisibility());
        s3.findViewById(R.id.tv_to_pay).performClick();
        Intent h5 = next(a);
        assertEquals(PublicH5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals(1, h5.getIntExtra("type", 0));
        assertTrue(h5.getStringExtra("url").contains("order_id=O1003"));
        s1.findViewById(R.id.tv_continue_learning).performClick();
        Intent v = next(a);
        // Continuing study 1 opens that study's video list.
        assertEquals(VideoXueXiListActivity.class.getName(), v.getComponent().getClassName());
        assertEquals("1", v.getStringExtra("studyId"));
        row(a, 1).findViewById(R.id.tv_continue_learning).performClick();
        // Continuing study 2 shows AttentionDialog instead. It is found through the platform
        // getFragmentManager, not among the support fragments that dialog() searches.
        Backend.until(() -> a.getFragmentManager().findFragmentByTag("") != null);
        View d = ((AttentionDialog) a.getFragmentManager().findFragmentByTag("")).getV();
        assertEquals("foodsafe_edu", text(d, R.id.tv_wxAccount));
        d.findViewById(R.id.tv_copy_wxAccount).performClick();
        toast("已复制");
        s3.findViewById(R.id.tv_to_delete).performClick();
        // Deleting the unpaid study 3 lowers both the adapter count and the header count to two.
        Backend.until(() -> a.getAdapter().getCount() == 2);
        assertEquals("我的岗位（2）", text(a, R.id.tv_xx_count));
    }

    @Test // my studies: an expired row reads 已过期 and deletes, a paying row drawn into its view reads 删除, deleting the last study leaves no row
    public void d_expiredAndLastStudy() throws Exception {
        Backend.login("13800000002", "abc123");
        WoYaoXueXiActivity a = open(WoYaoXueXiActivity.class, new Intent());
        Backend.until(() -> a.getAdapter().getCount() == 2);
        // Row 1 is the expired study and row 0 the unpaid one.
        View expired = row(a, 1);
        assertEquals("已过期", text(expired, R.id.tv_to_delete));
        // The unpaid row 0 is drawn into the expired row's view, and its delete text must read 删除,
        // so a reused view cannot keep 已过期.
        assertEquals("删除", text(a.getAdapter().getView(0, expired, new FrameLayout(a)), R.id.tv_to_delete));
        row(a, 1).findViewById(R.id.tv_to_delete).performClick();
        Backend.until(() -> a.getAdapter().getCount() == 1);
        row(a, 0).findViewById(R.id.tv_to_delete).performClick();
        // Deleting the last study shows the empty-state layout and a zero count.
        Backend.until(() -> a.findViewById(R.id.layout_no_data).getVisibility() == VISIBLE);
        assertEquals(0, a.getAdapter().getCount());
        assertEquals("我的岗位（0）", text(a, R.id.tv_xx_count));
    }
}
