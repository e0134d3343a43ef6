/*
 * Robolectric tests of sign-up and profile flows. Each test drives real activities one screen
 * after another: open builds a screen, next waits for and takes the Intent that screen starts, and
 * the test then opens that Intent's target. register and addressOnly call Backend.start, while the
 * others log in with Backend.login; AccountTest supplies the sign-up and code-login steps. The
 * ids, names and messages asserted are what the backend answers for each mobile number.
 */
package com.jalsarix.foodsafe.activity;

import static com.jalsarix.foodsafe.activity.StudyPayTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.jalsarix.foodsafe.AccountTest;
import com.jalsarix.foodsafe.Backend;
import com.jalsarix.foodsafe.MyApplication;
import com.jalsarix.foodsafe.R;
import com.jalsarix.foodsafe.entity.HotCityEntity;
import com.jalsarix.foodsafe.entity.LoginEntity;
import com.jalsarix.foodsafe.utils.SPUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Waits until the post container has more than one child, so at least two posts from the
     * backend's list are drawn (register ticks the second one). It returns the container so
     * callers can tick its CheckBoxes.
     */
    static ViewGroup posts(PostSelectionActivity p) throws Exception {
        ViewGroup g = p.findViewById(R.id.reg_chose_post);
        Backend.until(() -> g.getChildCount() > 1);
        return g;
    }

    @Test // a new user logs in by code, passes the real-person check, then city, post, company and address; the new unpaid study opens the cashier
    public void register() throws Exception {
        Backend.start();
        // AccountTest.register returns the newly registered mobile, which is later expected
        // prefilled in the address form.
        String m = AccountTest.register();
        // For a new user, code login is expected to lead straight to CityPickerActivity.
        Intent city = next(AccountTest.codeLogin(m));
        assertEquals(CityPickerActivity.class.getName(), city.getComponent().getClassName());
        CityPickerActivity c = open(CityPickerActivity.class, city);
        Backend.until(() -> c.getAdapter().getCount() > 0);
        row(c, 0).performClick();
        PostSelectionActivity p = open(PostSelectionActivity.class, next(c));
        ViewGroup g = posts(p);
        // Next with no post ticked gives this toast and starts nothing.
        p.findViewById(R.id.tv_post_selection_next).performClick();
        toast("请选择岗位");
        ((CheckBox) g.getChildAt(1)).setChecked(true);
        p.findViewById(R.id.tv_post_selection_next).performClick();
        SelectCompanyListActivity s = open(SelectCompanyListActivity.class, next(p));
        Backend.until(() -> s.getAdapter().getCount() > 0);
        row(s, 0).performClick();
        Intent i = next(s);
        // The ids come from the choices made above: city row 0, post child 1 and company row 0
        // carry ids 1, 2 and 1.
        assertEquals("1", i.getStringExtra("city_id"));
        assertEquals("2", i.getStringExtra("post_id"));
        assertEquals("1", i.getStringExtra("company_id"));
        ReceivingAddressActivity r = open(ReceivingAddressActivity.class, i);
        // The phone field is prefilled with the mobile the user signed up with.
        assertEquals(m, text(r, R.id.et_submit_phone));
        type(r, R.id.et_submit_recipients, "李四");
        type(r, R.id.et_submit_direction, "北京市朝阳区示例路2号");
        r.findViewById(R.id.btn_submit_user_info).performClick();
        toast("提交成功");
        // The flow's real-person check has been stored as passed by the time the address is
        // submitted.
        assertEquals("1", SPUtils.Companion.get(MyApplication.appContext, "authReal", ""));
        assertEquals(MainActivity.class.getName(), next(r).getComponent().getClassName());
        WoYaoXueXiActivity w = open(WoYaoXueXiActivity.class, new Intent());
        Backend.until(() -> w.getAdapter().getCount() > 0);
        View row = row(w, 0);
        assertEquals("食品从业人员", text(row, R.id.tv_studyName));
        // The new study has not been paid, so its row shows the delete button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_to_delete).getVisibility());
        // Paying from the study row opens CashierActivity with that study's id.
        row.findViewById(R.id.tv_to_pay).performClick();
        i = next(w);
        assertEquals(CashierActivity.class.getName(), i.getComponent().getClassName());
        assertNotNull(i.getStringExtra("studyId"));
    }

    @Test // a user whose posts and city are set passes the check and gives only the address; a later login has the check
    public void addressOnly() throws Exception {
        Backend.start();
        Intent i = next(AccountTest.codeLogin("13800000005"));
        // The login reply travels in the Intent as a serialized LoginEntity under "login"; this
        // user's post list and city are already set.
        LoginEntity.DataBean d = ((LoginEntity) i.getSerializableExtra("login")).getData();
        assertEquals(Arrays.asList("3"), d.getPost_id());
        assertEquals("2", d.getCity_id());
        ReceivingAddressActivity r = open(ReceivingAddressActivity.class, i);
        type(r, R.id.et_submit_recipients, "孙七");
        type(r, R.id.et_submit_direction, "上海市黄浦区示例路5号");
        // This form is submitted through tv_submit_user_info, while register clicks
        // btn_submit_user_info.
        r.findViewById(R.id.tv_submit_user_info).performClick();
        toast("提交成功");
        assertEquals(MainActivity.class.getName(), next(r).getComponent().getClassName());
        // A fresh password login must still report authReal "1", so the check passed in this flow
        // is kept across logins.
        Backend.login("13800000005", "445566");
        assertEquals("1", SPUtils.Companion.get(MyApplication.appContext, "authReal", ""));
    }

    @Test // adding a post without a joined company: the 423 reply leads to the company choice
    public void addPostWithoutCompany() throws Exception {
        Backend.login("13800000002", "abc123");
        // Opened directly with a city object and the add extra rather than through the city
        // picker.
        PostSelectionActivity p = open(PostSelectionActivity.class, new Intent()
                .putExtra("city", new HotCityEntity.DataBean(3, "广州")).putExtra("add", "add"));
        ((CheckBox) posts(p).getChildAt(0)).setChecked(true);
        p.findViewById(R.id.tv_post_selection_next).performClick();
        // The refusal's message is toasted, then the company list is started with add "4" and this
        // screen finishes.
        toast("请先加入企业后再添加岗位");
        Intent i = next(p);
        assertEquals(SelectCompanyListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("4", i.getStringExtra("add"));
        assertTrue(p.isFinishing());
    }

    @Test // a study without a company continues to the company choice, which applies to join
    public void studyWithoutCompany() throws Exception {
        Backend.login("13800000003", "654321");
        WoYaoXueXiActivity w = open(WoYaoXueXiActivity.class, new Intent());
        Backend.until(() -> w.getAdapter().getCount() > 0);
        View row = row(w, 0);
        // A study with no company offers the company choice instead of learning, and hides the pay
        // button.
        assertEquals("选择企业", text(row, R.id.tv_continue_learning));
        assertEquals(View.GONE, row.findViewById(R.id.tv_to_pay).getVisibility());
        row.findViewById(R.id.tv_continue_learning).performClick();
        Intent i = next(w);
        // The company list is started with add "-2" here, unlike the "4" sent when adding a post.
        assertEquals("-2", i.getStringExtra("add"));
        SelectCompanyListActivity s = open(SelectCompanyListActivity.class, i);
        type(s, R.id.et_company_name, "烘焙");
        s.findViewById(R.id.tv_company_search).performClick();
        // The wait is on an exact count of one, so the list from before the search cannot satisfy
        // it.
        Backend.until(() -> s.getAdapter().getCount() == 1);
        row(s, 0).performClick();
        dialog(s, "确定申请加入北京安心烘焙坊吗").findViewById(R.id.tv_common_toast_qr).performClick();
        toast("申请已提交");
        // The company screen closes once the join request is accepted.
        assertTrue(s.isFinishing());
    }
}
