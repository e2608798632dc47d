/*
 * Holds process-wide state. onCreate publishes the instance for getInstance and builds a
 * GetUserInfo. The Volley queue is built lazily on first use, and each account getter calls
 * setInfo before reading one value. getInstance returns null until onCreate has run.
 */
package com.example.yu.lianyu;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.example.yu.lianyu.Utils.GetUserInfo;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds the one request queue of the app and reads the signed-in user from the "login" preferences.
 */
public class Myapplication extends Application {
    private static Myapplication mInstance = null;
    private RequestQueue mRequestQueue = null;
    private GetUserInfo userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set at application start, before any activity runs, so the activities can call
        // getInstance without a null check.
        mInstance = this;
        userInfo = new GetUserInfo(this);
    }

    public static synchronized Myapplication getInstance() {
        return mInstance;
    }

    /**
     * When the "server" setting (preferences "settings") is set, e.g. http://127.0.0.1:8080, every
     * request goes there with its path and query; unset, URLs go out as written.
     */
    public synchronized RequestQueue getRequestQueue() {
        // Built once; because the method is synchronized, two threads cannot build two queues.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // Read on every request rather than once when the queue is built, so changing
                    // the setting redirects later requests without a new queue.
                    String server = getSharedPreferences("settings", MODE_PRIVATE).getString("server", "");
                    if (server.equals("")) {
                        return originalUrl;
                    }
                    try {
                        return server + new URL(originalUrl).getFile();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return originalUrl;
                    }
                }
            }));
        }
        return mRequestQueue;
    }

    public String getType() {
        userInfo.setInfo();
        return userInfo.getType();
    }

    public String getUsername() {
        userInfo.setInfo();
        return userInfo.getUsername();
    }

    public String getPassword() {
        userInfo.setInfo();
        return userInfo.getPassword();
    }

    public String getPhonenum() {
        userInfo.setInfo();
        return userInfo.getPhone();
    }

    public String getUuid() {
        userInfo.setInfo();
        return userInfo.getUuid();
    }
}
