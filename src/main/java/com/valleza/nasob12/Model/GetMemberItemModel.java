/*
 * Holds one member as the server lists it: contact and profile fields, the product type, the id of
 * the member's course, and two flags. Every value is a string except the expiry flag, which is a
 * boxed Boolean.
 */
package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetMemberItemModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Age arrives as text, so any arithmetic on it needs parsing first.
     */
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("contact_no")
    @Expose
    private String contactNo;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("product_type")
    @Expose
    private String productType;
    @SerializedName("patient_dosage_id")
    @Expose
    private String patientDosageId;
    /**
     * A boxed Boolean, left null when the key is absent, so test it with Boolean.TRUE.equals
     * instead of unboxing it.
     */
    @SerializedName("is_dosagedate_expire")
    @Expose
    private Boolean isDosagedateExpire;
    /**
     * Kept as a string rather than a boolean, and named with underscores, so its getter is
     * getIs_main_member.
     */
    @SerializedName("is_main_member")
    @Expose
    private String is_main_member;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getGender() {
        return gender;
    }

    public String getImage() {
        return image;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getProductType() {
        return productType;
    }

    public String getPatientDosageId() {
        return patientDosageId;
    }

    public Boolean getIsDosagedateExpire() {
        return isDosagedateExpire;
    }

    public String getIs_main_member() {
        return is_main_member;
    }
}
