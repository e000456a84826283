/*
 * Plays a topic's audio or video while highlighting the current sentence in an original text panel
 * and an optional translation panel, and can repeat or pause at each sentence. A runnable handed
 * to scheduleOnUiThread compares the sentence at the playback position with spanIndex, then seeks
 * back to repeat, moves the highlight forward, or pauses. Buttons step between sentences, switch
 * between video and audio, and open an exam dialog. Next and previous topic cycle through the
 * group's downloaded, unlocked topics. onResume reads the play mode, repeat limit and translation
 * visibility from preferences, and spanIndex and repeatCount are kept across recreation through
 * the saved-state bundle.
 */
package com.braladex.listening.engine.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braladex.listening.engine.MusicIntentReceiver;
import com.braladex.listening.engine.Settings;
import com.braladex.listening.engine.TopicDescription;

import app.resources.Annotation;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.FixedDurationScroller;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ParsedText;
import app.resources.PrefKeys;
import app.resources.ResIds;
import app.resources.TopicLoader;
import app.resources.ViewIds;
import app.graphics.DrawableUtils;
import app.logging.ErrorLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends PlayerActivity implements View.OnClickListener {
	
	/**
	 * Manual pauses at each sentence boundary once its repeats are used up, unless the topic is in
	 * video mode or the sentence is music; Auto keeps playing.
	 */
	enum PlaybackMode{ Auto, Manual };
	private PlaybackMode playMode = PlaybackMode.Manual;
	/**
	 * Index into originalSentences.blocks of the highlighted sentence; -1 means nothing is
	 * highlighted yet, and the runnable sets it to 0 on its first useful pass.
	 */
	private int spanIndex = -1;
	/**
	 * One span object is shared, and setting an attached span again on the same Spannable moves
	 * it, so each text shows at most one highlighted sentence.
	 */
	private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.BLACK);
	/**
	 * Playback position saved while the exam dialog or exam screen interrupts playback; -1 means
	 * nothing is pending.
	 */
	private int pendingPosition = -1;
	/**
	 * True only between onResume and onPause; the completion listener uses it to choose between
	 * the exam dialog and the next topic.
	 */
	private boolean resumed=false;

	private void showExamDialog(){
		pendingPosition = getCurrentPosition(); //remember time of breaking
		markStoppedByActivity();
		stopPlayback();
		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setTitle(ResIds.examTitle).setMessage(ResIds.examMessage);
		// The positive button launches the exam with the "easy" extra, and its label depends on
		// whether a translation exists.
		d.setPositiveButton( getString(translatedSentences==null ? ResIds.examButtonPlain : ResIds.examButtonTranslated),
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(TopicActivity.this, ExamActivity.class);
				i.putExtra(getString(ResIds.keyTopic), topic);
				i.putExtra(getString(ResIds.keyGroup), group);
				i.putExtra("easy", true);
			    startActivityForResult( i, 0);
			} });
		// This button is offered only when a translation exists, and it launches the exam without
		// the "easy" extra.
		if(translatedSentences!=null)	d.setNeutralButton( getString(ResIds.normalExamLabel),
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				markStoppedByActivity();
				Intent i = new Intent(TopicActivity.this, ExamActivity.class);
				i.putExtra(getString(ResIds.keyTopic), topic);
				i.putExtra(getString(ResIds.keyGroup), group);
			    startActivityForResult( i, 0);
			} });
		d.setNegativeButton( getString(ResIds.cancelLabel),
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling restarts the player, then pauses and seeks back to the saved
					// position so the user continues where the dialog interrupted.
					startPlayback();
					if(pendingPosition!=-1){
						pausePlayback();
						seekTo(pendingPosition);
						pendingPosition=-1;
					}
					clearStoppedFlag();
				} }).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityTopic);
		// A weak reference lets MusicIntentReceiver reach this activity without keeping it alive;
		// onDestroy clears it.
		MusicIntentReceiver.activityRef = new WeakReference<>(this);
	}
	
	void reloadTopic(){
		pausePlayback();
		// Playback is restarted so the media of the newly selected topic is loaded before
		// the sentences.
		stopPlayback();
		startPlayback();
		loadSentences();
		getSupportActionBar().setTitle(ResIds.appTitle);
		getSupportActionBar().setSubtitle(topic.title);
		// A new topic always starts highlighting from its first sentence.
		spanIndex=0;
		showCurrentItem();
		resumePlayback();
	}

	private void showCurrentItem() {
		showItem(spanIndex);
	}

	private void showItem(int index) {
		// An index of -1 leaves the playback position unchanged.
		if(index!=-1)
			seekTo(originalSentences.blocks.get(index).time);
		// In Manual mode the runnable may have paused at a sentence end, so playback is resumed
		// after the seek.
		if(playMode==PlaybackMode.Manual)
			resumePlayback();
	}

	private void updateHighlights() {
		highlightPanel(originalSentences, textOriginal, scrollOriginal);
		highlightPanel(translatedSentences, textTranslation, scrollTranslation);
	}
	
	private void highlightPanel(ParsedText sentences, TextView textView, ScrollView scrollView){
		if(spanIndex==-1) return;
		
		if(sentences==null || scrollView.getVisibility()!=View.VISIBLE) return;
		// spanIndex indexes originalSentences.blocks, and is used unchanged for the translation, so
		// both texts must have blocks in the same order.
		Annotation a = sentences.blocks.get(spanIndex);
		Spannable str = (Spannable) textView.getText();
		str.setSpan(highlightSpan, a.start, a.end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// Scrolls so the top line of the highlighted sentence reaches the top of the panel;
		// makeSlowScroll stretches this animation.
		scrollView.smoothScrollTo(0, getLineTopForOffset(textView, a.start));
	}

	// swaps the ScrollView's internal scroller so that smooth scrolling takes longer
	private void makeSlowScroll(ScrollView v){
		// Relies on the ScrollView's private scroller field; any failure is logged and the default
		// scrolling speed stays.
		try {
			Field scrollerField = v.getClass().getDeclaredField("mScroller");
	        scrollerField.setAccessible(true);
			FixedDurationScroller scroller = new FixedDurationScroller(v.getContext());
	        scroller.setDuration(2000);
			scrollerField.set(v,scroller);

		} catch (Exception e) {
			ErrorLogger.log(e);
		} 
	}
	
	
	private void toggleMode(){
		// The position is read before the player is stopped so the restarted player, now in the
		// other mode, can seek back to it.
		int savedPosition = getCurrentPosition();
		markStoppedByActivity();
		stopPlayback();
		showVideo = !showVideo;
		startPlayback();
		resumePlayback();
		if(savedPosition!=-1) seekTo(savedPosition);
		clearStoppedFlag();
		updateHighlights();
		updateControls();
	}

	private void updateControls(){
		// Sentence navigation is hidden in video mode, where the runnable always advances and
		// never repeats.
		if(topic.hasVideo && showVideo){
			previousButton.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			repeatButton.setVisibility(View.GONE);
		}
		else{
			previousButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			repeatButton.setVisibility(View.VISIBLE);
			previousButton.setOnClickListener(this);      
			playButton.setOnClickListener(this);        
			repeatButton.setOnClickListener(this);      
			nextButton.setOnClickListener(this);
		}
		
		if(topic.hasVideo){
			modeButton.setOnClickListener(this);

			modeButton.setVisibility(View.VISIBLE);
			((ImageView)modeButton.findViewById(ViewIds.modeIcon)).setImageDrawable(
				DrawableUtils.tint(showVideo ?DrawableIds.iconVideoMode:DrawableIds.iconAudioMode, Color.WHITE));
		}
		else
			modeButton.setVisibility(View.GONE);
		
		examButton.setOnClickListener(this);
	}
	
	/**
	 * repeatCount counts sentence boundaries passed on the current sentence; maxRepeat (0 to 3)
	 * comes from preferences in onResume.
	 */
	private int repeatCount;
	private int maxRepeat;
	
	private ArrayList <TopicDescription> topics;
	
 	private void loadTopics(){
 		// The list is built once per activity, so later lock or download changes are not seen by
 		// next or previous.
 		if(topics!=null) return;
 		topics = new ArrayList<TopicDescription>();
 		List<TopicDescription> groupTopics = TopicLoader.loadGroup(this, group.name);
 		TopicLoader.loadStats(groupTopics);
 		TopicLoader.updateLockStates(groupTopics);
 		// Only downloaded, unlocked topics take part in next/previous cycling.
 		for(TopicDescription t: groupTopics)
 			if(t.isDownloaded && !t.isLocked)
 				topics.add(t);
 	}
 	
 	private int findCurrentTopicIndex(){
 		for(int i=0;i<topics.size();i++)
 			if(topics.get(i).id==topic.id)
 				return i;
 		return -1;
 	}

 	/**
 	 * Returns how many times the current sentence is replayed before the runnable advances or
 	 * pauses; it is 0 in video mode and for music blocks.
 	 */
 	private int getRepeatLimit(){
 		if (topic.hasVideo && showVideo) return 0; //in video mode
 		if(originalSentences.blocks.get(spanIndex).music ) return 0;//this is music
 		return maxRepeat;
 	}

 	private boolean shouldAdvance(){
 		if (topic.hasVideo && showVideo) return true; //in video mode
		if(originalSentences.blocks.get(spanIndex).music ) return true;//this is music
		return playMode == PlaybackMode.Auto;
 	}

	public void nextTopic(){
 		loadTopics();

 		// With three topics, index 2 wraps to 0; if the current topic is not in the list, the same
 		// topic is reloaded.
 		int i = findCurrentTopicIndex();
 		if(i!=-1){
 			i++;
 			if(i>=topics.size())
 				i=0;
 			topic = topics.get(i);
 		}
 		reloadTopic();
	}
	
	public void previousTopic(){
		loadTopics();
		int i = findCurrentTopicIndex();
 		if(i!=-1){
 			i--;
 			// Index 0 wraps to the last topic.
 			if(i<0)
 				i=topics.size()-1;
 			topic = topics.get(i);
 		}
 		reloadTopic();
 		
	}

	@Override
	public void onBackPressed() {
		// Leaving asks for confirmation; only the positive button calls the inherited back
		// behaviour.
		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setTitle(ResIds.exitTitle).setMessage(ResIds.exitMessage);
		d.setPositiveButton( getString(ResIds.exitYes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					TopicActivity.super.onBackPressed(); //Let's close topic
				} });
		d.setNegativeButton( getString(ResIds.exitNo), null);
		d.show();
	}
	private Runnable repeatRunnable = new Runnable() {
		
		
		@Override
		public void run() {
			try {
				// A negative index means the position does not fall in any sentence, so nothing
				// changes.
				int playingIndex = findCurrentSentenceIndex();
				if(playingIndex<0) return;
				
				if(spanIndex<0){
					spanIndex=0; //first start, let's highlight and scroll panels
					updateHighlights();
				}
				
				if (playingIndex==spanIndex) 
					return; //sentence not changed, we have nothing to do
				// For example, with maxRepeat 2 the first two boundary crossings (count 0 and 1)
				// seek back, and the third (count 2) advances or pauses. On the pause path the
				// count is not reset here; a button press resets it.
				if (repeatCount++ < getRepeatLimit())
					showCurrentItem();
				else{  //time to switch sentence
					if(shouldAdvance()){
						spanIndex=playingIndex;
						updateHighlights();
						repeatCount=0;

					}
					else{
						pausePlayback();
						
					}
						
				}

			} catch (Exception ex) {}
			
		}
	};

	@Override
	public void onClick(View v) {
		repeatCount=0; //reset repeat anyway on user activity
		if(v.equals(examButton))
			showExamDialog();
		else if(v.equals(previousButton)){
			// Previous stops at the first sentence, while next wraps from the last sentence to the
			// first.
			if(spanIndex-1>=0)
				spanIndex--;
			showCurrentItem();
			updateHighlights();
		}
		else if(v.equals(playButton)){
			if(isPlaying()) pausePlayback(); else resumePlayback();
		}
		else if(v.equals(repeatButton)){
			showCurrentItem();
			resumePlayback();
		}
		else if(v.equals(nextButton)){
			if(spanIndex+1<originalSentences.blocks.size())
				spanIndex++;
			else
				spanIndex=0;
			showCurrentItem();
			updateHighlights();
		}
		else if(v.equals(modeButton))
			toggleMode();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(MenuIds.topicMenu, menu);
	    menu.findItem(ViewIds.settingsItem).setIcon(DrawableUtils.tint(DrawableIds.iconSettings, Color.WHITE));
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    if (item.getItemId() == ViewIds.settingsItem ) {
	    	Intent i = new Intent(this, Settings.class);
			i.putExtra(getString(ResIds.keySettingsTarget), PrefKeys.settingsPage);
		    startActivity(i);
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		
		// Clears the reference stored in onCreate so the receiver no longer points at a destroyed
		// activity.
		if(MusicIntentReceiver.activityRef!=null){
			MusicIntentReceiver.activityRef.clear();
			MusicIntentReceiver.activityRef=null;
		}
		cancelUiTimer();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Both panels get the slower scroller before any highlight scrolling happens.
		makeSlowScroll(scrollOriginal);
		makeSlowScroll(scrollTranslation);
		
		setTitles( getString(ResIds.appTitle), topic.title);
		updateControls();
		// On recreation the saved sentence index and repeat count are restored without seeking;
		// otherwise playback starts at the first sentence.
		if(savedInstanceState !=null){
            repeatCount = savedInstanceState.getInt("repeatCount", 0);
			spanIndex = savedInstanceState.getInt("currentSpanIndex", -1);
		}
		else{
			showItem(0);
			resumePlayback();
			}
		
		
		// Starts the sentence-tracking runnable 100 ms after creation completes.
		scheduleOnUiThread(repeatRunnable, 100);
	}
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		startPlayback();
		// When the media ends while the activity is in the foreground, the exam is offered;
		// otherwise the next topic loads.
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(resumed){
					showExamDialog();
				}
				else{
					nextTopic();
				}
			}
		});
		// Returning from the exam seeks back to the position saved in showExamDialog, leaving
		// playback paused there.
		if(pendingPosition!=-1){
			pausePlayback();
			seekTo(pendingPosition);
			pendingPosition=-1;
		}
		clearStoppedFlag();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The preference is true for Manual; when it is missing the mode is Auto.
		playMode = pref.getBoolean(getString(ResIds.prefManual),false) ?
			PlaybackMode.Manual :
			PlaybackMode.Auto;
		
		// The play/pause button is shown only in Auto mode for topics without video.
		playButton.setVisibility((playMode== PlaybackMode.Auto && !topic.hasVideo)? 
				View.VISIBLE:View.GONE);
		
		String repeatSetting = pref.getString(getString(ResIds.prefRepeat),"");
		// A setting containing "1" gives 1, otherwise "2" gives 2, otherwise "3" gives 3, and
		// anything else gives 0 repeats.
		maxRepeat = (repeatSetting.contains(("1"))) ? 1 :
			(repeatSetting.contains(("2"))) ? 2: 
			(repeatSetting.contains(("3"))) ? 3: 0;
		
		// The translation panel is shown only if the preference allows it and translated sentences
		// exist.
		boolean visible = pref.getBoolean(getString(ResIds.prefShowTranslation), true) && translatedSentences!=null;
		scrollTranslation.setVisibility(visible ? View.VISIBLE:View.GONE);
		translationPanel.setVisibility(visible ? View.VISIBLE:View.GONE);
		textOriginal.setTextColor(getResources().getColor(ColorRes.textColor));
		textTranslation.setTextColor(getResources().getColor(ColorRes.textColor));
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onPostCreate.
		outState.putInt("currentSpanIndex", spanIndex);
		outState.putInt("repeatCount", repeatCount);
	}
	
}
