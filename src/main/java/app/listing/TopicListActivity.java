/*
 * Reads the group from the launching intent and loads its topics with their stats and lock states.
 * It shows them through a TopicAdapter that shares the same list, so flags changed in place appear
 * after refreshList. A local broadcast receiver, registered in onCreate and removed in onDestroy,
 * refreshes download state as DownloadService reports progress, completion or errors. Taps either
 * start a download or open SubtopicActivity for a result, and any return from it reloads stats and
 * lock states.
 */
package app.listing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braladex.listening.engine.DownloadService;
import com.braladex.listening.engine.Group;
import com.braladex.listening.engine.TopicDescription;
import com.braladex.listening.engine.activities.SubtopicActivity;
import com.braladex.polyglotvoicereader.full.R;

import app.resources.StringIds;
import app.resources.TopicLoader;
import ui.adapters.TopicAdapter;

import java.util.List;

/**
 * The topics of one group. The first topic is open, the others need isPremium(). A topic not yet
 * downloaded is queued with DownloadService; a downloaded one opens its menu of study modes.
 */
public abstract class TopicListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Read from the intent in onCreate and passed on to SubtopicActivity; the intent must carry
     * it, as its name is used at once.
     */
    private Group group;
    /**
     * Same list object the adapter draws, so changes to its entries show after
     * notifyDataSetChanged.
     */
    private List<TopicDescription> topics;
    private TopicAdapter adapter;

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The received topic is matched by id to the list's own entry, since that entry is the
            // one the adapter draws.
            TopicDescription received = intent.getParcelableExtra("topic");
            TopicDescription topic = findTopic(received.id);
            if (topic != null) {
                // Recomputed through TopicLoader for any of the three actions rather than judged
                // by the action name.
                topic.isDownloaded = TopicLoader.isFullyDownloaded(topic);
            }
            // Refreshes even when no topic matched, e.g. a broadcast for a topic outside this
            // group.
            refreshList();
        }
    };

    protected abstract boolean isPremium();

    protected abstract void showPremiumPrompt();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        group = getIntent().getParcelableExtra(getString(StringIds.EXTRA_GROUP));
        setTitles(group.name, null);

        // Order matters: stats and lock states are applied to the loaded topics before the adapter
        // first draws them.
        topics = TopicLoader.loadGroup(this, group.name);
        TopicLoader.loadStats(topics);
        TopicLoader.updateLockStates(topics);
        adapter = new TopicAdapter(topics, this);
        ListView listView = findViewById(R.id.topics);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // One receiver takes all three actions; it is unregistered in onDestroy so it does not
        // outlive the activity.
        IntentFilter filter = new IntentFilter("com.braladex.listening.DOWNLOAD_PROGRESS");
        filter.addAction("com.braladex.listening.DOWNLOAD_COMPLETE");
        filter.addAction("com.braladex.listening.DOWNLOAD_ERROR");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    protected void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is always open; e.g. tapping position 2 without premium shows the prompt and
        // nothing else.
        if (position > 0 && !isPremium()) {
            showPremiumPrompt();
            return;
        }
        TopicDescription topic = topics.get(position);
        if (!topic.isDownloaded) {
            // Nothing opens yet; the receiver updates the row as the service broadcasts.
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("topic", topic);
            startService(intent);
        } else {
            Intent intent = new Intent(this, SubtopicActivity.class);
            intent.putExtra(getString(StringIds.EXTRA_TOPIC), topic);
            intent.putExtra(getString(StringIds.EXTRA_GROUP), group);
            // Request code 0 is not checked in onActivityResult, which reloads on any result.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload every topic, with or without a result: an exam's CLEAR_TOP return finishes the menu without one.
        TopicLoader.loadStats(topics);
        TopicLoader.updateLockStates(topics);
        refreshList();
    }

    private TopicDescription findTopic(int topicId) {
        // Linear search; returns the first topic with that id, or null.
        for (TopicDescription topic : topics) {
            if (topic.id == topicId) {
                return topic;
            }
        }
        return null;
    }
}
