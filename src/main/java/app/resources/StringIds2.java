package app.resources;

import com.braladex.polyglotvoicereader.full.R;

public final class StringIds2 {
    /**
     * This is a fixed resource id. It must stay equal to the id the build assigns.
     */
    public static final int text = 2131689752;
    public static final int text_appearance_huge = R.style.TextAppearance_Huge;
}
