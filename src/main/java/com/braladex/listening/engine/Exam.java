/*
 * Runs a listening quiz over a topic: every segment of the English topic that is not excluded
 * becomes a test item, the items are shuffled, and each one is played in turn while the user taps
 * a span in the text. highlightTestItems builds the item list on its first run and attaches a
 * WordSpan to each item. Taps arrive at onAnswer with a segment index; it scores the tap, saves
 * the scores and schedules nextTestItem, which plays the next item or shows the result dialog once
 * the list is empty. The counters, the remaining items and the answered items are written in
 * onSaveInstanceState and read back in onPostCreate, so a recreated activity continues the same
 * exam instead of starting a new one.
 */
package com.braladex.listening.engine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;

public class Exam extends ListeningActivity implements View.OnClickListener, AnswerListener
{
    private TextView textView;
    ScrollView scrollView;
    private int highlightColor;
    private int wrongColor;
    private int errorColor;
    private int successColor;
    /**
     * Segment indices of the items not yet asked; nextTestItem removes them from the front.
     */
    private ArrayList testItems;
    /**
     * Segment index of the item now being asked, or null when no item is waiting for an answer.
     */
    Integer currentTestItem;
    /**
     * Maps each segment index to its WordSpan so onAnswer can recolour the correct answer after a
     * wrong tap; rebuilt on every highlightTestItems call.
     */
    private Hashtable spanByIndex;

    // statistics
    private int errorCount;
    private int successCount;
    /**
     * Set once, when the item list is first built, and used as the denominator of the score.
     */
    private int totalExamCount;
    private boolean examFinished;
    /**
     * Indices of the items answered right and wrong; after recreation highlightTestItems uses them
     * to repaint the answered spans.
     */
    private ArrayList successItems = new ArrayList();
    private ArrayList errorItems = new ArrayList();
    /**
     * Overwritten in onPostCreate from the "easy" intent extra, so this default matters only
     * before that point.
     */
    private boolean easyMode = true;
    /**
     * Holds the easy and hard scores; only the score of the current mode is updated, and both are
     * stored after each answer.
     */
    private TopicStat topicStat = new TopicStat();

    /**
     * Posted 100 ms after onPostCreate.
     */
    private Runnable initialLoadRunnable = new InitialLoadRunnable(this);

    Runnable periodicUpdateRunnable = new PeriodicUpdateRunnable(this);

    /**
     * Seeks to the current item's audio position and plays it; when no item is active it does
     * nothing, so the play button has no effect between items.
     */
    private synchronized void loadCurrentItem()
    {
        if (currentTestItem != null)
        {
            TextSegment segment = (TextSegment) englishTopic.segments.get(currentTestItem);
            playAudio(segment.audioPosition);
            resumePlayback();
        }
    }

    /**
     * Score is successes over total on a scale of 5: 7 right out of 10 gives 7/10*5 = 3.5, shown
     * as "3.5" in highlight colour because it is below 4.0, while 8 of 10 gives 4.0 in success
     * colour.
     */
    private void updateScore()
    {
        if (easyMode)
        {
            topicStat.easyScore = (double) successCount / totalExamCount * 5.0;
            scoreView.setText(String.format(Locale.ENGLISH, "%3.1f", topicStat.easyScore));
            scoreView.setTextColor(topicStat.easyScore < 4.0 ? highlightColor : successColor);
        }
        else
        {
            topicStat.hardScore = (double) successCount / totalExamCount * 5.0;
            scoreView.setText(String.format(Locale.ENGLISH, "%3.1f", topicStat.hardScore));
            scoreView.setTextColor(topicStat.hardScore < 4.0 ? highlightColor : successColor);
        }
        String errorText = Integer.toString(errorCount);
        String successText = Integer.toString(successCount);
        // Shows "errors / successes / total", for example "2 / 7 / 10", as a spannable buffer so
        // it can be coloured below.
        statsView.setText(errorText + " / " + successText + " / " + Integer.toString(totalExamCount), TextView.BufferType.SPANNABLE);
        // color it
        Spannable buffer = (Spannable) statsView.getText();
        buffer.setSpan(new ForegroundColorSpan(errorColor), 0, errorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The success count starts after the error text plus the three characters " / ": in "2 / 7
        // / 10" the error span covers 0..1 and the success span covers 4..5.
        buffer.setSpan(new ForegroundColorSpan(successColor), errorText.length() + 3, errorText.length() + 3 + successText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * testItems is consumed from the front. A null currentTestItem marks the exam as over, or the
     * item as answered until this runs, and onAnswer ignores taps while it is null.
     */
    final void nextTestItem()
    {
        currentTestItem = testItems.isEmpty() ? null : (Integer) testItems.remove(0);
        // An empty list means every item has been asked.
        if (currentTestItem == null)
        {
            showExamFinished();
        }
        else
        {
            loadCurrentItem();
        }
    }

    /**
     * examFinished makes onAnswer ignore any later tap; the dialog reports the successes, the
     * total and the score of the current mode, and its button is handled by ExamFinishedListener.
     */
    private void showExamFinished()
    {
        examFinished = true;
        pausePlayback();
        playButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = getString(R.string.exam_finished_text, successCount, totalExamCount, easyMode ? topicStat.easyScore : topicStat.hardScore);
        builder.setTitle(R.string.exam_finished_title)
                .setMessage(message)
                .setIcon(R.drawable.ic_launcher);
        builder.setPositiveButton(getString(R.string.ok), new ExamFinishedListener(this));
        builder.show();
    }

    /**
     * Stops the audio and starts the app's main activity with CLEAR_TOP and SINGLE_TOP, which
     * reuse an existing instance on the back stack and finish the activities above it.
     */
    final void restartMainActivity()
    {
        stopAudio();
        finishActivity(RESULT_OK);
        Intent intent = new Intent(this, ((ListeningApp)getApplication()).getMainActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Shows the English text in easy mode and the translation in hard mode, and gives every
     * non-excluded segment a span whose colour depends on its state. Item indices come from
     * englishTopic, but they are applied to the segments of the displayed topic, so both topics
     * must use the same segment numbering.
     */
    private void highlightTestItems()
    {
        TopicText topic = easyMode ? englishTopic : translationTopic;
        spanByIndex = new Hashtable();
        Spannable buffer = (Spannable) textView.getText();
        // first time, declare all test items
        if (testItems == null)
        {
            testItems = new ArrayList();
            int i;
            for (i = 0; i < englishTopic.segments.size(); i++)
            {
                TextSegment segment = (TextSegment) englishTopic.segments.get(i);
                if (!segment.excluded)
                {
                    testItems.add(i);
                }
            }
            totalExamCount = testItems.size();
            // reshuffle until the exam does not begin with the first item
            do
            {
                // The loop ends once segment 0 is not first; with only one item the size check
                // ends it after a single shuffle, because no other order exists.
                Collections.shuffle(testItems);
            }
            while (testItems.size() > 1 && ((Integer) testItems.get(0)) == 0);
        }
        // highlight items
        for (int i = 0; i < topic.segments.size(); i++)
        {
            TextSegment segment = (TextSegment) topic.segments.get(i);
            if (!segment.excluded)
            {
                // Colour priority: answered right, then answered wrong, then not yet asked.
                int action;
                if (successItems.contains(i))
                {
                    action = successColor;
                }
                else if (errorItems.contains(i))
                {
                    action = errorColor;
                }
                else
                {
                    action = highlightColor;
                }
                WordSpan span = new WordSpan(i, this, action);
                buffer.setSpan(span, segment.start, segment.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanByIndex.put(i, span);
            }
        }
        // Without a movement method, clickable spans in a TextView do not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // hide unneeded views
        hintView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        if (easyMode)
        {
            englishScroll.setVisibility(View.VISIBLE);
            translationScroll.setVisibility(View.GONE);
        }
        else
        {
            translationScroll.setVisibility(View.VISIBLE);
            englishScroll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnswer(WordSpan answerSpan, int i)
    {
        // Ignores taps before the first item is loaded, after an answer until the next item and
        // after the exam has finished.
        if (currentTestItem == null || examFinished)
        {
            // it means it is not active
            return;
        }
        // A span painted in success or error colour belongs to an item that has already been
        // asked. A span that was only tapped wrongly is painted wrongColor, so this check does not
        // block it.
        if (answerSpan.getColor() == successColor || answerSpan.getColor() == errorColor)
        {
            // it means it passed
            return;
        }
        if (i == currentTestItem)
        {
            successCount++;
            successItems.add(currentTestItem);
            answerSpan.setColor(successColor);
        }
        else
        {
            errorCount++;
            // Records the item that was asked, not the one that was tapped, as failed.
            errorItems.add(currentTestItem);
            answerSpan.setColor(wrongColor);
            // The correct span is painted errorColor, which keeps it out of later taps through the
            // check above.
            WordSpan correctAnswer = (WordSpan)spanByIndex.get(currentTestItem);
            correctAnswer.setColor(errorColor);
            // find position of this text and scroll
            Spannable buffer = (Spannable)textView.getText();
            int pos = buffer.getSpanStart(correctAnswer);
            pos = offsetOf(textView, pos);
            ScrollToItemRunnable scrollRunnable = new ScrollToItemRunnable(this, pos);
            // Scrolls to the correct answer after 500 ms, using its text offset converted by
            // offsetOf.
            scrollView.postDelayed(scrollRunnable, 500);
        }
        updateScore();
        // save statistic
        ListeningApp.saveTopicStat(currentTopic.id, topicStat.easyScore, topicStat.hardScore);
        // The item is answered: further taps wait for the next one.
        currentTestItem = null;
        // The next item loads 500 ms later, so the colour change can be seen first.
        scrollView.postDelayed(new NextItemRunnable(this), 500);
    }

    @Override
    public void onBackPressed()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.exam_finish_title)
                .setMessage(R.string.exam_finish_text)
                .setIcon(R.drawable.ic_launcher);
        // Only "yes" acts, through ExamExitListener; "no" just closes the dialog.
        builder.setPositiveButton(getString(R.string.yes), new ExamExitListener(this));
        builder.setNegativeButton(getString(R.string.no), null);
        builder.show();
    }

    @Override
    public void onClick(View view)
    {
        if (view.equals(playButton))
        {
            loadCurrentItem();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic);
        // The colours are read once here and compared by value in onAnswer and highlightTestItems.
        highlightColor = getResources().getColor(R.color.text_color_hilight);
        wrongColor = getResources().getColor(R.color.text_color_wrong);
        errorColor = getResources().getColor(R.color.text_color_error);
        successColor = getResources().getColor(R.color.text_color_success);
        activityReady = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.exam_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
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
            intent.putExtra(getString(R.string.intent_resource_id), R.xml.exam_settings);
            startActivity(intent);
        }
        else if (id == android.R.id.home)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.exam_finish_title)
                    .setMessage(R.string.exam_finish_text)
                    .setIcon(R.drawable.ic_launcher);
            builder.setPositiveButton(getString(R.string.yes), new HomeExamExitListener(this));
            builder.setNegativeButton(getString(R.string.no), null);
            builder.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        actionBar().a(R.string.start_exam_title);
        actionBar().b(currentTopic.title);
        // Hard mode needs a translation, so a topic without one is always examined in easy mode.
        easyMode = getIntent().getBooleanExtra("easy", false) || (translationTopic == null);
        textView = easyMode ? englishText : translationText;
        scrollView = easyMode ? englishScroll : translationScroll;
        // hide and show views
        scoreView.setVisibility(View.VISIBLE);
        statsView.setVisibility(View.VISIBLE);
        examButton.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);
        autoPlayButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        videoButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(this);
        // restore
        if (savedInstanceState != null)
        {
            errorCount = savedInstanceState.getInt("errorCount", 0);
            successCount = savedInstanceState.getInt("successCount", 0);
            totalExamCount = savedInstanceState.getInt("totalExamCount", 0);
            topicStat = savedInstanceState.getParcelable(getString(R.string.intent_topic_stat));
            testItems = savedInstanceState.getIntegerArrayList("testItems");
            successItems = savedInstanceState.getIntegerArrayList("successItems");
            errorItems = savedInstanceState.getIntegerArrayList("errorItems");
            // onSaveInstanceState writes this key only when an item was active, so the default of
            // -1 marks that no item was active.
            currentTestItem = savedInstanceState.getInt("currentTestItem", -1);
            if (currentTestItem == -1)
            {
                currentTestItem = null;
            }
        }
        // Runs after the restore so that a restored testItems is kept and the answered spans get
        // their saved colours.
        highlightTestItems();
        updateScore();
        // if it is a new exam
        if (currentTestItem == null)
        {
            nextTestItem();
        }
        post(initialLoadRunnable, 100);
    }

    @Override
    protected void onResume()
    {
        // The runnable is posted before super.onResume.
        post(new OnResumeRunnable(this));
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("errorCount", errorCount);
        outState.putInt("successCount", successCount);
        outState.putInt("totalExamCount", totalExamCount);
        // The topic id is saved under the shared intent key, although onPostCreate here does not
        // read it back.
        outState.putInt(getString(R.string.intent_topic_id), currentTopic.id);
        outState.putParcelable(getString(R.string.intent_topic_stat), topicStat);
        outState.putIntegerArrayList("testItems", testItems);
        outState.putIntegerArrayList("successItems", successItems);
        outState.putIntegerArrayList("errorItems", errorItems);
        if (currentTestItem != null)
        {
            outState.putInt("currentTestItem", currentTestItem);
        }
    }
}
