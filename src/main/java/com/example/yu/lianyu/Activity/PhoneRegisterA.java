/*
 * Signs a user in by sending the trimmed name and password to the login endpoint, then acting on
 * the message that comes back. The button handler rejects empty fields, builds a form map and
 * passes it with myHandler to HttpUtil, which returns responsemap. MyHandler reads that map when
 * the message arrives and also reads the username and password fields, so both must still hold
 * this tap's values. On success the "login" preferences are cleared and rewritten, then
 * ViewActivity is started and this screen finishes.
 */
package com.example.yu.lianyu.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.yu.lianyu.Myapplication;
import com.example.yu.lianyu.R;
import com.example.yu.lianyu.Utils.HttpUtil;
import com.example.yu.lianyu.ViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in: a main account by phone number and password, a family account by username and
 * password. The reply's account is kept in the "login" preferences.
 */
public class PhoneRegisterA extends Activity {
    private EditText editText_username;
    private EditText editText_password;
    /**
     * Trimmed values from the last tap, kept in fields because MyHandler stores them for a family
     * account after the reply; a second tap before then replaces them.
     */
    private String username, password;
    /**
     * Map returned by getLoginContent; handleMessage reads its "jsonResponse" entry, so it has to
     * be assigned before any message is handled.
     */
    private Map<String, String> responsemap;
    /**
     * Built while the activity is constructed, so it is bound to the main looper and handleMessage
     * can show dialogs and start activities.
     */
    private MyHandler myHandler = new MyHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        editText_username = (EditText) findViewById(R.id.edittext_username);
        editText_password = (EditText) findViewById(R.id.edittext_password);
        Button button_login = (Button) findViewById(R.id.button_login);
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means " abc " is sent as "abc", and a field of only spaces counts as
                // empty below.
                username = editText_username.getText().toString().trim();
                password = editText_password.getText().toString().trim();
                if (username.equals("") || password.equals("")) {
                    new SweetAlertDialog(PhoneRegisterA.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("请输入账号和密码")
                            .show();
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("username", username);
                map.put("password", password);
                // Uses the app-wide Volley queue, so the "server" rewrite in Myapplication applies
                // to this request as well.
                HttpUtil httpUtil = new HttpUtil(PhoneRegisterA.this, Myapplication.getInstance().getRequestQueue());
                responsemap = httpUtil.getLoginContent("https://www.airdata.example/login", map, PhoneRegisterA.this, myHandler);
            }
        });
    }

    /**
     * Message 1: signed in, message 0: refused; the reply is in responsemap under "jsonResponse",
     * and none there, or one without a message, shows "登录失败".
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObject = new JSONObject(responsemap.get("jsonResponse"));
                if (msg.what == 1) {
                    // clear() drops every key from an earlier account, so a family sign-in leaves
                    // no phone or uuid behind, and a main sign-in leaves no password.
                    SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit().clear();
                    editor.putString("type", jsonObject.getString("type"));
                    // Any type other than main_account takes the family branch, which stores the
                    // typed credentials instead of values from the reply.
                    if (jsonObject.getString("type").equals("main_account")) {
                        editor.putString("phone", jsonObject.getString("phone"));
                        editor.putString("uuid", jsonObject.getString("uuid"));
                    } else {
                        editor.putString("username", username);
                        editor.putString("password", password);
                    }
                    // commit() writes before returning, so the stored account is in place before
                    // the next screen starts.
                    editor.commit();
                    startActivity(new Intent(PhoneRegisterA.this, ViewActivity.class));
                    finish();
                } else {
                    new SweetAlertDialog(PhoneRegisterA.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(jsonObject.getString("msg"))
                            .show();
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                new SweetAlertDialog(PhoneRegisterA.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("登录失败")
                        .show();
            }
        }
    }
}
