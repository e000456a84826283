/*
 * Plays a topic's audio segment by segment and highlights and scrolls to the current segment in
 * the English and translation texts. currentItemIndex indexes englishTopic.segments and drives
 * playItem, scrollToCurrentItem, getRepeatMode and isAutoPlay; the previous and next buttons move
 * it, and the next button wraps to 0 after the last segment. onResume reads the preferences for
 * manual or automatic advance and for the repeat count. The exam button opens a dialog whose
 * buttons are handled by separate listener classes. goToNextTopic and goToPreviousTopic cycle
 * through the library's available, visible topics and wrap at both ends.
 */
package com.braladex.listening.engine;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.braladex.common.util.ExceptionHandler;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Topic extends ListeningActivity implements View.OnClickListener
{
    /////////////////// variables
    private PlayMode playMode = PlayMode.Manual;
    /**
     * -1 means no current segment; saved and restored under "currentSpanIndex".
     */
    int currentItemIndex = -1;
    /**
     * One span object is reused, so each setSpan on the same buffer moves the highlight instead of
     * adding another.
     */
    private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.BLACK);
    /**
     * Playback position saved when the exam dialog opens; onResume seeks to it and sets it back to
     * -1.
     */
    int pendingItemIndex = -1;
    boolean isResumed = false;
    /**
     * 0 to 3, parsed from the repeat preference in onResume.
     */
    private int repeatMode;
    /**
     * Reset to 0 by every button tap and saved with the instance state.
     */
    int repeatCount;

    /**
     * Posted 100 ms after onPostCreate.
     */
    private Runnable autoAdvanceRunnable = new AutoAdvanceRunnable(this);
    /**
     * Built lazily by loadTopicList and kept for the life of the activity.
     */
    private ArrayList topicList;

    /////////////////// methods

    private void setupButtons()
    {
        if (currentTopic.hasVideo && videoShown)
        {
            // hide control buttons
            prevButton.setVisibility(View.GONE);
            autoPlayButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }
        else
        {
            // show them
            prevButton.setVisibility(View.VISIBLE);
            autoPlayButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            //--------------------------------
            // assign for playing
            //--------------------------------
            prevButton.setOnClickListener(this);
            autoPlayButton.setOnClickListener(this);
            playButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
        }
        // video button only for video topics
        if (currentTopic.hasVideo)
        {
            videoButton.setOnClickListener(this);
            videoButton.setVisibility(View.VISIBLE);
            ImageView videoImage = (ImageView)videoButton.findViewById(R.id.videoButtonImage);
            videoImage.setImageResource(videoShown ? R.drawable.ic_media_video_off : R.drawable.ic_media_video_on);
        }
        else
        {
            videoButton.setVisibility(View.GONE);
        }
        // assign exam listener
        examButton.setOnClickListener(this);
    }

    // number of repeats for the current item: none for video topics and excluded items
    final int getRepeatMode()
    {
        if (currentTopic.hasVideo)    // video
        {
            // no repeat
            return 0;
        }
        // Reads the segment at currentItemIndex, so this must not be called while the index is -1.
        TextSegment item = (TextSegment) (englishTopic.segments.get(currentItemIndex));
        return item.excluded ? 0 : repeatMode;
    }

    // video topics and excluded items always advance automatically
    final boolean isAutoPlay()
    {
        if (currentTopic.hasVideo)    // video
        {
            // it means advancing
            return true;
        }
        TextSegment item = (TextSegment) (englishTopic.segments.get(currentItemIndex));
        return (item.excluded) ? true : (playMode == PlayMode.Auto);
    }

    /**
     * scrollToCurrentItem skips a missing translation and any view that is not visible, so calling
     * it for both texts is always allowed.
     */
    final void refreshViews()
    {
        scrollToCurrentItem(englishTopic, englishText, englishScroll);
        scrollToCurrentItem(translationTopic, translationText, translationScroll);
    }

    private void toggleVideo()
    {
        // The position is taken before audio stops, so playback resumes at the same point after
        // the video mode switches; -1 means there is nothing to seek to.
        int index = getPlaybackIndex();
        cancelAutoAdvance();
        stopAudio();
        videoShown = !videoShown;
        stopTimers();
        resumePlayback();
        if (index != -1)
        {
            playAudio(index);
        }
        refreshViewState();
        refreshViews();
        setupButtons();
    }

    ////////////////////////////////////////////////////
    // load lesson

    private void loadTopic()
    {
        pausePlayback();
        stopAudio();
        stopTimers();
        resetPlaybackState();
        actionBar().a(R.string.learning);
        actionBar().b(currentTopic.title);
        currentItemIndex = 0;
        playCurrentItem();
        resumePlayback();
    }

    private int findCurrentIndex()
    {
        for (int i = 0; i < topicList.size(); i++)
        {
            if (((TopicDescription) topicList.get(i)).id == currentTopic.id)
            {
                return i;
            }
        }
        return -1;
    }

    private void loadTopicList()
    {
        if (topicList == null)
        {
            topicList = new ArrayList<>();
            List topics = TopicLoader.loadTopics(this, library.id);
            TopicLoader.updateTopics(topics);
            TopicLoader.sortTopics(topics);
            // extract visible
            for (Object topicobj : topics)
            {
                TopicDescription t = (TopicDescription) topicobj;
                if (t.available && !t.hidden)
                {
                    topicList.add(t);
                }
            }
        }
    }

    final void showStartExamDialog()
    {
        pendingItemIndex = getPlaybackIndex();
        cancelAutoAdvance();
        stopAudio();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.start_exam_title)
                .setMessage(R.string.start_exam_question)
                .setIcon(R.drawable.ic_launcher);
        // Without a translation there is a single OK button that starts the easy exam; otherwise
        // easy and hard are offered.
        builder.setPositiveButton(getString(translationTopic == null ? R.string.ok : R.string.easy), new EasyExamListener(this));
        if (translationTopic != null)
        {
            builder.setNeutralButton(getString(R.string.hard), new HardExamListener(this));
        }
        builder.setNegativeButton(getString(R.string.cancel), new CancelExamListener(this));
        builder.show();
    }

    final void playCurrentItem()
    {
        playItem(currentItemIndex);
    }

    private void setupFlingScroller(ScrollView scrollView)
    {
        try
        {
            Field f = scrollView.getClass().getDeclaredField("mScroller");
            f.setAccessible(true);
            FlingScroller fe = new FlingScroller(scrollView.getContext());
            fe.setDuration(2000);
            f.set(scrollView, fe);
        }
        catch (Exception e)
        {
            ExceptionHandler.handle(e);
        }
    }

    //==============================================
    // utily
    //==============================================

    private void scrollToCurrentItem(TopicText topic, TextView textView, ScrollView scrollView)
    {
        if (currentItemIndex != -1 && topic != null && scrollView.getVisibility() == View.VISIBLE)
        {
            TextSegment segment = (TextSegment)topic.segments.get(currentItemIndex);
            Spannable buffer = (Spannable) textView.getText();
            buffer.setSpan(highlightSpan, segment.start, segment.end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            scrollView.smoothScrollTo(0, offsetOf(textView, segment.start));
        }
    }

    private void playItem(int index)
    {
        // sanity check
        if (index != -1)
        {
            TextSegment segment = (TextSegment) englishTopic.segments.get(index);
            playAudio(segment.audioPosition);
        }
        if (playMode == PlayMode.Manual)
        {
            resumePlayback();
        }
    }

    //==============================================
    // listeners
    //==============================================

    protected void goToNextTopic()
    {
        loadTopicList();
        int found = findCurrentIndex();
        if (found != -1)
        {
            int i = found + 1;
            if (i >= topicList.size())
            {
                i = 0;
            }
            currentTopic = (TopicDescription) topicList.get(i);
        }
        loadTopic();
    }

    protected void goToPreviousTopic()
    {
        loadTopicList();
        int found = findCurrentIndex();
        if (found != -1)
        {
            int i = found - 1;
            if (i < 0)
            {
                i = topicList.size() - 1;
            }
            currentTopic = (TopicDescription) topicList.get(i);
        }
        loadTopic();
    }

    @Override
    public void onBackPressed()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.learning_finish_title)
                .setMessage(R.string.learning_finish_text)
                .setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton(getString(R.string.yes), new ExitLearningListener(this));
        builder.setNegativeButton(getString(R.string.no), null);
        builder.show();
    }

    @Override
    public void onClick(View v)
    {
        repeatCount = 0;
        if (v.equals(examButton))
        {
            showStartExamDialog();
        }
        else if (v.equals(prevButton))
        {
            // The previous button stops at segment 0, while the next button below wraps from the
            // last segment back to 0.
            if (currentItemIndex - 1 >= 0)
            {
                currentItemIndex--;
            }
            playCurrentItem();
            refreshViews();
        }
        else if (v.equals(autoPlayButton))
        {
            // Toggles between pause and resume without changing the segment.
            if (isPlaying())
            {
                pausePlayback();
            }
            else
            {
                resumePlayback();
            }
        }
        else if (v.equals(playButton))
        {
            playCurrentItem();
            resumePlayback();
        }
        else if (v.equals(nextButton))
        {
            if (currentItemIndex + 1 < englishTopic.segments.size())
            {
                currentItemIndex++;
            }
            else
            {
                currentItemIndex = 0;
            }
            playCurrentItem();
            refreshViews();
        }
        else if (v.equals(videoButton))
        {
            toggleVideo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic);
        // A weak reference keeps the receiver's static field from holding the activity alive;
        // onDestroy clears it.
        MusicIntentReceiver.activityRef = new WeakReference<>(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.topic_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        if (MusicIntentReceiver.activityRef != null)
        {
            MusicIntentReceiver.activityRef.clear();
            MusicIntentReceiver.activityRef = null;
        }
        releaseResources();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_settings)
        {
            Intent intent = new Intent(this, Settings.class);
            intent.putExtra(getString(R.string.intent_resource_id), R.xml.topic_settings);
            startActivity(intent);
        }
        else if (id == android.R.id.home)
        {
            // The home button asks the same confirmation as the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        isResumed = false;
        super.onPause();
    }

    //==============================================
    // system override
    //==============================================

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        setupFlingScroller(englishScroll);
        setupFlingScroller(translationScroll);
        actionBar().a(R.string.learning);
        actionBar().b(currentTopic.title);
        setupButtons();
        // A restore reads back the segment and the repeat count without playing anything here.
        if (savedInstanceState != null)
        {
            repeatCount = savedInstanceState.getInt("repeatCount", 0);
            currentItemIndex = savedInstanceState.getInt("currentSpanIndex", currentItemIndex);
        }
        else
        {
            // Only a fresh start plays from segment 0. After a restore, the segment and
            // repeatCount are read back.
            currentItemIndex = 0;
            playItem(0);
            resumePlayback();
        }
        post(autoAdvanceRunnable, 100);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isResumed = true;
        // Timers are stopped before the playback runnable is posted, so a resume does not leave
        // older timers running.
        stopTimers();
        post(new StartPlaybackRunnable(this));
        // Returns to the position saved by showStartExamDialog, paused.
        if (pendingItemIndex != -1)
        {
            pausePlayback();
            playAudio(pendingItemIndex);
            pendingItemIndex = -1;
        }
        refreshViewState();
        // apply settings
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The pause preference, false by default, selects manual advance when true; otherwise
        // automatic advance is used.
        playMode = prefs.getBoolean(getString(R.string.pref_pause_key), false) ? PlayMode.Manual : PlayMode.Auto;
        // The auto-play toggle is offered only in auto mode and only for topics without video.
        autoPlayButton.setVisibility(playMode == PlayMode.Auto && !currentTopic.hasVideo ? View.VISIBLE : View.GONE);
        String repeat = prefs.getString(getString(R.string.pref_repeat_key), "");
        // The repeat value is matched on the first digit found, checked in the order 1, 2, 3: "2"
        // gives 2, and a value with none of them gives 0.
        if (repeat.contains("1"))
        {
            repeatMode = 1;
        }
        else if (repeat.contains("2"))
        {
            repeatMode = 2;
        }
        else if (repeat.contains("3"))
        {
            repeatMode = 3;
        }
        else
        {
            repeatMode = 0;
        }
        // The translation and the hint are shown only when the preference (on by default) allows
        // it and a translation exists.
        int visibility = (prefs.getBoolean(getString(R.string.pref_show_translation_key), true) && translationTopic != null) ? View.VISIBLE : View.GONE;
        translationScroll.setVisibility(visibility);
        hintView.setVisibility(visibility);
        englishText.setTextColor(getResources().getColor(R.color.text_color));
        translationText.setTextColor(getResources().getColor(R.color.text_color));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // currentItemIndex is stored under the key "currentSpanIndex", which onPostCreate reads.
        outState.putInt("currentSpanIndex", currentItemIndex);
        outState.putInt("repeatCount", repeatCount);
    }

}
