/*
 * Builds topic descriptions from XML resources and answers questions about them. parseTopicsXml
 * reads one resource into a shared list, computing ids and local media paths under the app's files
 * directory and creating the folders as it goes. loadAllTopics runs it over eight resources, and
 * loadGroup picks topics from that list by the ids listed under a named group. Download checks
 * compare file lengths on disk with the sizes from XML. loadStats must run before
 * updateLockStates, which reads each topic's stat.
 */
package app.resources;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import app.logging.ErrorLogger;

import com.braladex.listening.engine.TopicDescription;
import com.braladex.listening.engine.TopicStat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class TopicLoader {

    /**
     * Linear search returning the first topic with the id; a missing id throws rather than
     * returning null.
     */
    public static TopicDescription findTopic(List<TopicDescription> topics, int topicId) throws Exception {
        for (TopicDescription topic : topics) {
            if (topicId == topic.id) {
                return topic;
            }
        }
        throw new Exception("Topic id=" + topicId + " was not found");
    }

    /**
     * A video topic keeps its audio file size in audioSize, because mediaSize holds the video
     * size. An audio-only topic keeps its audio size in mediaSize.
     */
    public static boolean isAudioReady(TopicDescription topic){
        if (topic.hasVideo) {
            return isFileOfSize(topic.audioPath, topic.audioSize);
        } else {
            return isFileOfSize(topic.audioPath, topic.mediaSize);
        }
    }

    public static boolean isFullyDownloaded(TopicDescription topic){
        if (topic.hasVideo) {
            // A video topic counts as downloaded only when both the video and the separate audio
            // file have their exact sizes.
            return isFileOfSize(topic.videoPath, topic.mediaSize) && isFileOfSize(topic.audioPath, topic.audioSize);
        } else {
            return isFileOfSize(topic.audioPath, topic.mediaSize);
        }
    }

    /**
     * Requires an exact length match: a partial, oversized or missing file gives false.
     */
    public static boolean isFileOfSize(String path, long fileSize) {
        File f = new File(path);
        return f.exists() && (f.length() == fileSize);
    }

    public static boolean hasVideoFile(TopicDescription topic){
        if (topic.hasVideo) {
            return isFileOfSize(topic.videoPath, topic.mediaSize);
        } else {
            return false;
        }
    }

    /**
     * Resources are read in this order into one list; a failing resource is logged inside
     * parseTopicsXml and the rest still load.
     */
    private static ArrayList<TopicDescription> loadAllTopics(Context context) {
        ArrayList<TopicDescription> topics = new ArrayList<>();
        parseTopicsXml(context, topics, ResIds.listening1);
        parseTopicsXml(context, topics, ResIds.listening2);
        parseTopicsXml(context, topics, ResIds.listening3);
        parseTopicsXml(context, topics, ResIds.listening4);
        parseTopicsXml(context, topics, ResIds.listening5);
        parseTopicsXml(context, topics, ResIds.listening6);
        parseTopicsXml(context, topics, ResIds.listening7);
        parseTopicsXml(context, topics, ResIds.listening8);
        return topics;
    }

    public static List<TopicDescription> loadGroup(Context context, String groupName)
    {
        ArrayList<TopicDescription> result = new ArrayList<>();
        // topic ids of each group
        try (XmlResourceParser xml = context.getResources().getXml(ResIds.topicGroups)) {
            // True between the start and end tag of the group whose name matches; any group end
            // tag clears it.
            boolean inGroup = false;
            // Every call reparses all topic resources.
            ArrayList<TopicDescription> topics = loadAllTopics(context);

            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName;
                if(eventType == XmlPullParser.START_TAG) {
                    tagName = xml.getName();
                    if("group".equals(tagName)) {
                        if (groupName.equals( xml.getAttributeValue(null, "name") )) {
                            inGroup = true;
                        }
                    } else if("topic".equals(tagName) && inGroup) {
                        // Topics outside a matching group are ignored. A missing or unknown id
                        // throws, which is caught below, so the caller gets only the topics found
                        // before it.
                        int topicId = Integer.parseInt( xml.getAttributeValue(null, "id") );
                        result.add(findTopic(topics, topicId));
                    }
                }
                else if(eventType == XmlPullParser.END_TAG){
                    tagName = xml.getName();
                    if("group".equals(tagName)) {
                        inGroup = false;
                    }
                }
                eventType = xml.next();
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex);
        }
        return result;
    }

    // reads the topics of one xml resource
    private static void parseTopicsXml(Context context, List<TopicDescription> topics, int res) {

        try (XmlResourceParser xml = context.getResources().getXml(res)) {
            TopicDescription topic = null;
            // Category id and dir apply to every topic after the category tag until the next one;
            // before any category the id is 0 and the dir null.
            int categoryId = 0;
            String categoryDir = null;
            String folderPath = "/Listening/";
            // Media lives under the external files directory, or under internal storage when that
            // is unavailable.
            File externalDir = context.getExternalFilesDir(null);
            String audioSetsDir = externalDir != null ?
                    externalDir.getPath() :
                    context.getFilesDir().getPath();

            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                String tagName = "";

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        tagName = xml.getName();
                        if("category".equals(tagName)) {
                            categoryId = Integer.parseInt( xml.getAttributeValue(null, "id") );
                            categoryDir = xml.getAttributeValue(null, "dir");
                        } else if("topic".equals(tagName)) {
                            // A topic tag nested in another topic throws, which ends this
                            // resource's parsing; topics already added stay in the list.
                            if (topic != null) throw new Exception();
                            topic = new TopicDescription();
                            // The category id is scaled by 1000: category 2 with topic 15 gives
                            // 2015.
                            topic.id = categoryId * 1000 + Integer.parseInt( xml.getAttributeValue(null, "id") );
                            String topicDir = xml.getAttributeValue(null, "dir");
                            try{
                                // A numeric dir is zero-padded to three digits, so "7" becomes
                                // "007"; any other value is kept as written.
                                int dir1Num = Integer.parseInt(topicDir);
                                topicDir = String.format(Locale.ENGLISH, "%03d", dir1Num);
                            } catch (Exception ex){}
                            // The folder is category/topic when both exist, else whichever one
                            // exists.
                            if (!TextUtils.isEmpty(categoryDir)) {
                                if (TextUtils.isEmpty(topicDir))
                                    topic.folder = categoryDir;
                                else
                                    topic.folder = categoryDir + "/" + topicDir;
                            } else {
                                topic.folder = topicDir;
                            }
                            topic.name = xml.getAttributeValue(null, "file");
                            topic.mediaSize = Long.parseLong(xml.getAttributeValue(null, "size"));
                            topic.title = xml.getAttributeValue(null, "title");
                            // The subtitle comes from the attribute named after the current
                            // language, such as ru; a null language throws here.
                            topic.subtitle = xml.getAttributeValue(null, ListeningApp.language.name());

                            String isVideo = xml.getAttributeValue(null, "isVideo");
                            // Only the exact value 1 marks a video topic, which then needs a size2
                            // attribute for its audio.
                            topic.hasVideo = !TextUtils.isEmpty(isVideo) && "1".equals(isVideo);
                            if (topic.hasVideo) {
                                topic.audioSize = Long.parseLong(xml.getAttributeValue(null, "size2"));
                            }
                            if (!TextUtils.isEmpty(topic.folder)) {
                                File folder = new File(audioSetsDir + folderPath + topic.folder);
                                // Parsing creates the topic folder on disk as a side effect.
                                folder.mkdirs();
                            }
                            if (!TextUtils.isEmpty(topic.folder) && !TextUtils.isEmpty(topic.name)) {
                                // Every "txt" in the file name is replaced, so lesson.txt maps to
                                // lesson.mp3.
                                topic.audioPath = audioSetsDir + folderPath + topic.folder + "/" + topic.name.replace("txt", "mp3");
                                if (topic.hasVideo) {
                                    topic.videoPath = audioSetsDir + folderPath + topic.folder + "/" + topic.name.replace("txt", "mp4");
                                }
                                // Without a folder and a file name, paths stay unset and
                                // isDownloaded keeps its default value.
                                topic.isDownloaded = isFullyDownloaded(topic);
                            }

                        }
                        break;

                    case XmlPullParser.END_TAG:
                        tagName = xml.getName();
                        if("topic".equals(tagName)) {
                            if (topic == null) throw new Exception();
                            // Topics are added at their end tag, so a topic is listed only once
                            // all its attributes have parsed; an end tag without a start throws.
                            topics.add(topic);
                            topic = null;
                        }
                        break;
                }
                eventType = xml.next();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Each topic is read separately; a failing read is logged and leaves that topic's stat as it
     * was.
     */
    public static void loadStats(List<TopicDescription> topics) {
        for (TopicDescription topic : topics) {
            try{
                topic.stat = ListeningApp.storage.getTopicStat(topic.id);
            }
            catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * A topic is locked when it and the topic before it both have easy and hard scores below 4.
     * For example, 3/2 followed by 0/0 locks the second topic. The first topic is never locked.
     * Stats must already be loaded, because a null stat throws.
     */
    public static void updateLockStates(List<TopicDescription> topics) {
        TopicDescription previousTopic = null;
        for (TopicDescription topic : topics) {
            // Reset on each pass so a topic unlocks once scores rise.
            topic.isLocked = false;
            if (previousTopic != null) {
                TopicStat stat = previousTopic.stat;
                if (
                        (stat.easyScore < 4) &&
                                (stat.hardScore < 4) &&
                                (topic.stat.easyScore < 4) &&
                                (topic.stat.hardScore < 4)
                ) {
                    topic.isLocked = true;
                }
            }
            // The previous topic is the one just before in the list, whether or not it is locked.
            previousTopic = topic;
        }
    }

}
