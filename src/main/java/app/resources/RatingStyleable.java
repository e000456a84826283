/*
 * Names the MultiRatingView styleable array and the indices of its stroke width, text size, track
 * colour and high and low colours.
 */
package app.resources;

import com.braladex.polyglotvoicereader.full.R;

/**
 * The MultiRatingView styleable and its attribute indices.
 */
public final class RatingStyleable {
    /**
     * Pass this array to obtainStyledAttributes; the index constants below are valid only in the
     * TypedArray it returns.
     */
    public static final int[] MultiRatingView = R.styleable.MultiRatingView;
    public static final int STROKE_WIDTH = R.styleable.MultiRatingView_ratingStrokeWidth;
    public static final int TEXT_SIZE = R.styleable.MultiRatingView_ratingTextSize;
    public static final int TRACK_COLOR = R.styleable.MultiRatingView_ratingTrackColor;
    public static final int HIGH_COLOR = R.styleable.MultiRatingView_ratingHighColor;
    public static final int LOW_COLOR = R.styleable.MultiRatingView_ratingLowColor;
}
