/*
 * A named favourites group whose name is its database primary key. Equality and hashing compare
 * the name exactly, sorting ignores case, and only the name is parcelled.
 */
package com.evtaren.app.trafficcam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class FavGroup implements Comparable<FavGroup>, Parcelable {
    public static final String COL_NAME = "name";
    @DatabaseField(columnName = COL_NAME, unique = true, id = true)
    public String name;

    public FavGroup(String name) {
        this.name = name;
    }

    public FavGroup() {
    }

    public FavGroup(Parcel in) {
        name = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FavGroup)) {
            return false;
        }
        FavGroup thatGroup = (FavGroup) obj;
        // Case-sensitive, so "Home" and "home" are different groups. This name must be non-null.
        return name.equals(thatGroup.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(FavGroup another) {
        // Any group sorts after null. Otherwise names are compared ignoring case, so "home" and
        // "Home" compare as 0.
        return another == null ? 1 :
            name.compareToIgnoreCase(another.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the name is written, matching the Parcel constructor's single read.
        dest.writeString(name);
    }

    public static final Creator<FavGroup> CREATOR = new Creator<FavGroup>() {
        @Override
        public FavGroup createFromParcel(Parcel in) {
            return new FavGroup(in);
        }

        @Override
        public FavGroup[] newArray(int size) {
            return new FavGroup[size];
        }
    };
}
