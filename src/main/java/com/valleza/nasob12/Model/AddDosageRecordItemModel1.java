/*
 * Plain holder for one dosage entry: an id plus the dosage date, time and status, all strings. The
 * constructor sets every field and each setter replaces one. Unlike the response models here, it
 * has no Gson annotations.
 */
package com.valleza.nasob12.Model;

public class AddDosageRecordItemModel1 {

    private String id;
    private String dosageDate, dosageTime, dosageStatus;

    /**
     * Arguments go in the order id, date, time, status; all four are strings, so two swapped
     * values still compile.
     */
    public AddDosageRecordItemModel1(String id, String dosageDate, String dosageTime, String dosageStatus) {
        this.id = id;
        this.dosageDate = dosageDate;
        this.dosageTime = dosageTime;
        this.dosageStatus = dosageStatus;
    }

    public String getDosageTime() {
        return dosageTime;
    }

    public void setDosageTime(String dosageTime) {
        this.dosageTime = dosageTime;
    }

    public String getDosageStatus() {
        return dosageStatus;
    }

    public void setDosageStatus(String dosageStatus) {
        this.dosageStatus = dosageStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDosageDate() {
        return dosageDate;
    }

    public void setDosageDate(String dosageDate) {
        this.dosageDate = dosageDate;
    }
}
