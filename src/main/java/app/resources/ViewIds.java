/*
 * Gathers the generated view and menu item ids under the names the rest of the code and the tests
 * read them by, so a renamed layout id changes only the right-hand side of one line here. Every
 * field except view copies its value from R.id when the class is initialized; the class holds no
 * other state and no methods. Resource ids are assigned by the build and can differ between
 * builds, so none of these values belongs in storage that outlives one build of the app.
 */
package app.resources;

import com.braladex.polyglotvoicereader.full.R;

/**
 * View and menu item ids, under the names the code reads them by.
 */
public final class ViewIds {
    /**
     * Resource names are case-sensitive, so upper-case fields such as HELP_BUTTON and camel-case
     * fields such as helpButton further down are separate ids and may point at different views.
     * Read the one that matches the layout being searched; findViewById with the other returns
     * null.
     */
    public static final int HELP_BUTTON = R.id.HELP_BUTTON;
    public static final int HELP_ICON = R.id.HELP_ICON;
    public static final int LIST_VIEW = R.id.LIST_VIEW;
    public static final int NEXT_BUTTON = R.id.NEXT_BUTTON;
    public static final int NEXT_ICON = R.id.NEXT_ICON;
    public static final int PLAY_BUTTON = R.id.PLAY_BUTTON;
    public static final int PLAY_ICON = R.id.PLAY_ICON;
    public static final int PREVIOUS_BUTTON = R.id.PREVIOUS_BUTTON;
    public static final int PREVIOUS_ICON = R.id.PREVIOUS_ICON;
    public static final int REPLAY_BUTTON = R.id.REPLAY_BUTTON;
    public static final int REPLAY_ICON = R.id.REPLAY_ICON;
    public static final int SEEK_BAR = R.id.SEEK_BAR;
    public static final int SETTINGS_BUTTON = R.id.SETTINGS_BUTTON;
    public static final int SETTINGS_ICON = R.id.SETTINGS_ICON;
    public static final int TOOLBAR = R.id.TOOLBAR;
    public static final int TRANSLATION_TEXT = R.id.TRANSLATION_TEXT;
    /**
     * The Java name need not equal the resource name: settingsList reads the id declared as
     * settings_list. CloudAccountTest finds Main's settings list through this field, so renaming
     * the field means renaming it there too.
     */
    public static final int settingsList = R.id.settings_list;
    public static final int WORD_TEXT = R.id.WORD_TEXT;
    /**
     * This field and menuLanguage read snake_case resource names through camel-case fields, the
     * same pattern as settingsList above.
     */
    public static final int menuAbout = R.id.menu_about;
    public static final int menuLanguage = R.id.menu_language;
    public static final int badBar = R.id.badBar;
    public static final int controls_icon = R.id.controls_icon;
    public static final int controls_panel = R.id.controls_panel;
    public static final int articleList = R.id.article_list;
    public static final int exam_button = R.id.exam_button;
    public static final int articleHeader = R.id.article_header;
    public static final int forward_button = R.id.forward_button;
    public static final int forward_icon = R.id.forward_icon;
    public static final int otherList = R.id.other_list;
    public static final int goodBar = R.id.goodBar;
    public static final int headerText = R.id.headerText;
    public static final int helpButton = R.id.helpButton;
    public static final int helpIcon = R.id.helpIcon;
    public static final int videoList = R.id.video_list;
    public static final int info_detail = R.id.info_detail;
    public static final int info_panel = R.id.info_panel;
    public static final int info_subtitle = R.id.info_subtitle;
    public static final int info_title = R.id.info_title;
    public static final int itemWordText = R.id.itemWordText;
    public static final int learnButton = R.id.learnButton;
    public static final int learnIcon = R.id.learnIcon;
    public static final int menuSettings = R.id.menuSettings;
    public static final int menu_item_image = R.id.menu_item_image;
    public static final int menu_item_subtitle = R.id.menu_item_subtitle;
    public static final int menu_item_title = R.id.menu_item_title;
    public static final int modeIcon = R.id.modeIcon;
    public static final int mode_button = R.id.mode_button;
    /**
     * The lower-case ids next_button, play_button, previous_button and their icons are distinct
     * from NEXT_BUTTON, PLAY_BUTTON, PREVIOUS_BUTTON and theirs above; editing one pair leaves the
     * other untouched.
     */
    public static final int next_button = R.id.next_button;
    public static final int next_icon = R.id.next_icon;
    public static final int play_button = R.id.play_button;
    public static final int play_icon = R.id.play_icon;
    public static final int play_label = R.id.play_label;
    public static final int player_panel = R.id.player_panel;
    public static final int previous_button = R.id.previous_button;
    public static final int progressText = R.id.progressText;
    public static final int progress_bar = R.id.progress_bar;
    public static final int rating = R.id.rating;
    public static final int ratingMenuItem = R.id.ratingMenuItem;
    public static final int ratingRow = R.id.ratingRow;
    public static final int ratingView = R.id.ratingView;
    public static final int repeat_button = R.id.repeat_button;
    public static final int repeat_icon = R.id.repeat_icon;
    public static final int rewind_button = R.id.rewind_button;
    public static final int rewind_icon = R.id.rewind_icon;
    public static final int scroll_audio = R.id.scroll_audio;
    public static final int scroll_video = R.id.scroll_video;
    public static final int settingsButton = R.id.settingsButton;
    public static final int settingsIcon = R.id.settingsIcon;
    public static final int settingsItem = R.id.settingsItem;
    public static final int start_learn = R.id.start_learn;
    public static final int stats_panel = R.id.stats_panel;
    public static final int subtitle = R.id.subtitle;
    public static final int text_container = R.id.text_container;
    public static final int text_original = R.id.text_original;
    public static final int text_translation = R.id.text_translation;
    /**
     * GroupListAdapter reads R.id.title and R.id.subtitle directly rather than through this field
     * and subtitle; both routes give the same number.
     */
    public static final int title = R.id.title;
    /**
     * toolbar and TOOLBAR are two ids; a screen whose layout declares one of them finds nothing
     * under the other.
     */
    public static final int toolbar = R.id.toolbar;
    public static final int translationText = R.id.translationText;
    public static final int translation_panel = R.id.translation_panel;
    public static final int variantsGrid = R.id.variantsGrid;
    public static final int video_container = R.id.video_container;
    public static final int video_view = R.id.video_view;
    public static final int webView = R.id.webView;
    public static final int wordText = R.id.wordText;
    public static final int wordsList = R.id.wordsList;
    /**
     * This is a fixed resource id. It must stay equal to the id the build assigns.
     */
    public static final int view = 2131361800;
}
