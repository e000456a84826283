/*
 * Runs a listening exam on a topic: the audio plays one sentence and the user taps the matching
 * sentence in the text, which is the original in easy mode and the translation otherwise.
 * setupExam builds shuffled batches of non-music sentence indices and puts a tappable WordSpan on
 * each sentence. nextItem takes the next index from the first batch, and showCurrentItem seeks the
 * audio to it and plays it. onSpanClicked scores the tap, recolours spans, stores the topic score
 * and posts nextItem 500 ms later; finishExam runs once every batch is used up.
 * onSaveInstanceState saves the counts, the remaining batches, the answered items and the pending
 * item, and onPostCreate restores them before setupExam runs.
 */
package com.braladex.listening.engine.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braladex.listening.engine.Settings;
import com.braladex.listening.engine.TopicStat;

import app.resources.Annotation;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.GroupIndex;
import app.resources.IntegerIds;
import app.resources.LayoutIds;
import app.resources.ListeningApp;
import app.resources.MenuIds;
import app.resources.ParsedText;
import app.resources.SpanLinkMovement;
import app.resources.StringIds;
import app.resources.ActivityArgs;
import app.resources.ViewIds;
import app.resources.WordSpan;

import app.graphics.DrawableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Activity for examination exercise
 */
public class ExamActivity extends PlayerActivity implements View.OnClickListener, WordSpan.ClickListener, SpanLinkMovement.ActiveIdProvider {

    private TextView examText;
    private ScrollView scrollView;

    /**
     * Replaced in onPostCreate: easy when the intent's "easy" extra is true or no translation is
     * loaded. The choice also decides which text view and scroll view the exam uses.
     */
    private boolean easyMode = true;
    /**
     * Set once by finishExam; after that, span taps are ignored.
     */
    private boolean examFinished;

    /**
     * Span colours also carry answer state. onSpanClicked scores a tap only on a span whose colour
     * is none of default, answer or correct.
     */
    private int defaultColor, currentColor, wrongColor, answerColor, correctColor;

    /**
     * Maps a sentence index to the WordSpan covering it; setupExam fills it for each non-music
     * block of the shown text.
     */
    private Hashtable<Integer, WordSpan> spanByItem;

    /**
     * List of batches of items. Each batch of items contains indices of items
     */
    private ArrayList<ArrayList<Integer>> testBatches;
    /**
     * Index of the sentence being played and awaited. It is null between an answer and the next
     * nextItem call; -1 stands for null in saved state and in getActiveId.
     */
    private Integer currentItem;
    /**
     * Indices answered correctly; on restore, setupExam colours these spans correctColor.
     */
    private ArrayList<Integer> successItems = new ArrayList<>();
    /**
     * Indices that were asked but answered wrongly (the target, not the tapped span); on restore,
     * setupExam colours them answerColor.
     */
    private ArrayList<Integer> errorItems = new ArrayList<>();

    /**
     * totalCount is the number of test items across all batches when they were first built; the
     * score is successCount / totalCount * 5.
     */
    private int errorCount, successCount, totalCount;

    /**
     * updateStats rewrites only the field for the current mode; the other field keeps its restored
     * or default value.
     */
    private TopicStat topicStat = new TopicStat();

    /*****************************************************************
     * Initializing
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityExam);

        defaultColor = getResources().getColor(ColorRes.examDefault);
        currentColor = getResources().getColor(ColorRes.examCurrent);
        wrongColor = getResources().getColor(ColorRes.examWrong);
        answerColor = getResources().getColor(ColorRes.examAnswer);
        correctColor = getResources().getColor(ColorRes.examCorrect);

        forceAudioOnly = true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setTitles(getString(StringIds.examTitle), topic.title);

        easyMode = getIntent().getBooleanExtra("easy", false) || translatedSentences == null;
        // All later span, colour and scroll work goes through these two references.
        examText = easyMode ? textOriginal : textTranslation;
        scrollView = easyMode ? scrollOriginal : scrollTranslation;

        statsPanel.setVisibility(View.VISIBLE);
        rewindButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        repeatButton.setVisibility(View.GONE);

        playerPanel.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(this);

        // State is reloaded before setupExam, so setupExam keeps the saved batches instead of
        // building new ones and colours the spans that were already answered.
        if (savedInstanceState != null) {
            errorCount = savedInstanceState.getInt("errorCount", 0);
            successCount = savedInstanceState.getInt("successCount", 0);
            totalCount = savedInstanceState.getInt("totalExamCount", 0);
            topicStat = savedInstanceState.getParcelable(getString(StringIds.topicStatKey));
            testBatches = ((GroupIndex) savedInstanceState.getSerializable("testItems")).getGroups();
            successItems = savedInstanceState.getIntegerArrayList("successItems");
            errorItems = savedInstanceState.getIntegerArrayList("errorItems");
            // onSaveInstanceState skips this key when no item was pending, so the default -1
            // becomes null and a new item is taken below.
            currentItem = savedInstanceState.getInt("currentTestItem", -1);
            if (currentItem == -1) {
                currentItem = null;
            }
        }

        // setupExam sets totalCount on a fresh start, which updateStats divides by, and fills
        // spanByItem, which nextItem reads.
        setupExam();
        updateStats();

        // Set current item
        if (currentItem == null) {
            // A restored pending item is not played again here; the next button replays it.
            nextItem();
        }
        scheduleOnUiThread(startTask, 100);
    }

    private void setupExam() {
        ParsedText parsedText = easyMode ? originalSentences : translatedSentences;
        spanByItem = new Hashtable<>();

        Spannable spannableText = (Spannable) examText.getText();

        // Initialize tests
        if (testBatches == null) {
            // Batching is used only when there are more than maxBatchSize + 5 blocks. With a batch
            // size of 10 and 16 non-music blocks, the result is batches of 10 and 6. With 15
            // blocks there is a single batch of 15.
            final int maxBatchSize = getResources().getInteger(IntegerIds.examBatchSize);
            testBatches = new ArrayList<>();
            boolean useBatches = originalSentences.blocks.size() > maxBatchSize + 5;
            ArrayList<Integer> curBatch = new ArrayList<>();
            for (int i = 0; i < originalSentences.blocks.size(); i++) {
                Annotation annot = originalSentences.blocks.get(i);
                // Music blocks are never tested and get no span.
                if (!annot.music) {
                    curBatch.add(i);
                    if (useBatches && curBatch.size() >= maxBatchSize) {
                        Collections.shuffle(curBatch);
                        Collections.shuffle(curBatch);
                        testBatches.add(curBatch);
                        curBatch = new ArrayList<>();
                    }
                }
            }
            // The leftover items, or every item when batching is off, form the last batch.
            if (curBatch.size() > 0) {
                Collections.shuffle(curBatch);
                Collections.shuffle(curBatch);
                testBatches.add(curBatch);
            }
            // initialize exam statistics
            totalCount = 0;
            // The total is computed only when batches are built fresh; a restore reads it from the
            // bundle instead.
            for (int i = 0; i < testBatches.size(); i++) {
                totalCount += testBatches.get(i).size();
            }
        }

        // Add spans for each sentence
        for (int i = 0; i < parsedText.blocks.size(); i++) {
            Annotation annot = parsedText.blocks.get(i);
            if (!annot.music) {
                int color = defaultColor;
                // Restores answer colours; every other sentence starts in defaultColor, which
                // onSpanClicked does not accept.
                if (successItems.contains(i)) {
                    color = correctColor;
                } else if (errorItems.contains(i)) {
                    color = answerColor;
                }
                WordSpan span = new WordSpan(i, this, color);
                spannableText.setSpan(span, annot.start, annot.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanByItem.put(i, span);
            }
        }

        // Update color for current items
        try {
            // The first batch is the one being answered, so its remaining items are marked
            // current. The pending item has already been removed from its batch, so it is coloured
            // separately. An empty batch list makes get(0) throw, and the catch only prints the
            // trace.
            ArrayList<Integer> firstBatch = testBatches.get(0);
            for (Integer item : firstBatch) {
                WordSpan span = spanByItem.get(item);
                span.setColor(currentColor);
            }
            if (currentItem != null) {
                WordSpan span = spanByItem.get(currentItem);
                span.setColor(currentColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        examText.setMovementMethod(new SpanLinkMovement(this));

        // Hide all other UI and show only needed one
        progressBar.setVisibility(View.GONE);
        controlsPanel.setVisibility(View.GONE);
        infoPanel.setVisibility(View.GONE);
        if (easyMode) {
            scrollOriginal.setVisibility(View.VISIBLE);
            scrollTranslation.setVisibility(View.GONE);
        } else {
            scrollTranslation.setVisibility(View.VISIBLE);
            scrollOriginal.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.exam, menu);
        menu.findItem(ViewIds.menuSettings).setIcon(DrawableUtils.tint(DrawableIds.icSettings, Color.WHITE));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuSettings) {
            Intent intent = new Intent(this, Settings.class);
            intent.putExtra(this.getString(StringIds.preferencesKey), ActivityArgs.examPreferences);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /*****************************************************************
     * View communication
     */

    private void updateStats() {
        if (easyMode) {
            // Score on a 0 to 5 scale: 8 correct of 20 gives 8.0 / 20 * 5 = 2.0, shown as "2.0".
            // With totalCount 0, the double division yields NaN rather than throwing.
            topicStat.easyScore = (double) successCount / totalCount * 5;
            infoTitle.setText(String.format(Locale.ENGLISH, "%3.1f", topicStat.easyScore));
        } else {
            topicStat.hardScore = (double) successCount / totalCount * 5;
            infoTitle.setText(String.format(Locale.ENGLISH, "%3.1f", topicStat.hardScore));
        }
        // infoDetail shows the error count and infoSubtitle shows the success count.
        infoDetail.setText(Integer.toString(errorCount));
        infoSubtitle.setText(Integer.toString(successCount));
    }

    private void finishExam() {
        // Setting the flag first makes onSpanClicked ignore taps while the result dialog is open.
        examFinished = true;
        pausePlayback();
        nextButton.setVisibility(View.INVISIBLE);
        repeatButton.setVisibility(View.INVISIBLE);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // The message shows only the current mode's score.
        String msg = getString(StringIds.examResultMessage, successCount, totalCount, easyMode ? topicStat.easyScore : topicStat.hardScore);
        alertDialog.setTitle(StringIds.examResultTitle).setMessage(msg);
        alertDialog.setPositiveButton(getString(StringIds.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        returnToMenu();
                    }
                }
        );
        alertDialog.show();
    }

    private void returnToMenu() {
        stopPlayback();
        finishActivity(-1);

        // CLEAR_TOP with SINGLE_TOP returns to an existing instance of the app's main activity and
        // removes the activities above it, instead of stacking a new one.
        Intent intent = new Intent(this, ((ListeningApp) getApplication()).getActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /*****************************************************************
     * User interaction
     */

    @Override
    public void onClick(View v) {
        if (v.equals(nextButton)) {
            // Replays the pending item; showCurrentItem does nothing when no item is pending.
            showCurrentItem();
        }
    }

    @Override
    public void onSpanClicked(WordSpan span, int id) {
        // Do not wait for next item if exam already finished
        if (currentItem != null && !examFinished) {
            int color = span.getColor();
            // Only spans still in currentColor or wrongColor count. Spans already answered
            // (correct or answer) and spans outside the active batch (default) are ignored.
            if (color != correctColor && color != answerColor && color != defaultColor) {
                if (id == currentItem) {
                    // correct selection
                    successCount++;
                    successItems.add(currentItem);
                    span.setColor(correctColor);
                } else {
                    // incorrect selection
                    errorCount++;
                    // The asked item is recorded as an error, not the tapped one, so a restore
                    // colours the correct sentence with answerColor.
                    errorItems.add(currentItem);
                    span.setColor(wrongColor);
                    // show correct sentence in different color
                    WordSpan targetSpan = spanByItem.get(currentItem);
                    targetSpan.setColor(answerColor);

                    // The line top is taken now, although the scroll to it runs 500 ms later.
                    final int offset = ((Spannable) examText.getText()).getSpanStart(targetSpan);
                    final int lineTop = getLineTopForOffset(examText, offset);

                    // scroll to correct answer after short delay
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, lineTop);
                        }
                    }, 500);
                }

                updateStats();
                // Both scores are sent to ListeningApp after every answer, not only at the end of
                // the exam.
                ListeningApp.updateTopicStat(topic.id, topicStat.easyScore, topicStat.hardScore);
                // The item is answered: further taps wait for the next one.
                currentItem = null;

                // Posted on scrollView so that onDestroy can remove it before it runs.
                scrollView.postDelayed(nextItemTask, 500);
            }
        }
    }

    private final Runnable nextItemTask = new Runnable() {
        @Override
        public void run() {
            nextItem();
        }
    };

    @Override
    public int getActiveId() {
        // Null maps to -1 because the return type is a primitive int.
        return currentItem == null ? -1 : currentItem;
    }

    private void nextItem() {
        // Items are taken from the front of the first batch, and a batch is dropped only when it
        // is found empty. With batches [[3,1],[5]], calls yield 3, then 1, then drop the first
        // batch, highlight 5 and yield it, and the next call finishes the exam.
        if (testBatches.isEmpty()) {
            // Finish the exam if no more items left
            finishExam();
            return;
        }

        ArrayList<Integer> nextBatch = testBatches.get(0);
        // remove empty batch
        if (nextBatch.isEmpty()) {
            testBatches.remove(0);
            if (testBatches.isEmpty()) {
                finishExam();
                return;
            } else {
                nextBatch = testBatches.get(0);
                // highlight items of the new batch
                for (Integer item : nextBatch) {
                    WordSpan span = spanByItem.get(item);
                    span.setColor(currentColor);
                }
                // Redraws the text so the new batch colours appear.
                examText.invalidate();
            }
        }

        currentItem = nextBatch.remove(0);
        showCurrentItem();
    }

    private synchronized void showCurrentItem() {
        if (currentItem == null) return;

        // The audio position always comes from originalSentences, in both modes.
        Annotation annotation = originalSentences.blocks.get(currentItem);
        seekTo(annotation.time);
        resumePlayback();
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation; "no" just closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(StringIds.exitExamTitle).setMessage(StringIds.exitExamMessage);
        alertDialog.setPositiveButton(getString(StringIds.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ExamActivity.super.onBackPressed();
                    }
                }
        ).setNegativeButton(getString(StringIds.no), null);
        alertDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("errorCount", errorCount);
        outState.putInt("successCount", successCount);
        outState.putInt("totalExamCount", totalCount);
        outState.putInt(getString(StringIds.topicIdKey), topic.id);
        outState.putParcelable(getString(StringIds.topicStatKey), topicStat);
        // GroupIndex wraps the batches so they fit in the bundle as Serializable; onPostCreate
        // unwraps them with getGroups.
        outState.putSerializable("testItems", new GroupIndex(testBatches));
        outState.putIntegerArrayList("successItems", successItems);
        outState.putIntegerArrayList("errorItems", errorItems);
        if (currentItem != null) {
            outState.putInt("currentTestItem", currentItem);
        }
    }

    @Override
    protected void onResume() {
        // Installs an empty completion listener, so this activity takes no action when the audio
        // completes.
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        cancelUiTimer();
        // Removes a pending nextItemTask so it cannot run after the activity is destroyed.
        scrollView.removeCallbacks(nextItemTask);
        super.onDestroy();
    }

    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            // Runs checkTask one time on the UI thread, 100 ms after onPostCreate scheduled this
            // task.
            runOnUiThread(checkTask);
        }
    };

    // Pauses playback once the audio has moved on from the current test item
    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Play may continue when no item is pending, when the current item is playing, or
                // when the sentence just before it is playing. For current item 7, sentence 6 is
                // tolerated, but sentence 9 pauses playback.
                int textIndex = findCurrentSentenceIndex();
                if (textIndex >= 0) {
                    if (currentItem == null || textIndex == currentItem) {
                        return;
                    } else if (textIndex == currentItem - 1) {
                        return;
                    }
                    // wrong sentence: pause and wait for correct answer
                    pausePlayback();
                }
            } catch (Exception exc) {
            }
        }
    };
}
