// Stand-in for EasyPhotos' Photo: a picked image or video (uri, local copy path, mime type, size).
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only uri, path, type and size; the library's Photo also carries name, width, height,
 * duration and time.
 */
public class Photo implements Parcelable {
    public Uri uri;
    public String path;
    public String type;
    public long size;

    public Photo(Uri uri, String path, String type, long size) {
        this.uri = uri;
        this.path = path;
        this.type = type;
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeLong(size);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in.readParcelable(Uri.class.getClassLoader()), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
