package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDosageItemRecord {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("p_m_id")
    @Expose
    private String pMId;
    @SerializedName("dosage_date")
    @Expose
    private String dosageDate;
    @SerializedName("dosage_time")
    @Expose
    private String dosageTime;
    @SerializedName("status")
    @Expose
    private String status;

    public String getId() {
        return id;
    }

    public String getPMId() {
        return pMId;
    }

    public String getDosageDate() {
        return dosageDate;
    }

    public String getDosageTime() {
        return dosageTime;
    }

    public String getStatus() {
        return status;
    }
}
