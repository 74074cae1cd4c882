/*
 * One favourite entry linking a camera ID to a FavGroup, with its position inside that group. A
 * unique index across camId and group lets a camera appear once per group but in many groups.
 * Equality and hashing use camId and group, not the generated id or order.
 */
package com.evtaren.app.trafficcam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class FavCamera implements Comparable<FavCamera>, Parcelable {
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    public static final String COL_CAM_ID = "camId";
    @DatabaseField(columnName = COL_CAM_ID, index = true, uniqueIndexName = "fav")
    public String camId;

    public static final String COL_GROUP = "group";
    /**
     * Stored as a foreign key holding the group's name, since name is FavGroup's ID.
     */
    @DatabaseField(columnName = COL_GROUP, uniqueIndexName = "fav", canBeNull = false, index = true, foreign = true)
    public FavGroup group;

    public static final String COL_ORDER = "order";
    @DatabaseField(columnName = COL_ORDER)
    public int order;

    public FavCamera(String camId, String groupName) {
        // The group is only built in memory here, not looked up or saved.
        this(camId, new FavGroup(groupName));
    }

    public FavCamera() {
    }

    public FavCamera(String camId, FavGroup group) {
        this.camId = camId;
        this.group = group;
    }

    public FavCamera(Parcel in) {
        id = in.readInt();
        camId = in.readString();
        // Reads in the same order writeToParcel writes. order is not parcelled, so it comes back
        // as 0.
        group = in.readParcelable(FavGroup.class.getClassLoader());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof FavCamera)) {
            return false;
        }
        FavCamera thatFav = (FavCamera) obj;
        if (!camId.equals(thatFav.camId)) {
            return false;
        }
        return group.equals(thatFav.group);
    }

    @Override
    public int hashCode() {
        return camId.hashCode() * 31
            + group.hashCode();
    }

    @Override
    public String toString() {
        return "[FavCamera] id: " + camId + ", group: " + group.name;
    }

    @Override
    public int compareTo(FavCamera another) {
        if (another == null) return 1;
        // Sorts by camId ignoring case, then by group name ignoring case. Both camIds and this
        // group must be non-null.
        int compareFirst = camId.compareToIgnoreCase(another.camId);
        return compareFirst == 0 ?
            group.compareTo(another.group)
            : compareFirst;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(camId);
        dest.writeParcelable(group, flags);
    }

    public static final Creator<FavCamera> CREATOR = new Creator<FavCamera>() {
        @Override
        public FavCamera createFromParcel(Parcel in) {
            return new FavCamera(in);
        }

        @Override
        public FavCamera[] newArray(int size) {
            return new FavCamera[size];
        }
    };
}
