/*
 * Stores dosage reminders locally in an SQLite database with three tables: one header row per
 * saved dosage plan, one schedule row per dose date and time, and snooze entries. Each insert
 * method writes the header row and then one schedule row per list item, tagging every schedule row
 * with the same patient id, product type, product name and notification status. The three insert
 * variants differ only in the item model they read. Read methods return raw Cursors that the
 * caller must close. Update and delete methods locate rows by a patient or user id string, and
 * delete_record empties all three tables.
 */
package com.valleza.nasob12.Retrofit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valleza.nasob12.Model.AddDosageRecordItemModel;
import com.valleza.nasob12.Model.AddDosageRecordItemModel1;
import com.valleza.nasob12.Model.DosageUpdateItemModel;

import java.util.List;

public class Sqlitedatabase extends SQLiteOpenHelper {
    /**
     * The version is passed to SQLiteOpenHelper. onCreate runs only when no database file named
     * dosagerecord exists yet, so later edits to the CREATE statements reach new installs only.
     */
    private static int version = 1;
    private static String dbdosagerecord = "dosagerecord";
    private static String tbl_userrecord = "tbl_userrecord";
    /**
     * These are the tbl_userrecord columns. userid is the autoincrement key, and the other columns
     * hold the text written by the insert_record methods.
     */
    private static String user_id = "userid";
    private static String p_m_id = "patient_id";
    private static String product_type = "product_type";
    private static String main_dosage_id = "main_dosage_id";
    private static String dosage_time = "dosage_time";

    private static String tbl_dosageschedule = "tbl_dosageschedule";


    /**
     * In tbl_dosageschedule, user_id1 holds the same patient id value that patient_id holds in
     * tbl_userrecord. delete_single and UpdateDosageNotificationStatus match rows on it.
     */
    public static String user_id1 = "user_id1";
    private static String product_type1 = "product_type1";
    private static String dosage_schedule_id = "dosage_schedule_id";
    private static String dosage_id = "dosage_id";
    private static String dosage_date = "dosage_date";
    private static String pdosage_time = "pdosage_time";
    private static String pname = "pname";
    private static String pdosagestatus = "pdosagestatus";
    private static String pnotificationstatus = "pnotificationstatus";

    /**
     * These are the snooze table columns. CheckSnoozeRecord and UpdateSnoozeTime select rows by
     * the suserid and sproductid pair.
     */
    private static String tbl_snooze = "snooze";
    private static String snooze_id = "sid";
    private static String snooze_name = "sname";
    private static String snooze_userid = "suserid";
    private static String snooze_dosageid = "sdosageid";
    private static String snooze_productid = "sproductid";
    private static String snooze_maindosageid = "smaindosageid";
    private static String snooze_date = "sdate";
    private static String snooze_time = "stime";
    private static String snooze_dosagestatus = "snoozedosagestatus";
    private static String snooze_notificationstatus = "snoozenotificationstatus";




    /**
     * The writable connection opened in the constructor is used for every insert, update and
     * delete. The query methods ask the helper for a readable database, which SQLiteOpenHelper
     * serves from this same open database.
     */
    private SQLiteDatabase db;
    public Sqlitedatabase(Context context) {
        super(context, dbdosagerecord, null, version);

        // Opening the database here runs onCreate on first use, so the tables exist before any
        // method below is called.
        db = this.getWritableDatabase();


    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every data column is text, so dates and times compare as strings. A date lookup matches
        // only when the stored string and the passed string are identical, character for
        // character.
        db.execSQL
                ("CREATE TABLE "+tbl_userrecord+"("+user_id + " INTEGER PRIMARY KEY AUTOINCREMENT,"+p_m_id+" text,"+product_type+" text,"+main_dosage_id+" text,"+dosage_time+" text)");
        db.execSQL
                ("CREATE TABLE "+tbl_dosageschedule+"("+dosage_schedule_id + " INTEGER PRIMARY KEY AUTOINCREMENT,"+user_id1+" text,"+product_type1+" text, "+dosage_id+" text,"+dosage_date+" text,"+pdosage_time+" text,"+pname+" text,"+pdosagestatus+" text,"+pnotificationstatus+" text)");
        db.execSQL
                ("CREATE TABLE "+tbl_snooze+"("+snooze_id + " INTEGER PRIMARY KEY AUTOINCREMENT,"+snooze_name+" text,"+snooze_userid+" text,"+snooze_dosageid+" text,"+snooze_productid+" text,"+snooze_maindosageid+" text,"+snooze_date+" text,"+snooze_time+" text,"+snooze_dosagestatus+" text,"+snooze_notificationstatus+" text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns every schedule row across all patients and dates. The caller owns the Cursor and
     * must close it.
     */
    public Cursor display_dosagerecord(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery("select * from " +tbl_dosageschedule,null);


        return cursor;

    }

    public Cursor display_dosagerecord1(String date){
        SQLiteDatabase db=this.getReadableDatabase();
        // The date is bound as a parameter, not concatenated into the SQL. String.valueOf turns a
        // null date into the text "null", which matches only rows that store that text.
        Cursor cursor=db.rawQuery("select * from "+tbl_dosageschedule+" where "+dosage_date+"=?",new String[]{String.valueOf(date)});

        return cursor;

    }

    public Cursor display_record_detail(String without_login_id,String default_productid){
        SQLiteDatabase db=this.getReadableDatabase();
        // More than one header row can match a patient and product pair, because each insert call
        // adds a new header row without looking for an existing one.
        Cursor cursor=db.rawQuery("select * from "+tbl_userrecord+" where "+p_m_id+"=? AND "+product_type+"=?",new String[]{String.valueOf(without_login_id), String.valueOf(default_productid)});

        return cursor;

    }

    /**
     * Writes one tbl_userrecord row, then one schedule row per item. Each schedule row copies
     * default_id, default_productid, product_name and status, and takes its id, date, time and
     * dosage status from the item. With three items, four rows are inserted; an empty list writes
     * only the header row. Each insert commits on its own, as there is no enclosing transaction.
     */
    public void insert_record(String default_id,String default_productid,String maindosageid,String product_name,String time,String status,List<AddDosageRecordItemModel> datum) {
        ContentValues contentValues1 = new ContentValues();
        contentValues1.put(p_m_id, default_id);
        contentValues1.put(product_type, default_productid);
        contentValues1.put(main_dosage_id, maindosageid);
        contentValues1.put(dosage_time, time);
        db.insert(tbl_userrecord, null, contentValues1);


        // Reusing one ContentValues across the loop works because each iteration overwrites all
        // eight keys before the insert.
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < datum.size(); i++) {
            AddDosageRecordItemModel item = datum.get(i);

            contentValues.put(user_id1, default_id);
            contentValues.put(product_type1, default_productid);
            contentValues.put(dosage_id, item.getId());
            contentValues.put(dosage_date, item.getDosageDate());
            contentValues.put(pdosage_time, item.getDosageTime());
            contentValues.put(pname, product_name);
            contentValues.put(pdosagestatus, item.getStatus());
            contentValues.put(pnotificationstatus, status);
            db.insert(tbl_dosageschedule, null, contentValues);
        }



    }



    /**
     * Same steps as insert_record, but it reads AddDosageRecordItemModel1 items, whose status
     * comes from getDosageStatus instead of getStatus.
     */
    public void insert_record1(String default_id,String default_productid, String maindosageid,String product_name, String time, String status, List<AddDosageRecordItemModel1> datum) {
        ContentValues contentValues1 = new ContentValues();
        contentValues1.put(p_m_id, default_id);
        contentValues1.put(product_type, default_productid);
        contentValues1.put(main_dosage_id, maindosageid);
        contentValues1.put(dosage_time, time);
        db.insert(tbl_userrecord, null, contentValues1);

        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < datum.size(); i++) {
            AddDosageRecordItemModel1 item = datum.get(i);

            contentValues.put(user_id1, default_id);
            contentValues.put(product_type1, default_productid);
            contentValues.put(dosage_id, item.getId());
            contentValues.put(dosage_date, item.getDosageDate());
            contentValues.put(pdosage_time, item.getDosageTime());
            contentValues.put(pname, product_name);
            contentValues.put(pdosagestatus, item.getDosageStatus());
            contentValues.put(pnotificationstatus, status);
            db.insert(tbl_dosageschedule, null, contentValues);
        }

    }



    /**
     * Same steps again, reading DosageUpdateItemModel items, with status taken from getStatus.
     */
    public void insert_record2(String default_id,String default_productid,String maindosageid,String product_name,String time,String status,List<DosageUpdateItemModel> datum) {
        ContentValues contentValues1 = new ContentValues();
        contentValues1.put(p_m_id, default_id);
        contentValues1.put(product_type, default_productid);
        contentValues1.put(main_dosage_id, maindosageid);
        contentValues1.put(dosage_time, time);
        db.insert(tbl_userrecord, null, contentValues1);

        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < datum.size(); i++) {
            DosageUpdateItemModel item = datum.get(i);

            contentValues.put(user_id1, default_id);
            contentValues.put(product_type1, default_productid);
            contentValues.put(dosage_id, item.getId());
            contentValues.put(dosage_date, item.getDosageDate());
            contentValues.put(pdosage_time, item.getDosageTime());
            contentValues.put(pname, product_name);
            contentValues.put(pdosagestatus, item.getStatus());
            contentValues.put(pnotificationstatus, status);
            db.insert(tbl_dosageschedule, null, contentValues);
        }

    }

    /**
     * Adds one snooze row on every call. Nothing here prevents a second row for the same suserid
     * and sproductid, and UpdateSnoozeTime would then change both rows.
     */
    public void InsertSnoozeRecord(String productname,String snoozeuser_id, String snooze_dosageid1, String snooze_productid1, String snooze_dosagemainid1, String snooze_date1, String snooze_time1,String snooze_status, String snooze_notification) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(snooze_name, productname);
        contentValues.put(snooze_userid, snoozeuser_id);
        contentValues.put(snooze_dosageid, snooze_dosageid1);
        contentValues.put(snooze_productid, snooze_productid1);
        contentValues.put(snooze_maindosageid, snooze_dosagemainid1);
        contentValues.put(snooze_date, snooze_date1);
        contentValues.put(snooze_time, snooze_time1);
        contentValues.put(snooze_dosagestatus, snooze_status);
        contentValues.put(snooze_notificationstatus, snooze_notification);

        db.insert(tbl_snooze, null, contentValues);
    }

    public Cursor GetSnoozeRecord(String date){
        // If the query throws, cursor stays null and the method returns null instead of the
        // exception, so callers must check for null.
        Cursor cursor = null;
        try{
            SQLiteDatabase db=this.getReadableDatabase();
            cursor = db.rawQuery("select * from "+tbl_snooze+" where "+snooze_date+"=?",new String[]{String.valueOf(date)});
        }catch (Exception e){
            e.printStackTrace();
        }


        return cursor;
    }

    public Cursor CheckSnoozeRecord(String userid, String product_id){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from "+tbl_snooze+" where "+snooze_userid+"=? AND "+snooze_productid+"=?",new String[]{String.valueOf(userid), String.valueOf(product_id)});
        return cursor;
    }
    /**
     * Changes stime on every snooze row that matches both the user id and the product id. All
     * other columns, including sdate, keep their values.
     */
    public void UpdateSnoozeTime(String userid, String productid, String timetobeupdate){
        ContentValues contentValues = new ContentValues();
        contentValues.put(snooze_time,timetobeupdate );
        String[] str = {userid, productid};
        db.update(tbl_snooze, contentValues, snooze_userid
                +"=? AND "+snooze_productid+"=?",str);
    }


    /**
     * Removes the patient's header rows, matched on patient_id, and schedule rows, matched on
     * user_id1. Snooze rows for that id stay in place; DeleteSnoozeRecord removes those.
     */
    public void delete_single(String default_id){
        String selectQuery="delete from "+ tbl_userrecord+" where "+ p_m_id+"=?";
        db.execSQL(selectQuery, new Object[]{default_id});

        String selectQuery1="delete from "+ tbl_dosageschedule+" where "+ user_id1+"=?";

        db.execSQL(selectQuery1, new Object[]{default_id});

    }

    /**
     * Empties all three tables. AUTOINCREMENT keys keep counting up from their previous maximum,
     * because sqlite_sequence is not reset.
     */
    public void delete_record(){


        String selectQuery2="delete from "+ tbl_userrecord;

        db.execSQL(selectQuery2);

        String selectQuery1="delete from "+ tbl_dosageschedule;

        db.execSQL(selectQuery1);

        String selectQuery3="delete from "+ tbl_snooze;

        db.execSQL(selectQuery3);




    }

    public void DeleteSnoozeRecord(String userid){
        String selectQuery3="delete from "+ tbl_snooze+" where "+ snooze_userid+"=?";
        db.execSQL(selectQuery3, new Object[]{userid});
    }


    /**
     * Sets the notification status of the snooze rows of one user id.
     */
    public void UpdateSnoozeDosageNotificationStatus(String userid, String stopping_status){
        ContentValues contentValues = new ContentValues();
        contentValues.put(snooze_notificationstatus,stopping_status);
        String[] str={userid};
        // The match is on suserid alone, so the snooze rows for every product of that user change.
        db.update(tbl_snooze,contentValues, snooze_userid+"=?",str);
    }






    /**
     * Sets the notification status of every schedule row of one user id.
     */
    public void UpdateDosageNotificationStatus(String userid, String stopping_status){
        ContentValues contentValues = new ContentValues();
        contentValues.put(pnotificationstatus,stopping_status);

        String[] str={userid};
        // The match is on user_id1 alone, so rows for every date and every product of that id
        // receive the new status.
        db.update(tbl_dosageschedule,contentValues, user_id1+"=?",str);
    }

}
