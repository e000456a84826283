/*
 * Shows a topic's menu in a list and starts the screen matching the tapped row: the topic screen,
 * an easy or normal exam, word learning, the word list, or listening. For the three rows launched
 * for a result (request codes 1 to 3), an OK result reloads the topic's statistics from storage
 * and refreshes the list. The last of those result codes is returned to the caller with the topic
 * id when this screen finishes. Loading cloud state refreshes the statistics the same way.
 */
package com.braladex.listening.engine.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.listing.BaseGameSyncActivity;
import app.resources.LayoutIds;
import app.resources.ListeningApp;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.braladex.listening.engine.Group;
import com.braladex.listening.engine.TopicDescription;

import app.logging.ErrorLogger;
import adapters.SubtopicAdapter;

public class SubtopicActivity extends BaseGameSyncActivity implements AdapterView.OnItemClickListener {

    private TopicDescription topic;
    private Group group;
    private SubtopicAdapter adapter;
    /**
     * Stays RESULT_CANCELED unless a child screen started for a result returns, so finishing
     * without one reports canceled.
     */
    private int resultCode = Activity.RESULT_CANCELED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        group = intent.getParcelableExtra(getString(StringIds.EXTRA_GROUP));
        topic = intent.getParcelableExtra(getString(StringIds.EXTRA_TOPIC));

        // Built from the topic before super.onCreate, so it already exists for any callback the
        // base class makes during creation.
        adapter = new SubtopicAdapter(topic);

        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.LAYOUT_SUBTOPIC);
        setTitles(topic.title, topic.subtitle);

        ListView listView = findViewById(ViewIds.LIST_VIEW);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // The topic id is attached on every finish so the caller knows which topic the result
        // belongs to.
        data.putExtra(getString(StringIds.EXTRA_RESULT_TOPIC_ID), topic.id);
        setResult(resultCode, data);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1, 2 and 3 are the request codes onItemClick uses for the topic screen and the two
        // exams.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            if (resultCode == RESULT_OK) {
                try {
                    topic.stat = ListeningApp.storage.getTopicStat(topic.id);
                } catch (Exception ex) {
                    // A failed reload is logged, the old statistics stay, and the list is still
                    // refreshed.
                    ErrorLogger.log(ex.getMessage());
                }
                adapter.notifyDataSetChanged();
            }
            // Any result, OK or not, overwrites the stored code, so the last child result wins.
            this.resultCode = resultCode;
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Refreshes the rows for changes made in screens started without a result.
        adapter.notifyDataSetChanged();

        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Row indexes map to fixed screens: 0 topic, 1 easy exam, 2 exam, 3 learn words, 4 word
        // list, 5 listening.
        if (position == 0) {
            intent = new Intent(this, TopicActivity.class);
            intent.putExtra(getString(StringIds.EXTRA_TOPIC), topic);
            intent.putExtra(getString(StringIds.EXTRA_GROUP), group);
            startActivityForResult(intent, 1);
        } else if (position == 1) {
            intent = new Intent(this, ExamActivity.class);
            intent.putExtra(getString(StringIds.EXTRA_TOPIC), topic);
            intent.putExtra(getString(StringIds.EXTRA_GROUP), group);
            // Only the easy exam row sets this flag; row 2 omits it.
            intent.putExtra("easy", true);
            startActivityForResult(intent, 2);
        } else if (position == 2) {
            intent = new Intent(this, ExamActivity.class);
            intent.putExtra(getString(StringIds.EXTRA_TOPIC), topic);
            intent.putExtra(getString(StringIds.EXTRA_GROUP), group);
            startActivityForResult(intent, 3);
        } else if (position == 3) {
            // With no cards left to learn, the user is asked to reset statistics; Yes opens word
            // learning with reset requested, No does nothing.
            if (topic.getDictionary().hasCardsToLearn()) {
                openWords(false);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(StringIds.CONFIRM_RESET_MESSAGE)
                        .setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton(StringIds.BUTTON_YES, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        openWords(true);
                    }
                });
                builder.setNegativeButton(StringIds.BUTTON_NO, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.show();
            }
        } else if (position == 4) {
            intent = new Intent(this, WordsListActivity.class);
            intent.putExtra(getString(StringIds.EXTRA_TOPIC), topic);
            startActivity(intent);
        } else if (position == 5) {
            intent = new Intent(this, ListenWordsActivity.class);
            intent.putExtra(getString(StringIds.EXTRA_TOPIC), topic);
            startActivity(intent);
        }
    }

    @Override
    protected void onCloudStateLoaded() {
        topic.stat = ListeningApp.storage.getTopicStat(topic.id);
        adapter.notifyDataSetChanged();
    }

    private void openWords(boolean resetStatistic) {
        Intent intent = new Intent(this, WordsActivity.class);
        intent.putExtra(getString(StringIds.EXTRA_TOPIC), topic);
        // Tells the words screen whether to reset the topic's statistics before learning.
        intent.putExtra("reset_statistic", resetStatistic);
        startActivity(intent);
    }
}
