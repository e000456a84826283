/*
 * Draws up to three concentric rings, one per index, each showing values[i] as a clockwise arc
 * from the top over a full-circle track. setValue and setMaximum change the arrays and schedule a
 * redraw. onMeasure squares the view and sizes the three ring rectangles that onDraw uses. When no
 * ring has a value from 0 up to just below its maximum, a filled disc with a lock icon replaces
 * the rings.
 */
package com.braladex.listening.engine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.resources.DrawableIds;
import app.resources.RatingStyleable;

import app.graphics.DrawableUtils;

public class MultiRatingView extends View {

    private TextPaint textPaint;
    private Paint trackPaint;
    private Paint highPaint;
    private Paint lowPaint;
    private Paint fillPaint;

    private int strokeWidth;
    private int textSize;

    /**
     * A negative value hides that ring; all three start at -1.
     */
    private double[] values = new double[] {-1.0, -1.0, -1.0};
    private double[] maxValues = new double[] {100.0, 100.0, 100.0};
    /**
     * Ring bounds from outer to inner, refilled on each measure pass.
     */
    private final RectF[] arcRects = new RectF[] { new RectF(), new RectF(), new RectF() };

    public MultiRatingView(Context context, AttributeSet attrs){
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Sweep is value times 360 / maximum: a value of 40 out of 50 gives 288 degrees and a ratio of
     * 0.8, which picks highPaint, while anything under 0.8 uses lowPaint. A value of exactly 0
     * draws only the track.
     */
    private void drawArc(Canvas canvas, int index) {
        if(values[index] < 0) return;

        // track
        canvas.drawArc(arcRects[index], -90, 360, false, trackPaint);
        // value
        if(values[index] > 0) {
            float sweepAngle = (float) ((360.0 / maxValues[index]) * values[index]);
            canvas.drawArc(arcRects[index], -90, sweepAngle, false, values[index] / maxValues[index] >= 0.8 ? highPaint : lowPaint);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        int trackColor = 0x80FFFFFF;
        int highColor = Color.WHITE;
        int lowColor = Color.LTGRAY;
        // Defaults are a 2 dp stroke and 14 dp text, kept when no XML attributes are given.
        strokeWidth = dpToPx(2);
        textSize = dpToPx(14);

        // get the custom attributes
        if (attrs != null) {
            TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, RatingStyleable.MultiRatingView, 0, 0);
            try {
                // These attributes are read as plain ints in dp and converted here, so XML gives 3
                // for 3 dp rather than a dimension.
                strokeWidth = dpToPx(attributes.getInt(RatingStyleable.STROKE_WIDTH, 2));
                textSize = dpToPx(attributes.getInt(RatingStyleable.TEXT_SIZE, 14));
                trackColor = attributes.getColor(RatingStyleable.TRACK_COLOR, 0x80FFFFFF);
                highColor = attributes.getColor(RatingStyleable.HIGH_COLOR, Color.WHITE);
                lowColor = attributes.getColor(RatingStyleable.LOW_COLOR, Color.LTGRAY);
            } finally {
                // recycle sits in finally so the TypedArray is returned even if a read throws.
                attributes.recycle();
            }
        }

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(strokeWidth);

        highPaint = new Paint();
        highPaint.setAntiAlias(true);
        highPaint.setStyle(Paint.Style.STROKE);
        highPaint.setColor(highColor);
        highPaint.setStrokeWidth(strokeWidth);

        lowPaint = new Paint();
        lowPaint.setAntiAlias(true);
        lowPaint.setStyle(Paint.Style.STROKE);
        lowPaint.setColor(lowColor);
        lowPaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(highColor);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(highColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
    }

    public int dpToPx(float dp) {
        // Scales by screen density and rounds; at density 2.75, 2 dp gives 5.5, rounded to 6 px.
        return Math.round(dp * this.getContext().getApplicationContext().getResources().getDisplayMetrics().density);
    }

    public void setMaximum(int index, double value) {
        // Only indices past the end are ignored; a smaller new maximum also pulls a larger current
        // value down to it.
        if(index >= maxValues.length) return;

        maxValues[index] = value;
        if(values[index] > maxValues[index]) {
            values[index] = maxValues[index];
        }

        // postInvalidate lets these setters be called from any thread.
        postInvalidate();
    }

    public void setValue(int index, double value) {
        if(index >= values.length) return;

        // Values above the maximum are stored as the maximum, which counts toward the lock in
        // onDraw; negative values are stored as given and hide the ring.
        values[index] = value;
        if(values[index] > maxValues[index]) {
            values[index] = maxValues[index];
        }

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // locked only when no value is within its range
        boolean locked = true;

        // With the defaults of -1 every check fails, so a fresh view shows the lock; a value equal
        // to its maximum also fails the check.
        if(values[0] < maxValues[0] && values[0] >= 0){
            locked = false;
        }

        if(values[1] < maxValues[1] && values[1] >= 0) {
            locked = false;
        }

        if(values[2] < maxValues[2] && values[2] >= 0) {
            locked = false;
        }

        if(locked){
            // filled track
            canvas.drawArc(arcRects[0], -90, 360, true, fillPaint);
            // lock drawable
            Drawable lock = DrawableUtils.getTintedDrawable(DrawableIds.LOCK, Color.WHITE);
            // The lock icon takes the middle ring's bounds, so it sits inside the filled disc.
            lock.setBounds((int)arcRects[1].left, (int)arcRects[1].top, (int)arcRects[1].right, (int)arcRects[1].bottom);
            lock.draw(canvas);
        } else {
            // draw three arcs
            drawArc(canvas, 0);
            drawArc(canvas, 1);
            drawArc(canvas, 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // set size as force square
        int shortEdge = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // Uses the shorter measured side for both dimensions, so the rings stay circular.
        this.setMeasuredDimension(shortEdge, shortEdge);

        // Half the stroke, using int division: a 5 px stroke gives 2. Insetting by it keeps the
        // outer stroke, which is centred on the arc's path, inside the padding.
        final float margin = strokeWidth / 2;
        arcRects[0].set(getPaddingLeft() + margin, getPaddingTop() + margin, shortEdge - getPaddingRight() - margin, shortEdge - getPaddingBottom() - margin);

        final float smallMarginFactor = 5.0f;
        // Each inner ring is inset five half-strokes further in; with a 4 px stroke that is 10 px
        // per side.
        final float smallMargin = margin * smallMarginFactor;
        arcRects[1].set(arcRects[0].left + smallMargin, arcRects[0].top + smallMargin, arcRects[0].right - smallMargin, arcRects[0].bottom - smallMargin);
        arcRects[2].set(arcRects[1].left + smallMargin, arcRects[1].top + smallMargin, arcRects[1].right - smallMargin, arcRects[1].bottom - smallMargin);
    }
}
