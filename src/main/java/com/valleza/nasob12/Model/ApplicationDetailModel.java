/*
 * Gson model of an application detail response: a status and message, several text sections and
 * two video links. Each field is filled from the JSON key in its @SerializedName, and a key
 * missing from the response leaves its field null. Every field is a String, so status comes in as
 * text and must be parsed before any numeric comparison.
 */
package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplicationDetailModel {

    /**
     * The JSON key comes from the annotation, not from the field name. Renaming a field keeps the
     * same key, but changing the annotation string changes which value is read.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Both link fields hold whatever string the response gives; this class does not check that it
     * is a valid URL.
     */
    @SerializedName("how_to_use_video_link")
    @Expose
    private String howToUseVideoLink;
    @SerializedName("how_it_works_video_link")
    @Expose
    private String howItWorksVideoLink;
    @SerializedName("know_about_b12")
    @Expose
    private String knowAboutB12;
    @SerializedName("naso_b12")
    @Expose
    private String nasoB12;
    @SerializedName("how_it_works")
    @Expose
    private String howItWorks;
    @SerializedName("how_to_use")
    @Expose
    private String howToUse;
    @SerializedName("about_troikaa")
    @Expose
    private String aboutTroikaa;
    /**
     * Read from the key scientific_evi.
     */
    @SerializedName("scientific_evi")
    @Expose
    private String scientificEvi;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getHowToUseVideoLink() {
        return howToUseVideoLink;
    }

    public void setHowToUseVideoLink(String howToUseVideoLink) {
        this.howToUseVideoLink = howToUseVideoLink;
    }

    public String getHowItWorksVideoLink() {
        return howItWorksVideoLink;
    }

    public void setHowItWorksVideoLink(String howItWorksVideoLink) {
        this.howItWorksVideoLink = howItWorksVideoLink;
    }

    public String getKnowAboutB12() {
        return knowAboutB12;
    }

    public void setKnowAboutB12(String knowAboutB12) {
        this.knowAboutB12 = knowAboutB12;
    }

    public String getNasoB12() {
        return nasoB12;
    }

    public void setNasoB12(String nasoB12) {
        this.nasoB12 = nasoB12;
    }

    public String getHowItWorks() {
        return howItWorks;
    }

    public void setHowItWorks(String howItWorks) {
        this.howItWorks = howItWorks;
    }

    public String getHowToUse() {
        return howToUse;
    }

    public void setHowToUse(String howToUse) {
        this.howToUse = howToUse;
    }

    public String getAboutTroikaa() {
        return aboutTroikaa;
    }

    public void setAboutTroikaa(String aboutTroikaa) {
        this.aboutTroikaa = aboutTroikaa;
    }

    public String getScientificEvi() {
        return scientificEvi;
    }

    public void setScientificEvi(String scientificEvi) {
        this.scientificEvi = scientificEvi;
    }
}
