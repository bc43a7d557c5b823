/*
 * Gson fills the exposed fields from the service JSON, where "halal_status" maps to halalStatus.
 * The class moves between screens as a Parcelable, through the parcel constructor and
 * writeToParcel.
 */
package com.mivaro.scanhalal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One explained ingredient of a product: its name, halal status and explanation text.
 */
public class Explanation implements Parcelable {

    @Expose
    private String name;

    /**
     * This is the key in the service answer that maps to the field.
     */
    @Expose
    @SerializedName("halal_status")
    private String halalStatus;

    @Expose
    private String explanation;

    /**
     * Android calls CREATOR to rebuild instances and arrays when a parcel is read.
     */
    public static final Creator<Explanation> CREATOR = new Creator<Explanation>() {
        @Override
        public Explanation createFromParcel(Parcel in) {
            return new Explanation(in);
        }

        @Override
        public Explanation[] newArray(int size) {
            return new Explanation[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public Explanation(Parcel in) {
        // writeString and readString keep null, so a field that is null before parcelling is still
        // null afterwards.
        name = in.readString();
        halalStatus = in.readString();
        explanation = in.readString();
    }

    /**
     * String getters turn null into "", as Product's do.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getHalalStatus() {
        return halalStatus == null ? "" : halalStatus;
    }

    public String getExplanation() {
        return explanation == null ? "" : explanation;
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and no file descriptors, so there are no special contents
        // to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means writing it here and reading it in the constructor at the same
        // position.
        dest.writeString(name);
        dest.writeString(halalStatus);
        dest.writeString(explanation);
    }
}
