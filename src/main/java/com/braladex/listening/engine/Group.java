package com.braladex.listening.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group of topics from the groups file: its name, whether it is a video group, and how many
 * topics it has.
 */
public class Group implements Parcelable {
    public String name;
    public boolean isVideo;
    public int topicCount;

    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            Group group = new Group();
            group.name = in.readString();
            group.isVideo = in.readInt() != 0;
            group.topicCount = in.readInt();
            return group;
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(isVideo ? 1 : 0);
        dest.writeInt(topicCount);
    }
}
