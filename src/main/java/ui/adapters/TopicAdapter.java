/*
 * Shows a list of topics. Each row has a three-slot rating view, a title, a subtitle and a status
 * icon. getView sets every slot, colour, icon and text from one TopicDescription, because a
 * recycled row keeps whatever the previous topic set. The subtitle shows download progress when
 * the download service returns the topic, and the topic's own subtitle otherwise. The activity
 * supplies the inflater and formatted strings, while colours come from the app-wide context.
 */
package ui.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braladex.listening.engine.DownloadService;
import com.braladex.listening.engine.MultiRatingView;
import com.braladex.listening.engine.TopicDescription;

import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.core.AppContext;
import app.graphics.DrawableUtils;
import app.graphics.ThemeUtils;

import java.util.List;

public class TopicAdapter extends BaseAdapter {

    /**
     * Used as passed in; getCount and getItem treat a null list as empty.
     */
    private List<TopicDescription> topics;
    private Activity activity;

    /**
     * Holds one entry per topic, each set to -1 in the constructor; the array keeps that length
     * even if the list changes later.
     */
    private int[] selectionStates;

    public TopicAdapter(List<TopicDescription> topics, Activity activity) {
        this.topics = topics;
        this.activity = activity;
        selectionStates = new int[topics.size()];
        for (int i = 0; i < selectionStates.length; i++) {
            selectionStates[i] = -1;
        }
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics == null ? null : topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicDescription topic = topics.get(position);
        if (convertView == null) {
            // Uses the activity's inflater, and stores the holder in the tag so a recycled row
            // skips the findViewById calls.
            convertView = activity.getLayoutInflater().inflate(LayoutIds.topic, null);
            TopicViewHolder holder = new TopicViewHolder();
            holder.rating = convertView.findViewById(ViewIds.rating);
            holder.title = convertView.findViewById(ViewIds.title);
            holder.subtitle = convertView.findViewById(ViewIds.subtitle);
            holder.icon = convertView.findViewById(ViewIds.start_learn);
            convertView.setTag(holder);
        }
        TopicViewHolder holder = (TopicViewHolder) convertView.getTag();
        MultiRatingView rating = holder.rating;
        // The maximums are set again on every bind: slots 0 and 1 use a scale of 5 and slot 2 a
        // scale of 100.
        rating.setMaximum(0, 5.);
        rating.setMaximum(1, 5.);
        rating.setMaximum(2, 100.);
        // Locked topics show zero scores and inactive text colours. Slot 1 is set only when a
        // subtitle exists, and slot 2 only when the dictionary has words; otherwise they stay
        // hidden, not showing the scores of the topic that the recycled row held before.
        rating.setValue(1, -1);
        rating.setValue(2, -1);
        // Slot 0 is always set: 0 for a locked topic, the easy score otherwise.
        if (topic.isLocked) {
            rating.setValue(0, 0);
            if (!TextUtils.isEmpty(topic.subtitle)) {
                rating.setValue(1, 0);
            }
            if (topic.getDictionary().cards.size() > 0) {
                rating.setValue(2, 0);
            }

            holder.title.setTextColor(AppContext.get().getColor(ColorRes.text_inactive));
            holder.subtitle.setTextColor(AppContext.get().getColor(ColorRes.text_inactive));
        } else {
            rating.setValue(0, topic.stat.easyScore);
            if (!TextUtils.isEmpty(topic.subtitle)) {
                rating.setValue(1, topic.stat.hardScore);
            }
            if (topic.getDictionary().cards.size() > 0) {
                // For example, a dictionary that has cards shows getProgress in slot 2, measured
                // against the maximum of 100 set above.
                rating.setValue(2, topic.getDictionary().getProgress());
            }
            // Colours are set in both branches because the row may come back from a locked topic.
            holder.title.setTextColor(AppContext.get().getColor(ColorRes.text_primary));
            holder.subtitle.setTextColor(AppContext.get().getColor(ColorRes.text_secondary));
        }

        // Locked rows tint the icon with the inactive colour instead of the theme's icon colour.
        int color = topic.isLocked ? AppContext.get().getColor(ColorRes.text_inactive) : ThemeUtils.getIconColor();
        // A missing audio path is checked first, so it wins over isDownloaded. Downloaded topics
        // that have audio show no icon.
        if (topic.audioPath == null) {
            // Each branch sets the icon's visibility, since a recycled row may have had its icon
            // hidden by a downloaded topic.
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.m_recovery, color));
        } else if (topic.isDownloaded) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(DrawableUtils.getTintedDrawable(DrawableIds.m_visa_mastercard, color));
        }

        // The title is rewritten on every bind, with no check for empty text.
        holder.title.setText(topic.title);

        // A non-null result from the download service replaces the topic's subtitle with that
        // topic's progress text.
        TopicDescription downloading = DownloadService.getTopic(topic.id);
        if (downloading != null) {
            // Picks the audio or video string by the downloading topic's media type, formats it
            // with downloadProgress and appends " %".
            holder.subtitle.setText(activity.getString(
                    downloading.mediaType == TopicDescription.MediaType.Audio ? StringIds.topic_audio : StringIds.topic_video, downloading.downloadProgress) + " %");
            // Made visible even when the topic has no subtitle of its own, because the progress
            // text takes its place.
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setText(topic.subtitle);
            // An empty or null subtitle hides the view, which also undoes the visibility forced by
            // a row that last showed a download.
            holder.subtitle.setVisibility(TextUtils.isEmpty(topic.subtitle) ? View.GONE : View.VISIBLE);
        }

        return convertView;
    }

    class TopicViewHolder {
        MultiRatingView rating;
        TextView title;
        TextView subtitle;
        ImageView icon;
    }
}
