package app.resources;

/**
 * The app's string resources, under the names the code reads them by.
 */
public final class StringIds {
    public static final int BUTTON_NO = com.braladex.polyglotvoicereader.full.R.string.no;
    public static final int BUTTON_YES = com.braladex.polyglotvoicereader.full.R.string.yes;
    public static final int no = com.braladex.polyglotvoicereader.full.R.string.no;
    public static final int yes = com.braladex.polyglotvoicereader.full.R.string.yes;
    public static final int ok = com.braladex.polyglotvoicereader.full.R.string.ok;
    public static final int CONFIRM_RESET_MESSAGE = com.braladex.polyglotvoicereader.full.R.string.confirm_reset_message;
    public static final int D = com.braladex.polyglotvoicereader.full.R.string.language_code;
    public static final int EXTRA_GROUP = com.braladex.polyglotvoicereader.full.R.string.extra_group;
    public static final int extra_group = com.braladex.polyglotvoicereader.full.R.string.extra_group;
    public static final int y = com.braladex.polyglotvoicereader.full.R.string.extra_group;
    public static final int EXTRA_TOPIC = com.braladex.polyglotvoicereader.full.R.string.extra_topic;
    public static final int extra_topic = com.braladex.polyglotvoicereader.full.R.string.extra_topic;
    public static final int topicExtraKey = com.braladex.polyglotvoicereader.full.R.string.extra_topic;
    public static final int EXTRA_RESULT_TOPIC_ID = com.braladex.polyglotvoicereader.full.R.string.extra_topic_id;
    public static final int extra_topic_id = com.braladex.polyglotvoicereader.full.R.string.extra_topic_id;
    public static final int topicIdResultKey = com.braladex.polyglotvoicereader.full.R.string.extra_topic_id;
    public static final int topicIdKey = com.braladex.polyglotvoicereader.full.R.string.extra_topic_id;
    public static final int preferencesKey = com.braladex.polyglotvoicereader.full.R.string.intent_resource_id;
    public static final int settingsExtraKey = com.braladex.polyglotvoicereader.full.R.string.intent_resource_id;
    public static final int SETTINGS_ARG_KEY = com.braladex.polyglotvoicereader.full.R.string.intent_resource_id;
    public static final int POSITION_KEY_PREFIX = com.braladex.polyglotvoicereader.full.R.string.position_key_prefix;
    public static final int PREF_SHOW_HARD = com.braladex.polyglotvoicereader.full.R.string.pref_show_hard;
    public static final int PREF_SHOW_LEARNED = com.braladex.polyglotvoicereader.full.R.string.pref_show_learned;
    public static final int PREF_SPEED = com.braladex.polyglotvoicereader.full.R.string.pref_speed;
    public static final int Q = com.braladex.polyglotvoicereader.full.R.string.delete_account_message;
    public static final int R = com.braladex.polyglotvoicereader.full.R.string.delete_account_title;
    public static final int WARNING_HARD = com.braladex.polyglotvoicereader.full.R.string.warning_hard;
    public static final int WARNING_LEARNED = com.braladex.polyglotvoicereader.full.R.string.warning_learned;
    public static final int WARNING_TITLE = com.braladex.polyglotvoicereader.full.R.string.warning_title;
    public static final int examResultMessage = com.braladex.polyglotvoicereader.full.R.string.exam_result_message;
    public static final int examResultTitle = com.braladex.polyglotvoicereader.full.R.string.exam_result_title;
    public static final int examTitle = com.braladex.polyglotvoicereader.full.R.string.exam_title;
    public static final int exitExamMessage = com.braladex.polyglotvoicereader.full.R.string.exit_exam_message;
    public static final int exitExamTitle = com.braladex.polyglotvoicereader.full.R.string.exit_exam_title;
    public static final int gp_no_ads = com.braladex.polyglotvoicereader.full.R.string.gp_no_ads;
    public static final int import_subtitle = com.braladex.polyglotvoicereader.full.R.string.import_subtitle;
    public static final int import_title = com.braladex.polyglotvoicereader.full.R.string.import_title;
    public static final int info_title = com.braladex.polyglotvoicereader.full.R.string.info_title;
    public static final int mail_us = com.braladex.polyglotvoicereader.full.R.string.mail_us;
    public static final int payment_subtitle = com.braladex.polyglotvoicereader.full.R.string.payment_subtitle;
    public static final int payment_title = com.braladex.polyglotvoicereader.full.R.string.payment_title;
    public static final int recovery_title = com.braladex.polyglotvoicereader.full.R.string.recovery_title;
    public static final int unlock_premium = com.braladex.polyglotvoicereader.full.R.string.unlock_premium;
    public static final int helpTitle = com.braladex.polyglotvoicereader.full.R.string.help_title;
    public static final int wordCardTitle = com.braladex.polyglotvoicereader.full.R.string.word_card_title;
    public static final int wordsListTitle = com.braladex.polyglotvoicereader.full.R.string.words_list_title;
    public static final int learnedWordsHeader = com.braladex.polyglotvoicereader.full.R.string.learned_words_header;
    public static final int unlearnedWordsHeader = com.braladex.polyglotvoicereader.full.R.string.unlearned_words_header;
    public static final int noWordsMessage = com.braladex.polyglotvoicereader.full.R.string.no_words_message;
    public static final int noWordsTitle = com.braladex.polyglotvoicereader.full.R.string.no_words_title;
    public static final int learningFactorPrefKey = com.braladex.polyglotvoicereader.full.R.string.pref_learning_factor;
    public static final int sendStatisticsPrefKey = com.braladex.polyglotvoicereader.full.R.string.pref_speak_words;
    public static final int m = com.braladex.polyglotvoicereader.full.R.string.app_name;
    public static final int pref_text_size = com.braladex.polyglotvoicereader.full.R.string.pref_text_size;
    public static final int pref_text_size_default = com.braladex.polyglotvoicereader.full.R.string.pref_text_size_default;
    public static final int topicStatKey = com.braladex.polyglotvoicereader.full.R.string.topic_stat_key;
    public static final int topic_audio = com.braladex.polyglotvoicereader.full.R.string.topic_audio;
    public static final int topic_video = com.braladex.polyglotvoicereader.full.R.string.topic_video;
}
