/*
 * Shows a bottom bar of three radio buttons that switch among a view fragment, a weather fragment
 * and a me fragment in one container, hiding the old fragment instead of replacing it. On creation
 * it reads login and city values from shared preferences and starts Umeng update checks and push
 * registration. It sets a push alias chosen by account type. If no city is stored, it asks the
 * Baidu locator for one and refreshes the weather fragment when a city arrives. A background
 * thread keeps posting the stored mac id through Volley until the server reports success;
 * stateCheck must run before anything touches the fragment fields.
 */
package com.example.yu.lianyu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.example.yu.lianyu.Location.LocateCity;
import com.example.yu.lianyu.Utils.OptionsAdapter;
import com.example.yu.lianyu.Weather.WeatherFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ViewActivity extends FragmentActivity implements View.OnClickListener {

    private MeFragment mMeFragment = null;
    private WeatherFragment mWeatherFragment = null;
    public ViewFragment mViewFragment = null;
    /**
     * Fragment now on screen; change_fragment compares against it to skip switching to the tab
     * already shown, and stateCheck resets it to the view fragment.
     */
    private Fragment mcontent;
    private RadioButton   button_room = null, button_store = null, button_me = null;
    private SharedPreferences sharedPreferences, sharedPreferences_city;
    private String macid, phonenum, uuid, type, city, cityID, username;
    /**
     * True from onResume until onPause or onStop, so it tracks whether the activity is in the
     * foreground.
     */
    public boolean firstconnect = true;
    /**
     * Built during field initialisation with the no-argument Handler constructor, so it is bound
     * to the looper of the thread creating the activity.
     */
    public MyHandler myHandler = new MyHandler();
    private PopupWindow pop ;
    private int popwidth ;
    private OptionsAdapter optionsAdapter ;
    private ListView list_pop = null;
    private ArrayList<String> list ;
    private FragmentTransaction transaction ;
    private int select_roonnum = 0 ;
    private View popview ;
    /**
     * Set by the response listener once the server accepts the mac id; the retry thread in
     * onCreate stops when it sees this.
     */
    private  boolean has_send_macid = false ;
    private FragmentManager fragmentManager ;
    private boolean isinit = false ;
    public  String[]  roomname = new String[7] ;
    private Context mcontext = null ;
    private float  density ;
    /**
     * Index 0, 1 and 2 are the view, weather and me fragments, matching the position argument of
     * change_fragment; the same tags are used to find the fragments again after a restore.
     */
    private String[]tags = {"1", "2", "3"} ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager_layout);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
            }
        });
        // Must come before the account-type checks below, which read type, phonenum and username
        // loaded here.
        init();
        UmengUpdateAgent.update(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        PushAgent.getInstance(this).onAppStart();
        // Each registration posts message 0, and MyHandler then sets the same account-type alias
        // as the two checks that follow.
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {
                myHandler.sendEmptyMessage(0);
            }
        });
        // type falls back to the string "null" when the login preferences lack it, so neither
        // branch runs and no alias is set.
        if (type.equals("main_account")) {
            PushAgent.getInstance(this).setAlias(phonenum, "main_account");
        }
        if (type.equals("family_account")) {
            PushAgent.getInstance(this).setAlias(username, "family_account");
        }
        // Runs before the setArguments call below, because that call uses the mViewFragment this
        // method assigns.
        stateCheck(savedInstanceState) ;
        locate_city();
        sharedPreferences = getSharedPreferences("WIFIINFO", MODE_PRIVATE);
        // Read before the retry thread starts; that thread only runs when this is not the "null"
        // default.
        macid = sharedPreferences.getString("macid", "null");
        Bundle bundle = new Bundle();
        bundle.putInt("fragment1", 1);
        if (savedInstanceState == null) {
            mViewFragment.setArguments(bundle);  // a restored fragment keeps its arguments
        }
        button_me = (RadioButton) findViewById(R.id.button_me);
        button_store = (RadioButton) findViewById(R.id.button_store);
        button_room = (RadioButton) findViewById(R.id.button_room);
        // Tags 1, 2 and 3 are boxed Integers that onClick unboxes to choose a tab.
        button_room.setTag(1);
        button_room.setOnClickListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Icons are 30 dp square, so a density of 2.0 gives bounds of 60 by 60 pixels.
        density = dm.density;
        //设置图标的大小
        Drawable drawable1 = getResources().getDrawable(R.drawable.iconfont_data_blue64);
        drawable1.setBounds(0, 0, (int) (30 * density), (int) (30 * density));
        button_room.setCompoundDrawables(null, drawable1, null, null);
        Drawable drawable2 = this.getResources().getDrawable(R.drawable.store);
        drawable2.setBounds(0, 0, (int) (30 * density), (int) (30 * density));
        button_store.setCompoundDrawables(null, drawable2, null, null);
        button_store.setOnClickListener(this);
        button_store.setTag(2);
        Drawable drawable3 = this.getResources().getDrawable(R.drawable.me);
        drawable3.setBounds(0, 0, (int) (30 * density), (int) (30 * density));
        button_me.setCompoundDrawables(null, drawable3, null, null);
        button_me.setOnClickListener(this);
        button_me.setTag(3);

        // Retries registration every 7 seconds, and only for a main account with a stored macid
        // other than "null". The loop ends when a response carrying success "true" sets
        // has_send_macid, or when the activity finishes; the next start tries again. Error
        // responses change nothing, so failures keep retrying.
        new Thread() {
            @Override
            public void run() {
                if (!(macid.equals("null")) && type.equals("main_account"))
                    while (!has_send_macid && !isFinishing()) {
                        sendMac_id("https://www.gateway.example/register_gate_device");
                        try {
                            Thread.sleep(7000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Only the three bar buttons use this listener, and each carries an Integer tag set in
        // onCreate.
        switch ((int) v.getTag()) {
            case 1:
                // change_fragment already assigns mcontent, so the next line stores the same value
                // again.
                change_fragment(mcontent, mViewFragment, 0);
                mcontent = mViewFragment;
                change_icont_corlor(0);
                button_room.setChecked(true);
                break;
            case 2:
                change_fragment(mcontent, mWeatherFragment, 1);
                mcontent = mWeatherFragment;
                change_icont_corlor(1);
                button_store.setChecked(true);
                break;
            case 3:
                change_fragment(mcontent, mMeFragment, 2);
                mcontent = mMeFragment;
                change_icont_corlor(2);
                button_me.setChecked(true);
                break;
            default:
                break;
        }
    }


    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location.getCity() == null) {  // not located: no city to keep
                return;
            }
            // Drops the last character of the city name, so a five-character name keeps its first
            // four.
            city = location.getCity().substring(0, location.getCity().length() - 1);
            // commit writes synchronously, so the value is on disk before the weather fragment
            // refreshes.
            sharedPreferences_city.edit().putString("city", city).commit();
            mWeatherFragment.refresh(); //城市变化时，更新天气
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPause has already cleared the flag by this point; this keeps it false while stopped.
        firstconnect = false;
    }

    public void onResume() {
        super.onResume();
        firstconnect = true;
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        firstconnect = false;
        MobclickAgent.onPause(this);
    }

    /**
     * Every missing value defaults to the literal string "null", and other methods test for that
     * string, not for a null reference.
     */
    private void init() {
        SharedPreferences sharedPreferenceslogin = getSharedPreferences("login", MODE_PRIVATE);
        sharedPreferences_city = getSharedPreferences("city", MODE_PRIVATE);
        city = sharedPreferences_city.getString("city", "null");
        type = sharedPreferenceslogin.getString("type", "null");
        username = sharedPreferenceslogin.getString("username", "null");
        phonenum = sharedPreferenceslogin.getString("phone", "null");
        uuid = sharedPreferenceslogin.getString("uuid", "null");
        mcontext = this ;
    }

    /**
     * Highlights the tab at index 0, 1 or 2 with the blue text colour 0xff2442f4 and its active
     * icon, and gives the other two the grey 0xff666363 and their normal icons; any other index
     * changes nothing.
     */
    private void change_icont_corlor(int select_roonnum) {
        switch (select_roonnum) {
            case 0:
                Drawable drawable01 = getResources().getDrawable(R.drawable.iconfont_data_blue64);
                drawable01.setBounds(0, 0, (int) (30 * density), (int) (30 * density));
                button_room.setCompoundDrawables(null, drawable01, null, null);
                button_room.setTextColor(0xff2442f4);
                Drawable drawable02 = this.getResources().getDrawable(R.drawable.store);
                drawable02.setBounds(0, 0, (int) (30 * density), (int) (30 * density));
                button_store.setCompoundDrawables(null, drawable02, null, null);
                button_store.setTextColor(0xff666363);
                Drawable drawable03 = this.getResources().getDrawable(R.drawable.me);
                drawable03.setBounds(0, 0, (int) (30 * density), (int) (30 * density));
                button_me.setCompoundDrawables(null, drawable03, null, null);
                button_me.setTextColor(0xff666363);
                break;
            case 1:
                Drawable drawable11 = getResources().getDrawable(R.drawable.main_navigation_home);
                drawable11.setBounds(0, 0, (int) (30 * density), (int) (30 * density));
                button_room.setCompoundDrawables(null, drawable11, null, null);
                button_room.setTextColor(0xff666363);
                Drawable drawable12 = this.getResources().getDrawable(R.drawable.iconfont_shengtaizhili);
                drawable12.setBounds(0, 0, (int) (30 * density), (int) (30 * density));
                button_store.setCompoundDrawables(null, drawable12, null, null);
                button_store.setTextColor(0xff2442f4);
                Drawable drawable13 = this.getResources().getDrawable(R.drawable.me);
                drawable13.setBounds(0, 0, (int) (30 * density), (int) (30 * density));
                button_me.setCompoundDrawables(null, drawable13, null, null);
                button_me.setTextColor(0xff666363);
                break;

            case 2:
                Drawable drawable21 = getResources().getDrawable(R.drawable.main_navigation_home);
                drawable21.setBounds(0, 0, (int) (30 * density), (int) (30 * density));
                button_room.setCompoundDrawables(null, drawable21, null, null);
                button_room.setTextColor(0xff666363);
                Drawable drawable22 = this.getResources().getDrawable(R.drawable.store);
                drawable22.setBounds(0, 0, (int) (30 * density), (int) (30 * density));
                button_store.setCompoundDrawables(null, drawable22, null, null);
                button_store.setTextColor(0xff666363);
                Drawable drawable23 = this.getResources().getDrawable(R.drawable.iconfont_me_blue64);
                drawable23.setBounds(0, 0, (int) (30 * density), (int) (30 * density));
                button_me.setCompoundDrawables(null, drawable23, null, null);
                button_me.setTextColor(0xff2442f4);
                break;
        }
    }

    /**
     * Posts the phone, uuid and mac id as form fields, using the fixed account type main_account.
     */
    public void sendMac_id(String host) {
        Log.e("sendMac_id", "Send_macid");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, host, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // getString also converts a boolean success value, so both "true" and true count.
                // A reply that is not a JSON object, or that has no success key, throws an
                // exception, which is caught and printed.
                JSONTokener jsonTokener = new JSONTokener(response);
                try {
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    if (jsonObject.getString("success").equals("true")) {
                        has_send_macid = true;
                        getSharedPreferences("WIFIINFO", MODE_PRIVATE).edit().putString("macid", "null").commit(); //绑定mac_id成功后，将mac_id设置为“null”，防止再次绑定
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the field values are
                // read at send time rather than when the request is created.
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "main_account");
                map.put("phone", phonenum);
                map.put("uuid", uuid);
                map.put("mac_id", macid);
                return map;
            }
        };
        // Uses the request queue shared through the application instance, so the listeners run on
        // the main thread.
        Myapplication.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Ignores what the message holds; every message repeats the alias setting for the current
     * account type.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (type.equals("main_account")) {
                PushAgent.getInstance(ViewActivity.this).setAlias(phonenum, "main_account");
            }
            if (type.equals("family_account")) {
                PushAgent.getInstance(ViewActivity.this).setAlias(username, "family_account");
            }
        }
    }

    private void locate_city() {
        // getString returns the default literal itself when no city is saved, so this comparison
        // holds only on that path, and locating starts only then.
        if (city == "null") {
            LocateCity mLocatecity = new LocateCity();
            // MyLocationListener receives the result, stores the city and refreshes the weather
            // fragment.
            mLocatecity.init(getApplicationContext(), new MyLocationListener());
            mLocatecity.startLoacation();
        }
    }

    /**
     * Hides from and then either adds to under the tag for position, if to has not been added yet,
     * or shows it. Example: going from the view tab to position 1 adds the weather fragment under
     * tag "2" only if it is not already in the manager.
     */
    private void change_fragment(Fragment from, Fragment to, int position) {
        if(mcontent != to){  //当前fragment与将要跳转的fragment不同
            mcontent = to ;
            // Uses the manager set in stateCheck; commit is asynchronous, so the switch is applied
            // on a later pass of the main thread.
            FragmentTransaction transaction = fragmentManager.beginTransaction() ;
            if(!to.isAdded()){        //若目标fragment没有被add过
                transaction.hide(from).add(R.id.fragment_container , to,tags[position]).commit() ;
            }
            else{
                transaction.hide(from).show(to).commit();
            }
        }
    }

    private void stateCheck(Bundle savedInstanceState){
        // A fresh start creates all three fragments in one transaction: me and weather are added
        // hidden, and the view fragment is added last and left visible.
        if(savedInstanceState == null){
            fragmentManager = getSupportFragmentManager() ;
            FragmentTransaction fts = fragmentManager.beginTransaction() ;
            mViewFragment = new ViewFragment() ;
            mWeatherFragment = new WeatherFragment() ;
            mMeFragment = new MeFragment() ;
            mcontent = mViewFragment ;
            fts.add(R.id.fragment_container, mMeFragment,tags[2]).hide(mMeFragment) ;
            fts.add(R.id.fragment_container, mWeatherFragment,tags[1]).hide(mWeatherFragment) ;
            fts.add(R.id.fragment_container, mViewFragment,tags[0]) ;
            fts.commit() ;
        }
        else{
            // After a restore the manager has recreated the fragments, so they are looked up by
            // tag instead of being built again.
            mViewFragment = (ViewFragment) getSupportFragmentManager() .findFragmentByTag(tags[0]) ;
            mWeatherFragment = (WeatherFragment) getSupportFragmentManager() .findFragmentByTag(tags[1]) ;
            mMeFragment =(MeFragment) getSupportFragmentManager() .findFragmentByTag(tags[2]) ;
            fragmentManager = getSupportFragmentManager() ;
            mcontent = mViewFragment ;
            // Whatever tab was open before the restore, the view tab is shown again, which matches
            // the highlight onCreate sets on button_room.
            getSupportFragmentManager().beginTransaction() .show(mViewFragment).hide(mWeatherFragment).hide(mMeFragment).commit() ;
        }
    }
}
