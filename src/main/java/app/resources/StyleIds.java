/*
 * Holds three style identifiers as int constants, two of them written as literal numbers.
 */
package app.resources;

import com.braladex.polyglotvoicereader.full.R;

public final class StyleIds {
    public static final int first = 2130968668;
    public static final int second = 2130968925;
    public static final int text_appearance_huge = R.style.TextAppearance_Huge;
}
