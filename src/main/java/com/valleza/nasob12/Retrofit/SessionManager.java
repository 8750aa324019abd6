/*
 * Keeps the signed-in user's profile and a few flags in one private SharedPreferences file, so
 * they survive app restarts. createLoginSession writes every profile field plus the logged-in flag
 * in one synchronous commit. getUserDetails reads the fields back into a map keyed by the public
 * key constants. checkLogin, checkAutoStart and checkOTP turn stored booleans into 1 or 0. Both
 * preference handles open the same file, so clearsession wipes the login data and the auto-start
 * flag together.
 */
package com.valleza.nasob12.Retrofit;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    // Sharedpref file name
    private static final String PREF_NAME = "nasob12";

    private static final String IS_LOGIN = "IsLoggedIn";

    private static final String IS_AUTOSTART = "IsAutoStart";

    public static final String USER_TOKEN = "user_token";

    public static final String User_ID = "user_id";

    public static final String User_Name = "user_name";

    public static final String User_Gender = "user_gender";

    public static final String User_Email = "user_email";

    public static final String USER_MOBILE = "user_mobile";

    public static final String USER_TYPE = "user_type";

    public static final String USER_City ="user_city";

    public static final String USER_Age ="user_age";

    public static final String USER_Image ="user_image";

    public static final String USER_LoginType ="user_login";

    public static final String USER_Video ="user_video";
    private static final String IS_OTP = "isOtp";


    /**
     * pref and pref1 are obtained with the same file name and mode, so Android hands back the same
     * preferences. A value committed through either editor is visible through both.
     */
    SharedPreferences pref;
    SharedPreferences pref1;
    private SharedPreferences.Editor editor;
    private SharedPreferences.Editor editor1;



    // Shared preferences mode
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    private Context _context;
    // Constructor
    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        pref1 = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor1 = pref1.edit();

    }

    /**
     * Returns 1 only when isOtp is stored as true. On a fresh install or after clearsession there
     * is no entry, so the default false gives 0.
     */
    public int checkOTP(){
        if(isOTP()){

            return  1;

        }
        else {

            return 0;
        }

    }
    public boolean isOTP(){
        return pref.getBoolean(IS_OTP, false);

    }

    /**
     * Create login session
     * */
    public  void createLoginSession(String user_id,String user_name,String user_gender,String user_email,String user_mobile,String user_type,String user_token,String user_city,String user_age,String user_login,String user_image,String user_video){
        // All puts go to one editor and are written only by the commit at the end. If any step
        // throws, the catch prints the trace and this call writes nothing. commit blocks until the
        // file is written, so a read right after this returns the new values.
        try {
            // Storing login value as TRUE
            editor.putBoolean(IS_LOGIN, true);

            // Storing user id in pref
            editor.putString(User_ID, user_id);

            // Storing name in pref
            editor.putString(User_Name, user_name);

            // Storing gender in pref
            editor.putString(User_Gender, user_gender);

            // Storing email in pref
            editor.putString(User_Email, user_email);

            // Storing mobile in pref
            editor.putString(USER_MOBILE, user_mobile);

            // Storing user type in pref
            editor.putString(USER_TYPE, user_type);

            // Storing user token in pref
            editor.putString(USER_TOKEN, user_token);

            editor.putString(USER_City, user_city);

            editor.putString(USER_Age, user_age);

            editor.putString(USER_LoginType, user_login);

            editor.putString(USER_Image, user_image);

            editor.putString(USER_Video, user_video);
            // commit changes
            editor.commit();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails(){
        // Every key is always present in the returned map. A key never saved, or wiped by
        // clearsession, maps to null rather than being absent, so callers must null-check the
        // values instead of using containsKey.
        HashMap<String, String> user = new HashMap<String, String>();
        // user id
        user.put(User_ID, pref.getString(User_ID, null));

        // user name
        user.put(User_Name, pref.getString(User_Name, null));

        // user gender
        user.put(User_Gender, pref.getString(User_Gender, null));
        // user email
        user.put(User_Email, pref.getString(User_Email, null));

        // user mobile
        user.put(USER_MOBILE, pref.getString(USER_MOBILE, null));
        // user type
        user.put(USER_TYPE, pref.getString(USER_TYPE, null));
        // user token
        user.put(USER_TOKEN, pref.getString(USER_TOKEN, null));


        user.put(USER_City, pref.getString(USER_City, null));

        user.put(USER_Age, pref.getString(USER_Age, null));

        user.put(USER_LoginType, pref.getString(USER_LoginType, null));

        user.put(USER_Image, pref.getString(USER_Image, null));

        user.put(USER_Video, pref.getString(USER_Video, null));

        // return user
        return user;
    }



    /**
     * Example: right after createLoginSession this returns 1. After clearsession removes
     * IsLoggedIn, the default false makes it 0.
     */
    public int checkLogin(){
        // Check login status

        int n = 0;

        if(isLoggedIn()){



            n =1;

        }
        else {



            n=0;
        }
        return n;
    }
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }



    /**
     * Returns 1 once AutoStartUser has committed the flag, and 0 before that or after
     * clearsession.
     */
    public int checkAutoStart(){
        // Check auto start status

        int n = 0;

        if(isAutoStart()){



            n =1;

        }
        else {



            n=0;
        }
        return n;
    }
    public boolean isAutoStart(){
        return pref.getBoolean(IS_AUTOSTART, false);
    }


    // Marks auto start as enabled
    public void AutoStartUser(){


        // The flag is written through editor1. Because editor1 targets the same file, isAutoStart
        // reads it back through pref.
        editor1.putBoolean(IS_AUTOSTART, true);


        // commit changes
        editor1.commit();


    }




    /**
     * Removes every key in the file, including IsLoggedIn and IsAutoStart. Afterwards checkLogin
     * and checkAutoStart return 0 and every value from getUserDetails is null.
     */
    public void clearsession(){
        editor.clear();
        editor.commit();
        editor1.clear();
        editor1.commit();
    }


}
