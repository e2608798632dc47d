/*
 * Runs the last step of device setup. It joins the device's open access point, then sends the home
 * WIFI name and password chosen on the previous screen to the device over a TCP socket. onCreate
 * shows a progress dialog and starts a thread that polls until the phone has joined. That thread
 * and the button's send thread report back only through myHandler, using codes 1 to 4, and the
 * handler swaps the dialogs on the main thread. The socket exchange first reads an 8-byte device
 * id and stores it as hex in two preference files, then writes the credentials.
 */
package com.example.yu.lianyu.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.yu.lianyu.Myapplication;
import com.example.yu.lianyu.R;
import com.example.yu.lianyu.ViewActivity;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SetWifiPasswdActivity extends Activity {

    private TextView textView_wifi, textView_passwd;
    private SharedPreferences sharedPreferences, sharedPreferences_login;
    private SharedPreferences.Editor editor, editor_login;
    private EditText editText_setpasswd;
    private String passwd, wifipasswd;
    private String phone, uuid;
    private String wifissid;
    private LinearLayout linearLayout;
    private SweetAlertDialog dialog;
    private ImageView backarrow;
    /**
     * Set by the back key, onStop and onDestroy; the handler checks it so the warnings for codes 1
     * and 3 are not shown on a screen the user has already left.
     */
    private boolean isExit = false;

    private String main;
    /**
     * Created while the activity is constructed on the main thread, so its messages run there; the
     * worker threads post codes through it instead of touching views directly.
     */
    private MyHandler myHandler = new MyHandler();
    /**
     * Kept between calls; sendSocket closes it and sets it back to null after each attempt, so
     * every attempt opens a new connection.
     */
    private Socket socket = null;
    private String macid = null;
    private boolean has_send_macid = false;
    /**
     * Working copy of the id list kept in the "login" preferences; it is reloaded from storage
     * before each append.
     */
    private ArrayList<String> arrayList_macid = new ArrayList<>();

    //初始化计数器
    private Integer count = 0;

    //定义字符串与数组的转换关系
    protected final static char[] hexArray = "0123456789abcdef".toCharArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_wifi_passwd_layout);

        //获取手机号与UUID
        phone = getSharedPreferences("login", MODE_PRIVATE).getString("phone", "null");
        // Missing values fall back to the literal string "null", and that string is what
        // sendMac_id then posts.
        uuid = getSharedPreferences("login", MODE_PRIVATE).getString("uuid", "null");

        //获取控件
        textView_wifi = (TextView) findViewById(R.id.text_hint_choosewifi);
        textView_passwd = (TextView) findViewById(R.id.text_hint_wifipasswd);
        //获取SharedPreferences对应的值
        sharedPreferences_login = getSharedPreferences("login", MODE_PRIVATE);
        editor_login = sharedPreferences_login.edit();

        sharedPreferences = getSharedPreferences("WIFIINFO", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        //初始化自动连接WIFI模块
        final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        final WifiConnect wifiConnect = new WifiConnect(wifiManager);

        //判断手机网络状况
        final ConnectivityManager cnm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        wifiConnect.OpenWifi();

        //初始化显示信息
        wifissid = sharedPreferences.getString("ssid", "未设置");
        // These values were saved by the previous screen; if the field below stays empty, the
        // stored password or its default is what gets sent.
        passwd = sharedPreferences.getString("wifipasswd", "无");
        textView_wifi.setText("您刚才所选择的WIFI为：" + wifissid);
        textView_passwd.setText("您刚才所输入密码为：" + passwd);

        //设置WIFI密码
        editText_setpasswd = (EditText) findViewById(R.id.edittext_wifipasswd);

        //下一步按钮
        linearLayout = (LinearLayout) findViewById(R.id.linearlayout_setpasswd_nextstep);
        linearLayout.setClickable(true);

        //实例化对话框对象
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText("正在连接空气队长，请稍等")
                .setContentText("这个过程最长将持续一分钟");
        // Stays up until the join thread reports code 2 (joined) or code 3 (timed out).
        dialog.show();

        //进行连接
        new Thread() {
            @Override
            public void run() {
                String SSID = "CaptainAir";
                WifiConfiguration config = new WifiConfiguration();
                config.allowedAuthAlgorithms.clear();
                config.allowedGroupCiphers.clear();
                config.allowedKeyManagement.clear();
                config.allowedPairwiseCiphers.clear();
                config.allowedProtocols.clear();
                // Android expects a plain SSID wrapped in double quotes; KeyMgmt.NONE below marks
                // the network as open, with no password.
                config.SSID = "\"" + SSID + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                int netID = wifiManager.addNetwork(config);
                // Passing true asks the system to prefer this network over the others, which is
                // what moves the phone onto the device.
                wifiManager.enableNetwork(netID, true);
                try {
                    // Gives the network switch a head start, since connection state read sooner
                    // would still reflect the old network.
                    Thread.sleep(10000);
                    Log.e("1" + cnm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected(), "wifiManager.getConnectionInfo().getSSID()");
                    while (count < 10) {
                        count++;
                        Thread.sleep(5000);
                        if (cnm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                            // getSSID may return the name with or without surrounding quotes, so
                            // both forms count as a match.
                            if (wifiManager.getConnectionInfo().getSSID().trim().equals("\"CaptainAir\"") || wifiManager.getConnectionInfo().getSSID().trim().equals("CaptainAir")) {
                                myHandler.sendEmptyMessage(2);
                                return;
                            }
                        }
                    }
                    // Reached only after all ten polls fail to find the phone on the device
                    // network.
                    myHandler.sendEmptyMessage(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed text wins. Otherwise passwd keeps the stored value: with nothing typed and
                // nothing stored it is "无", which passes the check below.
                if (!editText_setpasswd.getText().toString().trim().equals("")) {
                    passwd = editText_setpasswd.getText().toString().trim();
                }
                if (passwd == null || passwd.equals("")) {
                    new SweetAlertDialog(SetWifiPasswdActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("请输入密码")
                            .show();
                } else {
                    wifipasswd = passwd;
                    new Thread() {
                        @Override
                        public void run() {
                            // Checks again that the phone is still on the device network before
                            // the socket call, since the user may have switched away after
                            // joining.
                            if (cnm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()
                                    && (wifiManager.getConnectionInfo().getSSID().trim().equals("\"CaptainAir\"") || wifiManager.getConnectionInfo().getSSID().trim().equals("CaptainAir"))) {
                                // The lengths are byte counts of each string cast to byte, so only
                                // the low 8 bits are sent; for example, 200 becomes -56. A true
                                // result from sendSocket posts 4, otherwise 1.
                                myHandler.sendEmptyMessage(sendSocket(wifissid, wifipasswd, (byte) wifissid.getBytes().length, (byte) wifipasswd.getBytes().length) ? 4 : 1);
                            } else {
                                myHandler.sendEmptyMessage(1);
                            }
                        }
                    }.start();
                }
            }
        });
    }

    class MyHandler extends Handler {

        public MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // 1 means not on the device network or the send failed; 2 means joined, so the
            // progress dialog is dropped; 3 means the join timed out; 4 means the credentials were
            // delivered.
            switch (msg.what) {
                case 1:
                    if (isExit == false) {
                        new SweetAlertDialog(SetWifiPasswdActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("未连接上设备")
                                .setContentText("如一直无法自动连接上设备,您可以手动连接CaptainAir这个WIFI，再进行配置")
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                    break;
                case 2:
                    dialog.dismiss();
                    break;
                case 3:
                    if (isExit == false) {
                        new SweetAlertDialog(SetWifiPasswdActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("未连接上设备WIFI")
                                .setContentText("请手动连接CaptainAir这个WIFI，再进行配置")
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                        dialog.dismiss();
                    }

                    break;
                case 4:
                    dialog.dismiss();
                    // The old progress dialog is replaced, so the field always points at the
                    // dialog currently on screen.
                    dialog = new SweetAlertDialog(SetWifiPasswdActivity.this, SweetAlertDialog.PROGRESS_TYPE)
                            .setTitleText("配置中");
                    dialog.show();
                    checkSuccess();
                    dialog.dismiss();
                    new SweetAlertDialog(SetWifiPasswdActivity.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("配置成功")
                            .setContentText("请连上其它网络开始使用空气队长。")
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Confirming leaves setup for ViewActivity and closes this
                                    // screen, so back does not return here.
                                    Intent intent = new Intent(SetWifiPasswdActivity.this, ViewActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .show();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            // Back opens the WIFI choice screen directly instead of relying on the activity stack.
            Intent intent = new Intent(SetWifiPasswdActivity.this, ChooseWIFIActivity.class);
            startActivity(intent);
            finish();
            isExit = true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isExit = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isExit = true;
    }

    /**
     * Reads the count under "Status_size" and each entry under "Status_0", "Status_1" and so on;
     * value is cleared first, so a missing count gives an empty list.
     */
    public void loadArray_macid(ArrayList<String> value) {
        int size = sharedPreferences_login.getInt("Status_size", 0);
        value.clear();
        for (int i = 0; i < size; i++) {
            value.add(sharedPreferences_login.getString("Status_" + i, null));
        }
    }

    /**
     * Writes the new count and every entry from index 0 in one commit and returns whether the
     * write reached storage; if the list shrinks, old entries past the new size stay stored but
     * loadArray_macid does not read them.
     */
    public boolean saveArray_macid(ArrayList<String> value) {
        editor_login.putInt("Status_size", value.size());
        for (int i = 0; i < value.size(); i++) {
            editor_login.remove("Status_" + i);
            editor_login.putString("Status_" + i, value.get(i));
        }
        return editor_login.commit();
    }

    //发送数据，送达设备时返回true
    public boolean sendSocket(String ssid, String passwd, byte ssidlength, byte passwdlength) {
        try {
            if (socket == null) {
                String[] device = getSharedPreferences("settings", MODE_PRIVATE).getString("device", "192.168.1.1:5001").split(":");
                socket = new Socket(device[0], Integer.parseInt(device[1]));
                Log.e("socktconnect", "success");
            }
        } catch (IOException e) {
            // A failed connect leaves socket null, so the method falls through and returns false.
            e.printStackTrace();
        }
        if (socket != null) {
            try {
                PrintWriter writer = new PrintWriter(socket.getOutputStream());

                byte[] bytes = new byte[8];
                // The device speaks first: its first 8 bytes are taken as its id before anything
                // is written.
                socket.getInputStream().read(bytes);
                Log.e("aaa", bytesToHex(bytes));

                this.macid = bytesToHex(bytes);
                loadArray_macid(arrayList_macid);
                // An id already in the list is appended again; the same id is also stored under
                // "macid" in WIFIINFO, where sendMac_id reads it.
                arrayList_macid.add(macid);
                saveArray_macid(arrayList_macid);
                sharedPreferences.edit().putString("macid", macid).commit();

                char[] ssidchars = ssid.toCharArray();
                // The frame is one char for each length, then the SSID chars, then the password
                // chars, then 50 zero chars as padding.
                writer.write(ssidlength);
                writer.write(passwdlength);
                writer.write(ssidchars);
                writer.write(passwd.toCharArray());

                char[] zerobyte = new char[50];
                writer.write(zerobyte);

                writer.flush();
                // Closing the writer and the socket and nulling the field ends the exchange, so
                // the next call connects afresh.
                writer.close();
                socket.close();
                socket = null;
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                // On failure the socket is dropped as well, so a retry reconnects; the method then
                // returns false.
                socket = null;
            }
        }
        return false;
    }

    //字节数组转十六进制字符串
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two lowercase hex digits, high nibble first. For byte 0xAB, v is 171;
        // 171 >>> 4 = 10 gives 'a' and 171 & 0x0F = 11 gives 'b'. So 8 bytes yield 16 chars.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    //发送设备ID并判断是否成功
    public void sendMac_id(String host) {
        // Posts the device id for the main account. When "success" is "true", it sets
        // has_send_macid and replaces the saved WIFIINFO macid with the string "null". Errors and
        // unparsable replies are only logged.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, host,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        JSONTokener jsonTokener = new JSONTokener(s);
                        JSONObject jsonObject = null;
                        try {
                            Log.e("response", s.toString());
                            jsonObject = (JSONObject) jsonTokener.nextValue();
                            if (jsonObject.getString("success").equals("true")) {
                                has_send_macid = true;
                                getSharedPreferences("WIFIINFO", MODE_PRIVATE).edit().putString("macid", "null").commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("errorresponse", volleyError.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds this map when it sends the request, so the macid value current at
                // that moment is used.
                Map<String, String> map = new HashMap<>();
                map.put("type", "main_account");
                map.put("phone", phone);
                map.put("uuid", uuid);
                map.put("mac_id", macid);
                return map;
            }
        };
        Myapplication.getInstance().getRequestQueue().add(stringRequest);
    }

    private void checkSuccess() {
    }
}
