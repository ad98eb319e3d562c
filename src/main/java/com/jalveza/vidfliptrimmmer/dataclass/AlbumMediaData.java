/*
 * Holds one media file path and lets it travel in a Bundle or Intent as a Parcelable; the path is
 * its only state.
 */
package com.jalveza.vidfliptrimmmer.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture or video of an album, by its file path.
 */
public class AlbumMediaData implements Parcelable {

    String path;

    public AlbumMediaData(String path) {
        this.path = path;
    }

    /**
     * Reads exactly the single string writeToParcel writes; any added field must be written and
     * read in the same order in both.
     */
    protected AlbumMediaData(Parcel in) {
        path = in.readString();
    }

    public static final Creator<AlbumMediaData> CREATOR = new Creator<AlbumMediaData>() {
        @Override
        public AlbumMediaData createFromParcel(Parcel in) {
            return new AlbumMediaData(in);
        }

        @Override
        public AlbumMediaData[] newArray(int size) {
            return new AlbumMediaData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
