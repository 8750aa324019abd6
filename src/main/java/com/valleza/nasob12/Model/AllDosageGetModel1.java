/*
 * Outer layer of a nested reply: a numeric status and a list of AllDosageGetModel2 entries, each
 * wrapping a name and one course.
 */
package com.valleza.nasob12.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllDosageGetModel1 {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("list")
    @Expose
    private List<AllDosageGetModel2> list;

    public Integer getStatus() {
        return status;
    }

    public List<AllDosageGetModel2> getList() {
        return list;
    }
}
