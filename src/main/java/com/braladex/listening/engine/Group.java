package com.braladex.listening.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group of topics from the groups file: d is its name, e marks a video group and f counts its
 * topics.
 */
public class Group implements Parcelable {
    public String d;
    public boolean e;
    public int f;

    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            Group group = new Group();
            group.d = in.readString();
            group.e = in.readInt() != 0;
            group.f = in.readInt();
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
        dest.writeString(d);
        dest.writeInt(e ? 1 : 0);
        dest.writeInt(f);
    }
}
