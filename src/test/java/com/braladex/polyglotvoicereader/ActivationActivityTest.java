/*
 * Drives the purchase screen, ActivationActivity, through Robolectric and checks price display,
 * the purchase flow that closes with RESULT_OK, the billing error dialog, the ruble store banner,
 * and how Main and GroupActivity recheck access on resume. The tests share global state: the
 * default Locale, the "lang" preference and the purchases recorded with BillingClient. tearDown
 * restores the locale and clears purchases, so each test starts unpaid. The helpers run in a fixed
 * order. main builds Main in a language, purchaseScreen clicks its locked group, and open builds
 * the screen from the intent that click recorded. Each helper idles the main looper so posted work
 * has run before asserting.
 */
package com.braladex.polyglotvoicereader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.braladex.polyglotvoicereader.full.R;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppContext;
import helper.BillingHelper;

/** The purchase screen and the access refresh of Main and GroupActivity. */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {

    /**
     * Product ids that line up by index with RADIOS: month with price1, year with price2, full
     * with price5. The purchase loop depends on this pairing.
     */
    private static final String[] SKUS = {"com.braladex.polyglotvoicereader.month",
            "com.braladex.polyglotvoicereader.year2", "com.braladex.polyglotvoicereader.full"};
    private static final int[] RADIOS = {R.id.price1, R.id.price2, R.id.price5};
    /**
     * Captured when the instance is built, before any test calls Locale.setDefault. JUnit builds
     * one instance per test, so tearDown restores the locale each test started with.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // Without this, a purchase recorded in one test would unlock groups in the next one.
        BillingClient.clearPurchases();
    }

    private static void idle() {
        // The main looper is paused under Robolectric, so posted callbacks only run when it is
        // idled explicitly.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Main in the language lang, and the purchase screen that its locked group opens. */
    private static ActivityController<Main> main(String lang) {
        // commit rather than apply, so the value is written before setup() runs Main's create,
        // start and resume.
        PreferenceManager.getDefaultSharedPreferences(AppContext.get()).edit().putString("lang", lang).commit();
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        idle();
        return main;
    }

    private static ActivationActivity purchaseScreen(Main main) {
        // Row 1 of other_list is the group that is locked without a purchase, so the click records
        // an ActivationActivity intent. Robolectric records the intent instead of launching the
        // screen.
        shadowOf((ListView) main.findViewById(R.id.other_list)).performItemClick(1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails early if the group came up unlocked, for example because a purchase was left over.
        assertEquals(ActivationActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    private static ActivationActivity open(Intent intent) {
        // Built from the recorded intent so the screen gets the same extras Main sent. Idling
        // afterwards lets prices filled in by posted callbacks appear.
        ActivationActivity screen = Robolectric.buildActivity(ActivationActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pricesArriveYearlyPreselectedAndScreenStays() {
        ActivationActivity screen = purchaseScreen(main("en").get());
        // Expected texts for the "en" language; the yearly button is preselected and activation is
        // enabled before any choice.
        assertEquals("$2.99 / month", text(screen, R.id.price1));
        assertEquals("$14.99 / year", text(screen, R.id.price2));
        assertEquals("$29.99 for the full version, once", text(screen, R.id.price5));
        assertEquals(R.id.price2, ((RadioGroup) screen.findViewById(R.id.prices)).getCheckedRadioButtonId());
        assertTrue(screen.findViewById(R.id.activate).isEnabled());
        // Showing prices alone must not close the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void purchaseOfEachProductClosesWithResultOk() {
        Main main = main("en").get();
        ActivationActivity unpaid = purchaseScreen(main);
        // With nothing bought, activating leaves the screen open.
        unpaid.findViewById(R.id.activate).performClick();
        idle();
        assertFalse(unpaid.isFinishing());

        // Each pass opens a fresh screen with the same intent and records only SKUS[i] as bought.
        for (int i = 0; i < SKUS.length; i++) {
            BillingClient.clearPurchases();
            ActivationActivity screen = open(unpaid.getIntent());
            BillingClient.recordPurchase(SKUS[i]);
            ((RadioButton) screen.findViewById(RADIOS[(i + 1) % 3])).setChecked(true);
            // The button checked just before is the next product in the cycle, which is not
            // bought. For example, at i = 2 (full) it is RADIOS[0] (month). Activating it must
            // keep the screen open.
            screen.findViewById(R.id.activate).performClick();
            idle();
            assertFalse(SKUS[i], screen.isFinishing());
            ((RadioButton) screen.findViewById(RADIOS[i])).setChecked(true);
            // Now the bought product is checked, so the screen finishes with RESULT_OK and shows
            // the activated toast.
            screen.findViewById(R.id.activate).performClick();
            idle();
            assertTrue(SKUS[i], screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals(screen.getString(R.string.activated), ShadowToast.getTextOfLatestToast());
        }
        // Main hears of the verified purchase from the screen's result and redraws its locks.
        shadowOf(main).receiveResult(unpaid.getIntent(), Activity.RESULT_OK, null);
        // idleFor moves the clock forward 100 ms, so tasks posted with a delay up to that long
        // also run. Plain idle() would leave them queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView other = main.findViewById(R.id.other_list);
        // Child 1 is the row of the group that was locked; its lock icon being GONE means the
        // group is now open.
        assertEquals(View.GONE, other.getChildAt(1).findViewById(R.id.lock).getVisibility());
    }

    @Test
    public void billingErrorDialogOnlyWhileScreenLives() {
        // Built without an intent, since onError does not need Main's extras.
        ActivityController<ActivationActivity> controller = Robolectric.buildActivity(ActivationActivity.class).setup();
        controller.get().onError("Billing unavailable");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Billing unavailable", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        controller.destroy();
        // After destroy, onError must show nothing. The latest dialog is still the earlier object.
        controller.get().onError("Too late");
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void russianRubOfferShowsStoreBanner() {
        // Russian resources, then the ru-RU default locale set before the screen opens. Together
        // with the Russian language, the ruble price this gives makes the alternative offer
        // appear.
        RuntimeEnvironment.setQualifiers("+ru");
        Main main = main("ru").get();
        Locale.setDefault(new Locale("ru", "RU"));
        ActivationActivity screen = purchaseScreen(main);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alt_message).getVisibility());
        // alt_action adds or reveals the banner as the last child of rootLayout.
        screen.findViewById(R.id.alt_action).performClick();
        RelativeLayout root = screen.findViewById(R.id.rootLayout);
        android.view.ViewGroup banner = (android.view.ViewGroup) root.getChildAt(root.getChildCount() - 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Removing the full-version label from price5 leaves the bare price. The banner text must
        // be store_banner_offer formatted with that price.
        String price = text(screen, R.id.price5).replace(screen.getString(R.string.subscription_full), "");
        assertTrue(price, price.contains("₽"));
        assertEquals(screen.getString(R.string.store_banner_offer, price), ((TextView) banner.getChildAt(0)).getText().toString());
        // The banner's second child opens the store page of this package.
        banner.getChildAt(1).performClick();
        assertEquals("market://details?id=" + screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());

        // Back first hides the banner instead of finishing. The first Up does the same after the
        // banner is shown again, and only the second Up finishes.
        screen.onBackPressed();
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.alt_action).performClick();
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(screen.isFinishing());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offerHiddenInEnglishOfflineOrOtherCurrency() {
        // English language with the ru-RU locale: the offer stays hidden.
        Locale.setDefault(new Locale("ru", "RU"));
        assertEquals(View.GONE, purchaseScreen(main("en").get()).findViewById(R.id.alt_action).getVisibility());

        RuntimeEnvironment.setQualifiers("+ru");
        Main main = main("ru").get();
        // Russian language with the US locale (no ruble price): hidden as well.
        Locale.setDefault(Locale.US);
        assertEquals(View.GONE, purchaseScreen(main).findViewById(R.id.alt_action).getVisibility());

        Locale.setDefault(new Locale("ru", "RU"));
        ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network. The price is still in rubles, yet alt_message must stay GONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivationActivity offline = purchaseScreen(main);
        assertTrue(text(offline, R.id.price5).contains("₽"));
        assertEquals(View.GONE, offline.findViewById(R.id.alt_message).getVisibility());
    }

    @Test
    public void mainAndTopicListRecheckAccessOnResume() {
        ActivityController<Main> controller = main("en");
        ListView other = controller.get().findViewById(R.id.other_list);
        // Starts locked, since nothing is bought.
        View lock = other.getChildAt(1).findViewById(R.id.lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // Row 0 opens the topic list of the first group. In that list, topic 1 is locked and opens
        // the purchase screen.
        shadowOf(other).performItemClick(0);
        ActivityController<GroupActivity> topics =
                Robolectric.buildActivity(GroupActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup();
        idle();
        ListView topicList = topics.get().findViewById(R.id.topics);
        shadowOf(topicList).performItemClick(1);
        assertEquals(ActivationActivity.class.getName(), shadowOf(topics.get()).getNextStartedActivity().getComponent().getClassName());

        // Recording the full purchase and then pausing and resuming must make GroupActivity
        // recheck. Access is granted, and tapping topic 1 starts no activity.
        BillingClient.recordPurchase(SKUS[2]);
        topics.pause().resume();
        idle();
        assertTrue(BillingHelper.hasAccess(topics.get()));
        shadowOf(topicList).performItemClick(1);
        assertNull(shadowOf(topics.get()).getNextStartedActivity());
        // Main also rechecks on resume and drops the lock after the delayed redraw.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, other.getChildAt(1).findViewById(R.id.lock).getVisibility());

        // Clearing purchases locks the group again on the next resume, so access is checked each
        // time rather than kept once granted.
        BillingClient.clearPurchases();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, other.getChildAt(1).findViewById(R.id.lock).getVisibility());
    }
}
