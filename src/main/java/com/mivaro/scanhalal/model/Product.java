/*
 * Holds one product record decoded from JSON by Gson and passed between Android components as a
 * Parcelable. SerializedName maps snake_case JSON keys to camelCase fields; the other fields use
 * their own names. Most string getters turn null into an empty string, while getCountryOfOrigin,
 * getOtherDeviceNum and the two list getters return the stored value as is. Writing to and reading
 * from a Parcel follow one fixed field order that both methods must keep in step.
 */
package com.mivaro.scanhalal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Product implements Parcelable {

    /**
     * Every field carries Expose, so a Gson instance that excludes unexposed fields still reads
     * and writes all of them.
     */
    @Expose
    private String canActivate;

    /**
     * Boxed, so a reply without this key leaves it null; writeToParcel turns that null into 0.
     */
    @Expose
    private Integer otherDeviceNum;

    @Expose
    private String success;

    @Expose
    private String id;

    @Expose
    private String barcode;

    @Expose
    @SerializedName("product_name")
    private String productName;

    @Expose
    @SerializedName("weight_oz")
    private String weightOz;

    @Expose
    @SerializedName("weight_gram")
    private String weightGram;

    @Expose
    @SerializedName("produced_by")
    private String producedBy;

    @Expose
    @SerializedName("country_of_origin")
    private String countryOfOrigin;

    @Expose
    @SerializedName("halal_status")
    private String halalStatus;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    private String kosher;

    @Expose
    private String notes;

    /**
     * The Parcel constructor replaces this empty default with whatever readArrayList returns,
     * which is null if a null list was written.
     */
    @Expose
    private ArrayList<Explanation> explanation = new ArrayList<>();

    @Expose
    private ArrayList<Alternative> alternative = new ArrayList<>();

    /**
     * Android finds this static field by name to rebuild Product objects; newArray only allocates
     * an array of nulls of the requested size.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one method without the
     * other shifts every later value. readString returns null where null was written, so null
     * strings survive the round trip.
     */
    public Product(Parcel in) {
        canActivate = in.readString();
        // Never null after unparceling: a null count was written as 0, so null and 0 cannot be
        // told apart here.
        otherDeviceNum = in.readInt();
        success = in.readString();
        id = in.readString();
        barcode = in.readString();
        productName = in.readString();
        weightOz = in.readString();
        weightGram = in.readString();
        producedBy = in.readString();
        countryOfOrigin = in.readString();
        halalStatus = in.readString();
        imageUrl = in.readString();
        kosher = in.readString();
        notes = in.readString();
        // The class loader lets the Parcel rebuild each element written by writeValue.
        explanation = in.readArrayList(Explanation.class.getClassLoader());
        alternative = in.readArrayList(Alternative.class.getClassLoader());
    }

    public String getCanActivate() {
        return canActivate == null ? "" : canActivate;
    }

    public void setCanActivate(String canActivate) {
        this.canActivate = canActivate;
    }

    public Integer getOtherDeviceNum() {
        return otherDeviceNum;
    }

    public void setOtherDeviceNum(Integer otherDeviceNum) {
        this.otherDeviceNum = otherDeviceNum;
    }

    public String getSuccess() {
        return success == null ? "" : success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBarcode() {
        return barcode == null ? "" : barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getWeightOz() {
        return weightOz == null ? "" : weightOz;
    }

    public void setWeightOz(String weightOz) {
        this.weightOz = weightOz;
    }

    public String getWeightGram() {
        return weightGram == null ? "" : weightGram;
    }

    public void setWeightGram(String weightGram) {
        this.weightGram = weightGram;
    }

    public String getProducedBy() {
        return producedBy == null ? "" : producedBy;
    }

    public void setProducedBy(String producedBy) {
        this.producedBy = producedBy;
    }

    /**
     * Unlike most getters here, this one can return null.
     */
    public String getCountryOfOrigin() {
        return countryOfOrigin;
    }

    public void setCountryOfOrigin(String countryOfOrigin) {
        this.countryOfOrigin = countryOfOrigin;
    }

    public String getHalalStatus() {
        return halalStatus == null ? "" : halalStatus;
    }

    public void setHalalStatus(String halalStatus) {
        this.halalStatus = halalStatus;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getKosher() {
        return kosher == null ? "" : kosher;
    }

    public void setKosher(String kosher) {
        this.kosher = kosher;
    }

    public String getNotes() {
        return notes == null ? "" : notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public ArrayList<Explanation> getExplanation() {
        return explanation;
    }

    public void setExplanation(ArrayList<Explanation> explanation) {
        this.explanation = explanation;
    }

    public ArrayList<Alternative> getAlternative() {
        return alternative;
    }

    public void setAlternative(ArrayList<Alternative> alternative) {
        this.alternative = alternative;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(canActivate);
        // Unboxing a null Integer would throw, so null is written as 0.
        dest.writeInt(otherDeviceNum == null ? 0 : otherDeviceNum);
        dest.writeString(success);
        dest.writeString(id);
        dest.writeString(barcode);
        dest.writeString(productName);
        dest.writeString(weightOz);
        dest.writeString(weightGram);
        dest.writeString(producedBy);
        dest.writeString(countryOfOrigin);
        dest.writeString(halalStatus);
        dest.writeString(imageUrl);
        dest.writeString(kosher);
        dest.writeString(notes);
        // writeList writes each element with writeValue, so every Explanation and Alternative must
        // be a type Parcel can write, or this throws.
        dest.writeList(explanation);
        dest.writeList(alternative);
    }
}
