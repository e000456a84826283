/*
 * Draws three circles across the padded width, filling the first rating of them in yellow and
 * outlining the rest in white. setRating stores the count and invalidates, so onDraw repaints with
 * it.
 */
package com.braladex.tools.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Three marks for a word rating from 0 to 3; the first rating marks are filled.
 */
public class RatingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rating;

    public RatingView(Context context) {
        super(context);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(int rating) {
        this.rating = rating;
        invalidate();
    }

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The radius is a sixth of the padded width, capped by half the padded height: 300 px wide
        // and 40 px tall gives min(50, 20) = 20, drawn as 16 after the 0.8 factor below.
        float radius = Math.min(width / 6, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
        for (int i = 0; i < 3; i++) {
            // A rating above 3 fills all three circles; 0 or less fills none.
            paint.setStyle(i < rating ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i < rating ? Color.YELLOW : Color.WHITE);
            // Centers fall at width/6, 3·width/6 and 5·width/6 past the left padding; the vertical
            // center uses the full height and ignores top and bottom padding.
            canvas.drawCircle(getPaddingLeft() + width / 6 * (2 * i + 1), getHeight() / 2f, radius * 0.8f, paint);
        }
    }
}
