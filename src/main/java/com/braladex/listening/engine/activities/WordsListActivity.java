/*
 * Lists every word of a topic in two alphabetical sections, with a header row above each section:
 * words not yet known first, then known words. Tapping a word row opens its word card as help. The
 * adapter sorts the cards and maps list positions to rows once, when the screen is created.
 */
package com.braladex.listening.engine.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braladex.listening.engine.TopicDescription;
import com.braladex.tools.common.RatingView;

import app.listing.BaseActivity;
import app.logging.ErrorLogger;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.TopicSession;
import app.resources.ViewIds;
import app.resources.WordDictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WordsListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private WordListAdapter adapter;
    private TopicDescription topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        topic = getIntent().getParcelableExtra(getString(StringIds.topicExtraKey));

        // The adapter copies and sorts the dictionary's cards here. In this code the list is never
        // rebuilt after that.
        adapter = new WordListAdapter(topic.getDictionary());

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityWordsList);

        ListView listView = findViewById(ViewIds.wordsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        setTitleRes(StringIds.wordsListTitle);
    }

    /**
     * Row layout for 3 unlearned and 2 learned cards: position 0 is a header, positions 1 to 3 are
     * unlearned cards, 4 is the second header, and 5 and 6 are learned cards. That gives 7 rows.
     * With no learned cards the second header is left out.
     */
    static class WordListAdapter extends BaseAdapter {
        private List<WordDictionary.WordCard> unlearnedWords = new ArrayList<WordDictionary.WordCard>();
        private List<WordDictionary.WordCard> learnedWords;
        /**
         * Cards are split only by the known flag. A rating of 3 alone does not move a card into
         * the learned section.
         */
        public WordListAdapter(TopicSession session) {
            for (WordDictionary.WordCard card: session.cards)
                if (!card.known)
                    unlearnedWords.add(card);
            learnedWords = new ArrayList<WordDictionary.WordCard>();
            for (WordDictionary.WordCard card: session.cards)
                if (card.known)
                    learnedWords.add(card);

            // String.compareTo orders words by UTF-16 code units, so capitalised words sort before
            // lowercase ones.
            Comparator<WordDictionary.WordCard> comparator = new Comparator<WordDictionary.WordCard>() {
                @Override
                public int compare(WordDictionary.WordCard o1, WordDictionary.WordCard o2) {
                    return o1.word.compareTo(o2.word);
                }
            };

            Collections.sort(unlearnedWords, comparator);
            Collections.sort(learnedWords, comparator);
        }

        @Override
        public int getCount() {
            return unlearnedWords.size() + 1 + (learnedWords.size() == 0 ? 0 : 1) + learnedWords.size();
        }

        @Override
        public Object getItem(int position) {
            // Header rows return null. When the learned list is empty, position 1 +
            // unlearnedWords.size() falls outside getCount and is never requested.
            if (position == 0 || position == 1 + unlearnedWords.size())
                return null;
            if (position <= unlearnedWords.size())
                return unlearnedWords.get(position - 1);
            // For example, with 3 unlearned cards, position 5 maps to learned index 5 - 3 - 2 = 0.
            return learnedWords.get(position - unlearnedWords.size() - 2);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context)
                        .inflate(LayoutIds.wordListItem, parent, false);

                holder = new ViewHolder();
                holder.ratingView = convertView.findViewById(ViewIds.ratingView);
                holder.wordText = convertView.findViewById(ViewIds.itemWordText);
                holder.translationText = convertView.findViewById(ViewIds.translationText);
                holder.ratingRow = convertView.findViewById(ViewIds.ratingRow);
                holder.headerText = convertView.findViewById(ViewIds.headerText);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }

            // A recycled view may come from either row kind, so each branch sets the visibility of
            // both the header and the rating row.
            if (position == 0) {
                holder.ratingRow.setVisibility(View.GONE);
                holder.headerText.setVisibility(View.VISIBLE);
                holder.headerText.setText(context.getString(StringIds.unlearnedWordsHeader));
            }
            else if (position == 1 + unlearnedWords.size())
            {
                holder.ratingRow.setVisibility(View.GONE);
                holder.headerText.setVisibility(View.VISIBLE);
                holder.headerText.setText(context.getString(StringIds.learnedWordsHeader));
            }
            else
            {
                holder.ratingRow.setVisibility(View.VISIBLE);
                holder.headerText.setVisibility(View.GONE);

                WordDictionary.WordCard card = (WordDictionary.WordCard)getItem(position);
                holder.ratingView.setRating(card.rating);
                holder.wordText.setText(card.word);
                holder.translationText.setText(card.translation);
            }
            return convertView;
        }

        static class ViewHolder {
            RatingView ratingView;
            TextView wordText;
            TextView translationText;
            View ratingRow;
            TextView headerText;
        }
    }
    /**
     * A header tap gives a null card. Any exception on the way, such as one from that null, is
     * logged and nothing opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            WordDictionary.WordCard card = (WordDictionary.WordCard) adapter.getItem(position);
            String html = card.toHtml(topic, this);
            HtmlHelpActivity.launchWordCard(html, this);
        }
        catch (Exception ex)
        {
            ErrorLogger.logError(ex);
        }
    }
}
