/*
 * Runs a word quiz for one topic: it shows a prompt word, offers a grid of answer choices, grades
 * each tap, and then moves on to another word. Each new word comes from a pool of up to about
 * eight cards that are not yet learned. The pool is refilled from the topic's dictionary every
 * time a new word is needed. A correct tap raises the card's rating, a wrong tap resets it to 0,
 * and every change is saved and shown in the progress bar. When the card's rating is 2, the prompt
 * and the choices swap language sides. The current word, the word lists and the highlight state
 * are saved across recreation by word text and looked up again on restore.
 */
package com.braladex.listening.engine.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.braladex.listening.engine.Settings;
import com.braladex.listening.engine.TopicDescription;
import com.braladex.tools.common.RatingView;

import app.core.AppContext;
import app.listing.BaseActivity;
import app.resources.ActivityArgs;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ListeningApp;
import app.resources.MenuIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.resources.WordDictionary;
import speech.Speaker;
import app.graphics.DrawableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WordsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private WordsAdapter variantsAdapter;
    private GridView variantsGrid;
    private RatingView ratingView;  // rating indicator
    private TextView wordText;
    /**
     * Set when the word-card help is opened for the current word. A correct answer then leaves the
     * rating unchanged. Each new word clears it.
     */
    private boolean helpOpened;
    private TopicDescription topic;

    private TextView progressText;
    private View goodBar;
    private View badBar;
    /**
     * Read again in every onResume. It defaults to true when the preference is absent.
     */
    protected boolean speakWords;
    /**
     * The speech-rate preference is a percentage string divided by 100, so "150" gives 1.5.
     */
    float speechRate = 1.0f;

    private WordDictionary.WordCard currentWord;  //objective word
    private boolean answered;  // from an answer until the next word shows

    /**
     * Posted on wordText after each answer. learnCurrentWord and onDestroy remove it, so a pending
     * move neither runs twice nor runs after the screen is gone.
     */
    private final Runnable showNextWordTask = new Runnable() {
        @Override
        public void run() {
            showNextWord();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// This makes the hardware volume keys adjust the media stream, which the spoken words play
    	// on.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);

        topic = getIntent().getParcelableExtra(getString(StringIds.topicExtraKey));

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityWords);
        setToolbar(findViewById(ViewIds.toolbar));

        variantsAdapter = new WordsAdapter(this);

        ratingView = new RatingView(this);
        int size = ratingView.dpToPx(48.0f);
        ratingView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        int pad = ratingView.dpToPx(12.0f);
        ratingView.setPadding(pad, pad, pad, pad);

        wordText = findViewById(ViewIds.wordText);

        variantsGrid = findViewById(ViewIds.variantsGrid);
        variantsGrid.setAdapter(variantsAdapter);
        variantsGrid.setOnItemClickListener(this);

        progressText = findViewById(ViewIds.progressText);
        goodBar = findViewById(ViewIds.goodBar);
        badBar = findViewById(ViewIds.badBar);

        // Portrait gets 2 columns and any other orientation gets 3.
        int columns = 3;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            columns = 2;

        variantsGrid.setNumColumns(columns);

        ((ImageView)findViewById(ViewIds.learnIcon)).setImageDrawable(DrawableUtils.tint(DrawableIds.checkIcon, Color.WHITE));
        findViewById(ViewIds.learnButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                learnCurrentWord();
            }
        });

        ((ImageView)findViewById(ViewIds.helpIcon)).setImageDrawable(DrawableUtils.tint(DrawableIds.helpIcon, Color.WHITE));
        findViewById(ViewIds.helpButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening help marks the word, so a correct answer that follows earns no rating
                // increase.
                HtmlHelpActivity.launchWordCard(currentWord.toHtml(topic, WordsActivity.this), WordsActivity.this);
                helpOpened = true;
            }
        });

        ((ImageView)findViewById(ViewIds.settingsIcon)).setImageDrawable(DrawableUtils.tint(DrawableIds.settingsIcon, Color.WHITE));
        findViewById(ViewIds.settingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WordsActivity.this, Settings.class);
                // Opens settings on the words preference set. Changes take effect in onResume when
                // the user comes back.
                intent.putExtra(getString(StringIds.settingsExtraKey), ActivityArgs.wordsPreferences);
                startActivity(intent);
            }
        });

        // The progress bar is drawn from the saved ratings before any word is shown.
        updateProgress();
        setTitles(topic.subtitle, null);

        // With no word saved, as when the no-words dialog showed, the screen starts again.
        if (savedInstanceState == null || !savedInstanceState.containsKey("currentWord")) {
            // The reset runs only on a fresh start, so recreating the screen does not wipe the
            // statistics again.
            if (getIntent().getBooleanExtra("reset_statistic", false))
                resetStatistics();
            showNextWord();
        }
        else
        {
            // Cards are found again by their word text, the same key that saveWordList writes.
            currentWord = topic.getDictionary().findCard(savedInstanceState.getString("currentWord"));
            currentVariants = restoreWordList(savedInstanceState, "currentVariants");
            studyingWords = restoreWordList(savedInstanceState, "studyingWords");
            oldWords = restoreWordList(savedInstanceState, "oldWords");

            // Uses the same rule as showNextWord: at rating 2 the prompt is the word itself,
            // otherwise it is the translation.
            wordText.setText(currentWord.rating == 2 ? currentWord.word : currentWord.translation);
            ratingView.setRating(currentWord.rating);
            // The adapter state is restored before setWords, because setWords triggers the redraw
            // that applies the restored side and highlights.
            variantsAdapter.restoreState(savedInstanceState);
            variantsAdapter.setWords(currentVariants);
        }
    }

    /**
     * Clears the answer and help flags, refills the pool, and then picks a random card that is not
     * one of the last few shown. It also resets the grid to that card's choices.
     */
    private void showNextWord() {
        helpOpened = false;
        answered = false;

        // With no dictionary the method returns and the screen keeps its previous content.
        if (topic.getDictionary() == null)
            return;
        fillStudyingWords();
        if (studyingWords.isEmpty())
        {
            // An empty pool means every card is rated 3 or marked known. Pressing OK leaves the
            // screen through the base class's back handling.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringIds.noWordsTitle)
                    .setMessage(StringIds.noWordsMessage)
                    .setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    WordsActivity.super.onBackPressed();
                }
            });
            builder.show();
            return;
        }
        // The previous word joins a window of the last 3 shown words, and the oldest entry drops
        // once the window grows past 3.
        if (currentWord != null) {
            // I don't want to show word again if it was last time
            oldWords.add(currentWord);
            if (oldWords.size() > 3)
                oldWords.remove(0);
        }
        // With 8 cards in the pool and 3 in the window, picks repeat until one lands outside the
        // window. With 3 or fewer cards in the pool, the first pick stands, so a repeat is
        // possible.
        do {
            currentWord = studyingWords.get(random.nextInt(studyingWords.size()));
        }while (oldWords.size() < studyingWords.size() && oldWords.contains(currentWord));

        List<WordDictionary.WordCard> choices = topic.getDictionary().pickChoices(currentWord);

        currentVariants = choices;
        variantsAdapter.setWords(choices);
        // At rating 2 the choices show translations, matching the word-side prompt.
        variantsAdapter.setShowNative(currentWord.rating == 2);
        variantsAdapter.setHighlight(null, null);

        wordText.setText(currentWord.rating == 2 ? currentWord.word : currentWord.translation);
        ratingView.setRating(currentWord.rating);// stars
    }

    /**
     * Zeros the rating and the known flag of every card with a positive id, increments its reset
     * counter and saves it. Cards with an id of 0 or less are left as they are.
     */
    private void resetStatistics() {
        for (WordDictionary.WordCard card : topic.getDictionary().cards) {
            if (card.id > 0) {
                card.rating = 0;
                card.known = false;
                card.resetCounter++;
                saveWordRating(card);
            }
        }
        if (currentWord != null) {
            ratingView.setRating(currentWord.rating);
        }
        updateProgress();
    }

    /**
     * Seeded with the current time, so the word order differs from one run to the next.
     */
    private Random random = new Random(System.currentTimeMillis());
    /**
     * The quiz pool. Cards leave it when they reach rating 3 or are marked known, and
     * fillStudyingWords tops it up.
     */
    private List<WordDictionary.WordCard> studyingWords = new ArrayList<WordDictionary.WordCard>();
    private List<WordDictionary.WordCard> currentVariants;
    private List<WordDictionary.WordCard> oldWords = new ArrayList<WordDictionary.WordCard>(); // I don't want repeat again THE SAME words again immediate

    /**
     * Returns an empty list when the key is absent, so an older bundle without that list still
     * restores.
     */
    private List<WordDictionary.WordCard> restoreWordList(Bundle savedInstanceState, String key) {
        List<WordDictionary.WordCard> out = new ArrayList<WordDictionary.WordCard>();
        ArrayList<String> list = savedInstanceState.getStringArrayList(key);
        if (list == null)
            return out;
        for (String item: list){
            out.add(topic.getDictionary().findCard(item));
        }
        return out;
    }

    /**
     * Stores only each card's word text. restoreWordList turns it back into cards through
     * findCard.
     */
    private void saveWordList(Bundle bundle, String key, List<WordDictionary.WordCard> list) {
        ArrayList<String> cards = new ArrayList<String>();
        for (WordDictionary.WordCard card: list){
            cards.add(card.word);
        }
        bundle.putStringArrayList(key, cards);
    }

    /**
     * The progress value is treated as a percentage. For example, 37.5 shows "37.5%" and weights
     * the good bar at 37.5 and the bad bar at 62.5 in a zero-width layout.
     */
    private void updateProgress() {
        float progress = topic.getDictionary().getProgress();
        progressText.setText(String.format("%.1f%%", progress));
        LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        newParam.weight = progress;
        goodBar.setLayoutParams(newParam);
        newParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        newParam.weight = 100 - progress;
        badBar.setLayoutParams(newParam);
    }

    /**
     * Adds eligible cards in dictionary order, skipping cards rated 3 or more, known cards, and
     * cards already in the pool. The size check follows each add, so growth stops once the pool
     * holds 8 or more.
     */
    private void fillStudyingWords() {
        for (WordDictionary.WordCard card: topic.getDictionary().cards) {
            if (card.rating >= 3 || card.known)
                continue;
            if (studyingWords.contains(card))
                continue;
            studyingWords.add(card);
            if (studyingWords.size() >= 8)
                break;
        }
    }

    static class WordsAdapter extends BaseAdapter
    {
        private List<WordDictionary.WordCard> words;
        /**
         * goodWord and badWord are compared with each cell's displayed text, so they must come
         * from the same language side that showNative selects.
         */
        private String goodWord; //highlight to green
        private String badWord; // highlight as wrong
        private Activity activity;
        private boolean showNative;

        public WordsAdapter(Activity activity)
        {
            this.activity = activity;
        }

        /**
         * The keys match saveState. When they are missing, the highlights become null and
         * showNative becomes false.
         */
        public void restoreState(Bundle savedInstanceState) {
            goodWord = savedInstanceState.getString("goodWord", null);
            badWord = savedInstanceState.getString("badWord", null);
            showNative = savedInstanceState.getBoolean("showNative");
        }

        public void saveState(Bundle outState) {
            outState.putString("goodWord", goodWord);
            outState.putString("badWord", badWord);
            outState.putBoolean("showNative", showNative);
        }

        public void setWords(List<WordDictionary.WordCard> words) {
            this.words = words;
            notifyDataSetChanged();
        }

        public void setHighlight(String good, String bad)
        {
            this.goodWord = good;
            this.badWord = bad;
            notifyDataSetChanged();
        }

        public void setShowNative(boolean showNative) {
            this.showNative = showNative;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return words == null ? 0 : words.size();
        }

        @Override
        public Object getItem(int position) {
            return words == null ? null : words.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0. Clicks are resolved by position through getItem.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null)
                textView = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.wordVariantItem, parent, false);
            else
                textView = (TextView)convertView;
            WordDictionary.WordCard card = words.get(position);
            String word = showNative ? card.translation : card.word;
            textView.setText(word);
            if (word.equals(goodWord))
            {
                textView.setTextColor(AppContext.get().getColor(ColorRes.goodWordColor)); // good
                textView.setTypeface(null, Typeface.BOLD);
            }
            else if (word.equals(badWord))
            {
                textView.setTextColor(AppContext.get().getColor(ColorRes.badWordColor)); // bad
                textView.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                // Cells that are not highlighted use the neutral color while any highlight is set,
                // and the default secondary text color when none is.
                textView.setTextColor(AppContext.get().getColor(TextUtils.isEmpty(goodWord) && TextUtils.isEmpty(badWord) ? android.R.color.secondary_text_light : ColorRes.neutralWordColor));
                textView.setTypeface(null, Typeface.NORMAL);
            }
            return textView;
        }
    }

    /**
     * Grades a tap on a choice. After the answer, the next word is shown after a delay of 600 ms
     * when the tap was correct and 2000 ms when it was wrong.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps while the next word is pending are ignored.
        if (answered)
            return;
        answered = true;
        final WordDictionary.WordCard selectedCard = (WordDictionary.WordCard)variantsAdapter.getItem(position);
        int showTime = 0;
        // Cards are matched by word text, not by object identity.
        if (currentWord.word.equals(selectedCard.word)) //OK. // found the answer
        {
            // The highlight is chosen before the rating changes, so it uses the language side
            // currently shown. At rating 2 that side is the translation.
            variantsAdapter.setHighlight(currentWord.rating == 2 ? currentWord.translation : currentWord.word, null); //green color
            if (!helpOpened)
                currentWord.rating++;
            // A card that reaches 3 leaves the pool. For example, three correct answers in a row
            // without opening help take it from 0 to 3.
            if (currentWord.rating >= 3)
            {
                studyingWords.remove(currentWord);
            }
            if (speakWords)
                Speaker.getInstance().speak(currentWord.word, ListeningApp.defaultLocale, speechRate, null);

            showTime = 600;
        }
        else // choose wrong option
        {
            // Both the correct choice and the tapped one are highlighted, each taken from the
            // displayed language side.
            variantsAdapter.setHighlight(currentWord.rating == 2 ? currentWord.translation : currentWord.word, currentWord.rating == 2 ? selectedCard.translation : selectedCard.word);//word color
            // A wrong answer drops the rating to 0, but the card stays in the pool.
            currentWord.rating = 0;

            showTime = 2000;
        }
        updateProgress();
        saveWordRating(currentWord);
        // The longer delay after a wrong answer leaves time to see the correct choice.
        wordText.postDelayed(showNextWordTask, showTime);
    }

    /**
     * Marking a word known sets rating 3 and moves on at once, without a delay, in place of a
     * pending move.
     */
    public void learnCurrentWord() {
        // The pending move is cancelled so it does not fire after the direct showNextWord call
        // below and skip a word.
        wordText.removeCallbacks(showNextWordTask);
        currentWord.known = true;
        currentWord.rating = 3;//well known
        // Removing the card here stops showNextWord from picking it again from the pool.
        studyingWords.remove(currentWord);
        updateProgress();
        saveWordRating(currentWord);
        showNextWord();
    }

    /**
     * Saves the card's rating, known flag and counters through ListeningApp.
     */
    void saveWordRating(WordDictionary.WordCard card) {
        Log.d(getLocalClassName(), "setWordRating");
        ListeningApp.saveWordStat(card);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.wordsMenu, menu);
        // The rating stars for the current word appear as the action view of this menu item.
        // ratingView is built in onCreate and updated in showNextWord.
        menu.findItem(ViewIds.ratingMenuItem).setActionView(ratingView);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(ViewIds.ratingMenuItem).setActionView(ratingView);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The caller gets the topic id back, whether the screen closed normally or through the
        // no-words dialog.
        intent.putExtra(getString(StringIds.topicIdResultKey), topic.id);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try
        {
            // The preferences are read on every resume, so changes made in the settings screen
            // apply when the user returns.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            speakWords = sp.getBoolean(getString(StringIds.speakWordsPrefKey), true);
            // The default "100" gives a rate of 1.0. A parse failure is swallowed and keeps the
            // earlier rate.
            speechRate = Integer.parseInt(sp.getString(getString(StringIds.speechRatePrefKey), "100")) / 100.0f;
        }
        catch (Exception ex){}

        if (speakWords)
            Speaker.getInstance().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When no word was ever shown, nothing is saved. onCreate then takes the fresh-start
        // branch.
        if (currentWord == null)
            return;
        outState.putString("currentWord", currentWord.word);
        saveWordList(outState, "currentVariants", currentVariants);
        saveWordList(outState, "studyingWords", studyingWords);
        saveWordList(outState, "oldWords", oldWords);
        variantsAdapter.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        // The speech engine is released before the activity goes away.
        Speaker.getInstance().shutdown();
        // This stops the delayed move from calling showNextWord on a destroyed screen.
        wordText.removeCallbacks(showNextWordTask);
        super.onDestroy();
    }
}
