/*
 * Immutable holder for one project entry that can be passed between screens as a Parcelable.
 */
package com.mirelia.android.cutecut;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One movie of the project list: its folder name, its time (0 for an example) and its shot.
 */
public class ProjectItem implements Parcelable {
    private final String name;
    private final long time;
    private final String shotPath;

    public ProjectItem(String name, long time, String shotPath) {
        this.name = name;
        this.time = time;
        this.shotPath = shotPath;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public String getShotPath() {
        return shotPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as name, time, shot path. createFromParcel must read them back in exactly this
        // order.
        dest.writeString(name);
        dest.writeLong(time);
        dest.writeString(shotPath);
    }

    public static final Creator<ProjectItem> CREATOR = new Creator<ProjectItem>() {
        @Override
        public ProjectItem createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads happen in writeToParcel's
            // order.
            return new ProjectItem(source.readString(), source.readLong(), source.readString());
        }

        @Override
        public ProjectItem[] newArray(int size) {
            return new ProjectItem[size];
        }
    };
}
