/*
 * Holds one snooze row as nine strings, built by AlarmReceiver from snooze cursor columns 1 to 9
 * in constructor-argument order. AlarmReceiver compares the date with today, joins date and time
 * into a 12-hour AM/PM moment, tests both status strings, and copies the name and ids into
 * NotificationActivity's extras. Getters and setters read or replace one field each, and no value
 * is checked.
 */
package com.valleza.nasob12.Model;

public class SnoozeModel {

    /**
     * snooze_dosagestatus holds the dosage status for the row. snooze_notificationstatus is "0"
     * until the snooze notification has been sent.
     */
    String snooze_name,snooze_userid,snooze_dosageid,snooze_productid,snooze_maindosageid,snooze_date,snooze_time,snooze_dosagestatus,snooze_notificationstatus;

    /**
     * All nine parameters are strings, so a swapped argument still compiles; the order must match
     * the column order AlarmReceiver reads.
     */
    public SnoozeModel(String snooze_name, String snooze_userid, String snooze_dosageid, String snooze_productid, String snooze_maindosageid, String snooze_date, String snooze_time, String snooze_dosagestatus, String snooze_notificationstatus) {
        this.snooze_name = snooze_name;
        this.snooze_userid = snooze_userid;
        this.snooze_dosageid = snooze_dosageid;
        this.snooze_productid = snooze_productid;
        this.snooze_maindosageid = snooze_maindosageid;
        this.snooze_date = snooze_date;
        this.snooze_time = snooze_time;
        this.snooze_dosagestatus = snooze_dosagestatus;
        this.snooze_notificationstatus = snooze_notificationstatus;
    }

    public String getSnooze_dosagestatus() {
        return snooze_dosagestatus;
    }

    public void setSnooze_dosagestatus(String snooze_dosagestatus) {
        this.snooze_dosagestatus = snooze_dosagestatus;
    }

    public String getSnooze_notificationstatus() {
        return snooze_notificationstatus;
    }

    public void setSnooze_notificationstatus(String snooze_notificationstatus) {
        this.snooze_notificationstatus = snooze_notificationstatus;
    }

    public String getSnooze_name() {
        return snooze_name;
    }

    public void setSnooze_name(String snooze_name) {
        this.snooze_name = snooze_name;
    }

    /**
     * AlarmReceiver passes this as the key when it records the snooze notification as sent.
     */
    public String getSnooze_userid() {
        return snooze_userid;
    }

    public void setSnooze_userid(String snooze_userid) {
        this.snooze_userid = snooze_userid;
    }

    public String getSnooze_dosageid() {
        return snooze_dosageid;
    }

    public void setSnooze_dosageid(String snooze_dosageid) {
        this.snooze_dosageid = snooze_dosageid;
    }

    public String getSnooze_productid() {
        return snooze_productid;
    }

    public void setSnooze_productid(String snooze_productid) {
        this.snooze_productid = snooze_productid;
    }

    public String getSnooze_maindosageid() {
        return snooze_maindosageid;
    }

    public void setSnooze_maindosageid(String snooze_maindosageid) {
        this.snooze_maindosageid = snooze_maindosageid;
    }

    /**
     * Must parse strictly as yyyy-MM-dd, because AlarmReceiver compares it with today's date.
     */
    public String getSnooze_date() {
        return snooze_date;
    }

    public void setSnooze_date(String snooze_date) {
        this.snooze_date = snooze_date;
    }

    /**
     * Added after the date with one space and parsed as hh:mm a in Locale.US, for example 09:15
     * AM.
     */
    public String getSnooze_time() {
        return snooze_time;
    }

    public void setSnooze_time(String snooze_time) {
        this.snooze_time = snooze_time;
    }
}
