/*
 * Supplies the rows of a menu to an Android list view. populateItems fills a list of integer menu
 * ids, and getCount and getItemId read that list. getView turns each id into an icon, a title and
 * an optional subtitle. Row views are recycled through a holder kept in each view's tag, so every
 * bind must reset anything that an earlier id changed.
 */
package ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.graphics.DrawableUtils;
import app.graphics.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    /**
     * Holds the menu ids in display order; getItemId returns the stored id, not the row position.
     */
    private List<Integer> items;

    public MenuAdapter() {
        // Starts with the signed-out rows, so the menu has three rows until populateItems(true) is
        // called.
        populateItems(false);
    }

    /**
     * Rebuilds the rows. Id 0 is always first and 6 always last. When signed in, ids 1, 2, 4 and 5
     * sit between them (six rows); otherwise only 3 does (three rows).
     */
    public void populateItems(boolean signedIn) {
        // Builds a new list instead of changing the old one, so no rows from the previous sign-in
        // state remain.
        items = new ArrayList<>();
        items.add(0);
        if (signedIn) {
            items.add(1);
            items.add(2);
            items.add(4);
            items.add(5);
        } else {
            items.add(3);
        }
        items.add(6);
        // Makes the attached list view read the count again and rebind its rows; without this call
        // the old rows stay on screen.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object, so callers tell rows apart by getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // For example, when signed out the list is [0, 3, 6], so position 1 gives id 3, the
        // payment row.
        return items == null ? 0 : items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.menu_item, null);
            MenuViewHolder holder = new MenuViewHolder();
            holder.icon = convertView.findViewById(ViewIds.menu_item_image);
            holder.title = convertView.findViewById(ViewIds.menu_item_title);
            holder.subtitle = convertView.findViewById(ViewIds.menu_item_subtitle);
            // Keeps the holder in the view's tag, so a recycled view skips the findViewById
            // lookups.
            convertView.setTag(holder);
        }
        MenuViewHolder holder = (MenuViewHolder) convertView.getTag();
        // Ids 1, 2, 4, 5 and 6 hide the subtitle, so it is made visible again here; otherwise ids
        // 0 and 3 could fill a hidden subtitle on a recycled view.
        holder.subtitle.setVisibility(View.VISIBLE);
        switch ((int) getItemId(position)) {
            case 0:
                holder.icon.setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.m_import, ThemeUtils.getIconColor()));
                holder.title.setText(StringIds.import_title);
                holder.subtitle.setText(StringIds.import_subtitle);
                break;
            case 1:
                // Ids 1 and 2 set their image resource untinted, while the other ids tint their
                // drawable with the theme's icon colour.
                holder.icon.setImageResource(DrawableIds.m_goplay);
                holder.title.setText(StringIds.gp_no_ads);
                holder.subtitle.setVisibility(View.GONE);
                break;
            case 2:
                holder.icon.setImageResource(DrawableIds.m_unlock);
                holder.title.setText(StringIds.unlock_premium);
                holder.subtitle.setVisibility(View.GONE);
                break;
            case 3:
                holder.icon.setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.m_visa_mastercard, ThemeUtils.getIconColor()));
                holder.title.setText(StringIds.payment_title);
                holder.subtitle.setText(StringIds.payment_subtitle);
                break;
            case 4:
                holder.icon.setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.m_recovery, ThemeUtils.getIconColor()));
                holder.title.setText(StringIds.recovery_title);
                holder.subtitle.setVisibility(View.GONE);
                break;
            case 5:
                holder.icon.setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.m_mail, ThemeUtils.getIconColor()));
                holder.title.setText(StringIds.mail_us);
                holder.subtitle.setVisibility(View.GONE);
                break;
            case 6:
                holder.icon.setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.m_info, ThemeUtils.getIconColor()));
                holder.title.setText(StringIds.info_title);
                holder.subtitle.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    private static class MenuViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
    }
}
