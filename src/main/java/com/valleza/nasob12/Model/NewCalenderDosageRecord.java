/*
 * One row of the dosage calendar, built in code rather than by Gson: a name, the dose's day, time,
 * month and date, its status and product type, and the ids of the course, the dose and the member.
 */
package com.valleza.nasob12.Model;

/**
 * One row of the dosage calendar, as NewNasoB12CalenderActivity builds it from a course's doses.
 */
public class NewCalenderDosageRecord {

    /**
     * All ten fields are strings set once by the constructor; there are no setters.
     */
    private String name, day, time, month, date, status, producttype, str_dosage_id, str_dosage_list_id, str_p_m_id;

    /**
     * Arguments go in field order, name first and str_p_m_id last; since every parameter is a
     * String, two arguments passed in swapped order still compile.
     */
    public NewCalenderDosageRecord(String name, String day, String time, String month, String date, String status, String producttype, String str_dosage_id, String str_dosage_list_id, String str_p_m_id) {
        this.name = name;
        this.day = day;
        this.time = time;
        this.month = month;
        this.date = date;
        this.status = status;
        this.producttype = producttype;
        this.str_dosage_id = str_dosage_id;
        this.str_dosage_list_id = str_dosage_list_id;
        this.str_p_m_id = str_p_m_id;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }

    public String getMonth() {
        return month;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getProducttype() {
        return producttype;
    }

    public String getStr_dosage_id() {
        return str_dosage_id;
    }

    public String getStr_dosage_list_id() {
        return str_dosage_list_id;
    }

    public String getStr_p_m_id() {
        return str_p_m_id;
    }
}
