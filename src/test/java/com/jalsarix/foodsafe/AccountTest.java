/*
 * Robolectric tests of the account screens, driven through their real views against the backend
 * process that Backend.start launches. The helpers open an activity, type into fields, click and
 * wait for an expected toast, fetch the SMS code the backend printed, and read the next started
 * activity or a stored preference. register creates a fresh mobile, codeLogin logs a mobile in,
 * and MainTabsTest imports these helpers statically. Requests answer on other threads, so each
 * check after a click waits through Backend.until, which runs the main looper until its condition
 * holds.
 */
package com.jalsarix.foodsafe;

import static com.jalsarix.foodsafe.Backend.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalsarix.foodsafe.activity.*;
import com.jalsarix.foodsafe.utils.CommonUtils;
import com.jalsarix.foodsafe.utils.SPUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void start() throws Exception {
        Backend.start();
    }

    static <T extends Activity> T open(Class<T> c) {
        // setup runs the lifecycle through resume, so the returned activity has its views created
        // and visible.
        return Robolectric.buildActivity(c).setup().get();
    }

    static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id, String toast) throws Exception {
        a.findViewById(id).performClick();
        // The wait compares against the latest toast only, so the same text still showing from an
        // earlier click would end it at once.
        until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String code(Activity a, int id, String mobile) throws Exception {
        // The previous code is remembered so the wait ends only when a different code is printed;
        // for example, a second request for the same mobile does not return the first code.
        String old = Backend.code(mobile);
        a.findViewById(id).performClick();
        until(() -> Backend.code(mobile) != null && !Objects.equals(old, Backend.code(mobile)));
        // The countdown is cancelled once the code arrives. register still finds the get-code
        // button disabled afterwards.
        stopCountdown(a);
        return Backend.code(mobile);
    }

    // MobileLogin's and RegisterAuth's countdown runs on a Timer thread that would outlive the test.
    static void stopCountdown(Activity a) throws Exception {
        Field f;
        try {
            // Activities without a timer field have no countdown to stop, so the method returns.
            f = a.getClass().getDeclaredField("timer");
        } catch (NoSuchFieldException e) {
            return;
        }
        f.setAccessible(true);
        // Waits until the activity has assigned its Timer before cancelling it.
        until(() -> {
            try {
                return f.get(a) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        ((Timer) f.get(a)).cancel();
    }

    static Intent started(Activity a) throws Exception {
        // peek leaves the intent queued and getNext removes it, so each call takes exactly one
        // started activity.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static Class<?> next(Activity a) throws Exception {
        return Class.forName(started(a).getComponent().getClassName());
    }

    static String sp(String key) {
        // A missing key reads as the default empty string.
        return (String) SPUtils.Companion.get(MyApplication.appContext, key, "");
    }

    public static String register() throws Exception {
        // 1000 plus nextInt(9000) gives 1000 to 9999, so mobiles run from 13900001000 to
        // 13900009999, and repeated runs against one backend seldom pick the same number.
        String m = "1390000" + (1000 + new Random().nextInt(9000));
        RegisterAuthActivity a = open(RegisterAuthActivity.class);
        // With the mobile field empty, the screen refuses to send a code.
        click(a, R.id.tv_auth_get_code, "请填写手机号码");
        set(a, R.id.tv_auth_mobile, "13800000001");
        // 13800000001 already exists in the backend's data, so asking a code for it is refused.
        click(a, R.id.tv_auth_get_code, "该手机号已注册");
        set(a, R.id.tv_auth_mobile, m);
        set(a, R.id.tv_reg_yzm, code(a, R.id.tv_auth_get_code, m));
        assertFalse(a.findViewById(R.id.tv_auth_get_code).isEnabled());
        a.findViewById(R.id.tv_auth_phone_next).performClick();
        // A completed registration leads to the password login screen.
        assertEquals(LoginActivity.class, next(a));
        return m;
    }

    /** Logs in by SMS code through the code login screen, as a user would. */
    public static MobileLoginActivity codeLogin(String mobile) throws Exception {
        // Returns right after the login click, before the request answers, so the caller has to
        // wait for the token or the next screen.
        MobileLoginActivity l = open(MobileLoginActivity.class);
        set(l, R.id.tv_old_mobile, mobile);
        ((CheckBox) l.findViewById(R.id.checkBox)).setChecked(true);
        set(l, R.id.login_old_yzm, code(l, R.id.tv_get_code, mobile));
        l.findViewById(R.id.tv_mobile_login).performClick();
        return l;
    }

    // job 1: agreement on first start (decline finishes, accept stores firstStart and opens login), later launch with token opens main after 1 s
    @Test
    public void launchAndAgreement() throws Exception {
        // Runs a first start twice, declining and then accepting. Declining stores nothing, so the
        // accepting run is still a first start.
        for (int id : new int[]{R.id.tv_common_toast_cancel, R.id.tv_common_toast_qr}) {
            WelcomeActivity a = open(WelcomeActivity.class);
            ((DialogFragment) a.getSupportFragmentManager().getFragments().get(0)).getDialog().findViewById(id).performClick();
            if (id == R.id.tv_common_toast_cancel) {
                assertTrue(a.isFinishing());
                assertEquals("", sp("firstStart"));
            } else assertEquals(LoginActivity.class, next(a));
        }
        assertEquals("true", sp("firstStart"));
        // With firstStart stored and a token present, the welcome screen shows no dialog and opens
        // main after a delay.
        SPUtils.Companion.put(MyApplication.appContext, "token", "t");
        WelcomeActivity a = open(WelcomeActivity.class);
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());
        // Idling 900 ms and then 100 ms brackets the delay: nothing has started by 900 ms, and
        // main has started by 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(a).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class, next(a));
        assertTrue(a.isFinishing());
    }

    // job 2: password login with its checks, wrong password, success storing the user
    @Test
    public void passwordLogin() throws Exception {
        LoginActivity a = open(LoginActivity.class);
        // Each click with one thing missing must give that thing's toast, in the order mobile,
        // password, agreement, then a wrong password.
        click(a, R.id.tv_login, "请输入手机号");
        set(a, R.id.et_login_mobile, "13800000001");
        click(a, R.id.tv_login, "请输入密码");
        set(a, R.id.et_login_password, "bad");
        click(a, R.id.tv_login, "请阅读并同意《使用协议》和《隐私政策》");
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        click(a, R.id.tv_login, "手机号或密码错误");
        // A refused login stores no token.
        assertFalse(CommonUtils.INSTANCE.loadToken());
        set(a, R.id.et_login_password, "123456");
        a.findViewById(R.id.tv_login).performClick();
        assertEquals(MainActivity.class, next(a));
        assertTrue(CommonUtils.INSTANCE.loadToken());
        // A successful login stores the mobile, the user name and the real-name flag from the
        // backend's reply.
        assertEquals("13800000001", sp("mobile"));
        assertEquals("张三", sp("userName"));
        assertEquals("1", sp("authReal"));
    }

    // job 2: code login with its checks, get-code off while counting down, wrong code, then the SMS code; a checked user goes straight to main
    @Test
    public void codeLoginChecks() throws Exception {
        MobileLoginActivity a = open(MobileLoginActivity.class);
        click(a, R.id.tv_get_code, "请填写手机号码");
        // Get-code and login both check the mobile before anything else.
        click(a, R.id.tv_mobile_login, "请输入手机号");
        set(a, R.id.tv_old_mobile, "13800000001");
        click(a, R.id.tv_mobile_login, "请输入验证码");
        set(a, R.id.login_old_yzm, "x");
        click(a, R.id.tv_mobile_login, "请阅读并同意《使用协议》和《隐私政策》");
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        String code = code(a, R.id.tv_get_code, "13800000001");
        assertFalse(a.findViewById(R.id.tv_get_code).isEnabled());
        // The code field still holds "x", so the login is refused even though a real code was
        // sent.
        click(a, R.id.tv_mobile_login, "验证码错误");
        set(a, R.id.login_old_yzm, code);
        a.findViewById(R.id.tv_mobile_login).performClick();
        assertEquals(MainActivity.class, next(a));
        assertTrue(CommonUtils.INSTANCE.loadToken());
        assertEquals("张三", sp("userName"));
    }

    // job 3: registration of a new mobile (checks, registered mobile refused, get-code off while counting down) stores the mobile and opens login
    @Test
    public void registration() throws Exception {
        // register's own checks do most of the work; this test adds that the new mobile is stored
        // under "mobile".
        assertEquals(register(), sp("mobile"));
    }

    // job 4: forgotten password on an own user, login with it, then changed password (mismatch refused)
    @Test
    public void forgottenAndChangedPassword() throws Exception {
        // A freshly registered mobile is used, so changing its password leaves 13800000001's
        // password as the other tests use it.
        String m = register();
        ForgetPassActivity f = open(ForgetPassActivity.class);
        set(f, R.id.et_forget_mobile, m);
        set(f, R.id.et_code, code(f, R.id.tv_get_code, m));
        set(f, R.id.et_pass, "pass01");
        set(f, R.id.et_pass2, "pass02");
        click(f, R.id.tv_submit, "两次输入的密码不一致");
        set(f, R.id.et_pass2, "pass01");
        click(f, R.id.tv_submit, "密码已重置");
        assertTrue(f.isFinishing());
        // Backend.login waits for a token, so it returns only if the reset password is accepted,
        // and times out otherwise.
        Backend.login(m, "pass01");
        ModifyPassActivity p = open(ModifyPassActivity.class);
        assertEquals("验证码将发送到：" + m, ((TextView) p.findViewById(R.id.tv_modify_mobile)).getText().toString());
        set(p, R.id.et_code, code(p, R.id.tv_get_code, m));
        set(p, R.id.et_pass, "pass03");
        set(p, R.id.et_pass2, "pass04");
        click(p, R.id.tv_submit, "两次输入的密码不一致");
        set(p, R.id.et_pass2, "pass03");
        click(p, R.id.tv_submit, "密码已修改");
        // The stored user is cleared before logging in again, so the second login has to succeed
        // with pass03 on its own.
        CommonUtils.INSTANCE.uninstallUser();
        Backend.login(m, "pass03");
    }
}
