package app.resources;

import com.braladex.polyglotvoicereader.full.R;

/**
 * Menus of the main and study screens.
 */
public final class MenuIds {
    public static final int exam = R.menu.exam_menu;
    public static final int wordsMenu = R.menu.words_menu;
    public static final int mainMenu = R.menu.main_menu;
    public static final int topicMenu = R.menu.topic_menu;
}
