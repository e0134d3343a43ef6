/*
 * Runs the app from its launcher entry in a single test and prints what appears. The entry
 * activity is found by resolving a MAIN/LAUNCHER intent for the package, and it is built with that
 * intent. Its visible texts are printed. Each dialog fragment on it is printed and then accepted.
 * The activity started next is built from its intent and printed in the same way.
 */
package com.jalsarix.foodsafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the host's part of a phone's launcher. It starts the backend stand-in,
 * launches the manifest's MAIN/LAUNCHER activity and prints each screen reached with its texts; on
 * first start the user's part is to accept the agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first matching activity; if the package declares none, get(0) throws.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // Gives the intent an explicit component and the NEW_TASK flag, so the activity receives a
        // launcher-style intent.
        main.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        print(screen);
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // With no dialog fragment attached, this loop does nothing and the screen continues on
            // its own.
            if (f instanceof DialogFragment) {
                print(f.getClass().getSimpleName(), ((DialogFragment) f).getDialog().getWindow().getDecorView());
                ((DialogFragment) f).getDialog().findViewById(R.id.tv_common_toast_qr).performClick();
            }
        }
        // Waits on the application's queue of started activities, because the next screen can
        // start after a delay.
        Backend.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
    }

    private static void print(Activity a) {
        print(a.getClass().getSimpleName(), a.getWindow().getDecorView());
    }

    private static void print(String name, View root) {
        System.out.println("== " + name);
        texts(root);
    }

    private static void texts(View v) {
        // A hidden view is skipped together with all of its children. Buttons are TextViews, so
        // their labels print too, while empty text prints nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }
}
