/*
 * An OverScroller with a linear interpolator whose startScroll calls all run for the duration set
 * through setDuration, 2000 ms unless changed.
 */
package app.resources;

import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

public class FixedDurationScroller extends OverScroller {
    private int duration = 2000;

    public FixedDurationScroller(Context context) {
        super(context, new LinearInterpolator());
    }

    public void setDuration(int value) {
        duration = value;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is ignored in favour of the stored one.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
