/*
 * Pairs a name with the course under patient_dosage; the course stays null when that key is
 * missing or null in the JSON.
 */
package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllDosageGetModel2 {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("patient_dosage")
    @Expose
    private AllDosageGetModel3 patientDosage;

    public String getName() {
        return name;
    }

    public AllDosageGetModel3 getPatientDosage() {
        return patientDosage;
    }
}
