/*
 * Drives each screen under Robolectric by building activities from intents, clicking views or
 * pressing back, then reading the intent each action started. State crosses tests through the
 * consent stub's process-wide instance and AdView's static flag, so the @Before method resets
 * both. Timed behaviour, meaning the splash delay and the banner retry, is checked by advancing
 * the main looper's clock in small steps. Started intents come back most recent first, which the
 * double-click checks rely on.
 */
package com.welmelin.sujet_bac_ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.UserMessagingPlatform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** One test per job of the app, then the rules those jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * CODES[n] belongs to imageButton(16 + n), so imageButton16 is "ArCo" and imageButton27, index
     * 11, is "MtSu".
     */
    private static final String[] CODES = {"ArCo", "ArSu", "AnCo", "AnSu", "FrCo", "FrSu", "HgCo", "HgSu",
            "PlCo", "PlSu", "MtCo", "MtSu", "SiCo", "SiSu", "SeCo", "SeSu", "PyCo", "PySu"};

    /**
     * The stub's single process-wide instance, so values set by one test stay for the next unless
     * reset.
     */
    private ConsentInformation consent;

    /**
     * OBTAINED lets ads be requested without a form, and loads fail until a test sets
     * loadsSucceed; both are static, hence the reset.
     */
    @Before
    public void consentObtained() {
        consent = UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication());
        consent.status = ConsentStatus.OBTAINED;
        consent.formAvailable = false;
        AdView.loadsSucceed = false;
    }

    /**
     * Runs only onCreate, not start or resume; a null namePdf leaves the extra out, so the screen
     * sees it as absent.
     */
    private static <T extends Activity> T open(Class<T> screen, String namePdf) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (namePdf != null) intent.putExtra("name_pdf", namePdf);
        return Robolectric.buildActivity(screen, intent).create().get();
    }

    /**
     * Advances the main looper's clock by millis and runs every task that falls due, so delayed
     * posts fire at their exact time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each call consumes the most recently started intent; it throws NullPointerException if
     * nothing was started.
     */
    private static Intent assertStarted(Activity from, Class<?> screen, String namePdf) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(namePdf, next.getStringExtra("name_pdf"));
        return next;
    }

    /**
     * Back must start the parent screen with FLAG_ACTIVITY_CLEAR_TOP, so activities above the
     * parent are cleared rather than stacked.
     */
    private static void assertBackReturnsTo(Activity from, Class<?> screen, String namePdf) {
        from.onBackPressed();
        assertTrue((assertStarted(from, screen, namePdf).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void splashCollectsConsentThenOpensHomeAfterTwoAndAHalfSeconds() {
        // UNKNOWN makes the stub's first update report REQUIRED with a form, and showing that form
        // sets OBTAINED.
        consent.status = ConsentStatus.UNKNOWN;
        splash splash = open(splash.class, null);
        assertTrue(consent.canRequestAds());
        // The start is due at 2500 ms: nothing at 2499, then one more millisecond starts
        // MainActivity.
        idle(2499);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1);
        assertStarted(splash, MainActivity.class, null);
    }

    @Test
    public void splashGoesOnWithoutAFormAndWhenConsentIsAlreadyObtained() {
        // With consent already OBTAINED, the splash must go on whether or not a form is reported
        // available.
        for (boolean formAvailable : new boolean[] {false, true}) {
            consent.formAvailable = formAvailable;
            splash splash = open(splash.class, null);
            idle(2500);
            assertStarted(splash, MainActivity.class, null);
        }
    }

    @Test
    public void splashBackCancelsThePendingStart() {
        splash splash = open(splash.class, null);
        splash.onBackPressed();
        idle(3000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homePapersOpensTheYearListWithTheMaPrefix() {
        MainActivity home = open(MainActivity.class, null);
        home.findViewById(R.id.button13).performClick();
        assertStarted(home, List_years.class, "Ma");
    }

    @Test
    public void homeAboutOpensTheAboutScreenWhichSaysWhatTheAppIs() {
        MainActivity home = open(MainActivity.class, null);
        home.findViewById(R.id.button14).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(About.class, next).setup().get();
        ArrayList<View> found = new ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(found, about.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void homeMoreAppsOpensTheStorePageOrToastsTheError() {
        MainActivity home = open(MainActivity.class, null);
        home.findViewById(R.id.button15).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString().startsWith("https://"));

        // From here startActivity throws when no activity resolves the intent, and the screen must
        // catch that and toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.button15).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void homeBackHintsFirstThenLeavesOnASecondPress() {
        MainActivity home = open(MainActivity.class, null);
        home.onBackPressed();
        assertEquals(home.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachYearOpensTheSubjectListAndBackOpensHome() {
        // Years 8 to 24 map to ids years08 to years24 and codes "Ma2008" to "Ma2024"; %02d adds
        // the zero for 8 and 9.
        for (int year = 8; year <= 24; year++) {
            List_years years = open(List_years.class, "Ma");
            int id = years.getResources().getIdentifier(String.format("years%02d", year), "id", years.getPackageName());
            years.findViewById(id).performClick();
            assertStarted(years, List_module.class, String.format("Ma20%02d", year));
        }
        List_years years = open(List_years.class, "Ma");
        years.findViewById(R.id.years24).performClick();
        // Two clicks start two lists; popping returns the later click, 2023, first.
        years.findViewById(R.id.years23).performClick();
        assertStarted(years, List_module.class, "Ma2023");
        assertStarted(years, List_module.class, "Ma2024");
        assertBackReturnsTo(years, MainActivity.class, null);
    }

    @Test
    public void eachSubjectOpensItsPaperInTheViewerAndBackDropsTheYear() {
        for (int n = 0; n < CODES.length; n++) {
            List_module subjects = open(List_module.class, "Ma2024");
            // n = 0 clicks imageButton16 for "Ma2024ArCo"; n = 17 clicks imageButton33 for
            // "Ma2024PySu".
            subjects.findViewById(subjects.getResources().getIdentifier("imageButton" + (16 + n), "id", subjects.getPackageName())).performClick();
            Intent next = shadowOf(subjects).getNextStartedActivity();
            assertEquals("Ma2024" + CODES[n], next.getStringExtra("name_pdf"));
            view_pdf viewer = Robolectric.buildActivity(view_pdf.class, next).setup().get();
            // The stub PDFView counts pages of the asset it loads, so each paper must load and
            // hold exactly one page.
            assertEquals(1, ((PDFView) viewer.findViewById(R.id.pdfView)).getPageCount());
        }
        List_module subjects = open(List_module.class, "Ma2024");
        subjects.findViewById(R.id.imageButton27).performClick();
        subjects.findViewById(R.id.imageButton16).performClick();
        assertStarted(subjects, view_pdf.class, "Ma2024ArCo");
        assertStarted(subjects, view_pdf.class, "Ma2024MtSu");
        // Back from the subject list drops the four-digit year: "Ma2024" gives "Ma".
        assertBackReturnsTo(subjects, List_years.class, "Ma");
    }

    @Test
    public void viewerWithoutExtrasToastsAnErrorAndBackDropsTheCode() {
        open(view_pdf.class, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Err"));

        // Back from the viewer drops the four-letter subject code: "Ma2024MtSu" gives "Ma2024".
        assertBackReturnsTo(open(view_pdf.class, "Ma2024MtSu"), List_module.class, "Ma2024");
    }

    @Test
    public void bannerIsRequestedOnlyWithConsentHiddenOnFailureAndRetriedEverySevenSecondsUntilTheScreenCloses() {
        // Three phases per screen: a screen closed before its retry, consent still required, and a
        // first load that fails then succeeds on retry.
        for (Class<? extends Activity> screen : List.of(MainActivity.class, List_years.class, List_module.class, view_pdf.class)) {
            AdView.loadsSucceed = false;
            ActivityController<? extends Activity> left = Robolectric.buildActivity(screen, new Intent().putExtra("name_pdf", "Ma2024MtSu")).create();
            View leftBanner = left.get().findViewById(R.id.adView);
            // idle(0) delivers the failed first load; once the screen is destroyed, turning loads
            // on and waiting 7000 ms must leave the banner GONE.
            idle(0);
            left.destroy();
            AdView.loadsSucceed = true;
            idle(7000);
            assertEquals(View.GONE, leftBanner.getVisibility());

            AdView.loadsSucceed = false;
            // REQUIRED stays REQUIRED in the stub, so no load may be made and the banner must stay
            // visible.
            consent.status = ConsentStatus.REQUIRED;
            View banner = open(screen, "Ma2024MtSu").findViewById(R.id.adView);
            idle(8000);
            assertEquals(View.VISIBLE, banner.getVisibility());

            consent.status = ConsentStatus.OBTAINED;
            banner = open(screen, "Ma2024MtSu").findViewById(R.id.adView);
            idle(0);
            assertEquals(View.GONE, banner.getVisibility());
            AdView.loadsSucceed = true;
            // The retry is due 7000 ms after the failure: still hidden at 6999, shown once the
            // last millisecond runs.
            idle(6999);
            assertEquals(View.GONE, banner.getVisibility());
            idle(1);
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
    }
}
