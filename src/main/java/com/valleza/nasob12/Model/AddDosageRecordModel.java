/*
 * Gson model of the reply to adding a dosage record: a status code and message, product, patient
 * and dosage details, a record id and a list of dosage items. Each @SerializedName names the JSON
 * key its field is read from and written to, and @Expose only matters when the Gson instance is
 * set to skip fields without it. A key missing from the JSON leaves its field null, and dosageList
 * stays null in that case too.
 */
package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddDosageRecordModel {

    /**
     * Integer here but a String in ApplicationDetailModel. A non-numeric JSON value fails the
     * parse, and a missing key leaves null, so unboxing getStatus() into an int then throws
     * NullPointerException.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("product_type")
    @Expose
    private Integer productType;
    @SerializedName("patient_type")
    @Expose
    private String patientType;
    /**
     * Read from the key p_m_id; its accessors are named getPMId and setPMId.
     */
    @SerializedName("p_m_id")
    @Expose
    private String pMId;
    @SerializedName("dosage_type")
    @Expose
    private String dosageType;
    @SerializedName("dosage_date")
    @Expose
    private String dosageDate;
    @SerializedName("dosage_time")
    @Expose
    private String dosageTime;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Holds AddDosageRecordItemModel elements, not AddDosageRecordItemModel1 from this package.
     */
    @SerializedName("dosage_list")
    @Expose
    private List<AddDosageRecordItemModel> dosageList = null;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getProductType() {
        return productType;
    }

    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    public String getPatientType() {
        return patientType;
    }

    public void setPatientType(String patientType) {
        this.patientType = patientType;
    }

    public String getPMId() {
        return pMId;
    }

    public void setPMId(String pMId) {
        this.pMId = pMId;
    }

    public String getDosageType() {
        return dosageType;
    }

    public void setDosageType(String dosageType) {
        this.dosageType = dosageType;
    }

    public String getDosageDate() {
        return dosageDate;
    }

    public void setDosageDate(String dosageDate) {
        this.dosageDate = dosageDate;
    }

    public String getDosageTime() {
        return dosageTime;
    }

    public void setDosageTime(String dosageTime) {
        this.dosageTime = dosageTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns the list itself, so changes made through it also change this model.
     */
    public List<AddDosageRecordItemModel> getDosageList() {
        return dosageList;
    }

    public void setDosageList(List<AddDosageRecordItemModel> dosageList) {
        this.dosageList = dosageList;
    }
}
