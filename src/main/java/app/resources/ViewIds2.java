package app.resources;

public final class ViewIds2 {
    /**
     * This is a fixed resource id. It must stay equal to the id the build assigns.
     */
    public static final int view = 2131361800;
}
