/*
 * Maps the code's names to string resources: button labels, intent-extra and preference keys,
 * dialog titles and messages, and screen texts. Many ids appear under several names that point to
 * one resource, so every alias always yields the same text. An extra or preference key is the
 * string's text read with getString, as TopicListActivity does with EXTRA_GROUP and EXTRA_TOPIC.
 */
package app.resources;

import com.braladex.polyglotvoicereader.full.R;

/**
 * The app's string resources, under the names the code reads them by.
 */
public final class StringIds {
    /**
     * BUTTON_NO and no are the same string, and so are BUTTON_YES and yes.
     */
    public static final int BUTTON_NO = R.string.no;
    public static final int BUTTON_YES = R.string.yes;
    public static final int no = R.string.no;
    public static final int yes = R.string.yes;
    public static final int ok = R.string.ok;
    public static final int CONFIRM_RESET_MESSAGE = R.string.confirm_reset_message;
    public static final int languageCode = R.string.language_code;
    /**
     * EXTRA_GROUP and extra_group share one key; since the key is the resource's text, editing
     * that text changes it for sender and receiver alike.
     */
    public static final int EXTRA_GROUP = R.string.extra_group;
    public static final int extra_group = R.string.extra_group;
    /**
     * Three names for the topic extra's key, the one TopicListActivity puts SubtopicActivity's
     * topic under.
     */
    public static final int EXTRA_TOPIC = R.string.extra_topic;
    public static final int extra_topic = R.string.extra_topic;
    public static final int topicExtraKey = R.string.extra_topic;
    /**
     * Four names for one key, the extra_topic_id string.
     */
    public static final int EXTRA_RESULT_TOPIC_ID = R.string.extra_topic_id;
    public static final int extra_topic_id = R.string.extra_topic_id;
    public static final int topicIdResultKey = R.string.extra_topic_id;
    public static final int topicIdKey = R.string.extra_topic_id;
    /**
     * Three names for the intent_resource_id key, the same key as ResIds.keySettingsTarget.
     */
    public static final int preferencesKey = R.string.intent_resource_id;
    public static final int settingsExtraKey = R.string.intent_resource_id;
    public static final int SETTINGS_ARG_KEY = R.string.intent_resource_id;
    public static final int POSITION_KEY_PREFIX = R.string.position_key_prefix;
    /**
     * Keys of the show_hard, show_learned and speed preferences.
     */
    public static final int PREF_SHOW_HARD = R.string.pref_show_hard;
    public static final int PREF_SHOW_LEARNED = R.string.pref_show_learned;
    public static final int PREF_SPEED = R.string.pref_speed;
    public static final int deleteAccountMessage = R.string.delete_account_message;
    public static final int deleteAccountTitle = R.string.delete_account_title;
    public static final int WARNING_HARD = R.string.warning_hard;
    public static final int WARNING_LEARNED = R.string.warning_learned;
    public static final int WARNING_TITLE = R.string.warning_title;
    public static final int examResultMessage = R.string.exam_result_message;
    public static final int examResultTitle = R.string.exam_result_title;
    public static final int examTitle = R.string.exam_title;
    public static final int exitExamMessage = R.string.exit_exam_message;
    public static final int exitExamTitle = R.string.exit_exam_title;
    public static final int gp_no_ads = R.string.gp_no_ads;
    public static final int import_subtitle = R.string.import_subtitle;
    public static final int import_title = R.string.import_title;
    public static final int info_title = R.string.info_title;
    public static final int mail_us = R.string.mail_us;
    public static final int payment_subtitle = R.string.payment_subtitle;
    public static final int payment_title = R.string.payment_title;
    public static final int recovery_title = R.string.recovery_title;
    public static final int unlock_premium = R.string.unlock_premium;
    public static final int helpTitle = R.string.help_title;
    public static final int wordCardTitle = R.string.word_card_title;
    public static final int wordsListTitle = R.string.words_list_title;
    public static final int learnedWordsHeader = R.string.learned_words_header;
    public static final int unlearnedWordsHeader = R.string.unlearned_words_header;
    public static final int noWordsMessage = R.string.no_words_message;
    public static final int noWordsTitle = R.string.no_words_title;
    /**
     * speechRatePrefKey reads the pref_learning_factor string.
     */
    public static final int speechRatePrefKey = R.string.pref_learning_factor;
    public static final int speakWordsPrefKey = R.string.pref_speak_words;
    public static final int appName = R.string.app_name;
    /**
     * The text-size preference key and its default value are separate string resources, so the
     * default is held as text.
     */
    public static final int pref_text_size = R.string.pref_text_size;
    public static final int pref_text_size_default = R.string.pref_text_size_default;
    public static final int topicStatKey = R.string.topic_stat_key;
    public static final int topic_audio = R.string.topic_audio;
    public static final int topic_video = R.string.topic_video;
    /**
     * This is a fixed resource id. It must stay equal to the id the build assigns.
     */
    public static final int text = 2131689752;
}
