/*
 * Maps the code's names to xml data, string texts and intent and preference keys of the topic
 * screens. Several fields repeat ids that StringIds also holds, so both classes read the same
 * resource.
 */
package app.resources;

import com.braladex.polyglotvoicereader.full.R;

/**
 * Xml data, texts and keys of the topic screens, under the names the code reads them by.
 */
public final class ResIds {
    /**
     * DICTIONARY, the groups xml and the eight listening xml pages are separate resources, each
     * read by its own name.
     */
    public static final int DICTIONARY = R.xml.dictionary;
    public static final int topicGroups = R.xml.groups;
    public static final int listening1 = R.xml.listening1;
    public static final int listening2 = R.xml.listening2;
    public static final int listening3 = R.xml.listening3;
    public static final int listening4 = R.xml.listening4;
    public static final int listening5 = R.xml.listening5;
    public static final int listening6 = R.xml.listening6;
    public static final int listening7 = R.xml.listening7;
    public static final int listening8 = R.xml.listening8;
    public static final int appTitle = R.string.app_name;
    public static final int cancelLabel = R.string.cancel;
    /**
     * examButtonPlain is the plain ok string; examButtonTranslated reads easy_exam.
     */
    public static final int examButtonPlain = R.string.ok;
    public static final int examButtonTranslated = R.string.easy_exam;
    public static final int normalExamLabel = R.string.normal_exam;
    public static final int examMessage = R.string.exam_message;
    public static final int examTitle = R.string.exam_title;
    public static final int exitMessage = R.string.exit_message;
    public static final int exitTitle = R.string.exit_title;
    /**
     * exitYes and exitNo are the same yes and no strings as StringIds.
     */
    public static final int exitYes = R.string.yes;
    public static final int exitNo = R.string.no;
    /**
     * Same extra keys as StringIds.EXTRA_GROUP and EXTRA_TOPIC, so an intent written with one
     * class is read with the other.
     */
    public static final int keyGroup = R.string.extra_group;
    public static final int keyTopic = R.string.extra_topic;
    /**
     * Same key as StringIds.preferencesKey, settingsExtraKey and SETTINGS_ARG_KEY.
     */
    public static final int keySettingsTarget = R.string.intent_resource_id;
    public static final int prefManual = R.string.pref_manual;
    public static final int prefRepeat = R.string.pref_repeat;
    public static final int prefShowTranslation = R.string.pref_show_translation;
}
