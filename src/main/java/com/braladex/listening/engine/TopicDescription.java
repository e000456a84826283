package com.braladex.listening.engine;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import app.core.AppContext;

import app.resources.TopicSession;

public class TopicDescription implements Parcelable {

    public enum MediaType {
        Audio,
        Video
    }

    /**
     * Keys are built from the text path. For example, folder "en" and name "a.txt" give
     * "text/en/a.txt.words".
     */
    public String keyFor(String ext){
        return getTextPath() + "." + ext;
    }

    public String wordsKey(){
        return getTextPath() + ".words";
    }

    public TopicSession dictionary;
    public TopicSession getDictionary() {
        // Loaded on first call and cached. dictionary is not parcelled, so an unparcelled copy
        // loads it again.
        if(dictionary == null){
            dictionary = TopicSession.loadTopic(this);
        }
        return dictionary;
    }

    public int id;

    public String folder;
    public String name;
    public long mediaSize;
    public long audioSize;

    public String title;
    public String subtitle;

    public String audioPath;
    public String videoPath;

    public TopicStat stat;

    public boolean hasVideo;
    public boolean isDownloaded;
    public boolean isLocked;

    /**
     * -1 means no download has been queued. The services then set it from 0 to 100.
     */
    public long downloadProgress = -1L;
    public MediaType mediaType;

    public String getMediaUrl(boolean isVideo){
        // Every "txt" in name is replaced, not only the extension. For example, "a.txt" becomes
        // "a.mp3" for audio.
        // The server is a setting, so that a run can point downloads at another machine.
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext())
                .getString("media_base_url", "https://media.example:15200/audio/voice_reader_new/");
        return baseUrl + folder + "/" + name.replace("txt", isVideo ? "mp4" : "mp3");
    }

    public String getTextPath() {
        return "text/" + folder + "/" + name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TopicDescription> CREATOR =
            new Parcelable.Creator<TopicDescription>() {
                @Override
                public TopicDescription createFromParcel(Parcel in) {
                    return readFromParcel(in);
                }

                @Override
                public TopicDescription[] newArray(int size) {
                    return new TopicDescription[size];
                }
            };

    /**
     * Fields must be read in exactly the order writeToParcel writes them. isLocked,
     * downloadProgress, mediaType and dictionary are not parcelled, so a copy gets their defaults.
     */
    private static TopicDescription readFromParcel(Parcel in) {
        TopicDescription result = new TopicDescription();

        result.id = in.readInt();
        result.folder = in.readString();
        result.name = in.readString();
        result.mediaSize = in.readLong();
        result.audioSize = in.readLong();
        result.hasVideo = in.readInt() != 0;
        result.title = in.readString();
        result.subtitle = in.readString();
        result.audioPath = in.readString();
        result.videoPath = in.readString();
        result.isDownloaded = in.readInt() != 0;
        result.stat = in.readParcelable(TopicStat.class.getClassLoader());

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(folder);
        dest.writeString(name);
        dest.writeLong(mediaSize);
        dest.writeLong(audioSize);
        dest.writeInt(hasVideo ? 1 : 0);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(audioPath);
        dest.writeString(videoPath);
        dest.writeInt(isDownloaded ? 1 : 0);
        dest.writeParcelable(stat, 0);
    }
}
