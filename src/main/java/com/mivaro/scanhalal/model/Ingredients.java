package com.mivaro.scanhalal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An ingredient answer as read by Gson: {id, name, description, halal_status}.
 */
public class Ingredients {

    @Expose
    public String id;

    @Expose
    public String name;

    @Expose
    public String description;

    @Expose
    @SerializedName("halal_status")
    public String halalStatus;
}
