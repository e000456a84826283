/*
 * Checks that both variants start under their expected Application and stop at a first-run
 * language dialog that cannot be cancelled, with no content view behind it. assertLanguageListOnly
 * holds the shared assertions. The full test also checks which activity class its application
 * reports.
 */
package com.braladex.polyglotvoicereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import app.resources.ListeningApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Both versions start from their Application and launcher to the first-run language list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static void assertLanguageListOnly(Activity main) {
        // Runs posted main-looper work so the dialog is shown before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // The application's start must have set the static storage.
        assertNotNull(ListeningApp.storage);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable: the user cannot dismiss it without picking a language.
        assertFalse(shadowOf(dialog).isCancelable());
        ListView list = (ListView) shadowOf(dialog).getView();
        // Five languages are offered. Row 1 is read as a TextView, so the adapter must return
        // plain TextViews.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Русский", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // no screen behind the dialog: onCreate returned before setContentView
        assertEquals(null, main.findViewById(com.braladex.polyglotvoicereader.full.R.id.video_list));
    }

    @Test
    public void freeVersionStartsToLanguageList() {
        // Without @Config, the manifest's Application is the free variant's Program.
        assertEquals(Program.class, RuntimeEnvironment.getApplication().getClass());
        assertLanguageListOnly(Robolectric.buildActivity(Main.class).setup().get());
    }

    @Test
    @Config(application = com.braladex.polyglotvoicereader.full.Program.class)
    public void fullVersionStartsToLanguageList() {
        assertLanguageListOnly(Robolectric.buildActivity(com.braladex.polyglotvoicereader.full.Main.class).setup().get());
        // The full application must report GroupActivity as its activity class.
        assertEquals(com.braladex.polyglotvoicereader.full.GroupActivity.class,
                ((ListeningApp) RuntimeEnvironment.getApplication()).getActivityClass());
    }
}
