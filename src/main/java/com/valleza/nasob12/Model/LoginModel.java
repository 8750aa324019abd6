/*
 * Reads the login reply: a numeric status and message, then the user's profile fields together
 * with a user type, a login type, a token and a video link. Every field except status is a string,
 * and a field stays null when the reply omits its key.
 */
package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginModel {

    /**
     * Left null when the key is absent, so check it before unboxing it for a comparison.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("contact_no")
    @Expose
    private String contactNo;
    /**
     * Both user_type and login_type are kept as opaque strings; this class attaches no meaning to
     * their values.
     */
    @SerializedName("user_type")
    @Expose
    private String userType;
    /**
     * The token is kept exactly as the server sent it.
     */
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("login_type")
    @Expose
    private String loginType;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * The member list reply carries the same key.
     */
    @SerializedName("video_link")
    @Expose
    private String videoLink;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getUserType() {
        return userType;
    }

    public String getToken() {
        return token;
    }

    public String getCity() {
        return city;
    }

    public String getAge() {
        return age;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getImage() {
        return image;
    }

    public String getVideoLink() {
        return videoLink;
    }
}
