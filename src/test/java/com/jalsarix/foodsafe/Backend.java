package com.jalsarix.foodsafe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalsarix.foodsafe.activity.LoginActivity;
import com.jalsarix.foodsafe.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

/**
 * Starts the backend stand-in as its own process, once per test JVM, and reads what it prints
 * (the SMS codes it sends). Also waits for the app's pool threads while the main looper runs.
 */
public final class Backend {
    private static final List<String> out = new CopyOnWriteArrayList<>();
    private static Process process;

    public static synchronized void start() throws Exception {
        if (process != null) return;
        File dir = new File(System.getProperty("backend.dir", "stubs/backend"));
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Dfoodsafe.seed=" + new File(dir, "seed.json"), new File(dir, "FoodSafeBackend.java").getPath())
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                for (String line; (line = r.readLine()) != null; ) out.add(line);
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        for (int i = 0; i < 300; i++) {
            try (Socket s = new Socket("api.service.example", 443)) {
                return;
            } catch (Exception e) {
                if (!process.isAlive()) throw new IllegalStateException("backend ended: " + out);
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("backend did not start: " + out);
    }

    /** The last SMS code the backend sent to this mobile. */
    public static String code(String mobile) {
        Pattern p = Pattern.compile("SMS to " + mobile + ": code (\\d+)");
        String code = null;
        for (String line : out) {
            Matcher m = p.matcher(line);
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    /** Logs in through the password login screen, as a user would. */
    public static void login(String mobile, String password) throws Exception {
        start();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_login_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_login_password)).setText(password);
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        a.findViewById(R.id.tv_login).performClick();
        until(CommonUtils.INSTANCE::loadToken);
    }

    /** Takes the phone off the network: no active network. */
    public static void offline() {
        shadowOf((ConnectivityManager) MyApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on pool threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
