package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One dose of a course with the member (p_m_id) it belongs to; status "1" Scheduled, "2" Taken,
 * "3" Missed.
 */
public class GetDosageItemRecord extends AddDosageRecordItemModel {

    /**
     * The member id, carried on each dose rather than only on its course.
     */
    @SerializedName("p_m_id")
    @Expose
    private String pMId;

    public String getPMId() {
        return pMId;
    }
}
