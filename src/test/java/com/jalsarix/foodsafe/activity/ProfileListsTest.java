/*
 * Tests list screens in the profile area against Backend. It covers creating, matching, editing
 * and deleting a job resume, learning records with pictures, certificate status icons, work
 * experience, and pull-to-refresh while offline. It uses StudyPayTest's open, row, text, dialog,
 * toast, type and next helpers. icon reads the resource id that an ImageView's drawable was
 * created from, so status icons can be compared with mipmap ids.
 */
package com.jalsarix.foodsafe.activity;

import static com.jalsarix.foodsafe.activity.StudyPayTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.alibaba.security.rp.RPSDK;
import com.jalsarix.foodsafe.Backend;
import com.jalsarix.foodsafe.MyApplication;
import com.jalsarix.foodsafe.R;
import com.jalsarix.foodsafe.entity.BaseEntity;
import com.jalsarix.foodsafe.entity.StudyCertificateEntity;
import com.jalsarix.foodsafe.interfaces.Cback;
import com.jalsarix.foodsafe.net.Api;
import com.jalsarix.foodsafe.view.SuperSwipeRefreshLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileListsTest {
    static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test // job management: create with post and salary, matching jobs, edit, delete
    public void jobs() throws Exception {
        Backend.login("13800000003", "654321");
        JobManagementActivity j = open(JobManagementActivity.class, new Intent());
        Spinner post = j.findViewById(R.id.sp_work_post), salary = j.findViewById(R.id.sp_work_salary);
        // Waits for both spinners to load and for the empty state; salary needs more than two
        // entries for setSelection(2).
        Backend.until(() -> post.getCount() > 1 && salary.getCount() > 2 && j.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        j.findViewById(R.id.tv_work_add).performClick();
        salary.setSelection(2);
        j.findViewById(R.id.tv_work_save).performClick();
        // Saving without an intro is refused with a toast and creates nothing.
        toast("请填写个人简介");
        type(j, R.id.et_work_intro, "五年烘焙经验");
        j.findViewById(R.id.tv_work_save).performClick();
        toast("简历已创建");
        Backend.until(() -> j.getAdapter().getCount() == 1);
        // The row joins the post and the salary with two spaces.
        assertEquals("食品安全管理员  5000-8000", text(row(j, 0), R.id.tv_work_post));
        row(j, 0).findViewById(R.id.tv_work_jobs).performClick();
        dialog(j, "招聘食品安全管理员  北京鲜味餐饮有限公司  5000-8000");
        row(j, 0).performClick();
        // Clicking a row opens the form filled from that resume, including the salary position.
        Backend.until(() -> j.findViewById(R.id.layout_work_form).getVisibility() == View.VISIBLE);
        assertEquals("五年烘焙经验", text(j, R.id.et_work_intro));
        assertEquals(2, salary.getSelectedItemPosition());
        post.setSelection(1);
        type(j, R.id.et_work_intro, "后厨帮工");
        j.findViewById(R.id.tv_work_save).performClick();
        // The edit replaces the post while keeping the salary.
        Backend.until(() -> text(row(j, 0), R.id.tv_work_post).equals("食品从业人员  5000-8000"));
        assertEquals("后厨帮工", text(row(j, 0), R.id.tv_work_intro));
        row(j, 0).findViewById(R.id.tv_work_delete).performClick();
        dialog(j, "确定删除该简历吗").findViewById(R.id.tv_common_toast_qr).performClick();
        toast("简历已删除");
        Backend.until(() -> j.getAdapter().getCount() == 0);
    }

    @Test // learning record pictures, certificates by status, work experience; offline, a pull on records or certificates stops
    public void records() throws Exception {
        Backend.login("13800000001", "123456");
        RPSDK.initialize(MyApplication.appContext);
        // A one-element array lets the anonymous callback set a flag that the lambda below reads.
        boolean[] stored = {false};
        // Stores a picture for a study record through Api first, so the records screen has
        // pictures to show.
        Api.INSTANCE.studyPictures("1", "11", "AAAA", new Cback<BaseEntity>() {
            public void onSuccess(BaseEntity data) {
                stored[0] = true;
            }

            public void onErr(String code, String desc) {
            }
        });
        Backend.until(() -> stored[0]);
        LearningRecordActivity l = open(LearningRecordActivity.class, new Intent());
        Backend.until(() -> l.getAdapter().getCount() > 0);
        View r = row(l, 0);
        assertEquals("食品安全法律法规", text(r, R.id.tv_record_courseName));
        GridView g = r.findViewById(R.id.gv_record_pic);
        // Item 1 is drawn into row 0's view as a recycled view, and its grid must come back with
        // no adapter, not with item 0's pictures.
        assertNull(((GridView) l.getAdapter().getView(1, row(l, 0), new FrameLayout(l)).findViewById(R.id.gv_record_pic)).getAdapter());
        g.performItemClick(null, 0, 0);
        Intent i = next(l);
        // The picture extra carries the row's whole picture list, and the viewer's title starts at
        // 1 of that count.
        assertEquals(g.getCount(), ((List<?>) i.getSerializableExtra("picture")).size());
        assertEquals("1/" + g.getCount(), text(open(ImageViewActivity.class, i), R.id.tvTitle));
        CertificateActivity c = open(CertificateActivity.class, new Intent());
        Backend.until(() -> c.getAdapter().getCount() > 1);
        for (int k = 0; k < c.getAdapter().getCount(); k++) {
            StudyCertificateEntity.DataBean d = (StudyCertificateEntity.DataBean) c.getAdapter().getItem(k);
            // Train status 1 shows mine_cred_icon2, anything else icon1; exam status 1 shows
            // icon4, anything else icon3.
            assertEquals(d.getTrainStatus() == 1 ? R.mipmap.mine_cred_icon2 : R.mipmap.mine_cred_icon1, icon(row(c, k), R.id.tv_cert_trainStatus));
            assertEquals(d.getExamStatus() == 1 ? R.mipmap.mine_cred_icon4 : R.mipmap.mine_cred_icon3, icon(row(c, k), R.id.tv_cert_examStatus));
        }
        row(c, 0).findViewById(R.id.tv_cert_trainStatus).performClick();
        i = next(c);
        assertEquals(PublicH5Activity.class.getName(), i.getComponent().getClassName());
        // The train status icon opens the web page host on the certificate URL for that study.
        assertEquals("https://service.foodsafe.example/cert/train?study_id=1", i.getStringExtra("url"));
        WorkExperienceActivity w = open(WorkExperienceActivity.class, new Intent());
        Backend.until(() -> w.getAdapter().getCount() > 1);
        // Shows the number of days worked for the row's period.
        assertEquals("在职730天", text(row(w, 0), R.id.tv_exp_day));
        assertEquals("2019-03-01至2021-02-28", text(row(w, 0), R.id.tv_begin_finish));
        assertEquals("北京安心烘焙坊", text(row(w, 0), R.id.tv_exp_companyName));
        // After going offline, each pull must end its refreshing state when the request fails
        // instead of spinning.
        Backend.offline();
        for (Activity s : new Activity[]{l, c}) {
            SuperSwipeRefreshLayout swipe = s.findViewById(R.id.myacount_swipelayout);
            swipe.pullRefresh();
            Backend.until(() -> !swipe.isRefreshing());
        }
    }
}
