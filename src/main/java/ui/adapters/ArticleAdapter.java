package ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.braladex.polyglotvoicereader.full.R;

/**
 * The four article apps, in the order the main screen's click handler opens them.
 */
public class ArticleAdapter extends ArrayAdapter<String> {

    public ArticleAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(R.array.articles));
    }
}
