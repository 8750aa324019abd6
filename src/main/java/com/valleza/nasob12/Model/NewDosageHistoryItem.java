/*
 * One past or current course in the history list: its id, the member id, the name, product type,
 * and start and end dates, all as strings.
 */
package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewDosageHistoryItem {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("p_m_id")
    @Expose
    private String pMId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("product_type")
    @Expose
    private String productType;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    /**
     * The dates are kept as text, so they must be parsed before they can be compared.
     */
    @SerializedName("end_date")
    @Expose
    private String endDate;

    public String getId() {
        return id;
    }

    public String getPMId() {
        return pMId;
    }

    public String getName() {
        return name;
    }

    public String getProductType() {
        return productType;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
