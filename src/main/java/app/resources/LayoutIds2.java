package app.resources;

import com.braladex.polyglotvoicereader.full.R;

public final class LayoutIds2 {
    /**
     * These are fixed resource ids. They must stay equal to the ids the build assigns.
     */
    public static final int first = 2131558400;
    public static final int second = 2131558401;
    public static final int third = 2131558402;
    public static final int fourth = 2131558403;
    public static final int b = R.menu.main_menu;
    public static final int topicMenu = R.menu.topic_menu;
}
