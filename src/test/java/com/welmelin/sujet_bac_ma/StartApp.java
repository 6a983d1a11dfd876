/*
 * Each step leaves one current activity: follow builds any activity that was started, idles three
 * seconds and recurses while more starts appear, so chains such as splash to home settle before
 * the next tap. Taps are resolved as id names in the app's package.
 */
package com.welmelin.sujet_bac_ma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.github.barteksc.pdfviewer.PDFView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, its host here; not a test. It starts the launcher activity,
 * then for each word of the "taps" property clicks that view id or presses back, printing the
 * screen after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = follow(null, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // An unset or blank property splits to one empty word, which the next check skips.
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (tap.isEmpty()) continue;
            if (tap.equals("back")) activity.onBackPressed();
            else activity.findViewById(activity.getResources().getIdentifier(tap, "id", context.getPackageName())).performClick();
            System.out.println("> " + tap);
            // The intent this tap started, or null, in which case follow stays on the same
            // activity.
            activity = follow(activity, shadowOf(activity).getNextStartedActivity());
        }
    }

    /** Waits as a person would, then moves to the activity started, if any, and prints it. */
    private static Activity follow(Activity activity, Intent started) throws Exception {
        // An intent without a component, such as a link to view, is not built; the current
        // activity stays.
        if (started != null && started.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        }
        // Three seconds covers the splash's 2500 ms delay before it starts home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) return follow(activity, next);
        // "(left)" marks an activity that is finishing, as after back on home.
        String line = activity.getClass().getSimpleName() + " name_pdf=" + activity.getIntent().getStringExtra("name_pdf")
                + (activity.isFinishing() ? " (left)" : "") + " toast=" + ShadowToast.getTextOfLatestToast();
        if (activity instanceof view_pdf) line += " pages=" + ((PDFView) activity.findViewById(R.id.pdfView)).getPageCount();
        System.out.println(line);
        return activity;
    }
}
