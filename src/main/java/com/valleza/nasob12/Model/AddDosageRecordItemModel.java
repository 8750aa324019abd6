/*
 * Holds one dose as the server's JSON gives it, with id, date, time and status as strings; Gson
 * fills the private fields, and the dose classes of other replies extend it.
 */
package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddDosageRecordItemModel {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The tests read this date back as yyyy-MM-dd.
     */
    @SerializedName("dosage_date")
    @Expose
    private String dosageDate;
    /**
     * Read back as hh:mm a, for example "08:05 AM".
     */
    @SerializedName("dosage_time")
    @Expose
    private String dosageTime;
    @SerializedName("status")
    @Expose
    private String status;

    public String getId() {
        return id;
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
