/*
 * Lists five fixed language names in single-choice rows and checks the row whose position equals
 * the index given at construction, so the caller's index must follow this array's order.
 */
package ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/**
 * The languages in Language enum order, each named in its own language, the current one checked.
 */
public class LanguageAdapter extends ArrayAdapter<String> {
    private final int checked;

    public LanguageAdapter(Context context, int checked) {
        super(context, android.R.layout.simple_list_item_single_choice,
                new String[] {"English", "Русский", "Deutsch", "Español", "Français"});
        this.checked = checked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        // Setting the mark on every bind also clears it on a recycled row; an index outside 0 to 4
        // leaves every row unchecked.
        view.setChecked(position == checked);
        return view;
    }
}
