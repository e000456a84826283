/*
 * Lists a topic's six study modes, taking each row's title from the subtopic_items string array by
 * position. Three rows get a second line: the topic stat's easyScore and hardScore, and the
 * dictionary's progress. Rows use the platform's two-line item layout and are recycled, so every
 * call sets both the text and the visibility of the second line.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braladex.listening.engine.TopicDescription;
import com.braladex.polyglotvoicereader.full.R;

import java.util.Locale;

/**
 * The six study modes of a topic, in the order SubtopicActivity opens them, with the topic's
 * exam scores and word progress.
 */
public class SubtopicAdapter extends BaseAdapter {
    private final TopicDescription topic;

    public SubtopicAdapter(TopicDescription topic) {
        this.topic = topic;
    }

    @Override
    public int getCount() {
        // Fixed count: subtopic_items must hold at least six entries, since getView indexes it by
        // position up to 5.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        // Items are their positions; a row's meaning comes from the position alone.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TextView title = convertView.findViewById(android.R.id.text1);
        TextView score = convertView.findViewById(android.R.id.text2);
        title.setText(parent.getResources().getStringArray(R.array.subtopic_items)[position]);
        // Empty means no score line. Rows 0, 4 and 5 keep it empty, and so does row 3 when the
        // topic has no dictionary.
        String value = "";
        if (position == 1) {
            // One decimal with a dot whatever the device locale, e.g. easyScore 3.46 gives "3.5 /
            // 5".
            value = String.format(Locale.ENGLISH, "%.1f / 5", topic.stat.easyScore);
        } else if (position == 2) {
            value = String.format(Locale.ENGLISH, "%.1f / 5", topic.stat.hardScore);
        } else if (position == 3 && topic.getDictionary() != null) {
            // %% prints a literal percent sign, so progress 72.4 gives "72 %".
            value = String.format(Locale.ENGLISH, "%.0f %%", topic.getDictionary().getProgress());
        }
        score.setText(value);
        // GONE rather than an empty line lets the title sit alone, and resetting it on every call
        // clears what a recycled row showed before.
        score.setVisibility(value.isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
