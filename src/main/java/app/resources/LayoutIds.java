/*
 * Maps the code's layout names to layout resource ids for screens and list rows, plus four fixed
 * numeric ids.
 */
package app.resources;

import com.braladex.polyglotvoicereader.full.R;

/**
 * Layouts of the screens and list rows.
 */
public final class LayoutIds {
    public static final int activityMain = R.layout.activity_main;
    public static final int languageList = R.layout.language_list;
    public static final int LAYOUT_LISTEN_WORDS = R.layout.activity_listen_words;
    public static final int LAYOUT_SUBTOPIC = R.layout.activity_subtopic;
    /**
     * activityExam and activityTopic name the same activity_player layout, so both screens share
     * one view tree. Giving one its own layout means changing only that field.
     */
    public static final int activityExam = R.layout.activity_player;
    public static final int activityHtmlHelp = R.layout.activity_html_help;
    public static final int activityTopic = R.layout.activity_player;
    public static final int activityWords = R.layout.activity_words;
    public static final int activityWordsList = R.layout.activity_words_list;
    public static final int menu_item = R.layout.menu_item;
    public static final int topic = R.layout.topic_item;
    public static final int wordListItem = R.layout.word_list_item;
    public static final int wordVariantItem = R.layout.word_variant_item;
    /**
     * These are fixed resource ids. They must stay equal to the ids the build assigns.
     */
    public static final int first = 2131558400;
    /**
     * These follow the same rule as first above.
     */
    public static final int second = 2131558401;
    public static final int third = 2131558402;
    public static final int fourth = 2131558403;
}
