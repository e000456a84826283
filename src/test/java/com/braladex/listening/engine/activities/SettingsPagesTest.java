/*
 * Opens each of four screens, changes settings on the page that screen launches, and checks that
 * the screen applies them once it comes back. change taps the settings item and expects the page
 * id in the resource_id extra. It then stops the screen, sets the preferences through the Settings
 * activity, and restarts the screen so that it reads them again.
 */
package com.braladex.listening.engine.activities;

import static com.braladex.listening.engine.activities.TopicActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.*;
import android.view.View;
import com.braladex.listening.engine.Settings;
import com.braladex.polyglotvoicereader.full.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

	@After
	public void close() { new TopicActivityTest().close(); }

	// Taps the screen's settings item, sets keys on the page Settings shows (a missing key fails), and goes back.
	static <T extends Activity> T change(ActivityController<T> c, int item, int page, Object... keyValues) {
		View b = c.get().findViewById(item);
		// Some screens have the item as a view and others only as a menu item, so when no view is
		// found the menu item is clicked.
		if (b != null) b.performClick(); else shadowOf(c.get()).clickMenuItem(item);
		Intent i = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(page, i.getIntExtra("resource_id", 0));
		c.pause().stop();
		Settings s = Robolectric.buildActivity(Settings.class, i).setup().get();
		for (int k = 0; k < keyValues.length; k += 2) {
			Preference p = s.findPreference((String) keyValues[k]);
			// Arguments come as key and value pairs: list preferences take a string, and anything
			// else is cast to a check box. A missing key therefore fails on a null preference.
			if (p instanceof ListPreference) ((ListPreference) p).setValue((String) keyValues[k + 1]);
			else ((CheckBoxPreference) p).setChecked((Boolean) keyValues[k + 1]);
		}
		return c.restart().resume().get();
	}

	@Test
	public void pagesOfTheFourScreens() throws Exception {
		ActivityController<TopicActivity> c = open(TopicActivity.class, "Everyday life", 1001, false);
		float size = c.get().textOriginal.getTextSize();
		TopicActivity t = change(c, R.id.settingsItem, R.xml.topic_settings,
				"text_size", "3", "manual_mode", true, "repeat_count", "1", "show_translation", false);
		assertTrue(t.textOriginal.getTextSize() > size);
		assertFalse(t.translationPanel.isShown() || t.playButton.isShown());
		play(4000); // first sentence end: once more
		// With one repeat, the position has gone back below 3900 ms after the first sentence's end
		// instead of running on.
		assertTrue(t.isPlaying() && t.getCurrentPosition() < 3900);
		play(4000); // then manual mode waits
		assertFalse(t.isPlaying());
		tap(t.nextButton);
		assertTrue(t.isPlaying());
		assertEquals(1, sentence(t));

		ExamActivity e = change(open(ExamActivity.class, "Everyday life", 1002, true), R.id.menuSettings, R.xml.exam_settings,
				"text_size", "0");
		// Text size 0 on the exam page gives the same size the topic screen had before its own
		// change.
		assertEquals(size, e.textOriginal.getTextSize(), 0);

		WordsActivity w = change(open(WordsActivity.class, "Everyday life", 1001, false), R.id.settingsButton,
				R.xml.words_settings, "speak_words", false, "learning_factor", "150");
		assertFalse(w.speakWords);
		// A learning factor of 150 becomes a speech rate of 1.5, and below, a speed of 75 becomes
		// 0.75.
		assertEquals(1.5f, w.speechRate, 0);

		ListenWordsActivity l = change(open(ListenWordsActivity.class, "Everyday life", 1001, false), R.id.SETTINGS_BUTTON,
				R.xml.listen_words_settings, "show_hard", true, "show_learned", false, "speed", "75");
		assertFalse(l.showLearned);
		assertEquals(0.75f, l.speed, 0);
	}
}
