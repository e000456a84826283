/*
 * Turns a finger lift on a TextView into a click on a WordSpan, and prefers the currently active
 * span when the touch lands on a line next to it. The touch point is converted to layout
 * coordinates. Spans under that x are then looked up on the touched line and on the lines above
 * and below it, and the provider's active id chooses among them. Other events, and lifts that hit
 * no span, are passed to LinkMovementMethod.
 */
package app.resources;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class SpanLinkMovement extends LinkMovementMethod {

    public interface ActiveIdProvider {
        int getActiveId();
    }

    /**
     * Held weakly so this movement method does not keep the provider alive; once the provider is
     * collected, the span on the touched line is used.
     */
    private WeakReference<ActiveIdProvider> listener;

    public SpanLinkMovement(ActiveIdProvider provider) {
        listener = new WeakReference<>(provider);
    }

    //Finds previous span, current span and next spans
    private WordSpan[] findSpans(Layout layout, Spannable s, int line, int x) {
        // Slot 0 is the touched line, slot 1 the line above and slot 2 the line below; a slot
        // stays null when no span covers that offset.
        WordSpan[] results = new WordSpan[3];

        //Current
        WordSpan[] spans;
        int off = layout.getOffsetForHorizontal(line, x);
        spans = s.getSpans(off, off, WordSpan.class);
        if (spans.length != 0)
            results[0] = spans[0];

        //Previous
        if (line >= 1) {
            int prevOff = layout.getOffsetForHorizontal(line - 1, x);
            spans = s.getSpans(prevOff, prevOff, WordSpan.class);
            if (spans.length != 0)
                results[1] = spans[0];
        }

        //Next
        if (line < layout.getLineCount() - 1) {
            int nextOff = layout.getOffsetForHorizontal(line + 1, x);
            spans = s.getSpans(nextOff, nextOff, WordSpan.class);
            if (spans.length != 0)
                results[2] = spans[0];
        }

        return results;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Subtracting padding and adding scroll puts x and y in the layout's own coordinates.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);

            ActiveIdProvider provider = listener.get();
            int lastId = (provider == null) ? (-1) : (provider.getActiveId());

            WordSpan[] spans = findSpans(layout, buffer, line, x);
            WordSpan selectedSpan = null;

            // With no provider, the touched line's span is used. Otherwise the first of current,
            // above and below whose id equals the active id wins, with the touched line's span as
            // the fallback. For example, tapping the line just under the active word matches it
            // through slot 1.
            if (provider == null)
                selectedSpan = spans[0];
            else if (spans[0] != null && spans[0].getId() == lastId)
                selectedSpan = spans[0];
            else if (spans[1] != null && spans[1].getId() == lastId)
                selectedSpan = spans[1];
            else if (spans[2] != null && spans[2].getId() == lastId)
                selectedSpan = spans[2];
            else
                selectedSpan = spans[0];

            if (selectedSpan != null) {
                selectedSpan.onClick(widget);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
