/*
 * A traffic camera record that ORMLite stores, Android passes between components as a Parcelable,
 * and the map clustering library places as a cluster item. Identity is the id plus location, sort
 * order is location ignoring case, and only id, location and coordinates survive parcelling.
 */
package com.evtaren.app.trafficcam.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.j256.ormlite.field.DatabaseField;

import java.util.Objects;

public class Camera implements Comparable<Camera>, Parcelable, ClusterItem {
    @DatabaseField(columnName = "id", id = true)
    public String id;
    public static final String AVAILABLE_COL = "available";
    @DatabaseField(columnName = AVAILABLE_COL)
    public final boolean available = true;

    @DatabaseField(columnName = "location")
    public String location;
    public String captureTime;
    public String videoUrl;

    @DatabaseField(columnName = "latitude")
    public double latitude;
    @DatabaseField(columnName = "longitude")
    public double longitude;

    public Camera() {}

    public Camera(String id, String location) {
        this.id = id;
        this.location = location;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Camera camera = (Camera) o;
        // Equality uses id and location only. This object's id must be non-null, while location
        // may be null on either side.
        return id.equals(camera.id) && Objects.equals(location, camera.location) ;
    }

    public String getImageDescription() {
        return location;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so cameras that are equal get equal hashes.
        return Objects.hash(id, location);
    }

    @NonNull
    @Override
    public String toString() {
        return "[Camera] id: " + id + ", available: " + available + ", location: " + location
            + ", latitude: " + latitude + ", longitude: " + longitude;
    }

    // Parcelable methods
    public static final Creator<Camera> CREATOR = new Creator<Camera>() {
        @Override
        public Camera createFromParcel(Parcel in) {
            return new Camera(in);
        }

        @Override
        public Camera[] newArray(int size) {
            return new Camera[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them back. captureTime and
        // videoUrl are not written, so they come back null.
        dest.writeString(id);
        dest.writeString(location);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public Camera(Parcel in) {
        id = in.readString();
        location = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }
    /**
     * Orders by location ignoring case, so "Bukit" sorts before "clementi". Both locations must be
     * non-null.
     */
    public int compareTo(@androidx.annotation.NonNull Camera another) {
        if (another == null) return 1;
        return location.compareToIgnoreCase(another.location);
    }

    // ClusterItem impl
    @Nullable
    @Override
    public Float getZIndex() {
        return 0f;
    }

    @Override
    public LatLng getPosition() {
        // Position the clustering library uses to place this camera on the map.
        return new LatLng(latitude, longitude);
    }

    @Override
    public String getTitle() {
        return location;
    }

    @Override
    public String getSnippet() {
        return "";
    }
}
