package com.mivaro.scanhalal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product offered instead of the one looked up: its name, image and barcode.
 */
public class Alternative implements Parcelable {

    @Expose
    @SerializedName("product_name")
    private String productName;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    private String barcode;

    public static final Creator<Alternative> CREATOR = new Creator<Alternative>() {
        @Override
        public Alternative createFromParcel(Parcel in) {
            return new Alternative(in);
        }

        @Override
        public Alternative[] newArray(int size) {
            return new Alternative[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public Alternative(Parcel in) {
        productName = in.readString();
        imageUrl = in.readString();
        barcode = in.readString();
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    /**
     * Stays null when unset: AlternativeAdapter shows its no_image picture for a null URL.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productName);
        dest.writeString(imageUrl);
        dest.writeString(barcode);
    }
}
