/*
 * Holds the word cards of one topic and answers questions about learning progress. The cards are
 * loaded from the topic's word-list asset by looking up each trimmed line in the shared
 * WordDictionary. Random picks and shuffled multiple-choice sets of up to six distinct cards,
 * always including the asked card, are drawn from this list.
 */
package app.resources;

import android.text.TextUtils;

import com.braladex.listening.engine.TopicDescription;

import app.logging.ErrorLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class TopicSession {
    private Random random = new Random(System.currentTimeMillis());
    public TopicDescription topic;
    public ArrayList<WordDictionary.WordCard> cards = new ArrayList<>();

    public TopicSession(TopicDescription desc) {
        topic = desc;
    }

    /**
     * Lines with no dictionary card are skipped, so the session can hold fewer cards than the list
     * has lines; returns null if reading or lookup throws.
     */
    public static TopicSession loadTopic(TopicDescription desc) {
        try {
            String text = ListeningApp.readAsset(desc.wordsKey());
            String[] lines = text.split("\n");
            TopicSession session = new TopicSession(desc);

            for (String word : lines) {
                word = word.trim();
                if (TextUtils.isEmpty(word))
                    continue;

                WordDictionary.WordCard card = WordDictionary.getInstance().findWord(word);
                if (card != null)
                    session.cards.add(card);
            }
            return session;
        } catch (Exception ex) {
            ErrorLogger.exception(ex);
            return null;
        }
    }

    public WordDictionary.WordCard findCard(String word) {
        for (WordDictionary.WordCard card : cards) {
            if (TextUtils.equals(card.word, word))
                return card;
        }
        return null;
    }

    /**
     * A known card counts as 3 and any other card counts as its rating, out of 3 per card. For
     * example, one known card plus one card rated 1 gives (3+1)*100/6 ≈ 66.7. An empty session
     * divides 0 by 0 and yields NaN.
     */
    public float getProgress() {
        int result = 0;
        int total = 0;

        for (WordDictionary.WordCard card : cards) {
            result += card.known ? 3 : card.rating;
            total += 3;
        }
        return result * 100.f / total;
    }

    /**
     * nextInt throws when the session has no cards.
     */
    public WordDictionary.WordCard pickRandomCard() {
        return cards.get(random.nextInt(cards.size()));
    }

    public List<WordDictionary.WordCard> pickChoices(WordDictionary.WordCard word) {
        List<WordDictionary.WordCard> result = new ArrayList<>();
        // The asked card is always in the result, and the shuffle then moves it to a random
        // position.
        result.add(word);

        // Retries until six distinct cards are held, or every distinct card when the session has
        // fewer than six.
        int count = Math.min(6, new HashSet<>(cards).size());
        while (result.size() < count) {
            WordDictionary.WordCard r = pickRandomCard();
            if (!result.contains(r))
                result.add(r);
        }
        Collections.shuffle(result);
        return result;
    }

    public boolean allKnown() {
        for (WordDictionary.WordCard card : cards) {
            if (!card.known)
                return false;
        }
        return true;
    }

    public boolean hasKnownCard() {
        for (WordDictionary.WordCard card : cards) {
            if (card.known)
                return true;
        }
        return false;
    }

    /**
     * True when some card is neither known nor rated 3 or higher.
     */
    public boolean hasCardsToLearn() {
        for (WordDictionary.WordCard card : cards) {
            if (card.rating >= 3 || card.known)
                continue;

            return true;
        }
        return false;
    }
}
