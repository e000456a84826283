/*
 * Tests the word screens: training with answer choices, the word list, the word card page and
 * spoken word listening. setUp resets the dictionary and the shared Speaker, starts Main and takes
 * the first topic of a group. cards is that topic's dictionary list, and tests change its entries
 * before open so the screens see those changes. open builds a screen for the topic and reports a
 * successful init to the first text-to-speech engine it finds. The helpers read texts, the spoken
 * rate and the choice grid of whichever screen a holds.
 */
package com.braladex.listening.engine.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.*;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import app.resources.*;
import app.resources.WordDictionary.WordCard;
import com.braladex.listening.engine.TopicDescription;
import com.braladex.polyglotvoicereader.Main;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import speech.Speaker;

@RunWith(RobolectricTestRunner.class)
public class WordScreensTest {
    Context ctx = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    TopicDescription topic;
    List<WordCard> cards;
    TextToSpeech tts;
    Activity a;

    @Before
    public void setUp() {
        prefs.edit().putString("lang", "en").commit();
        WordDictionary.reset();
        // Shuts down the shared Speaker left from earlier work before the screens start.
        Speaker.getInstance().shutdown();
        Robolectric.buildActivity(Main.class).setup();
        topic = TopicLoader.loadGroup(ctx, "Everyday life").get(0);
        cards = topic.getDictionary().cards;
    }

    <T extends Activity> ActivityController<T> open(Class<T> screen, boolean reset) {
        ActivityController<T> c = Robolectric.buildActivity(screen, new Intent(ctx, screen)
                .putExtra(ctx.getString(StringIds.EXTRA_TOPIC), topic).putExtra("reset_statistic", reset)).setup();
        a = c.get();
        // Only the first engine found is captured and initialised; later opens in the same test
        // leave tts as it is.
        if (tts == null && (tts = ShadowTextToSpeech.getLastTextToSpeechInstance()) != null)
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return c;
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String text(int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    int rate() {
        // Reads the rate from the Bundle inside the TextToSpeech object by reflection; a setting
        // of 150 shows up here as 150.
        return ((Bundle) ReflectionHelpers.getField(tts, "mParams")).getInt("rate");
    }

    GridView grid() {
        return a.findViewById(ViewIds.variantsGrid);
    }

    int choice(boolean right) {
        String shown = text(ViewIds.wordText);
        // Scans the choices until one matches, or fails to match, the shown word or translation.
        // The loop has no bound and relies on such a choice existing.
        for (int i = 0; ; i++) {
            WordCard c = (WordCard) grid().getAdapter().getItem(i);
            if (right == (shown.equals(c.word) || shown.equals(c.translation))) return i;
        }
    }

    WordCard current() {
        return (WordCard) grid().getAdapter().getItem(choice(true));
    }

    TextView cell(int pos) {
        return (TextView) grid().getAdapter().getView(pos, null, grid());
    }

    int answer(boolean right) {
        int pos = choice(right);
        grid().performItemClick(null, pos, 0);
        // Moves the clock 500 ms after the tap so the assertions see the answered state.
        idle(500);
        return pos;
    }

    @Test
    public void wordTrainingAnswers() {
        prefs.edit().putString("learning_factor", "150").commit();
        open(WordsActivity.class, false);
        WordCard first = current();
        // At rating 0 the word is asked by its translation.
        assertEquals(first.translation, text(ViewIds.wordText));

        click(ViewIds.helpButton);
        // The help button opens the card page, with the word in its HTML.
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("wordCardHtml").contains(first.word));
        int green = ctx.getColor(ColorRes.goodWordColor), right = answer(true);
        // The first right answer leaves the rating at 0, turns the chosen cell green, and speaks
        // the word at the rate of 150 set above.
        assertEquals(0, first.rating);
        assertEquals(green, cell(right).getCurrentTextColor());
        assertEquals(first.word, shadowOf(tts).getLastSpokenText());
        assertEquals(150, rate());

        idle(100);
        WordCard second = current();
        grid().performItemClick(null, choice(true), 0); // a second tap before the next word counts for nothing
        answer(true);
        // Only the counted answer raised the second card, from 0 to 1.
        assertEquals(1, second.rating);
        assertEquals("4.2%", text(ViewIds.progressText));

        idle(100);
        WordCard third = current();
        third.rating = 1;
        int wrong = answer(false);
        // A wrong answer drops rating 1 to 0 and marks the tapped cell red, while the right cell
        // is shown green.
        assertEquals(0, third.rating);
        assertEquals(ctx.getColor(ColorRes.badWordColor), cell(wrong).getCurrentTextColor());
        assertEquals(green, cell(choice(true)).getCurrentTextColor());

        WordDictionary.reset();
        // After the reload, the second card's rating of 1 comes back from storage.
        assertEquals(1, WordDictionary.getInstance().findWord(second.word).rating);
    }

    @Test
    public void wordTrainingRatingTwoRotationLearnedAndReset() {
        // At rating 2 the screen asks the word and offers translations as choices.
        for (WordCard c : cards) c.rating = 2;
        ActivityController<WordsActivity> controller = open(WordsActivity.class, false);
        WordCard current = current();
        assertEquals(current.word, text(ViewIds.wordText));
        assertEquals(current.translation, cell(choice(true)).getText().toString());
        assertEquals(2, (int) ReflectionHelpers.getField(((Toolbar) a.findViewById(ViewIds.toolbar)).getMenu().findItem(ViewIds.ratingMenuItem).getActionView(), "rating"));

        Object first = grid().getAdapter().getItem(0);
        // Rotation keeps the same word and the same choice objects.
        a = controller.recreate().get();
        assertEquals(current.word, text(ViewIds.wordText));
        assertSame(first, grid().getAdapter().getItem(0));

        answer(true);
        idle(100);
        // Each Learn press must show a card other than the first one asked. After seven presses
        // the progress is full and the no-words dialog appears.
        for (int i = 0; i < 7; i++) {
            assertNotSame(current, current());
            click(ViewIds.learnButton);
        }
        assertEquals("100.0%", text(ViewIds.progressText));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(StringIds.noWordsTitle), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(a.isFinishing());

        WordDictionary.reset();
        // With the topic's dictionary cleared, getDictionary below gives the topic's cards again
        // after the reset.
        topic.dictionary = null;
        // The right answer given at rating 2 was stored as 3.
        assertEquals(3, WordDictionary.getInstance().findWord(current.word).rating);
        // Opening with reset_statistic true stores rating 0 for every word of the topic.
        open(WordsActivity.class, true);
        WordDictionary.reset();
        for (WordCard c : topic.getDictionary().cards) assertEquals(0, WordDictionary.getInstance().findWord(c.word).rating);
    }

    @Test
    public void wordTrainingOnFewOrNoWords() throws Exception {
        // With only three cards left, pickChoices must return all three and stop.
        cards.subList(3, cards.size()).clear();
        // off the main thread, so that a choice that never ends fails the test instead of hanging it
        assertEquals(3, CompletableFuture.supplyAsync(() -> topic.getDictionary().pickChoices(cards.get(0))).get(5, TimeUnit.SECONDS).size());
        open(WordsActivity.class, false);
        assertEquals(3, grid().getAdapter().getCount());

        cards.clear();
        ActivityController<WordsActivity> c = open(WordsActivity.class, true);
        android.app.AlertDialog noWords = ShadowAlertDialog.getLatestAlertDialog();
        c.recreate(); // rotation with the no-words dialog open
        // The recreated screen shows a new no-words dialog with the same title.
        assertNotSame(noWords, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(ctx.getString(StringIds.noWordsTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void wordList() {
        open(WordsListActivity.class, false);
        // Nine rows before any word is marked learned.
        assertEquals(9, ((ListView) a.findViewById(ViewIds.wordsList)).getAdapter().getCount());
        cards.get(4).known = cards.get(1).known = true; // coffee, wake
        cards.get(3).rating = 2; // street
        open(WordsListActivity.class, false);
        ListView list = a.findViewById(ViewIds.wordsList);
        String rows = "";
        for (int i = 0; i < list.getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            rows += text(v, ViewIds.headerText) + text(v, ViewIds.itemWordText) + ",";
        }
        // Words still to learn come first in alphabetical order under their header, then the
        // learned ones under theirs. Header rows add their header text and word rows their word.
        assertEquals("To learn,breakfast,late,morning,street,wait,window,Learned,coffee,wake,", rows);
        View v = list.getAdapter().getView(4, null, list);
        assertEquals("road in a town", text(v, ViewIds.translationText));
        assertEquals(2, (int) ReflectionHelpers.getField(v.findViewById(ViewIds.ratingView), "rating"));

        // Taps on the header rows 0 and 7 start nothing; a tap on a word row opens that word's
        // card.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 7, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        list.performItemClick(null, 4, 0);
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals(HtmlHelpActivity.class.getName(), card.getComponent().getClassName());
        assertTrue(card.getStringExtra("wordCardHtml").contains("<b>street</b>"));
    }

    @Test
    public void wordCardAndHelp() {
        Intent intent = new Intent(ctx, HtmlHelpActivity.class).putExtra("wordCardHtml", cards.get(3).toHtml(topic, ctx));
        a = Robolectric.buildActivity(HtmlHelpActivity.class, intent).setup().get();
        WebView web = a.findViewById(ViewIds.webView);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The card page is loaded with the assets folder as its base, so relative paths in the
        // page resolve there.
        assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(page, page.contains("<b>street</b></big><a><img onclick=\"wordCardClick('street')\""));
        assertTrue(page, page.contains("(streets) - road in a town<br/><br/>a road in a town with houses along it"));
        assertTrue(page, page.contains("1. She opens the window and looks at the quiet street. <br/><br/>She opens the window and looks out at the calm street. "));
        assertTrue(page, page.contains("2. The bus stop is at the end of the street. <br/><br/>The bus stop is at the far end of the street. "));

        HtmlHelpActivity.WordCardBridge bridge = (HtmlHelpActivity.WordCardBridge) shadowOf(web).getJavascriptInterface("android");
        // Each tap on the word in the page speaks it again, with the rate alternating 100, 50,
        // 100.
        for (int rate : new int[] {100, 50, 100}) {
            bridge.WordCardClick("street");
            idle(0);
            if (tts == null) shadowOf(tts = ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            assertEquals(rate, rate());
        }
        assertEquals("[street, street, street]", shadowOf(tts).getSpokenTextList().toString());
        // An empty word from the page closes it.
        bridge.WordCardClick("");
        idle(0);
        assertTrue(a.isFinishing());

        // With fileName instead of card HTML, the asset file is loaded by its URL.
        a = Robolectric.buildActivity(HtmlHelpActivity.class, new Intent(ctx, HtmlHelpActivity.class).putExtra("fileName", "help/about.en.html")).setup().get();
        assertEquals("file:///android_asset/help/about.en.html", shadowOf((WebView) a.findViewById(ViewIds.webView)).getLastLoadedUrl());
    }

    @Test
    public void listenWords() {
        prefs.edit().putString("speed", "150").commit();
        ActivityController<ListenWordsActivity> c = open(ListenWordsActivity.class, false);
        ListenWordsActivity screen = c.get();
        // 10 s of clock is enough to speak every card's word and then its translation once, and
        // then stop.
        idle(10000);
        List<String> spoken = new ArrayList<>();
        for (WordCard card : cards) Collections.addAll(spoken, card.word, card.translation);
        assertEquals(spoken, shadowOf(tts).getSpokenTextList());
        assertEquals(150, rate());
        assertFalse(screen.playing);

        click(ViewIds.PREVIOUS_BUTTON);
        click(ViewIds.PREVIOUS_BUTTON);
        click(ViewIds.NEXT_BUTTON);
        assertEquals(cards.get(6).word, text(ViewIds.WORD_TEXT));
        SeekBar seek = a.findViewById(ViewIds.SEEK_BAR);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 4, true);
        click(ViewIds.REPLAY_BUTTON);
        idle(3000);
        // After seeking to card 4, Replay adds only that card's word and translation after the 16
        // texts spoken before.
        assertEquals(Arrays.asList(cards.get(4).word, cards.get(4).translation), shadowOf(tts).getSpokenTextList().subList(16, shadowOf(tts).getSpokenTextList().size()));
        click(ViewIds.PLAY_BUTTON);
        idle(700);
        // Play moves on to card 5 within 700 ms.
        assertEquals(cards.get(5).word, text(ViewIds.WORD_TEXT));
        c.pause().stop().destroy();

        open(ListenWordsActivity.class, false);
        // A new screen resumes at card 5, where the last one stopped.
        assertEquals(cards.get(5).word, text(ViewIds.WORD_TEXT));
    }

    static String answerWarning(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Presses the given button and then returns the dialog's message text.
        dialog.getButton(button).performClick();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void listenWordsWarnings() {
        prefs.edit().putBoolean("show_learned", false).commit();
        for (WordCard c : cards) c.known = true;
        open(ListenWordsActivity.class, false);
        // With every card known and learned words hidden, the learned warning appears; going on
        // still plays from the first card.
        assertEquals(ctx.getString(StringIds.WARNING_LEARNED), answerWarning(DialogInterface.BUTTON_POSITIVE));
        idle(500);
        assertEquals(cards.get(0).word, shadowOf(tts).getSpokenTextList().get(0));

        prefs.edit().putBoolean("show_learned", true).putBoolean("show_hard", false).commit();
        for (WordCard c : cards) {
            c.known = false;
            c.rating = 3;
        }
        open(ListenWordsActivity.class, false);
        // With every card at rating 3 and hard words hidden, the hard warning appears; its
        // negative button closes the screen.
        assertEquals(ctx.getString(StringIds.WARNING_HARD), answerWarning(DialogInterface.BUTTON_NEGATIVE));
        idle(0);
        assertTrue(a.isFinishing());
    }
}
