/*
 * Provides the shared Robolectric helpers for the player screens and tests the topic screen's
 * playback, sentence highlighting, exam dialog, video mode and media buttons. open prepares the
 * language, the group's files and media info before building a screen, and records the screen so
 * close can tear down every screen a test left open. play and tap move the main looper, and
 * sentence reads the highlighted sentence back from the text spans.
 */
package com.braladex.listening.engine.activities;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.*;
import android.widget.TextView;
import app.resources.*;
import com.braladex.listening.engine.*;
import com.braladex.polyglotvoicereader.Main;
import java.io.RandomAccessFile;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicActivityTest {
	/**
	 * Static, so screens opened by the other test classes are recorded as well; close empties it
	 * after each test.
	 */
	static List<ActivityController<?>> opened = new ArrayList<>();

	// The app started in English, the group downloaded (files, media info), a screen opened as SubtopicActivity does.
	static <T extends Activity> ActivityController<T> open(Class<T> cls, String group, int id, boolean easy) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("lang", "en").commit();
		Robolectric.buildActivity(Main.class).setup();
		Intent i = new Intent(ctx, cls).putExtra("easy", easy);
		for (TopicDescription t : TopicLoader.loadGroup(ctx, group)) {
			// Creates each file at its listed size so the group counts as downloaded; for a video
			// topic the audio gets audioSize and the video gets mediaSize.
			size(t.audioPath, t.hasVideo ? t.audioSize : t.mediaSize);
			if (t.hasVideo) size(t.videoPath, t.mediaSize);
			// Gives every audio a duration of 60000 ms, so a topic ends at 60 s of clock.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse(t.audioPath)), new ShadowMediaPlayer.MediaInfo(60000, 0));
			if (t.id == id) i.putExtra("topic", t);
		}
		Group g = new Group();
		g.name = group;
		ActivityController<T> c = Robolectric.buildActivity(cls, i.putExtra("group", g)).setup();
		opened.add(c);
		return c;
	}

	static void size(String path, long size) throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(path, "rw")) { f.setLength(size); }
	}

	@After
	public void close() {
		for (ActivityController<?> c : opened) if (!c.get().isDestroyed()) c.pause().stop().destroy();
		opened.clear();
	}

	// Moves the media clock, then runs a tick of PlayerActivity's timer thread (bounded wait).
	static void play(long ms) throws Exception {
		ShadowLooper l = shadowOf(Looper.getMainLooper());
		l.idleFor(ms, TimeUnit.MILLISECONDS);
		// Waits up to 500 × 10 ms = 5 s while the looper stays idle, so the timer thread can post
		// its tick, then runs what was posted.
		for (int i = 0; i < 500 && l.isIdle(); i++) Thread.sleep(10);
		l.idle();
	}

	static void tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(int dialogButton) { // -1 positive, -2 negative, -3 neutral
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(dialogButton));
	}

	static int highlighted(TextView v) {
		Spannable s = (Spannable) v.getText();
		ForegroundColorSpan[] f = s.getSpans(0, s.length(), ForegroundColorSpan.class);
		// Returns -1 when no text is highlighted.
		return f.length == 0 ? -1 : s.getSpanStart(f[0]);
	}

	// The highlighted sentence, the same in the text and the shown translation.
	static int sentence(PlayerActivity a) {
		// Walks the blocks until one starts at the highlight; if none does, get throws once the
		// index passes the last block.
		int i = 0;
		while (a.originalSentences.blocks.get(i).start != highlighted(a.textOriginal)) i++;
		if (a.scrollTranslation.isShown()) assertEquals(a.translatedSentences.blocks.get(i).start, highlighted(a.textTranslation));
		return i;
	}

	// As on the device, Back ends in the activity's own finish() (Robolectric's only flags it).
	@Implements(Activity.class)
	public static class DeviceBack extends ShadowActivity {
		@RealObject Activity real;
		@Implementation protected void onBackPressed() { real.finish(); }
	}

	@Test
	@Config(shadows = DeviceBack.class)
	public void learning() throws Exception {
		TopicActivity a = open(TopicActivity.class, "Everyday life", 1001, false).get();
		play(4000);
		assertEquals(1, sentence(a));
		play(31300);
		// 4000 + 31300 = 35300 ms of clock puts playback in sentence 9.
		assertEquals(9, sentence(a));
		tap(a.playButton);
		assertFalse(a.isPlaying());
		play(2100); // the slow scroll is over; a frame draws it
		a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		assertTrue(a.scrollOriginal.getScrollY() > 0 && a.scrollTranslation.getScrollY() > 0);
		tap(a.playButton);
		play(1000);
		tap(a.repeatButton);
		// Repeat sets the position to 35700 ms and keeps playing.
		assertEquals(35700, a.getCurrentPosition());
		assertTrue(a.isPlaying());
		for (int i = 10; i < 17; i++) {
			tap(a.nextButton);
			// i % 16 checks that Next after sentence 15 wraps to sentence 0; Previous at sentence
			// 0 then stays there.
			assertEquals(i % 16, sentence(a));
		}
		tap(a.previousButton);
		assertEquals(0, sentence(a));
		play(61000); // the end: exam dialog; cancel goes back where it stopped
		assertEquals(a.getString(ResIds.normalExamLabel), ShadowAlertDialog.getLatestAlertDialog().getButton(-3).getText());
		tap(-2);
		// Cancel leaves the position at the 60000 ms end.
		assertEquals(60000, a.getCurrentPosition());
		tap(a.examButton);
		tap(-1); // easy exam
		Intent exam = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
		assertTrue(exam.getBooleanExtra("easy", false));
		// Back asks first; only the positive button finishes, with RESULT_OK and the topic id in
		// the result.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		tap(-1);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1001, shadowOf(a).getResultIntent().getIntExtra("topic_id", 0));
	}

	@Test
	public void videoTopic() throws Exception {
		TopicActivity a = open(TopicActivity.class, "Video lessons", 2001, false).get();
		assertEquals(a.topic.videoPath, shadowOf(a.videoView).getVideoURIString());
		assertTrue(a.videoView.isShown() && a.isPlaying() && !a.scrollOriginal.isShown());
		a.videoView.seekTo(5000);
		for (int i = 0; i < 2; i++) { // to audio and back, at the same place
			int at = a.getCurrentPosition();
			tap(a.modeButton);
			assertEquals(i == 0, a.scrollOriginal.isShown());
			assertEquals(i == 1, a.videoView.isShown());
			assertTrue(a.isPlaying());
			// Each switch keeps the position and keeps playback going.
			assertEquals(at, a.getCurrentPosition());
			play(1000);
		}
	}

	static void button(int action, int key) {
		// Delivers the key event as a media-button broadcast aimed at MusicIntentReceiver, then
		// runs the looper so the receiver's work is done.
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(ctx, MusicIntentReceiver.class))
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mediaButtons() throws Exception {
		ListeningApp.updateTopicStat(1001, 5, 5); // opens 1002; 1003 stays locked
		ActivityController<TopicActivity> c = open(TopicActivity.class, "Everyday life", 1001, false);
		TopicActivity a = c.get();
		// Action 1 is ACTION_UP, so a key-up of pause changes nothing, and neither does volume up.
		// Next goes from 1001 to 1002 and then back to 1001, because 1003 is locked.
		int[][] steps = { // action, key, then playing, topic
			{0, KEYCODE_MEDIA_PLAY_PAUSE, 0, 1001}, {0, KEYCODE_MEDIA_PLAY_PAUSE, 1, 1001}, {1, KEYCODE_MEDIA_PAUSE, 1, 1001},
			{0, KEYCODE_VOLUME_UP, 1, 1001}, {0, KEYCODE_MEDIA_PAUSE, 0, 1001}, {0, KEYCODE_MEDIA_PLAY, 1, 1001},
			{0, KEYCODE_MEDIA_NEXT, 1, 1002}, {0, KEYCODE_MEDIA_NEXT, 1, 1001}, {0, KEYCODE_MEDIA_PREVIOUS, 1, 1002}};
		for (int[] s : steps) {
			button(s[0], s[1]);
			assertEquals(s[2] == 1, a.isPlaying());
			assertEquals(s[3], a.topic.id);
		}
		assertTrue(a.textOriginal.getText().toString().startsWith("On Saturday Tom"));
		c.pause().stop().destroy(); // no screen: nothing happens
		// Once the screen is destroyed, the button moves nothing and the topic stays 1002.
		button(0, KEYCODE_MEDIA_NEXT);
		assertEquals(1002, a.topic.id);
	}
}
