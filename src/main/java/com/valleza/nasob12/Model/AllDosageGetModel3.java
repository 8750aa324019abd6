/*
 * Describes one course: the member it belongs to, product type, course id, the time of day its
 * doses are set for, and its doses as AllDosageGetModel4 items with their own date, time and
 * status.
 */
package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllDosageGetModel3 {

    /**
     * The member id for the course; the tests send ids such as "1" and "2" under p_m_id.
     */
    @SerializedName("p_m_id")
    @Expose
    private String pMId;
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
    private List<AllDosageGetModel4> dosageList;

    public String getPMId() {
        return pMId;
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

    public List<AllDosageGetModel4> getDosageList() {
        return dosageList;
    }
}
