/*
 * Loads word cards from an XML resource into a lazily created singleton keyed by word, then
 * overlays each card's saved stats from ListeningApp.storage. A card with no translation for the
 * "lang" preference is dropped when its closing tag is reached. Each WordCard can render itself as
 * HTML for a topic: headword, forms, translation, meaning, and numbered example passages from the
 * topic's text, each followed by its translation block. reset clears the singleton, so the next
 * getInstance rebuilds it.
 */
package app.resources;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.braladex.listening.engine.TopicDescription;

import app.core.AppContext;
import app.logging.ErrorLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class WordDictionary {
    private static WordDictionary instance;
    private final Hashtable<String, WordCard> words = new Hashtable<>();
    /**
     * Language captured at initialization; resetIfLanguageChanged compares the current preference
     * against it.
     */
    private String language;

    /**
     * Order matters: cards must be parsed before loadWordStats can copy stats onto them.
     */
    private void initialize() {
        language = AppContext.get().getString(PrefKeys.LANGUAGE);
        parseCards();
        ListeningApp.storage.loadWordStats(this);
    }

    private void parseCards() {
        try {
            XmlPullParser parser = AppContext.get().getResources().getXml(ResIds.DICTIONARY);
            // Translations are chosen by the "lang" default preference, which is read from a
            // different source than the language field set in initialize.
            String language = PreferenceManager.getDefaultSharedPreferences(AppContext.get()).getString("lang", null);

            int eventType = parser.getEventType();
            WordCard currentCard = null;
            // Walks the pull-parser events. A card tag starts a new card and registers it right
            // away, and meaning and translate tags fill in the current card.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("card".equals(name)) {
                        currentCard = new WordCard();
                        currentCard.word = parser.getAttributeValue(null, "word");
                        currentCard.forms = parser.getAttributeValue(null, "forms");
                        // A later card with the same word replaces the earlier one in the table.
                        words.put(currentCard.word, currentCard);
                    }
                    if ("meaning".equals(name) && currentCard != null) {
                        currentCard.meaning = parser.getAttributeValue(null, "value");
                    }
                    if ("translate".equals(name) && currentCard != null) {
                        // Only a translate element whose lang matches sets translation and
                        // example; if several match, the last one wins.
                        if (TextUtils.equals(language, parser.getAttributeValue(null, "lang"))) {
                            currentCard.translation = parser.getAttributeValue(null, "main");
                            currentCard.example = parser.getAttributeValue(null, "ex");
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    if ("card".equals(name)) {
                        // A card that received no translation is removed here, so the cards kept
                        // have one.
                        if (TextUtils.isEmpty(currentCard.translation))
                            words.remove(currentCard.word);

                        currentCard = null;
                    } else if ("cards".equals(name)) {
                        // Parsing stops at the closing cards tag, and anything after it is
                        // ignored.
                        break;
                    }
                }
                eventType = parser.next();
            }
            reportErrors();
        } catch (Exception ex) {
            ErrorLogger.exception(ex);
        }
    }

    /**
     * Counts cards with an empty word or translation, logs each at debug level, and logs one
     * summary error if any were found.
     */
    private void reportErrors() {
        try {
            int errors = 0;

            for (WordCard card : words.values()) {
                if (TextUtils.isEmpty(card.word)) {
                    errors++;
                    ErrorLogger.debug("En word is empty");
                }
                if (TextUtils.isEmpty(card.translation)) {
                    errors++;
                    ErrorLogger.debug("Translate is empty");
                }
            }

            if (errors > 0)
                ErrorLogger.error("There are errors in dictionary");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only on API 33 (TIRAMISU) and above, clears the singleton when the language preference
     * differs from the one it was built with.
     */
    public static void resetIfLanguageChanged() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            return;

        if (instance == null)
            return;

        if (!TextUtils.equals(AppContext.get().getString(PrefKeys.LANGUAGE), instance.language))
            reset();
    }

    public static void reset() {
        instance = null;
    }

    /**
     * Builds the dictionary on the first call or after reset; initialize parses the XML and loads
     * stats before the instance is returned.
     */
    public static WordDictionary getInstance() {
        if (instance == null) {
            instance = new WordDictionary();
            instance.initialize();
        }
        return instance;
    }

    /**
     * Exact, case-sensitive key lookup; returns null for unknown words and for words dropped for
     * lacking a translation.
     */
    public WordCard findWord(String word) {
        return words.get(word);
    }

    /**
     * Returns a new list, so callers can change it without changing the dictionary's table.
     */
    public ArrayList<WordCard> getAllWords() {
        return new ArrayList<>(words.values());
    }

    public static class WordCard implements Serializable {
        /**
         * -1 means the card has no database row yet; saveWordStat then inserts a row and stores
         * the assigned id.
         */
        public int id = -1;
        public String word, forms, meaning, translation, example;
        public int rating, resetCounter;
        public boolean known = false;

        /**
         * For each whole-word hit of the word or one of its forms, appends the numbered text block
         * containing it and the translation block at the same index, once per block.
         */
        private void appendExamples(TopicDescription topic, StringBuilder stringBuilder) {
            try {
                String mainText = ListeningApp.readAsset(topic.getTextPath());
                BlockMarkupParser cp = new BlockMarkupParser();
                final ParsedText parsedText = cp.parse(mainText);

                //Load translation
                ParsedText parsedTrans = null;
                try {
                    // If the translation cannot be read, parsedTrans stays null and examples are
                    // shown without translations.
                    String transText = ListeningApp.readAsset(topic.keyFor(ListeningApp.language.name()));
                    SentenceMarkupParser tp = new SentenceMarkupParser();
                    parsedTrans = tp.parse(transText);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ArrayList<String> possibleWords = new ArrayList<>();
                // Lowercased to match the lowercased text below, forms too.
                possibleWords.add(word.toLowerCase(Locale.ENGLISH));
                if (!TextUtils.isEmpty(forms)) {
                    String[] formList = forms.split(",");
                    for (String f : formList) {
                        f = f.trim();
                        if (!TextUtils.isEmpty(f))
                            possibleWords.add(f.toLowerCase(Locale.ENGLISH));
                    }
                }

                //Search for example
                int exampleCount = 0;
                HashSet<Integer> shownBlocks = new HashSet<>();
                stringBuilder.append("<br/><br/>");
                for (String smallWord : possibleWords) {
                    // \b anchors both ends of the match, so "run" does not match inside "running".
                    String regex = "\\b" + smallWord + "\\b";
                    Pattern wordPattern = Pattern.compile(regex);
                    Matcher m = wordPattern.matcher(parsedText.text.toLowerCase(Locale.ENGLISH));
                    while (m.find()) {
                        int pos = m.start();
                        // Blocks are scanned in order. Music blocks are skipped, the scan stops at
                        // the first block that starts after the hit, and a block whose range
                        // contains the hit is appended.
                        for (int i = 0; i < parsedText.blocks.size(); i++) {
                            Annotation ann = parsedText.blocks.get(i);
                            if (ann.music)
                                continue;

                            // For example, with blocks [0,50) and [50,120), a hit at 70 passes the
                            // first block (70 is not below 50), and 70 < 120 selects the second.
                            if (pos < ann.start)
                                break;

                            if (pos < ann.end) {
                                // A block already shown for an earlier hit or form ends the scan,
                                // which keeps the example numbers consecutive.
                                if (!shownBlocks.add(i))
                                    break;
                                exampleCount++;

                                //Found
                                stringBuilder.append(Integer.toString(exampleCount) + ". ");
                                stringBuilder.append(parsedText.text.substring(ann.start, ann.end));

                                if (parsedTrans != null) {
                                    stringBuilder.append("<br/><br/>");
                                    // Translation blocks are paired with text blocks by the same
                                    // index i.
                                    Annotation ta = parsedTrans.blocks.get(i);
                                    stringBuilder.append(parsedTrans.text.substring(ta.start, ta.end));
                                }
                                stringBuilder.append("<br/><br/><br/>");
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.exception(ex);
            }
        }

        /**
         * Builds the card's HTML body and substitutes it for $content in the word card template;
         * returns an empty string if anything throws.
         */
        public String toHtml(TopicDescription desc, Context context) {
            try {
                String template = ListeningApp.readAsset("help/word_card_template.html");
                final int imageSize = 36;

                StringBuilder builder = new StringBuilder();
                builder.append("<big><b>");
                builder.append(word);
                builder.append("</b></big>");
                // Single quotes in the word are backslash-escaped so the word stays one string
                // argument to the wordCardClick call.
                builder.append(String.format("<a><img onclick=\"wordCardClick('%s')\"  align=\"right\"  valign=\"middle\" src=\"file:///android_asset/help/ic_lock_silent_mode_off.png\" height=%d/></a>", word.replace("'", "\\'"), imageSize));

                if (!TextUtils.isEmpty(forms)) {
                    builder.append(" (");
                    builder.append(forms);
                    builder.append(")");
                }

                builder.append(" - ");
                builder.append(translation);
                if (!TextUtils.isEmpty(example)) {
                    builder.append(", ");
                    builder.append(example);
                }

                if (!TextUtils.isEmpty(meaning)) {
                    builder.append("<br/><br/>");
                    builder.append(meaning);
                    builder.append("<br/>");
                }

                //Examples
                appendExamples(desc, builder);

                return template.replace("$content", builder.toString());
            } catch (Exception ex) {
                ErrorLogger.exception(ex);
                return "";
            }
        }
    }
}
