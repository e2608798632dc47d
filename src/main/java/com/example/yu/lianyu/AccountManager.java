/*
 * Shows the family account's user name and password, which come from a server, and lets the user
 * create or change them through a dialog. onCreate calls init to find the views and load the phone
 * number and uuid from the "login" preferences. It then asks manageraccount for the current
 * account with METHOD_GET. The add button and the account row open the same entry dialog, check
 * that name and password are 6 to 15 characters, and call manageraccount with METHOD_CREATE or
 * METHOD_CHANGE. A successful create or change sends a new get, which refreshes the two text
 * views.
 */
package com.example.yu.lianyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.yu.lianyu.Utils.Density;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AccountManager extends Activity {
    private float density;
    private TextView textView_accountname;
    private TextView textView_password;
    private ImageButton button;
    private ImageView imageView;
    private RelativeLayout relativeLayout;

    /**
     * Selectors passed to manageraccount. Each one picks an endpoint and a branch of the response
     * listener, so the switch there and the one in onResponse must handle the same values.
     */
    private final int METHOD_CREATE = 0;
    private final int METHOD_CHANGE = 1;
    private final int METHOD_GET = 2;

    /**
     * Loaded from preferences by init and sent with every request by getParams. They stay null
     * when the preference keys were never stored.
     */
    private String phonenum = null;
    private String uuid = null;
    private String type = null;

    /**
     * Both dialog-opening listeners share this value, so a tap on the add button also blocks a tap
     * on the account row for the next second.
     */
    private long lastClickTime = 0L;
    /**
     * Debounce window in milliseconds. With a last accepted click at 10000, a click at 10800 is
     * ignored and one at 11001 opens the dialog. Because lastClickTime starts at 0, the first
     * click always passes.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_layout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        // init must run before the first request. It finds the text views that the response writes
        // to and loads the phonenum and uuid that getParams puts into the form.
        init();
        // The name and password passed here are fixed strings. For METHOD_GET only the response
        // matters, and it fills the name and password views.
        manageraccount("aa", "bb", METHOD_GET);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image ends the screen with RESULT_CANCELED, the same as the hardware
                // back key in onKeyDown.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Only a click more than MIN_CLICK_DELAY_TIME after the last accepted one opens a
                // dialog, so a double tap cannot stack two dialogs.
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    LayoutInflater inflater = getLayoutInflater();
                    // The entry layout is inflated again for every dialog, so its fields start
                    // empty each time. The two EditTexts are looked up inside this view when Ok is
                    // pressed.
                    final View layout = inflater.inflate(R.layout.entry_layout, (ViewGroup) findViewById(R.id.entry_layout));
                    AlertDialog.Builder builder = new AlertDialog.Builder(AccountManager.this);
                    builder.setTitle("输入新用户名与密码").setIcon(
                            android.R.drawable.ic_dialog_info).setView(
                            layout).setNegativeButton("取消", null);
                    builder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    EditText inputname = (EditText) layout
                                            .findViewById(R.id.edittext_username);
                                    EditText inputpasswd = (EditText) layout
                                            .findViewById(R.id.edittext_password);

                                    // An empty name closes the dialog with no message and no
                                    // request. Any other input is checked in this order: name too
                                    // long, name too short, password too long, password too short.
                                    // Each failure shows its own toast.
                                    if (!inputname.getText().toString().equals("")) {

                                        // The bounds are inclusive: a 15-character name passes and
                                        // 16 fails, 6 passes and 5 fails. An empty password falls
                                        // into the too-short branch and gets a toast.
                                        if (inputname.getText().toString().length() > 15) {
                                            Toast toast = Toast.makeText(AccountManager.this, "账号太长,请输入6-15位账号", Toast.LENGTH_LONG);

                                            // The toast is placed at the top, 200 dp down,
                                            // converted to pixels for this screen by
                                            // Density.dptopx.
                                            toast.setGravity(Gravity.TOP, 0, Density.dptopx(AccountManager.this, 200));
                                            toast.show();
                                        } else if (inputname.getText().toString().length() < 6) {
                                            Toast toast = Toast.makeText(AccountManager.this, "账号太短,请输入6-15位账号", Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.TOP, 0, Density.dptopx(AccountManager.this, 200));
                                            toast.show();
                                        } else if (inputpasswd.getText().toString().length() > 15) {
                                            Toast toast = Toast.makeText(AccountManager.this, "密码太长，请输入6-15位账号", Toast.LENGTH_LONG);

                                            toast.setGravity(Gravity.TOP, 0, Density.dptopx(AccountManager.this, 200));
                                            toast.show();
                                        } else if (inputpasswd.getText().toString().length() < 6) {
                                            Toast toast = Toast.makeText(AccountManager.this, "密码太短，请输入6-15位账号", Toast.LENGTH_LONG);

                                            toast.setGravity(Gravity.TOP, 0, Density.dptopx(AccountManager.this, 200));
                                            toast.show();
                                        } else {
                                            // The request's form encodes name and password itself.
                                            if (!inputname.getText().toString().equals("")
                                                    && !inputpasswd.getText().toString().equals("")) {
                                                // Reached only when both lengths are between 6 and
                                                // 15. The dialog then closes, and the result arrives
                                                // later in manageraccount's response listener.
                                                manageraccount(inputname.getText().toString(), inputpasswd.getText().toString(), METHOD_CREATE);
                                            }


                                        }
                                    }
                                }
                            });
                    builder.show();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // The back key cancels the same way the back image does. The method returns false for
        // every key, including back.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return false;
    }

    /**
     * Builds and queues one POST to the endpoint chosen by method, then returns at once. All UI
     * updates happen later in Volley's listeners, which run on the main thread.
     */
    private void manageraccount(final String username, final String password, final int method) {
        String urlcreate_account = "https://www.family-service.example/create_family_account";
        String urlchange_account = "https://www.family-service.example/change_family_account";
        String urlget_account = "https://www.family-service.example/get_family_account";

        String host = null;
        // This class only ever passes the three METHOD constants. Any other value would leave host
        // null.
        switch (method) {
            case METHOD_CREATE:
                host = urlcreate_account;
                break;
            case METHOD_CHANGE:
                host = urlchange_account;
                break;
            case METHOD_GET:
                host = urlget_account;
                break;
            default:
                break;
        }


        StringRequest stringRequest = new StringRequest(Request.Method.POST, host,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The body must be a single JSON object. nextValue returns whatever
                        // top-level value comes first, so an array or a bare string fails the cast
                        // below.
                        JSONTokener jsonTokener = new JSONTokener(response);
                        try {

                            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();


                            switch (method) {
                                case METHOD_CREATE:
                                    // success is compared through its string form, so both a JSON
                                    // boolean true and the string "true" count as success. A
                                    // missing key throws JSONException, and nothing is shown. On
                                    // success, a new METHOD_GET request refreshes the displayed
                                    // name and password. On failure, the server's msg text becomes
                                    // the dialog title.
                                    if (jsonObject.get("success").toString().equals("true")) {
                                        manageraccount("aa", "bb", METHOD_GET);
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AccountManager.this, SweetAlertDialog.NORMAL_TYPE).setTitleText("成功修改账号信息");
                                        sweetAlertDialog.show();
                                    } else {
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AccountManager.this, SweetAlertDialog.ERROR_TYPE).setTitleText(jsonObject.getString("msg"));
                                        sweetAlertDialog.show();
                                    }
                                    break;

                                // Handled like create: the same success test, the same refresh and
                                // the same dialogs.
                                case METHOD_CHANGE:
                                    if (jsonObject.get("success").toString().equals("true")) {
                                        manageraccount("aa", "bb", METHOD_GET);
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AccountManager.this, SweetAlertDialog.NORMAL_TYPE).setTitleText("成功修改账号信息");
                                        sweetAlertDialog.show();
                                    } else {
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AccountManager.this, SweetAlertDialog.ERROR_TYPE).setTitleText(jsonObject.getString("msg"));
                                        sweetAlertDialog.show();
                                    }
                                    break;
                                case METHOD_GET:
                                    // If "username" is missing, neither view changes. If only
                                    // "password" is missing, the name view is already updated
                                    // while the password view keeps its old text.
                                    textView_accountname.setText(jsonObject.getString("username"));
                                    textView_password.setText(jsonObject.getString("password"));
                                    break;
                            }

                            // The response may carry the account password, so only the method is logged
                            Log.e("success", "method " + method);
                        } catch (JSONException | ClassCastException e) {  // not a JSON object either
                            // Parse failures are only printed, so the user sees no message for a
                            // malformed response.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure reported by Volley shows this one error dialog,
                // whatever the method.
                new SweetAlertDialog(AccountManager.this, SweetAlertDialog.ERROR_TYPE).setTitleText("连接服务器失败").show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("type", "main_account");
                params.put("phone", phonenum);
                params.put("uuid", uuid);
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };

        // Queued on the application's shared Volley queue, which sends the request and calls the
        // listeners above.
        Myapplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Finds the views, wires the account row to the change dialog and loads the login details from
     * preferences. It must finish before any request is sent.
     */
    private void init() {

        textView_accountname = (TextView) findViewById(R.id.textview_accountname);
        textView_password = (TextView) findViewById(R.id.text_password);
        relativeLayout = (RelativeLayout) findViewById(R.id.layout_account);
        // The whole account row acts as the trigger for the change dialog, under the same shared
        // debounce as the add button.
        relativeLayout.setClickable(true);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {

                    LayoutInflater inflater = getLayoutInflater();
                    final View layout = inflater.inflate(R.layout.entry_layout, (ViewGroup) findViewById(R.id.entry_layout));
                    lastClickTime = currentTime;

                    AlertDialog.Builder builder = new AlertDialog.Builder(AccountManager.this);
                    builder.setTitle("输入新用户名与密码").setIcon(
                            android.R.drawable.ic_dialog_info).setView(
                            layout).setNegativeButton("取消", null);
                    builder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    EditText inputname = (EditText) layout
                                            .findViewById(R.id.edittext_username);
                                    EditText inputpasswd = (EditText) layout
                                            .findViewById(R.id.edittext_password);
                                    // Unlike the add dialog, an empty password here closes the
                                    // dialog with no toast, because this combined check fails
                                    // before any length test runs.
                                    if (!inputname.getText().toString().equals("")) {
                                        if (!inputname.getText().toString().equals("")
                                                && !inputpasswd.getText().toString().equals("")) {

                                            if (inputname.getText().toString().length() > 15) {
                                                Toast toast = Toast.makeText(AccountManager.this, "账号太长,请输入6-15位账号", Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.TOP, 0, Density.dptopx(AccountManager.this, 200));
                                                toast.show();
                                            } else if (inputname.getText().toString().length() < 6) {
                                                Toast toast = Toast.makeText(AccountManager.this, "账号太短,请输入6-15位账号", Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.TOP, 0, Density.dptopx(AccountManager.this, 200));
                                                toast.show();
                                            } else if (inputpasswd.getText().toString().length() > 15) {
                                                Toast toast = Toast.makeText(AccountManager.this, "密码太长，请输入6-15位账号", Toast.LENGTH_LONG);

                                                toast.setGravity(Gravity.TOP, 0, Density.dptopx(AccountManager.this, 200));
                                                toast.show();
                                            } else if (inputpasswd.getText().toString().length() < 6) {
                                                Toast toast = Toast.makeText(AccountManager.this, "密码太短，请输入6-15位账号", Toast.LENGTH_LONG);

                                                toast.setGravity(Gravity.TOP, 0, Density.dptopx(AccountManager.this, 200));
                                                toast.show();
                                            } else {
                                                // The request's form encodes name and password itself.
                                                manageraccount(inputname.getText().toString(), inputpasswd.getText().toString(), METHOD_CHANGE);
                                            }
                                        }
                                    }
                                }
                            });
                    builder.show();
                }

            }
        });

        // The "login" preferences are private to the app, and phone and uuid default to null when
        // never stored.
        sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        phonenum = sharedPreferences.getString("phone", null);
        uuid = sharedPreferences.getString("uuid", null);
        type = sharedPreferences.getString("type", null);


        // button and imageView are assigned only here. onCreate attaches their listeners after
        // init returns.
        button = (ImageButton) findViewById(R.id.button_addacount);
        imageView = (ImageView) findViewById(R.id.account_back);
    }
}
