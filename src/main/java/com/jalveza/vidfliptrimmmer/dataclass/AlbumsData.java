/*
 * Holds one album's name, its list of media items, a fallback cover path and a selection flag, and
 * moves all four through a Parcel. The Parcel constructor reads the fields in the order
 * writeToParcel writes them (name, list, cover path, flag), so the two must change together. The
 * cover comes from the first item when the list has any, and otherwise from the stored path.
 */
package com.jalveza.vidfliptrimmmer.dataclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AlbumsData implements Parcelable
{

    /**
     * Starts empty for the two-argument constructor; the Parcel constructor replaces it with the
     * list that createTypedArrayList builds.
     */
    private List<AlbumMediaData> images = new ArrayList<>();
    private String name;
    String firstpic;
    private boolean isselected;
    protected AlbumsData(Parcel in)
    {
        name = in.readString();
        images = in.createTypedArrayList(AlbumMediaData.CREATOR);
        firstpic = in.readString();
        isselected = in.readBoolean();
    }


    public AlbumsData(String name,String firstpic)
    {
        this.name = name;
        this.firstpic =firstpic;
    }

    /**
     * Replaces a null list with a new empty one before returning, so callers always get a list
     * they can add to. The cast relies on the field holding an ArrayList, which every assignment
     * shown supplies.
     */
    public ArrayList<AlbumMediaData> getAlbumPhotos()
    {
        if (images == null)
        {
            images = new ArrayList<>();
        }
        return (ArrayList<AlbumMediaData>) images;
    }

    public void setAlbumPhotos(ArrayList<AlbumMediaData> images)
    {
        this.images = images;
    }

    public String getname()
    {
        return name;
    }

    /**
     * Reads the first image's path, or the stored firstpic field while the album has no images.
     */
    public String getfirstpic()
    {
        return images.isEmpty() ? firstpic : images.get(0).path;
    }
    /**
     * Returns the stored path alone and ignores any items in the list, unlike getfirstpic.
     */
    public String getfirstpipath()
    {
        return firstpic;
    }
    public void setisselect(boolean isselect)
    {
        isselected=isselect;
    }
    public boolean getisselect()
    {
        return isselected;
    }
    public static final Creator<AlbumsData> CREATOR = new Creator<AlbumsData>()
    {
        @Override
        public AlbumsData createFromParcel(Parcel in)
        {
            return new AlbumsData(in);
        }

        @Override
        public AlbumsData[] newArray(int size)
        {
            return new AlbumsData[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeTypedList(images);
        dest.writeString(firstpic);
        dest.writeBoolean(isselected);
    }

    public void setName(String name)
    {
        this.name=name;
    }
}
