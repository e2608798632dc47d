/*
 * Sends Volley requests for login, per-room air data and a plain text fetch, and reports each
 * outcome to a Handler instead of returning it. getAirData parses the reply's data array into
 * parallel per-room lists held in instance fields: room names, temperature, humidity, rate, time,
 * and the current readings with their labels and levels. It also fills 7-day and 12-hour series
 * from the first two recent_data entries. The getters hand out those same lists, which each later
 * reply clears and refills, so they hold new values only once the handler message has been sent.
 * getLoginContent shares one static map across all instances and returns it before its reply
 * arrives.
 */
package com.example.yu.lianyu.Utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.yu.lianyu.Myapplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpUtil {
    /**
     * Queue used by getLoginContent and getAirData, while the static getHttpResponse uses the
     * application's queue instead.
     */
    RequestQueue mQueue;
    /**
     * Static, so every instance and every login call reads and overwrites the same entries.
     */
    final static Map<String,String> responsemap = new HashMap<>();
    static Integer i = new Integer(0);
    Context mcontext = null;
    /**
     * Holds one room's current readings during parsing and is reused for each room. A current
     * array with more than twelve entries throws out of bounds, which the outer catch reports as
     * is_wrong.
     */
    JSONObject[] room1array = new JSONObject[12];


    /**
     * The outer index is the room's position in the reply's data array, the same index as in
     * roomname, temp, wet, rate, timestamp and level.
     */
    ArrayList<ArrayList<String>> room1value = new ArrayList<>();
    ArrayList<ArrayList<String>> room1label = new ArrayList<>();
    ArrayList<String> roomname = new ArrayList<>();
    JSONArray jsonCurrent = null;
    /**
     * LOGIN_FALSE is a Handler what code, while POST and GET are Volley's method codes, 1 and 0,
     * passed to StringRequest.
     */
    private final int LOGIN_FALSE = 3;
    private final int POST = 1;
    private final int GET = 0;
    public ArrayList<String> timestamp = new ArrayList<>();
    public ArrayList<String> wet =new ArrayList<>();
    public ArrayList<String> temp =new ArrayList<>();
    public ArrayList<ArrayList<String>> level =new ArrayList<>();
    public ArrayList<String> rate =new ArrayList<>();
    /**
     * One inner list per room: the pm lists come from recent_data entry 0 and the jq lists from
     * entry 1.
     */
    ArrayList<ArrayList<String>> seven_days_data_pm = new ArrayList<>();
    ArrayList<ArrayList<String>> seven_days_data_jq = new ArrayList<>();
    ArrayList<ArrayList<String>> seven_days_label_pm = new ArrayList<>();
    ArrayList<ArrayList<String>> seven_days_label_jq = new ArrayList<>();
    ArrayList<ArrayList<String>> twelve_hour_data_pm = new ArrayList<>();
    ArrayList<ArrayList<String>> twelve_hour_data_jq = new ArrayList<>();
    ArrayList<ArrayList<String>> twelve_hour_label_pm = new ArrayList<>();
    ArrayList<ArrayList<String>> twelve_hour_label_jq = new ArrayList<>();
    public HttpUtil(Context context, RequestQueue mQueue) {
        mcontext = context;
        this.mQueue = mQueue;
    }
    /**
     * Posts only the username and password from prams as form fields. The returned map is the
     * shared static one, so right after the call it still holds the previous reply's entries, and
     * the outcome arrives through mHandler.
     */
    public Map<String,String> getLoginContent(String host, Map<String,String> prams,Context context,final Handler mHandler){
        final String username = prams.get("username");
        final String password = prams.get("password");
        String s = prams.get("token");
        StringRequest stringRequest = new StringRequest(POST,host, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResponse) {
                // Stored before parsing, so the raw body is kept even when parsing fails.
                responsemap.put("jsonResponse", jsonResponse);
                JSONTokener jsonTokener = new JSONTokener(jsonResponse);
                JSONObject jsonParser = null;
                try {
                    jsonParser = (JSONObject) jsonTokener.nextValue();
                    responsemap.put("success", jsonParser.getString("success"));
                    // The handler gets what=1 on success and 0 otherwise, also for a body without
                    // success, one that is not an object, or no reply at all.
                    if (responsemap.get("success").trim().equals("true")) {
                        mHandler.sendEmptyMessage(1);
                        Log.d("sucess", "success");

                    } else {
                        mHandler.sendEmptyMessage(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //处理异常
                Log.d("Tag", error.getMessage(), error);
                responsemap.remove("jsonResponse");  // no reply to read
                // Any success entry from an earlier reply stays in the map.
                mHandler.sendEmptyMessage(0);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body.
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", username);
                map.put("password", password);
                return map;
            }
        };
        mQueue.add(stringRequest);
        return responsemap;
    }
    /**
     * Reports through mHandler. It sends LOGIN_FALSE for an expired login. Otherwise it sends a
     * bundle with roomnum, refresh and is_wrong, plus nodevice when there are no rooms; a failed
     * request or a reply without rooms' data sends is_wrong=true alone.
     */
    public void getAirData(String host, final Handler mHandler, final Context context, final boolean refresh){
        StringRequest stringRequest = new StringRequest(GET, host,
                new Response.Listener<String>() {
                    File myFile;
                    OutputStreamWriter writer;
                    // One Bundle and Message per request, and each reply ends by sending this
                    // message on one of the three paths below.
                    Bundle bundle = new Bundle();
                    Message msg = new Message();
                    @Override
                    public void onResponse(String jsonResponse) {
                        JSONTokener jsonTokener = new JSONTokener(jsonResponse);
                        try {
                            JSONObject jsonParser = (JSONObject) jsonTokener.nextValue();
                            Log.e("tag", jsonResponse.toString());
                            // A reply without success throws here and is reported as is_wrong, and
                            // msg is only read when success is "false".
                            if(jsonParser.getString("success").equals("false") && jsonParser.getString("msg").equals("登录过期")){
                                // The expired-login message carries no bundle data.
                                msg.what = LOGIN_FALSE;
                                mHandler.sendMessage(msg);
                            }else {
                                // A reply without a data array throws here, before any list is
                                // cleared, so the previous results stay readable.
                                JSONArray jsonArray = jsonParser.getJSONArray("data");
                                // Everything is emptied first, so each index refers to a room of
                                // this reply only.
                                seven_days_data_pm.clear();seven_days_label_pm.clear();seven_days_data_jq.clear();seven_days_label_jq.clear();
                                twelve_hour_data_pm.clear();twelve_hour_label_pm.clear();twelve_hour_data_jq.clear();twelve_hour_label_jq.clear();
                                temp.clear();
                                wet.clear();
                                timestamp.clear();
                                room1label.clear();
                                room1value.clear();
                                rate.clear();
                                level.clear();
                                roomname.clear();

                                //for judge is a new account
                                if(jsonArray.length() == 0){
                                    bundle.putBoolean("nodevice",true);
                                }
                                // Each room first gets empty value, label and level lists, so
                                // those three stay indexed by room even when the room has no
                                // readings.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    room1value.add(new ArrayList<String>());
                                    room1label.add(new ArrayList<String>());
                                    level.add(new ArrayList<String>());
                                    JSONObject mylivingr = (JSONObject) jsonArray.get(i);
                                    roomname.add(mylivingr.getString("room"));
                                    jsonCurrent = mylivingr.getJSONArray("current");
                                    // temp, hum, rate and time must be present in every room,
                                    // because a missing one throws to the outer catch.
                                    temp.add(mylivingr.getString("temp"));
                                    wet.add(mylivingr.getString("hum"));
                                    rate.add(mylivingr.getString("rate"));
                                    timestamp.add(mylivingr.getString("time"));
                                    JSONArray jsonrencen_data = mylivingr.getJSONArray("recent_data");
                                    // Readings whose value reads as "null" are skipped, while
                                    // value, label and level are always added together, so the
                                    // three lists stay aligned. For example, current entries (12,
                                    // PM2.5, 1), (null, …), (400, CO2, null) give values [12,
                                    // 400], labels [PM2.5, CO2] and levels [1, ""].
                                    for (int j = 0; j < jsonCurrent.length(); j++) {
                                        room1array[j] = (JSONObject) jsonCurrent.get(j);

                                        if (room1array[j].getString("value").equals("null"))
                                            continue;

                                        else
                                        {
                                            room1value.get(i).add(room1array[j].getString("value"));
                                            room1label.get(i).add(room1array[j].getString("label"));
                                            if(!room1array[j].getString("level").equals("null"))
                                                level.get(i).add(room1array[j].getString("level"));
                                            else
                                                level.get(i).add("");
                                        }
                                    }
                                    // This inner try catches only JSONException, so a room with
                                    // missing or short series still counts. Its series lists stay
                                    // empty or partly filled, and the remaining rooms are still
                                    // parsed.
                                    try{
                                        seven_days_data_pm.add(new ArrayList<String>());
                                        seven_days_label_pm.add(new ArrayList<String>());
                                        seven_days_data_jq.add(new ArrayList<String>());
                                        seven_days_label_jq.add(new ArrayList<String>());
                                        twelve_hour_data_pm.add(new ArrayList<String>());
                                        twelve_hour_label_pm.add(new ArrayList<String>());
                                        twelve_hour_data_jq.add(new ArrayList<String>());
                                        twelve_hour_label_jq.add(new ArrayList<String>());
                                        JSONObject recent_data_pm = null;
                                        try {
                                            // A missing entry becomes an empty object, whose first
                                            // getJSONArray call then throws into the catch below.
                                            // With only one entry, the pm series fill and the jq
                                            // ones stay empty.
                                            recent_data_pm = jsonrencen_data.getJSONObject(0);
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                            recent_data_pm = new JSONObject();
                                        }
                                        JSONObject recent_data_jq = null;
                                        try {
                                            recent_data_jq = jsonrencen_data.getJSONObject(1);
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                            recent_data_jq = new JSONObject();
                                        }
                                        // Each label is read at its data index, so the label array
                                        // must be at least as long as the data array.
                                        for (int j = 0; j < recent_data_pm.getJSONArray("7days_data").length();j++) {
                                            seven_days_data_pm.get(i).add(recent_data_pm.getJSONArray("7days_data").getString(j));
                                            seven_days_label_pm.get(i).add(recent_data_pm.getJSONArray("7days_label").getString(j));

                                        }
                                        for (int j = 0; j < recent_data_pm.getJSONArray("12hours_data").length();j++) {
                                            twelve_hour_data_pm.get(i).add(recent_data_pm.getJSONArray("12hours_data").getString(j));
                                            twelve_hour_label_pm.get(i).add(recent_data_pm.getJSONArray("12hours_label").getString(j));
                                        }
                                        for (int j = 0; j < recent_data_jq.getJSONArray("7days_data").length();j++) {
                                            seven_days_data_jq.get(i).add(recent_data_jq.getJSONArray("7days_data").getString(j));
                                            seven_days_label_jq.get(i).add(recent_data_jq.getJSONArray("7days_label").getString(j));

                                        }
                                        // This loop's bound comes from the label array, so here
                                        // the data array must be at least as long as the labels.
                                        for (int j = 0; j < recent_data_jq.getJSONArray("12hours_label").length();j++) {
                                            twelve_hour_data_jq.get(i).add(recent_data_jq.getJSONArray("12hours_data").getString(j));
                                            twelve_hour_label_jq.get(i).add(recent_data_jq.getJSONArray("12hours_label").getString(j));
                                        }
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }

                                }
                                msg.setData(bundle);
                                // roomnum is 0, together with nodevice, for an account with no
                                // rooms.
                                bundle.putInt("roomnum",jsonArray.length());
                                bundle.putBoolean("refresh",refresh);
                                // false marks a reply whose rooms all parsed, though single series
                                // may have been skipped above.
                                bundle.putBoolean("is_wrong",false);
                                try {
                                    // Only a reply with rooms' data replaces the cached file.
                                    // Without an append flag, MODE_PRIVATE overwrites earlier
                                    // content.
                                    FileOutputStream fout = context.openFileOutput("json_airdata.txt", Context.MODE_PRIVATE);
                                    byte [] bytes = jsonResponse.getBytes();
                                    fout.write(bytes);
                                    fout.close();
                                }catch(IOException ex){
                                    ex.printStackTrace();
                                }catch(NullPointerException e){
                                    e.printStackTrace();
                                }
                                mHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("httpairrong", "wrong");
                            bundle.putBoolean("is_wrong",true);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //处理异常
                Log.d("airhttpTag", error.getMessage(), error);
                // The error path builds its own message and bundle rather than using the
                // listener's.
                Message wrongmsg = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_wrong",true);
                wrongmsg.setData(bundle);
                mHandler.sendMessage(wrongmsg);
            }
        });

        mQueue.add(stringRequest);
    }
    /**
     * Static helper that sends one request of the given Volley method on the application's queue
     * and passes the raw body to mhandler under the key "weather". A failed request is only
     * printed, so the handler then gets no message.
     */
    public static void getHttpResponse(Integer type,String host, final Handler mhandler){
        StringRequest stringRequest =  new StringRequest(type,host, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("weather",response);
                msg.setData(data);
                mhandler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        Myapplication.getInstance().getRequestQueue().add(stringRequest);
    }
    /**
     * Getters return the live lists, not copies, and the next getAirData reply clears and refills
     * them.
     */
    public ArrayList<ArrayList<String>> getRoom1value(){return room1value;}
    public ArrayList<ArrayList<String>> getRoom1label(){return room1label;}
    public ArrayList<String> getRoomname(){return roomname;}
    public ArrayList<String> getWet(){return wet;}
    public ArrayList<String> getTemp(){return temp;}
    public ArrayList<String> gettime_stamp(){return timestamp;}
    public ArrayList<String> getrate(){return rate;}
    public ArrayList<ArrayList<String>> getlevel(){return level;}
    /**
     * Count of kept readings for one room, which can be less than its current entries. room must
     * be below the number of rooms, for example 0 to 2 for a reply with three rooms.
     */
    public int getLength(int room){return room1label.get(room).size();}
    public ArrayList<ArrayList<String>> getSeven_days_data_pm() {
        return seven_days_data_pm;
    }

    public ArrayList<ArrayList<String>> getSeven_days_label_pm() {
        return seven_days_label_pm;
    }

    public ArrayList<ArrayList<String>> getSeven_days_data_jq() {
        return seven_days_data_jq;
    }

    public ArrayList<ArrayList<String>> getSeven_days_label_jq() {
        return seven_days_label_jq;
    }

    public ArrayList<ArrayList<String>> getTwelve_hour_data_pm() {
        return twelve_hour_data_pm;
    }

    public ArrayList<ArrayList<String>> getTwelve_hour_data_jq() {
        return twelve_hour_data_jq;
    }

    public ArrayList<ArrayList<String>> getTwelve_hour_label_pm() {
        return twelve_hour_label_pm;
    }

    public ArrayList<ArrayList<String>> getTwelve_hour_label_jq() {
        return twelve_hour_label_jq;
    }

}
