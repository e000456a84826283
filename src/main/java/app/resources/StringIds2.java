package app.resources;

public final class StringIds2 {
    /**
     * This is a fixed resource id. It must stay equal to the id the build assigns.
     */
    public static final int text = 2131689752;
}
