/*
 * Drives the exam screen, reached through the topic list and menu or opened directly, and checks
 * sentence colours, scoring, rotation and the stored best scores. Each sentence is a WordSpan in a
 * text view, and the helpers compare span colours with the colour resources. After each tap the
 * main looper clock moves on, so the next sentence starts. Setup and teardown are shared with
 * TopicActivityTest.
 */
package com.braladex.listening.engine.activities;

import static com.braladex.listening.engine.activities.TopicActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spannable;
import android.view.View;
import android.widget.*;
import app.resources.*;
import com.braladex.listening.engine.TopicStat;
import com.braladex.polyglotvoicereader.GroupActivity;
import com.braladex.polyglotvoicereader.full.R;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

	@After
	public void close() { new TopicActivityTest().close(); }

	static WordSpan[] spans(TextView t) {
		Spannable s = (Spannable) t.getText();
		WordSpan[] w = s.getSpans(0, s.length(), WordSpan.class);
		// Sorting by id makes spans(t)[n] the span of sentence n, which is how answer and the
		// assertions index it.
		Arrays.sort(w, Comparator.comparingInt(WordSpan::getId));
		return w;
	}

	static int color(TextView t, int res) { return t.getResources().getColor(res); }

	static long count(TextView t, int res) { return Arrays.stream(spans(t)).filter(w -> w.getColor() == color(t, res)).count(); }

	// Taps a sentence; the next one plays after a moment.
	static void answer(TextView t, int id) {
		spans(t)[id].onClick(t);
		// After 600 ms of clock, getActiveId names the next sentence asked.
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
	}

	@Test
	public void easyExam() throws Exception {
		// Starts with an easy best of 1 and a hard best of 4, so the easy exam can raise the first
		// and must leave the second alone.
		ListeningApp.updateTopicStat(1001, 1, 4);
		// From the topic list through the topic menu's Exam, as a user goes
		ActivityController<GroupActivity> list = open(GroupActivity.class, "Everyday life", 1001, true);
		ListView topics = list.get().findViewById(R.id.topics);
		topics.performItemClick(null, 0, 0);
		Intent menuIntent = shadowOf(list.get()).getNextStartedActivity();
		ActivityController<SubtopicActivity> menu = Robolectric.buildActivity(SubtopicActivity.class, menuIntent).setup();
		((ListView) menu.get().findViewById(ViewIds.LIST_VIEW)).performItemClick(null, 1, 0);
		ActivityController<ExamActivity> c = Robolectric.buildActivity(ExamActivity.class, shadowOf(menu.get()).getNextStartedActivity()).setup();
		list.pause().stop();
		menu.pause().stop();
		ExamActivity a = c.get();
		TextView t = a.textOriginal;
		assertEquals(10, count(t, ColorRes.examCurrent)); // 16 sentences: batches of 10 and 6
		int asked = a.getActiveId(), wrong = -1;
		// Picks a sentence of the current batch other than the asked one, to tap as a wrong
		// answer.
		for (WordSpan w : spans(t)) if (w.getId() != asked && w.getColor() == color(t, ColorRes.examCurrent)) wrong = w.getId();
		spans(t)[asked].onClick(t);
		answer(t, wrong); // a second tap before the next sentence is not scored
		assertEquals(color(t, ColorRes.examCorrect), spans(t)[asked].getColor());
		assertEquals(color(t, ColorRes.examCurrent), spans(t)[wrong].getColor());
		asked = a.getActiveId();
		for (WordSpan w : spans(t)) if (w.getId() != asked && w.getColor() == color(t, ColorRes.examCurrent)) wrong = w.getId();
		answer(t, wrong);
		// After a wrong tap, the tapped sentence is marked wrong and the asked one is shown as the
		// answer.
		assertEquals(color(t, ColorRes.examWrong), spans(t)[wrong].getColor());
		assertEquals(color(t, ColorRes.examAnswer), spans(t)[asked].getColor());
		asked = a.getActiveId();
		c.recreate(); // rotation
		a = c.get();
		t = a.textOriginal;
		assertEquals(asked, a.getActiveId());
		// One right and one wrong count survive the rotation, and 8 of the first batch of 10 are
		// still current.
		assertEquals("1 1", a.infoSubtitle.getText() + " " + a.infoDetail.getText());
		assertEquals(8, count(t, ColorRes.examCurrent));
		// Answers the other 14 sentences correctly; once 10 are answered, the second batch of 6 is
		// current.
		for (int n = 2; n < 16; n++) {
			if (n == 10) assertEquals(6, count(t, ColorRes.examCurrent));
			answer(t, a.getActiveId());
		}
		// 15 right of 16 gives 15 / 16 × 5 = 4.6875. The message shows it rounded, the easy best
		// stores it as is, and the hard best stays 4.
		assertEquals("Right answers: 15 of 16. Score: 4.7 of 5.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		TopicStat best = ListeningApp.storage.getTopicStat(1001);
		assertEquals(4.6875, best.easyScore, 1e-9);
		assertEquals(4, best.hardScore, 1e-9);
		tap(-1);
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(GroupActivity.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP as Android does it: the system finishes exam and menu, the menu's result is CANCELED with no data
		c.pause().stop().destroy();
		menu.destroy();
		list.newIntent(back);
		shadowOf(list.get()).receiveResult(menuIntent, Activity.RESULT_CANCELED, null);
		list.start().resume();
		// A freshly built row shows the stored easy and hard bests, read from its rating view's
		// values field.
		View row = topics.getAdapter().getView(0, null, topics);
		assertArrayEquals(new double[]{4.6875, 4}, Arrays.copyOf((double[]) ReflectionHelpers.getField(row.findViewById(ViewIds.rating), "values"), 2), 1e-9);
	}

	@Test
	public void normalExam() throws Exception {
		ExamActivity a = open(ExamActivity.class, "Everyday life", 1001, false).get();
		play(6000); // the sentence plays, then waits for the answer
		assertFalse(a.isPlaying());
		answer(a.textTranslation, a.getActiveId());
		assertTrue(a.isPlaying());
		// A single right answer out of 16 already stores a hard score of 1 / 16 × 5 = 0.3125.
		assertEquals(0.3125, ListeningApp.storage.getTopicStat(1001).hardScore, 1e-9);
		// Back asks first instead of finishing; only the positive button then finishes.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		tap(-1);
		assertTrue(a.isFinishing());
	}
}
