/*
 * Carries one video's listing details (name, size, date and duration as text, path, a numeric id,
 * a scratch index and a selection flag) and passes them between Android components through a
 * Parcel. The Parcel constructor must read in the order writeToParcel writes: filename, filesize,
 * date, path, duration, id.
 */
package com.jalveza.vidfliptrimmmer.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

public class SaveVideo implements Parcelable {

    private String filename;
    private String filesize;
    private String date;
    private String path;
    private String duration;
    /**
     * Neither tempindex nor isselected is written to the Parcel, so a copy rebuilt by CREATOR
     * holds 0 and false for them, whatever the sender held.
     */
    int tempindex;
    int id;
    boolean isselected;


    public int getTempindex() {
        return tempindex;
    }

    public void setTempindex(int tempindex) {
        this.tempindex = tempindex;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Takes duration before path, unlike the field and Parcel order, so callers must pass
     * arguments in the order listed here.
     */
    public SaveVideo(int id, String filename, String filesize, String date, String duration, String path, boolean isselected) {
        this.id=id;
        this.filename = filename;
        this.filesize = filesize;
        this.date = date;
        this.path = path;
        this.duration = duration;
        this.isselected = isselected;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Leaves every field at its default; filesize has no setter, so it stays null for objects
     * built this way.
     */
    public SaveVideo() {
    }


    /**
     * Expects a Parcel positioned at data written by writeToParcel; CREATOR calls it for each
     * unparcelled instance.
     */
    public SaveVideo(Parcel in) {
        filename = in.readString();
        filesize = in.readString();
        date = in.readString();
        path = in.readString();
        duration = in.readString();
        id=in.readInt();
    }

    public static final Creator<SaveVideo> CREATOR = new Creator<SaveVideo>() {
        @Override
        public SaveVideo createFromParcel(Parcel in) {
            return new SaveVideo(in);
        }

        @Override
        public SaveVideo[] newArray(int size) {
            return new SaveVideo[size];
        }
    };

    public boolean isIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    /**
     * Returns the same field as getFilename.
     */
    public String getName() {
        return filename;
    }

    public String getSize() {
        return filesize;
    }

    public String getPath() {
        return path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filename);
        dest.writeString(filesize);
        dest.writeString(date);
        dest.writeString(path);
        dest.writeString(duration);
        dest.writeInt(id);
    }


    public void setPath(String path) {
        this.path = path;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

}
