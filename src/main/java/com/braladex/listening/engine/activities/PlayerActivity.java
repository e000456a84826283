/*
 * Plays one topic's audio or video next to its parsed original text and optional translation, and
 * ties playback to system audio focus, remote media buttons and a partial wake lock. onPostCreate
 * reads the topic and group from the intent, binds the views, loads the sentences, requests focus
 * and prepares the player, then restores the saved position and playing state. Each playback
 * method chooses between VideoView and MediaPlayer with the same test (topic has video, not forced
 * audio-only, showVideo on), so that test must stay identical everywhere. The focus listener and
 * media session are created together and released together, while the wake lock is held from
 * onCreate to onDestroy.
 */
package com.braladex.listening.engine.activities;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.VideoView;

import com.braladex.listening.engine.Group;
import com.braladex.listening.engine.MusicIntentReceiver;
import com.braladex.listening.engine.TopicDescription;

import app.listing.BaseActivity;
import app.logging.ErrorLogger;
import app.resources.Annotation;
import app.resources.BlockMarkupParser;
import app.resources.DrawableIds;
import app.resources.ListeningApp;
import app.resources.MediaButtonRegistry;
import app.resources.MediaSessionWrapper;
import app.resources.ParsedText;
import app.resources.RemoteControlHelper;
import app.resources.SentenceMarkupParser;
import app.resources.StringIds;
import app.resources.StyleIds;
import app.resources.ViewIds;
import app.graphics.DrawableUtils;
import app.graphics.ThemeUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends BaseActivity {


	protected ScrollView scrollOriginal;
	protected ScrollView scrollTranslation;
	protected TextView textOriginal;
	protected TextView textTranslation;
	protected View textContainer;

	protected View infoPanel;
	protected TextView infoTitle;
	protected TextView infoSubtitle;
	protected TextView infoDetail;

	protected View controlsPanel;
	protected View rewindButton;
	protected View forwardButton;
	protected View previousButton;
	protected View nextButton;
	protected View repeatButton;
	protected ImageView playButtonIcon;
	protected TextView playButtonLabel;
	protected View playButton;
	protected View modeButton;
	protected View examButton;
	protected View translationPanel;
	protected View statsPanel;
	protected View playerPanel;
	protected View progressBar;

	protected VideoView videoView;
	protected View videoContainer;

	/**
	 * Blocks carry start times; findCurrentSentenceIndex assumes they are in ascending time order.
	 */
	protected ParsedText originalSentences;
	/**
	 * Set to null when the translation cannot be loaded; the translation view is hidden in that
	 * case.
	 */
	protected ParsedText translatedSentences;

	protected TopicDescription topic;
	protected Group group;

	/**
	 * Non-null only in audio mode, between a successful startPlayback and stopPlayback.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Guards startPlayback against preparing twice; stopPlayback clears it again.
	 */
	private boolean isPlayerPrepared;

	/**
	 * Non-null while registered; updateMediaSessionState does nothing while it is null, and so do
	 * the state updates in pause and resume.
	 */
	private MediaSessionWrapper mediaSession;
	private ComponentName mediaButtonReceiver;
	/**
	 * A non-null value means focus has been requested, and requestAudioFocus returns early until
	 * releaseAudioFocus clears it.
	 */
	private AudioManager.OnAudioFocusChangeListener audioFocusListener;
	private Bitmap artworkBitmap;

	/**
	 * Once cancelled, a java.util.Timer cannot schedule further tasks.
	 */
	private Timer uiTimer = new Timer();

	/**
	 * True between onStop and onStart; repeating UI actions are skipped while it is set.
	 */
	private boolean stoppedByActivity = false;

	protected int textSizeStyle = android.R.style.TextAppearance_Small;
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Together with showVideo and topic.hasVideo, decides between video mode and audio mode.
	 */
	protected boolean forceAudioOnly = false;
	protected boolean showVideo = true;

	/**
	 * Unregisters the session before abandoning focus; nulling the listener lets the next
	 * requestAudioFocus ask for focus again.
	 */
	protected void releaseAudioFocus(){
		unregisterMediaSession();

		if (audioFocusListener != null) {
			ListeningApp.audioManager.abandonAudioFocus(audioFocusListener);
		}
		audioFocusListener = null;
	}

	/**
	 * Does nothing once prepared. A missing path returns without setting isPlayerPrepared, so a
	 * later call tries again.
	 */
	protected void startPlayback(){
		try {
			if(isPlayerPrepared)
				return;
			if(topic.hasVideo && !forceAudioOnly && showVideo){
				if(topic.videoPath == null)
					return;
				scrollOriginal.setVisibility(View.GONE);
				videoContainer.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.VISIBLE);
				videoView.setVideoURI(Uri.parse(topic.videoPath));
				videoView.setMediaController(new MediaController(this));
			}
			else{
				if(topic.audioPath == null)
					return;
				scrollOriginal.setVisibility(View.VISIBLE);
				videoContainer.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);

				// MediaPlayer.create prepares synchronously and returns null on failure; the next
				// line then throws, the catch logs it, and isPlayerPrepared stays false.
				mediaPlayer = MediaPlayer.create(this, Uri.parse(topic.audioPath));
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

			}
			// Pushes metadata now that a duration is available, if a session already exists.
			updateMediaSessionState();
			isPlayerPrepared = true;
		} 
		catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	/**
	 * Resets the play button and releases the audio player so a later startPlayback can create a
	 * fresh one. If an IllegalStateException is swallowed, isPlayerPrepared keeps its old value.
	 */
	protected void stopPlayback(){
		try {
			playButtonIcon.setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.ic_play, ThemeUtils.getAccentColor()));
			playButtonLabel.setText("Play");
			if(topic.hasVideo && !forceAudioOnly && showVideo){
				videoView.stopPlayback();
			}
			else{
				// Returns before isPlayerPrepared is cleared.
				if(mediaPlayer == null)
					return;
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			isPlayerPrepared = false;
		} 
		catch (IllegalStateException e) {

		}
	}

	/**
	 * Returns the last block whose time is at or before the position, stopping at the first later
	 * block. Example: times 0, 4000, 9000 at position 5000 give 1. An empty list, a position
	 * before the first block, or -1 from an error gives -1.
	 */
	protected int findCurrentSentenceIndex(){
		int position = getCurrentPosition();
		ArrayList<Annotation> blocks = originalSentences.blocks;
		int index = -1;
		int count = blocks.size();
		for (int i = 0; i < count; i++) {
			if(blocks.get(i).time <= position)
				index = i;
			else
				break;
		}
		return index;
	}

	/**
	 * Milliseconds; 0 when no player exists and -1 when the player is in an illegal state.
	 */
	public int getCurrentPosition(){
		try {
			if(topic.hasVideo && !forceAudioOnly && showVideo){
				if(videoView == null)
					return 0;
				return videoView.getCurrentPosition();
			}
			else{
				if(mediaPlayer == null)
					return 0;
				return mediaPlayer.getCurrentPosition();
			}
		} 
		catch (IllegalStateException e) {
			return -1;

		}
	}

	/**
	 * Returns the topic id to the caller; this relies on topic having been set in onPostCreate.
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra(getString(StringIds.extra_topic_id), topic.id);
		setResult(RESULT_OK, data);
		super.finish();
	}

	/**
	 * Milliseconds; 0 when there is no player or its state is illegal.
	 */
	public long getDuration(){
		try {
			if(topic.hasVideo && !forceAudioOnly && showVideo){
				if(videoView == null)
					return 0;
				return videoView.getDuration();
			}
			else{
				if(mediaPlayer == null)
					return 0;
				return mediaPlayer.getDuration();
			}
		} 
		catch (IllegalStateException e) {
			return 0;

		}
	}

	/**
	 * Pixel top of the layout line holding the character offset, or 0 before the text has been
	 * laid out.
	 */
	protected int getLineTopForOffset(TextView textView, int offset){
		Layout layout = textView.getLayout();
		if(layout == null)
			return 0;
		int line = layout.getLineForOffset(offset);
		return layout.getLineTop(line);

	}

	/**
	 * Does nothing while a session exists. It registers the button receiver, wraps a broadcast
	 * PendingIntent aimed at it, registers the client, enables previous, play, pause and next, and
	 * pushes the metadata.
	 */
	protected void registerMediaSession(){
		if(mediaSession != null)
			return;
		
		MediaButtonRegistry.register(ListeningApp.audioManager, mediaButtonReceiver);
		Intent buttonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		buttonIntent.setComponent(mediaButtonReceiver);
		// Newer Android versions require an explicit mutability flag on PendingIntents.
		PendingIntent mbrIntent = PendingIntent.getBroadcast(this, 0, buttonIntent, PendingIntent.FLAG_IMMUTABLE);
		mediaSession = new MediaSessionWrapper(mbrIntent);
		RemoteControlHelper.registerClient(ListeningApp.audioManager, mediaSession);
		mediaSession.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
				| RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
		updateMediaSessionState();
	}

	/**
	 * False when there is no player or its state is illegal.
	 */
	public boolean isPlaying(){
		try {
			if(topic.hasVideo && !forceAudioOnly && showVideo){
				if(videoView == null)
					return false;
				return videoView.isPlaying();
			}
			else{
				if(mediaPlayer == null)
					return false;
				return mediaPlayer.isPlaying();
			}
		}
		catch(IllegalStateException e){
			return false;
		}
	}

	/**
	 * In audio mode with no player, it returns before the session state is updated.
	 */
	public void pausePlayback(){
		playButtonIcon.setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.ic_play, Color.WHITE));
		playButtonLabel.setText("Play");
		try {
			if(topic.hasVideo && !forceAudioOnly && showVideo){
				if (videoView.isPlaying()) {
					videoView.pause();
				}
			}
			else{
				if(mediaPlayer == null)
					return;
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			}
			if(mediaSession != null)
				mediaSession.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
		} 
		catch (IllegalStateException e) {
		}
	}

	protected void markStoppedByActivity(){
		stoppedByActivity = true;
	}

	/**
	 * Requests focus first, which is a no-op while a listener is already stored, then starts the
	 * player only if it is not already playing.
	 */
	public void resumePlayback(){
		requestAudioFocus();
		playButtonIcon.setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.ic_pause, Color.WHITE));
		playButtonLabel.setText("Pause");

		if(topic.hasVideo && !forceAudioOnly && showVideo){
			if (!videoView.isPlaying()) {
				videoView.start();
			}

		}
		else{
			if(mediaPlayer == null)
				return;
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		}
		if(mediaSession != null)
			mediaSession.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
	}

	/**
	 * Parses the original markup, then the translation for the current app language, from assets.
	 * SPANNABLE lets the shown text be used as a Spannable later. A sentence-count mismatch only
	 * shows an error, and the translation is still displayed.
	 */
	protected void loadSentences(){
		try {
			originalSentences = new BlockMarkupParser().parse(ListeningApp.readAsset(topic.getTextPath()));

			textOriginal.setText(originalSentences.text, BufferType.SPANNABLE);
			try {
				String translatedPath = topic.keyFor(ListeningApp.language.name());
				translatedSentences = new SentenceMarkupParser().parse(ListeningApp.readAsset(translatedPath));
				if(translatedSentences.blocks.size() != originalSentences.blocks.size())
					ErrorLogger.showError(this, "Translation Error", "Wrong sentenses count="+translatedSentences.blocks.size()+" must be "+originalSentences.blocks.size());

				textTranslation.setText(translatedSentences.text, BufferType.SPANNABLE);
			} catch (Exception e) {
				e.printStackTrace();
				translatedSentences = null;
				textTranslation.setVisibility(View.GONE);
			}


		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	/**
	 * The listener is stored before the request, so later calls return early whatever the result
	 * was. Gaining focus registers the session. A full or transient loss pauses playback and
	 * releases focus, so the next resumePlayback requests focus again.
	 */
	protected void requestAudioFocus(){
		if(audioFocusListener != null)
			return;
		audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
				switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					registerMediaSession();
					break;

				case AudioManager.AUDIOFOCUS_LOSS:
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					pausePlayback();
					releaseAudioFocus();
					break;
				}
			}
		};

		int result = ListeningApp.audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			registerMediaSession();
		}
	}	

	/**
	 * Stops and releases the player before the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		stopPlayback();
		super.onBackPressed();
	}

	/**
	 * Decodes the artwork before super.onCreate. The wake-lock flags are distinct bits, so + acts
	 * as |. A lock that is not reference-counted is freed by a single release, whatever the number
	 * of acquires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		artworkBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.artwork);
		super.onCreate(savedInstanceState);

		mediaButtonReceiver = new ComponentName(this, MusicIntentReceiver.class);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK + PowerManager.ON_AFTER_RELEASE,
				MediaPlayer.class.getName());
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();
	}

	/**
	 * Frees the wake lock, stops timer callbacks and releases focus and the session before
	 * releasing the player. The button receiver is then unregistered once more.
	 */
	@Override
	protected void onDestroy() {

		if (wakeLock != null) {
			if (wakeLock.isHeld())
				wakeLock.release();
			wakeLock = null;
		}

		cancelUiTimer();
		releaseAudioFocus();
		stopPlayback();

		MediaButtonRegistry.unregister(ListeningApp.audioManager, mediaButtonReceiver);

		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Makes the volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		super.onPostCreate(savedInstanceState);

		Intent i = getIntent();

		topic = i.getParcelableExtra(getString(StringIds.extra_topic));
		group = i.getParcelableExtra(getString(StringIds.extra_group));

		scrollOriginal = findViewById(ViewIds.scroll_audio);
		scrollOriginal.setSmoothScrollingEnabled(true);

		scrollTranslation = findViewById(ViewIds.scroll_video);
		scrollTranslation.setSmoothScrollingEnabled(true);

		textOriginal = findViewById(ViewIds.text_original);
		textTranslation = findViewById(ViewIds.text_translation);
		textContainer = findViewById(ViewIds.text_container);

		videoView = findViewById(ViewIds.video_view);
		videoContainer = findViewById(ViewIds.video_container);

		infoPanel = findViewById(ViewIds.info_panel);
		infoTitle = infoPanel.findViewById(ViewIds.info_title);
		infoSubtitle = infoPanel.findViewById(ViewIds.info_subtitle);
		infoDetail = infoPanel.findViewById(ViewIds.info_detail);

		controlsPanel = findViewById(ViewIds.controls_panel);
		((ImageView) findViewById(ViewIds.controls_icon)).setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.ic_controls, Color.WHITE));
		rewindButton = findViewById(ViewIds.rewind_button);
		((ImageView) findViewById(ViewIds.rewind_icon)).setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.ic_rewind, Color.WHITE));
		forwardButton = findViewById(ViewIds.forward_button);
		((ImageView) findViewById(ViewIds.forward_icon)).setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.ic_forward, Color.WHITE));
		previousButton = findViewById(ViewIds.previous_button);
		nextButton = findViewById(ViewIds.next_button);
		((ImageView) findViewById(ViewIds.next_icon)).setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.ic_next, Color.WHITE));
		repeatButton = findViewById(ViewIds.repeat_button);
		((ImageView) findViewById(ViewIds.repeat_icon)).setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.ic_repeat, Color.WHITE));
		playButtonIcon = findViewById(ViewIds.play_icon);
		playButtonLabel = findViewById(ViewIds.play_label);
		playButton = findViewById(ViewIds.play_button);
		modeButton = findViewById(ViewIds.mode_button);
		examButton = findViewById(ViewIds.exam_button);
		translationPanel = findViewById(ViewIds.translation_panel);
		statsPanel = findViewById(ViewIds.stats_panel);
		playerPanel = findViewById(ViewIds.player_panel);
		progressBar = findViewById(ViewIds.progress_bar);

		// The sentences load before playback begins, so text blocks exist once position tracking
		// starts.
		loadSentences();
		requestAudioFocus();
		// showVideo must be restored before startPlayback, because it picks video or audio mode.
		if(savedInstanceState != null){
			showVideo = savedInstanceState.getBoolean("showVideo");
		}
		startPlayback();

		if(savedInstanceState != null){
			boolean wasPlaying = savedInstanceState.getBoolean("isPlaying", false);
			// The seek comes after startPlayback, since seekTo does nothing while no player
			// exists.
			seekTo(savedInstanceState.getInt("currentPlayPosition", 0));
			if(wasPlaying)
				resumePlayback();
		}
	}

	/**
	 * Reapplies the text-size preference on every resume, so a changed setting takes effect on
	 * return. The checks run in order: a value containing "1" gives Medium even if it also
	 * contains "2"; one containing none of 1, 2 or 3 gives Small.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String textSize = prefs.getString(getString(StringIds.pref_text_size), getString(StringIds.pref_text_size_default));
		textSizeStyle = android.R.style.TextAppearance_Small;
		if(textSize.contains("1"))
			textSizeStyle = android.R.style.TextAppearance_Medium;
		else if(textSize.contains("2"))
			textSizeStyle = android.R.style.TextAppearance_Large;
		else if(textSize.contains("3"))
			textSizeStyle = StyleIds.text_appearance_huge;
		textOriginal.setTextAppearance(this, textSizeStyle);
		textTranslation.setTextAppearance(this, textSizeStyle);
	}

	/**
	 * These keys are read back in onPostCreate to restore mode, position and playing state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isPlaying", isPlaying());
		outState.putInt("currentPlayPosition", getCurrentPosition());
		outState.putBoolean("showVideo", showVideo);
	}

	/**
	 * Clearing the flag lets scheduled UI actions run again once the activity is visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		clearStoppedFlag();
	}

	/**
	 * Scheduled timer tasks keep firing while stopped, but their actions are skipped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(!stoppedByActivity)
			markStoppedByActivity();
	}

	protected void clearStoppedFlag(){
		stoppedByActivity = false;
	}

	/**
	 * Milliseconds; this does nothing when no player exists yet.
	 */
	public void seekTo(int position){
		try {
			if(topic.hasVideo && !forceAudioOnly && showVideo){
				if(videoView == null)
					return;
				videoView.seekTo(position);
			}
			else{
				if(mediaPlayer == null)
					return;
				mediaPlayer.seekTo(position);
			}
		} 
		catch (IllegalStateException e) {
		}
	}

	/**
	 * Attaches the listener to the current player only. In audio mode it must be called after
	 * startPlayback, and again after any restart, because each restart creates a new MediaPlayer.
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener){
		try{
			if(topic.hasVideo && !forceAudioOnly && showVideo){
				if(videoView == null)
					return;
				videoView.setOnCompletionListener(listener);
			}
			else{
				if(mediaPlayer == null)
					return;
				mediaPlayer.setOnCompletionListener(listener);
			}
		}
		catch (IllegalStateException e) {
		}
	}

	/**
	 * The duration comes from getDuration, so it is 0 when no player exists yet.
	 */
	protected void updateMediaSessionState() {
		if(mediaSession == null)
			return;
		mediaSession.editMetadata(true)
		.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "VOA")
		.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, group.name)
		.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, topic.title)
		.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, getDuration())
		.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, artworkBitmap)
		.apply();
	}

	/**
	 * The first run comes after time ms and later runs every time ms at fixed delay, each posted
	 * to the UI thread. time must be positive or Timer rejects it, and this throws once
	 * cancelUiTimer has run.
	 */
	protected void scheduleOnUiThread(final Runnable action, long time){

		uiTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!stoppedByActivity)
							action.run();
					}
				});

			}
		}, time, time);
	}

	/**
	 * Cancels every task scheduled through scheduleOnUiThread; the timer cannot be reused
	 * afterwards.
	 */
	protected void cancelUiTimer(){
		uiTimer.cancel();
	}

	/**
	 * Nulling the session lets registerMediaSession build a new one on the next focus gain.
	 */
	protected void unregisterMediaSession() {
		MediaButtonRegistry.unregister(ListeningApp.audioManager, mediaButtonReceiver);
		RemoteControlHelper.unregisterClient(ListeningApp.audioManager, mediaSession);
		mediaSession = null;
	}
}
