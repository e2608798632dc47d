/*
 * Loads the saved login fields from the private "login" preferences file into one shared instance:
 * construct it with a Context, call setInfo, then read the getters.
 */
package com.example.yu.lianyu.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds login fields read from the "login" preferences file. They stay null until setInfo runs.
 * getInstance returns the last one made, the application's.
 */
public class GetUserInfo {
    private static GetUserInfo mInstance = null;
    private Context mcontext;
    private String type;
    private String phone;
    private String password;
    private String username;
    private String uuid;
    public GetUserInfo(Context context){
        mcontext = context;
        // Every construction replaces the shared instance, and before the first one getInstance
        // returns null.
        mInstance = this;
    }
    public static synchronized GetUserInfo getInstance() {
        return mInstance;
    }
    public void setInfo(){
        SharedPreferences mypreferences = mcontext.getSharedPreferences("login", Context.MODE_PRIVATE);
        // A key that was never saved reads as the four-letter text "null", not as a Java null.
        type = mypreferences.getString("type","null");
        phone = mypreferences.getString("phone","null");
        password = mypreferences.getString("password","null");
        uuid = mypreferences.getString("uuid","null");
        username = mypreferences.getString("username","null");
    }

    public String getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public String getUuid() {
        return uuid;
    }
}
