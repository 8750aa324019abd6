/*
 * Gson model of one dosage history entry: id, p_m_id, dosage date and status, each filled from the
 * JSON key in its @SerializedName. Every field, including id and status, is a String, so numeric
 * JSON values are kept as their text.
 */
package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DosageHistoryItemModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("p_m_id")
    @Expose
    private String pMId;
    @SerializedName("dosage_date")
    @Expose
    private String dosageDate;
    @SerializedName("status")
    @Expose
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPMId() {
        return pMId;
    }

    public void setPMId(String pMId) {
        this.pMId = pMId;
    }

    public String getDosageDate() {
        return dosageDate;
    }

    public void setDosageDate(String dosageDate) {
        this.dosageDate = dosageDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
