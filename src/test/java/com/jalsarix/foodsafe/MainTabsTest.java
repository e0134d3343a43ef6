/*
 * Robolectric tests of the main screen's tabs, home page, messages and mine page against the
 * running backend. main optionally logs in, clears activity starts queued by earlier steps and
 * builds MainActivity. frag and row find a fragment or a list row, badge waits for the badge view,
 * and get queries the backend directly over HTTP. Expected values come partly from the backend's
 * data and partly from its own answers, and each wait goes through Backend.until with the helpers
 * imported from AccountTest.
 */
package com.jalsarix.foodsafe;

import static com.jalsarix.foodsafe.AccountTest.*;
import static com.jalsarix.foodsafe.Backend.until;
import static com.jalsarix.foodsafe.activity.StudyPayTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalsarix.foodsafe.activity.*;
import com.jalsarix.foodsafe.dialog.UpdateDialog;
import com.jalsarix.foodsafe.entity.NewsList;
import com.jalsarix.foodsafe.entity.SystemMessageEntity.DataBean.ListBean;
import com.jalsarix.foodsafe.fragment.*;
import com.jalsarix.foodsafe.utils.CommonUtils;
import com.jalsarix.foodsafe.view.SuperSwipeRefreshLayout;
import com.youth.banner.Banner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    static <T> T frag(FragmentActivity a, Class<T> c) {
        // Returns the first attached fragment of the class, or null when there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        return null;
    }

    static ActivityController<MainActivity> main(boolean login) throws Exception {
        Backend.start();
        if (login) Backend.login("13800000001", "123456");
        // Logging in builds a LoginActivity that starts main. Clearing the queue keeps that start
        // from being taken by a later started() or next().
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static int badge(MainActivity a) throws Exception {
        // The badge view may not exist right after setup, so badge waits for it.
        until(() -> a.getQBadgeView() != null);
        return a.getQBadgeView().getBadgeNumber();
    }

    static View row(ListView lv, int id) {
        // Scans positions upward until a row's id matches and builds that row's view; the loop has
        // no other stop, so the id must be in the list.
        for (int i = 0; ; i++) if (((ListBean) lv.getItemAtPosition(i)).getId() == id) return lv.getAdapter().getView(i, null, lv);
    }

    // job 5: tab switching, badge = the backend's unread count, update dialog for the seed's newer version (115 > 114)
    @Test
    public void tabsBadgeAndVersion() throws Exception {
        MainActivity a = main(true).get();
        ViewPager vp = a.findViewById(R.id.main_viewpager);
        FragmentPagerAdapter ad = (FragmentPagerAdapter) vp.getAdapter();
        // Clicks the tabs in this order, and each click must make the pager's current page the
        // matching fragment class.
        int[] tabs = {R.id.tab_rbo_jl, R.id.tab_rbo_mine, R.id.tab_rbo_home};
        Class<?>[] pages = {XiaoxiFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < 3; i++) {
            a.findViewById(tabs[i]).performClick();
            assertEquals(pages[i], ad.getItem(vp.getCurrentItem()).getClass());
        }
        // The expected count is the backend's own unread number for this token, not a fixed value.
        int unread = get("https://api.app.example/message/unread-message", sp("token")).getJSONObject("data").getInt("unread");
        assertEquals(unread, badge(a));
        // The update dialog is looked up through the framework getFragmentManager, not the support
        // one.
        until(() -> a.getFragmentManager().findFragmentByTag("") != null);
        View d = ((UpdateDialog) a.getFragmentManager().findFragmentByTag("")).getView();
        assertEquals("修复已知问题，优化学习体验", text(d, R.id.content_tv));
        // Confirming the update starts an ACTION_VIEW intent for the package link instead of
        // downloading inside the app.
        d.findViewById(R.id.ok_btn).performClick();
        Intent i = started(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://api.app.example/download/foodsafe-1.1.5.apk", i.getDataString());
    }

    // job 6: home banner showing the slide images, news rows (a pull refreshes them; offline, it stops), more news list, a row opens the H5 page
    @Test
    public void homeBannerAndNews() throws Exception {
        MainActivity a = main(false).get();
        HomeFragment h = frag(a, HomeFragment.class);
        // Waits for both slide URLs to arrive before checking them in order.
        until(() -> h.getImages().size() == 2);
        assertEquals(Arrays.asList("https://service.foodsafe.example/files/slide1.png", "https://service.foodsafe.example/files/slide2.png"), h.getImages());
        ListView lv = h.getView().findViewById(R.id.listview);
        // Position 0 of the list adapter is the header that holds the banner and the more link.
        View header = lv.getAdapter().getView(0, null, lv);
        Banner banner = header.findViewById(R.id.home_banner);
        assertEquals(2, banner.getChildCount());
        until(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        // The count of four includes the header at position 0.
        until(() -> lv.getCount() == 4);
        SuperSwipeRefreshLayout swipe = h.getView().findViewById(R.id.home_swipelayout);
        // pullRefresh follows the same path as a pull gesture. A count still at four afterwards
        // shows the refresh replaced the rows instead of adding to them.
        swipe.pullRefresh();
        until(() -> !swipe.isRefreshing());
        assertEquals(4, lv.getCount());
        assertEquals("夏季食品安全提示", text(lv.getAdapter().getView(1, null, lv), R.id.tv_home_title));
        header.findViewById(R.id.tv_home_more).performClick();
        // The more screen is built from the intent the header's more link started.
        MoreDynamicListActivity m = Robolectric.buildActivity(MoreDynamicListActivity.class, started(a)).setup().get();
        ListView ml = m.findViewById(R.id.list_view);
        until(() -> ml.getCount() == 3);
        assertEquals("如何预防细菌性食物中毒", ((NewsList.DataBean) ml.getItemAtPosition(2)).getTitle());
        ml.getAdapter().getView(0, null, ml).performClick();
        Intent i = started(m);
        assertEquals(PublicH5Activity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://www.app.example/news/1.html", i.getStringExtra("url"));
        assertEquals("夏季食品安全提示", i.getStringExtra("title"));
        // With no active network, the refresh still has to end, so isRefreshing must return to
        // false.
        Backend.offline();
        swipe.pullRefresh();
        until(() -> !swipe.isRefreshing());
    }

    // job 7: system and enterprise message lists, reading a system message lowers the badge, invitation answered once
    @Test
    public void messagesAndInvitation() throws Exception {
        MainActivity a = main(true).get();
        // Read before any message is opened, so the later wait can expect exactly one less.
        int before = badge(a);
        View x = frag(a, XiaoxiFragment.class).getView();
        ListView lv = x.findViewById(R.id.list_view);
        until(() -> lv.getCount() == 2);
        assertEquals("系统升级通知", text(row(lv, 1), R.id.tv_message_title));
        // Rows are picked by id, not by position. Id 1 is the system notice, and its detail opens
        // with type "1".
        row(lv, 1).performClick();
        Intent i = started(a);
        assertEquals("1", i.getStringExtra("type"));
        InvitationDetailActivity d = Robolectric.buildActivity(InvitationDetailActivity.class, i).setup().get();
        until(() -> text(d.getWindow().getDecorView(), R.id.tv_message_name).equals("系统升级通知"));
        assertEquals("平台将于本周六凌晨进行升级维护。", text(d.getWindow().getDecorView(), R.id.tv_message_content));
        until(() -> a.getQBadgeView().getBadgeNumber() == before - 1);
        // Switching to enterprise messages reloads the same list view. The wait also checks the
        // first title, because the old and new lists have the same count.
        x.findViewById(R.id.rb_message_enterprise).performClick();
        until(() -> lv.getCount() == 2 && ((ListBean) lv.getItemAtPosition(0)).getTitle().equals("培训提醒"));
        row(lv, 3).performClick();
        Intent e = started(a);
        // Opens the same invitation twice. The first time the operation bar shows, the reply
        // succeeds and the screen closes. The second time the bar is gone and the reply is refused
        // as already handled.
        for (String toast : new String[]{"操作成功", "该邀请已处理"}) {
            InvitationDetailActivity inv = Robolectric.buildActivity(InvitationDetailActivity.class, e).setup().get();
            View op = inv.findViewById(R.id.layout_operation);
            until(() -> text(inv.getWindow().getDecorView(), R.id.tv_message_name).equals("入职邀请"));
            assertEquals(toast.equals("操作成功") ? View.VISIBLE : View.GONE, op.getVisibility());
            click(inv, R.id.tv_invit_jj, toast);
            assertEquals(toast.equals("操作成功"), inv.isFinishing());
        }
    }

    static JSONObject get(String url, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Sends the token in the access-token header. An HTTP error status would make
        // getInputStream throw, so the 401 checked in mineAndLogout is the code field of a normal
        // response body.
        c.setRequestProperty("access-token", token);
        // The \A delimiter makes Scanner return the whole stream as one token.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    // job 8: mine shows name, mobile, company; the mobile opens user info; logout ends the token on the server, clears it, opens login and shows "登录/注册"
    @Test
    public void mineAndLogout() throws Exception {
        ActivityController<MainActivity> c = main(true);
        View v = frag(c.get(), MineFragment.class).getView();
        until(() -> text(v, R.id.tv_mine_username).equals("张三"));
        assertEquals("13800000001", text(v, R.id.tv_mine_user_info));
        assertEquals("北京鲜味餐饮有限公司", text(v, R.id.tv_mine_company));
        v.findViewById(R.id.tv_mine_user_info).performClick();
        assertEquals(UserInfoActivity.class, next(c.get()));
        // The token is kept before logout so the backend can be asked afterwards whether it still
        // accepts it.
        String token = sp("token");
        // next() already took the user info start; clearing drops anything else queued, so the
        // next() below sees the start the logout makes.
        shadowOf(c.get()).clearNextStartedActivities();
        v.findViewById(R.id.tv_login_out).performClick();
        assertEquals(LoginActivity.class, next(c.get()));
        assertFalse(CommonUtils.INSTANCE.loadToken());
        assertEquals("401", get("https://api.app.example/user/info", token).getString("code"));
        // The assertions after it expect a pause and resume to make the mine page show the
        // logged-out state.
        c.pause().resume();
        assertEquals("登录/注册", text(v, R.id.tv_mine_username));
        assertEquals(View.GONE, v.findViewById(R.id.tv_login_out).getVisibility());
    }
}
