/*
 * A clickable text span with no underline and a changeable color. It carries an id and reports
 * clicks, with that id, to a listener. SpanLinkMovement matches this id against the active span.
 */
package app.resources;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class WordSpan extends ClickableSpan {
    public interface ClickListener {
        void onSpanClicked(WordSpan span, int id);
    }

    private int color;
    private int id;
    private ClickListener listener;

    public WordSpan(int id, ClickListener listener, int color) {
        this.id = id;
        this.listener = listener;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    public void setColor(int value) {
        color = value;
    }

    @Override
    public void onClick(View view) {
        // Without a listener a click does nothing. Otherwise the highlight is made transparent,
        // the listener is notified, and the view is redrawn so any new color appears.
        if (listener == null)
            return;

        ((TextView) view).setHighlightColor(Color.TRANSPARENT);
        listener.onSpanClicked(this, id);
        view.invalidate();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.setColor(color);
    }
}
