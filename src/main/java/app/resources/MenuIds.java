package app.resources;

import com.braladex.polyglotvoicereader.full.R;

/**
 * Menus of the study screens.
 */
public final class MenuIds {
    public static final int exam = R.menu.exam_menu;
    public static final int wordsMenu = R.menu.words_menu;
}
