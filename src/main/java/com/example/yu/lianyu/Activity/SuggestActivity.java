/*
 * Sends the user's feedback text to a fixed server endpoint and reports the outcome in dialogs.
 * init reads the account type and credentials once from the shared application object. The send
 * button posts them, together with the text, through that object's Volley queue. The reply's
 * "success" field picks a thank-you dialog or the server's "msg"; a network error shows a failure
 * dialog.
 */
package com.example.yu.lianyu.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.yu.lianyu.Myapplication;
import com.example.yu.lianyu.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//收集用户反馈信息
public class SuggestActivity extends Activity {
    private Button button_feedback;
    private EditText textView_feedback;
    private ImageView imageView_back;

    //请求需要Type，Username,password,Advise
    private String type, username, password, advise;
    private Myapplication instance;
    private String phone, uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest_layout);
        init();
        button_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null is rejected, so text that trims to an empty string is still posted.
                if (textView_feedback.getText() != null) {
                    advise = textView_feedback.getText().toString().trim();

                    //向服务器发送反馈
                    postSuggest();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            // The back key and the back arrow both close the screen with RESULT_CANCELED, so a
            // caller waiting for a result sees a cancel.
            setResult(RESULT_CANCELED);
            finish();
        }
        return false;
    }

    private void init() {
        button_feedback = (Button) findViewById(R.id.button_feedback);
        textView_feedback = (EditText) findViewById(R.id.edittext_feedback);
        imageView_back = (ImageView) findViewById(R.id.image_adviseback);

        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // The values are read once here; changes to the application object after this screen opens
        // are not seen.
        instance = Myapplication.getInstance();
        type = instance.getType();
        username = instance.getUsername();
        password = instance.getPassword();
        phone = instance.getPhonenum();
        uuid = instance.getUuid();
    }

    private void postSuggest(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://feedback-server.example/add_feedback",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        JSONTokener jsonTokener = new JSONTokener(s);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = (JSONObject)jsonTokener.nextValue();
                            Log.e("Suggesttag",s.toString());
                            if (jsonObject.getString("success").equals("true")){
                                new SweetAlertDialog(SuggestActivity.this,SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("提交成功")
                                        .setContentText("衷心感谢您的反馈")
                                        .show();
                            }else if (jsonObject.getString("success").equals("false")){
                                try {
                                    new SweetAlertDialog(SuggestActivity.this,SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText(jsonObject.getString("msg"))
                                            .show();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException | ClassCastException e) {  // not a JSON object either
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // There is no retry, so the user must press the button again.
                        Log.d("Tag", volleyError.getMessage(), volleyError);
                        new SweetAlertDialog(SuggestActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("连接服务器失败")
                                .show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The account type chooses the credentials: "main_account" sends phone and uuid,
                // "family_account" sends username and password, and any other type sends only the
                // text.
                if (type.equals("main_account")){
                    map.put("phone",phone);
                    map.put("uuid",uuid);
                    map.put("type",type);
                }
                if (type.equals("family_account")){
                    map.put("username",username);
                    map.put("password",password);
                    map.put("type",type);
                }
                map.put("text",advise);
                return map;
            }
        };
        instance.getRequestQueue().add(stringRequest);
    }

}
