/*
 * Plays a topic's word cards aloud one after another: each card's word is spoken in the app's
 * default locale, then its translation in the device locale, and the final speech callback moves
 * to the next card and repeats. onResume reads the filter and speed preferences and a saved
 * position, rebuilds the filtered card list through loadWords, refreshes the views and restarts
 * playback if it was running. A shared position index drives the seek bar, the shown text and the
 * card speakCurrent speaks. Every button pauses first, which cancels pending handler posts and
 * saves the position under a per-topic preference key.
 */
package com.braladex.listening.engine.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;


import app.listing.BaseActivity;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ListeningApp;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.resources.ActivityArgs;
import app.resources.WordDictionary;

import com.braladex.listening.engine.Settings;
import com.braladex.listening.engine.TopicDescription;

import app.graphics.DrawableUtils;
import app.graphics.ThemeUtils;
import app.logging.ErrorLogger;
import speech.Speaker;

import java.util.ArrayList;
import java.util.Locale;

public class ListenWordsActivity extends BaseActivity {
    private TopicDescription topic;
    private boolean warningAccepted;
    private TextView wordView;
    private TextView translationView;
    private ImageView playButtonIcon;
    private SeekBar seekBar;

    /**
     * Filled from preferences in onResume, defaulting to true; loadWords uses them to choose which
     * dictionary cards go into words.
     */
    boolean showHard;
    boolean showLearned;

    /**
     * Filtered subset of the topic dictionary's cards that position indexes into; rebuilt in place
     * by loadWords.
     */
    private ArrayList<WordDictionary.WordCard> words = new ArrayList<>();

    /**
     * Starts true so the first onResume, which copies it into wasPlaying before stopPlayback
     * clears it, begins playback automatically.
     */
    boolean playing = true;
    private Integer position = 0;
    /**
     * Speech rate for the word, derived from a percentage preference, e.g. "75" gives 0.75.
     */
    float speed = 1;
    /**
     * Holds the delayed start of each card; stopPlayback clears everything posted on it.
     */
    Handler handler = new Handler();
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Read first because setTitles, getPositionKey and loadWords all dereference topic.
        topic = getIntent().getParcelableExtra(getString(StringIds.EXTRA_TOPIC));
        super.onCreate(savedInstanceState);
        // Device locale, used for speaking translations while words use the app's default locale.
        locale = getResources().getConfiguration().locale;

        setContentView(LayoutIds.LAYOUT_LISTEN_WORDS);

        setToolbar(findViewById(ViewIds.TOOLBAR));
        setTitles(topic.subtitle, null);

        wordView = findViewById(ViewIds.WORD_TEXT);
        translationView = findViewById(ViewIds.TRANSLATION_TEXT);

        seekBar = findViewById(ViewIds.SEEK_BAR);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateViews calls setProgress too, and this check keeps those programmatic
                // updates from pausing playback.
                if (!fromUser)
                    return;
                // Out-of-range progress leaves position unchanged, which happens with an empty
                // list where the seek bar max is 1.
                if (progress >= 0 && progress < words.size())
                    position = progress;
                pause();
                updateViews();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        playButtonIcon = findViewById(ViewIds.PLAY_ICON);
        findViewById(ViewIds.PLAY_BUTTON).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing)
                    pause();
                else
                    startPlayback();
            }
        });
        ImageView replayIcon = findViewById(ViewIds.REPLAY_ICON);
        replayIcon.setImageDrawable(DrawableUtils.tint(DrawableIds.ICON_REPLAY, ThemeUtils.getThemeColor()));
        findViewById(ViewIds.REPLAY_BUTTON).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                // advance is false, so the current card is spoken once and playback does not chain
                // to the next card.
                speakCurrent(false);
            }
        });
        ImageView nextIcon = findViewById(ViewIds.NEXT_ICON);
        nextIcon.setImageDrawable(DrawableUtils.tint(DrawableIds.ICON_NEXT, ThemeUtils.getThemeColor()));
        findViewById(ViewIds.NEXT_BUTTON).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                next();
            }
        });
        ImageView previousIcon = findViewById(ViewIds.PREVIOUS_ICON);
        previousIcon.setImageDrawable(DrawableUtils.tint(DrawableIds.ICON_PREVIOUS, ThemeUtils.getThemeColor()));
        findViewById(ViewIds.PREVIOUS_BUTTON).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                previous();
            }
        });
        ImageView helpIcon = findViewById(ViewIds.HELP_ICON);
        helpIcon.setImageDrawable(DrawableUtils.tint(DrawableIds.ICON_HELP, Color.WHITE));
        findViewById(ViewIds.HELP_BUTTON).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                // No card exists when the filtered list is empty or position is past its end.
                if (getCurrentWord() == null)
                    return;
                String html = getCurrentWord().toHtml(topic, ListenWordsActivity.this);
                HtmlHelpActivity.launchWordCard(html, ListenWordsActivity.this);
            }
        });
        ImageView settingsIcon = findViewById(ViewIds.SETTINGS_ICON);
        settingsIcon.setImageDrawable(DrawableUtils.tint(DrawableIds.ICON_SETTINGS, Color.WHITE));
        findViewById(ViewIds.SETTINGS_BUTTON).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause();
                Intent intent = new Intent(ListenWordsActivity.this, Settings.class);
                intent.putExtra(getString(StringIds.SETTINGS_ARG_KEY), ActivityArgs.LISTEN_WORDS);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        stopPlayback();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Saving here lets onResume restore the same card for this topic.
        savePosition();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Captured before stopPlayback sets playing to false, so playback resumes only if it was
        // running.
        boolean wasPlaying = playing;
        try {
            SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
            showHard = preferences.getBoolean(getString(StringIds.PREF_SHOW_HARD), true);
            showLearned = preferences.getBoolean(getString(StringIds.PREF_SHOW_LEARNED), true);
            // Percent to rate, e.g. "150" gives 1.5; any exception skips the remaining reads and
            // keeps the earlier values.
            speed = Integer.parseInt(preferences.getString(getString(StringIds.PREF_SPEED), "100")) / 100f;
            position = preferences.getInt(getPositionKey(), 0);
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }

        // Cancels pending card starts before the list is rebuilt, so no callback runs against a
        // stale list.
        stopPlayback();
        Speaker.getInstance().register(this);
        loadWords();
        updateViews();
        if (wasPlaying)
            startPlayback();
    }

    /**
     * playing is set before speaking because the last callback in speakCurrent chains to the next
     * card only while it is true.
     */
    private void startPlayback() {
        playing = true;
        updateViews();
        speakCurrent(true);
    }

    final void pause() {
        stopPlayback();
        updateViews();
    }

    /**
     * Clearing the handler cancels only a card whose delay has not run; speech already handed to
     * the Speaker continues, but its final callback sees playing false and stops chaining.
     */
    private void stopPlayback() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        savePosition();
    }

    private void savePosition() {
        try {
            SharedPreferences.Editor editor = android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putInt(getPositionKey(), position);
            // commit writes synchronously before returning.
            editor.commit();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    private void updateViews() {
        playButtonIcon.setImageDrawable(DrawableUtils.tint(playing ? DrawableIds.ICON_PAUSE : DrawableIds.ICON_PLAY, ThemeUtils.getThemeColor()));
        // The max is the last valid index; an empty list uses 1.
        seekBar.setMax(words.size() != 0 ? (words.size() - 1) : 1);
        // A negative position is shown as 0.
        seekBar.setProgress(position <= 0 ? 0 : position);
        WordDictionary.WordCard wordCard = getCurrentWord();
        String translationText;
        if (wordCard == null) {
            wordView.setText("");
            translationText = "";
        } else {
            wordView.setText(wordCard.word);
            translationText = wordCard.translation;
            if (!TextUtils.isEmpty(wordCard.example))
                translationText += ", " + wordCard.example;
        }
        translationView.setText(translationText);
    }

    WordDictionary.WordCard getCurrentWord() {
        // Returns null when position is at or past the end, including for an empty list.
        return position >= words.size() ? null : words.get(position);
    }

    String getPositionKey() {
        // The topic id suffix gives each topic its own saved position.
        return getString(StringIds.POSITION_KEY_PREFIX) + topic.id;
    }

    void loadWords() {
        String errorMessage = null;

        // Warnings appear only until one is accepted; after that the filter below keeps every
        // card. The first warning fires when learned cards are hidden and all are known, the
        // second when hard cards are hidden and no other cards would remain.
        if (!warningAccepted) {
            if (!showLearned && topic.getDictionary().allKnown())
                errorMessage = getString(StringIds.WARNING_LEARNED);
            else if (!showHard && !topic.getDictionary().hasCardsToLearn() && !(showLearned && topic.getDictionary().hasKnownCard()))
                errorMessage = getString(StringIds.WARNING_HARD);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            // Accepting sets warningAccepted, reloads with all cards and starts playback;
            // declining leaves the screen.
            ErrorLogger.showConfirmDialog(
                    this,
                    getString(StringIds.WARNING_TITLE),
                    errorMessage,
                    new Runnable() {
                        @Override
                        public void run() {
                            warningAccepted = true;
                            loadWords();
                            startPlayback();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            onBackPressed();
                        }
                    });
            // The current list stays in place until the dialog is answered.
            return;
        }
        ArrayList<WordDictionary.WordCard> allWords = topic.getDictionary().cards;
        // An empty dictionary leaves the screen at once.
        if (allWords.size() == 0) {
            onBackPressed();
            return;
        }
        // Cleared first so repeated reloads do not duplicate cards.
        words.clear();
        for (WordDictionary.WordCard word : allWords) {
            // Known cards stay if showLearned; unknown cards stay if rated below 3 or if showHard,
            // so an unknown card rated 4 is dropped when showHard is false.
            if (warningAccepted || (word.known && showLearned) || (!word.known && (word.rating < 3 || showHard)))
                words.add(word);
        }
        // A saved position beyond the filtered list, e.g. 12 when only 10 cards remain, restarts
        // at 0.
        if (position < 0 || position >= words.size())
            position = 0;
    }

    /**
     * advance true chains through the cards; false speaks the current card once.
     */
    void speakCurrent(final boolean advance) {
        final WordDictionary.WordCard word = getCurrentWord();
        if (word == null)
            return;
        ErrorLogger.log("=== " + word.word + "0");
        // After 500 ms the word is spoken, then the translation; each stage checks by identity
        // that this card is still current, so navigating during the delay or speech drops the
        // stale chain.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ErrorLogger.log("=== " + word.word + "1");
                if (word != getCurrentWord())
                    return;
                Speaker.getInstance().speak(
                        word.word,
                        ListeningApp.defaultLocale,
                        speed,
                        new Runnable() {
                            @Override
                            public void run() {
                                ErrorLogger.log("=== " + word.word + "2");
                                if (word != getCurrentWord())
                                    return;
                                Speaker.getInstance().speak(
                                        word.translation,
                                        locale,
                                        speed < 1 ? 1.0 : speed,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                ErrorLogger.log("=== " + word.word + "3");
                                                if (word != getCurrentWord())
                                                    return;
                                                if (!advance)
                                                    return;
                                                if (!playing)
                                                    return;
                                                // At the last card next returns false, and pause
                                                // stops playback and saves the position.
                                                if (!next())
                                                    pause();
                                                else
                                                    speakCurrent(true);
                                            }
                                        });
                            }
                        }
                );
            }
        }, 500);
    }

    void previous() {
        // Stays at 0 on the first card.
        if (position > 0)
            position--;
        updateViews();
    }

    boolean next() {
        // Returns false on the last card; for an empty list size minus one is -1, so it also
        // returns false.
        if (position >= words.size() - 1)
            return false;
        position++;
        updateViews();
        return true;
    }

}
