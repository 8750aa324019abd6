/*
 * Reads the reply to an image upload: a numeric status, a message, and the image string the server
 * returns.
 */
package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadImageModel {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Kept as the server sent it; the model does not interpret it.
     */
    @SerializedName("image")
    @Expose
    private String image;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }
}
