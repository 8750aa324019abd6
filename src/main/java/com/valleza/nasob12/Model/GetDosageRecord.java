/*
 * Reads a course with its doses: a numeric status and message, the course's dose time, product
 * type and id, and the list of GetDosageItemRecord doses, each naming its member.
 */
package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetDosageRecord {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("dosage_time")
    @Expose
    private String dosageTime;
    @SerializedName("product_type")
    @Expose
    private String productType;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The dosage_list key maps to a field named dosages, so the getter is getDosages rather than
     * the getDosageList of the other course replies.
     */
    @SerializedName("dosage_list")
    @Expose
    private List<GetDosageItemRecord> dosages;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getDosageTime() {
        return dosageTime;
    }

    public String getProductType() {
        return productType;
    }

    public String getId() {
        return id;
    }

    public List<GetDosageItemRecord> getDosages() {
        return dosages;
    }
}
