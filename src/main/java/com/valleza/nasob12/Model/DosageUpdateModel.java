/*
 * Reads the reply to a course update: status and message, then the course's product type, id and
 * dose time, and its doses as DosageUpdateItemModel items.
 */
package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DosageUpdateModel {

    /**
     * Status is a String here, unlike the Integer status of most replies, so it must be compared
     * as text; Gson stores a numeric JSON value as its text.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("product_type")
    @Expose
    private String productType;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("dosage_time")
    @Expose
    private String dosageTime;
    @SerializedName("dosage_list")
    @Expose
    private List<DosageUpdateItemModel> dosageList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getProductType() {
        return productType;
    }

    public String getId() {
        return id;
    }

    public String getDosageTime() {
        return dosageTime;
    }

    public List<DosageUpdateItemModel> getDosageList() {
        return dosageList;
    }
}
