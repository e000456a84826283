/*
 * Colour resource ids for word states, exam answer states and text. Each field holds an id, not a
 * colour; resolve it through a Context, for example ContextCompat.getColor, before drawing with
 * it.
 */
package app.resources;

import com.braladex.polyglotvoicereader.full.R;

/**
 * Colour resources.
 */
public final class ColorRes {
    public static final int badWordColor = R.color.badWordColor;
    public static final int examAnswer = R.color.examAnswer;
    public static final int examCorrect = R.color.examCorrect;
    public static final int examCurrent = R.color.examCurrent;
    public static final int examDefault = R.color.examDefault;
    public static final int examWrong = R.color.examWrong;
    public static final int goodWordColor = R.color.goodWordColor;
    public static final int neutralWordColor = R.color.neutralWordColor;
    public static final int textColor = R.color.textColor;
    public static final int text_inactive = R.color.text_inactive;
    public static final int text_primary = R.color.text_primary;
    public static final int text_secondary = R.color.text_secondary;
}
