/*
 * Holds a topic's two scores, one for easy mode and one for hard mode, and moves them through an
 * Android Parcel. writeToParcel writes easyScore and then hardScore, and fromParcel reads them
 * back in that same order.
 */
package com.braladex.listening.engine;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicStat implements Parcelable {

    public double easyScore;
    public double hardScore;

    /**
     * The reads must keep the order used in writeToParcel, or the two scores come back swapped.
     */
    private static TopicStat fromParcel(Parcel in) {
        TopicStat stat = new TopicStat();
        stat.easyScore = in.readDouble();
        stat.hardScore = in.readDouble();
        return stat;
    }

    public static final Parcelable.Creator<TopicStat> CREATOR
            = new Parcelable.Creator<TopicStat>() {
        @Override
        public TopicStat createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public TopicStat[] newArray(int size) {
            return new TopicStat[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(easyScore);
        out.writeDouble(hardScore);
    }
}
