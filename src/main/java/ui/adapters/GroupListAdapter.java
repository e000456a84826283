/*
 * Binds each group to a reused or newly inflated group_item row, showing its name, its topic count
 * through the topic_count string, and a lock icon. The lock rule asks the hosting
 * GroupListActivity for access on every bind, so notifyDataSetChanged after access changes redraws
 * the locks.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braladex.listening.engine.Group;
import com.braladex.polyglotvoicereader.full.R;

import app.listing.GroupListActivity;

import java.util.List;

/**
 * Rows of groups with their topic counts. Every row but the first shows a lock while the screen
 * has no full access.
 */
public class GroupListAdapter extends ArrayAdapter<Group> {

    public GroupListAdapter(Context context, List<Group> groups) {
        super(context, R.layout.group_item, groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.group_item, parent, false);
        }
        Group group = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(group.name);
        ((TextView) convertView.findViewById(R.id.subtitle)).setText(getContext().getString(R.string.topic_count, group.topicCount));
        // Position 0 short-circuits, so the first row is never locked and needs no cast. Every
        // other row requires the adapter's context to be a GroupListActivity, otherwise this cast
        // throws ClassCastException.
        boolean locked = position > 0 && !((GroupListActivity) getContext()).hasFullAccess();
        convertView.findViewById(R.id.lock).setVisibility(locked ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
