/*
 * Sends one GET request for a city's weather through the app-wide Volley queue and reports back
 * through the caller's Handler. A successful reply arrives as a message whose Bundle holds the raw
 * body under "weather"; a failure or a missing city arrives as an empty message with what = 5.
 */
package com.example.yu.lianyu.Weather;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.yu.lianyu.Myapplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WeatherNet {
    /**
     * Taken from Myapplication when the object is built, so every WeatherNet shares that queue.
     */
    RequestQueue mQueue = Myapplication.getInstance().getRequestQueue();
    String strUTF8 = "无";//URL编码
    /**
     * A placeholder that getWeatherData replaces with the URL for the requested city.
     */
    String url = "http://203.0.113.10/pmtest?city=" + strUTF8;
    //网络请求状态码
    private final int ERROR_CODE = 5;//网络请求失败

    public void getWeatherData(final Handler mhandler, String city) {
        // Callers pass "null" when no city is saved; the failure message is sent at once, without
        // network access.
        if (city.equals("null")) {//没有城市时直接返回失败
            mhandler.sendEmptyMessage(ERROR_CODE);
        } else {//依据城市请求
            try {
                // Encodes the city for the query string, e.g. a space becomes "+". UTF-8 is always
                // supported, so the catch does not run in practice.
                String strUTF8 = URLEncoder.encode(city, "UTF-8");//改为utf8
                url = "http://203.0.113.10/pmtest?city=" + strUTF8;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Volley delivers this on the main thread; the body is still posted to the
                        // handler as a message and not handled inline.
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("weather", response);
                        msg.setData(data);
                        mhandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mhandler.sendEmptyMessage(ERROR_CODE);//错误提示处理
                }
            });
            mQueue.add(stringRequest);
        }
    }
}
