/*
 * Reads the member list reply: a numeric status, a message, the members as GetMemberItemModel
 * items, and a video link.
 */
package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMemberModel {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null, not empty, when the reply has no data key, so check it before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<GetMemberItemModel> data;
    /**
     * The same video_link key also appears in the login reply.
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

    public List<GetMemberItemModel> getData() {
        return data;
    }

    public String getVideoLink() {
        return videoLink;
    }
}
