/*
 * Shows air readings for each room as pages in a ViewPager, with one SubViewFragment per room. On
 * creation it reads the login fields from the "login" preferences and builds the pages from a
 * cached JSON file. It also starts a thread that asks for device info every ten seconds until a
 * reply reports success, and stores the gateway mac ids from that reply in preferences. While the
 * fragment is resumed, a second thread asks HttpUtil for full air data every five minutes, handing
 * it MyHandler. The handler takes HttpUtil's lists and either updates the existing pages or
 * rebuilds the adapter when the room count changes. The flags isExit and is_thread_terminate,
 * shared between the lifecycle callbacks and that thread, keep one instance from starting a second
 * polling thread while the first still runs.
 */
package com.example.yu.lianyu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.yu.lianyu.Activity.PhoneRegisterA;
import com.example.yu.lianyu.Utils.HttpUtil;
import com.example.yu.lianyu.Utils.ViewFragmentPagerAdapter;

import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ViewFragment extends Fragment implements SurfaceHolder.Callback{

    /**
     * Static, so every ViewFragment instance shares it; page i shows room i of the parallel lists
     * below, and the list is cleared and refilled whenever the pages are rebuilt.
     */
    static ArrayList<SubViewFragment> subViewFragments=new ArrayList<SubViewFragment>();
    ViewPager mViewpager=null;
    private ViewFragmentPagerAdapter viewFragmentPagerAdapter;
    /**
     * Filled from the Status_ keys in preferences by loadArray_macid and written back by
     * saveArray_macid.
     */
    private ArrayList<String> mac_id=new ArrayList<String>();//main device mac_id

    /**
     * This list and the per-room lists and chart lists below are parallel: entry i of each belongs
     * to room i, which setvalue relies on when it fills page i.
     */
    private ArrayList<ArrayList<String>> topText= new ArrayList<ArrayList<String>>();//room_n's title
    private ArrayList<ArrayList<String>> strings= new ArrayList<ArrayList<String>>();//room_n's value
    private ArrayList<ArrayList<String>> level= new ArrayList<ArrayList<String>>();//空气等级
    private ArrayList<String> roomname= new ArrayList<String>();//room cn name
    private ArrayList<String> rate= new ArrayList<String>();

    /**
     * MyHandler compares message codes against these; INIT_FRAGMENT is sent once with no data, so
     * it takes the update path.
     */
    private final int LOGIN_FALSE=3;
    private final int INIT_FRAGMENT=5;
    private HttpUtil airdataHTTP=null;

    /**
     * Volatile because the lifecycle callbacks write it on the main thread and the polling thread
     * reads it.
     */
    private volatile boolean isExit=false;
    private int roomnum=0;
    private MyHandler myHandler=null;
    private Thread mTheread;
    /**
     * Set by a device reply whose success field is "true"; it ends the retry loop started in
     * onCreateView.
     */
    private boolean hasupdata_device=false;//device info fetched
    /**
     * True while no polling thread runs; onResume starts a new thread only in that state.
     */
    private volatile boolean is_thread_terminate=true;//thread terminate check

    private ArrayList<String> wet = new ArrayList<String>();
    private ArrayList<String> temp= new ArrayList<String>();


    ArrayList<ArrayList<String>> seven_days_data_pm=new ArrayList<ArrayList<String>>();//week data pm
    ArrayList<ArrayList<String>> seven_days_data_jq=new ArrayList<ArrayList<String>>();//week data jq
    ArrayList<ArrayList<String>> seven_days_label_pm=new ArrayList<ArrayList<String>>();//week label pm
    ArrayList<ArrayList<String>> seven_days_label_jq=new ArrayList<ArrayList<String>>();//week label jq
    ArrayList<ArrayList<String>> twelve_hour_data_pm=new ArrayList<ArrayList<String>>();//12 hours data pm
    ArrayList<ArrayList<String>> twelve_hour_data_jq=new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<String>> twelve_hour_label_pm=new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<String>> twelve_hour_label_jq=new ArrayList<ArrayList<String>>();

    private ArrayList<String> timestamp=new ArrayList<String>();
    /**
     * Reused for every room as scratch space for its current entries, so it holds at most twelve;
     * a longer current array throws inside parse_jsondata and lands in its outer catch.
     */
    JSONObject[] room1array=new JSONObject[12];
    JSONArray jsonCurrent = null;//value label数组
    private String type;
    SharedPreferences sharedPreferences=null;
    SharedPreferences.Editor editor=null;
    ImageButton imageButton;
    private String uuid;
    private String phonenum;
    private String username;
    private String password;
    /**
     * Page count of the last build; MyHandler compares it with the new room count to choose
     * between a rebuild and an in-place update.
     */
    private int mCounts=1;
    /**
     * Set after the first page build; from then on each polling pass waits four seconds before its
     * request.
     */
    private boolean has_init=false;

    /**
     * Order matters here: init must fill sharedPreferences before loadArray_macid reads it, and
     * the adapter must exist before parse_jsondata adds pages to it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view_fragment=inflater.inflate(R.layout.view_main,container,false);

        // The layout is inflated first, but with no container the fragment gets no view and none
        // of the setup below runs.
        if (container==null){
            return null;
        }
        init();
        loadArray_macid(mac_id);
        String filename="json_airdata.txt";
        imageButton=(ImageButton)view_fragment.findViewById(R.id.viewfragment_imagebutton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog appears as soon as the button is tapped, before any reply arrives.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("刷新成功")
                        .show();

                // Main accounts send uuid and phone, and family accounts send a URL-encoded
                // username and password; any other type, including the "null" default from init,
                // sends nothing.
                if (type.equals("main_account")){
                    airdataHTTP.getAirData("https://www.airdata.example/get_full_data?type="
                            +type+"&uuid="+uuid+"&phone="+phonenum, myHandler,getActivity(),false);}


                if (type.equals("family_account")){
                    try {
                        airdataHTTP.getAirData("https://www.airdata.example/get_full_data?type="
                                +type+"&username="+URLEncoder.encode(username, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8"), myHandler,getActivity(),false);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Retries the device-info request until a reply sets hasupdata_device or the fragment has
        // no activity; it is checked only once every ten seconds.
        Thread rThread1=new Thread(){
            @Override
            public void run() {
                while (true){
                    if (hasupdata_device==true || getActivity()==null){  // fetched, or the screen is gone
                        break;
                    }
                    if (type.equals("main_account")){
                        devicerequest("https://www.airdata.example/get_device_info?type="+type+"&uuid="+uuid+"&phone="+phonenum);}
                    if (type.equals("family_account")){
                        try {
                            devicerequest("https://www.airdata.example/get_device_info?type="+type+"&username="+URLEncoder.encode(username, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // The requests are asynchronous, so a slow reply can leave several
                        // requests in flight before the flag is set.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        rThread1.start();
        mViewpager = (ViewPager) view_fragment.findViewById(R.id.viewpager_viewfragment);

        viewFragmentPagerAdapter=new ViewFragmentPagerAdapter(getActivity(),getChildFragmentManager());
        mViewpager.setAdapter(viewFragmentPagerAdapter);
        mViewpager.setCurrentItem(0);
        // Keeps up to five pages on each side of the current one alive, so switching rooms does
        // not recreate them.
        mViewpager.setOffscreenPageLimit(5);
        myHandler = new MyHandler();
        // The message is only queued; it is handled on a later pass of the main loop, after
        // airdataHTTP is set and the cached pages are built below.
        myHandler.sendEmptyMessage(INIT_FRAGMENT);
        airdataHTTP = new HttpUtil(getActivity(), Myapplication.getInstance().getRequestQueue());//创建http类实例
        // A missing cache file makes read_json_data return an empty string, and parsing that
        // fails, so no pages are built until the handler gets data.
        parse_jsondata(read_json_data(getActivity(), filename));
        return view_fragment;
    }

    public void onStop(){
        super.onStop();
        // The polling thread sees this only when its current sleep ends.
        isExit=true;
    }

    /**
     * Each pass requests immediately while has_init is false; otherwise it waits 4000 ms,
     * requests, then sleeps 300000 ms, about 304 s a cycle. If the fragment resumes before a
     * sleeping thread notices isExit, isExit goes back to false and is_thread_terminate is still
     * false, so that thread keeps running and no second one starts.
     */
    public void onResume(){
        isExit=false;
        if (is_thread_terminate==true){
        mTheread=new Thread(){
            @Override
            public void run() {
                while (isExit == false) {
                    if (has_init == true) {
                        try {
                            Thread.sleep(4000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    is_thread_terminate=false;
                    if (type.equals("main_account")){
                    airdataHTTP.getAirData("https://www.airdata.example/get_full_data?type="
                            +type+"&uuid="+uuid+"&phone="+phonenum, myHandler,getActivity(),false);}
                    if (type.equals("family_account")){
                        try {
                            airdataHTTP.getAirData("https://www.airdata.example/get_full_data?type="
                                    +type+"&username="+URLEncoder.encode(username, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8"), myHandler,getActivity(),false);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        Thread.sleep(300000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Set only after the loop ends, so the next onResume may start a fresh thread.
                is_thread_terminate=true;
            }
        };
        is_thread_terminate=false;  // a resume before the thread runs starts no second one
        mTheread.start();}
        super.onResume();
    }


    public void onPause(){
        super.onPause();
        isExit=true;
    }
    public void onDestroy(){
        isExit=true;
        super.onDestroy();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void surfaceCreated(SurfaceHolder holder) {

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Missing keys default to the string "null", so a fragment shown without a stored login
     * matches neither account type and sends no requests.
     */
    private void init(){
        sharedPreferences = getActivity().getSharedPreferences("login",
                getActivity().MODE_PRIVATE);
        editor= sharedPreferences.edit();
        type = sharedPreferences.getString("type", "null");
        phonenum = sharedPreferences.getString("phone", "null");
        uuid = sharedPreferences.getString("uuid", "null");
        username = sharedPreferences.getString("username", "null");
        password = sharedPreferences.getString("password", "null");}

    /**
     * Reads Status_size, then Status_0 up to that count; a missing entry key adds null. The list
     * is cleared first, so repeated calls do not duplicate ids.
     */
    public  void loadArray_macid(ArrayList<String> value ) {
        int status_size = sharedPreferences.getInt("Status_size", 0);

        value.clear();
        for(int i=0;i<status_size;i++)
        {
            value.add( sharedPreferences.getString("Status_" + i, null));
        }
        Log.e("macid",value.toString());
    }

    /**
     * Keys left over from an earlier, longer list stay in preferences, but loadArray_macid never
     * reads them because it stops at Status_size. commit writes synchronously and returns whether
     * the write succeeded.
     */
    public boolean  saveArray_macid(ArrayList<String> value ) {
        editor.putInt("Status_size", value.size());
        for(int i=0;i<value.size();i++)
        {
            editor.remove("Status_" + i);
            editor.putString("Status_" + i, value.get(i));
        }
        return editor.commit();
    }

    /**
     * Sends a GET through the shared Volley queue; Volley delivers the reply on the main thread.
     * Errors are ignored because the retry loop in onCreateView asks again.
     */
    private void devicerequest(String str){
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                str,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONTokener jsonTokener = new JSONTokener(s);
                            JSONObject jsonData = (JSONObject) jsonTokener.nextValue();
                            // A success of "true" ends the retry loop even when the data holds no
                            // gateway entry.
                            if (jsonData.getString("success").equals("true")){
                                hasupdata_device=true;
                            }
                            // Only entries whose type equals "网关设备" contribute a mac_id. The
                            // in-memory list is cleared on every reply, but preferences are saved
                            // only when at least one id was found, so an empty reply keeps the
                            // stored ids.
                            mac_id.clear();
                            for (int i=0;i<jsonData.getJSONArray("data").length();i++){
                                if (((JSONObject)jsonData.getJSONArray("data").get(i)).getString("type").equals("网关设备")){
                                    mac_id.add(((JSONObject)jsonData.getJSONArray("data").get(i)).getString("mac_id"));
                                }
                            }
                            if (mac_id.size()!=0){
                                saveArray_macid(mac_id);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ClassCastException e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }
        );
        Myapplication.getInstance().getRequestQueue().add(stringRequest);

    }


    /**
     * If no ids are stored, shows an error dialog and asks for device info again. In every case a
     * background thread then waits five seconds and requests full data with the last argument
     * true; the handler shows a toast when a reply's data carries refresh.
     */
    public void refresh(){
        loadArray_macid(mac_id);
        if (mac_id.size()==0) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("无主设备")
                    .show();
            if (type.equals("main_account")){
                devicerequest("https://www.airdata.example/get_device_info?type="+type+"&uuid="+uuid+"&phone="+phonenum);}
            if (type.equals("family_account")){
                try {
                    devicerequest("https://www.airdata.example/get_device_info?type="+type+"&username="+URLEncoder.encode(username, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        Thread mThread=new Thread() {
            @Override
            public void run() {
                for (int i=0;i<mac_id.size();i++) {
                }
                try {
                    Thread mThread1 = new Thread() {
                        @Override
                        public void run() {

                        }
                    };
                    mThread1.start();
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (type.equals("main_account")){
                    airdataHTTP.getAirData("https://www.airdata.example/get_full_data?type="
                            +type+"&uuid="+uuid+"&phone="+phonenum, myHandler, getActivity(),true);}
                if (type.equals("family_account")){
                    try {
                        airdataHTTP.getAirData("https://www.airdata.example/get_full_data?type="
                                +type+"&username="+URLEncoder.encode(username, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8"), myHandler, getActivity(),true);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mThread.start();
    }

    /**
     * Reads from the app's private files. available() serves as the file length, and the file is
     * read in a single call; any failure, such as a missing file, returns an empty string.
     */
    private String read_json_data(Context mcontext,String filename)  {
        String res="";
        try{
            FileInputStream fin=mcontext.openFileInput(filename);
            int length=fin.available();
            byte [] buffer=new byte[length];
            fin.read(buffer);
            res=new String(buffer,"UTF-8");
            fin.close();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Parses the cached data into the per-room lists. A parse failure ends the room loop early,
     * but the page build below still runs with whatever rooms were added.
     */
    private void parse_jsondata(String s){
            JSONTokener jsonTokener = new JSONTokener(s);
            try {
                JSONObject mJsonObject = (JSONObject) jsonTokener.nextValue();
                JSONArray jsonArray=mJsonObject.getJSONArray("data");

                // Every list is cleared first, so parsing again replaces the old rooms instead of
                // appending to them.
                seven_days_data_pm.clear();//week data pm
                seven_days_label_pm.clear();//week label pm
                seven_days_data_jq.clear();//week data jq
                seven_days_label_jq.clear();//week label jq
                twelve_hour_data_pm.clear();
                twelve_hour_label_pm.clear();
                twelve_hour_data_jq.clear();
                twelve_hour_label_jq.clear();

                temp.clear();
                wet.clear();
                timestamp.clear();
                topText.clear();//room
                strings.clear();//room
                rate.clear();
                level.clear();
                roomname.clear();
                for(int i=0;i<jsonArray.length();i++) {
                    // The three inner lists for room i are added together, so index i stays
                    // parallel across them.
                    strings.add(new ArrayList<String>());
                    topText.add(new ArrayList<String>());
                    level.add(new ArrayList<String>());
                    JSONObject mylivingr=(JSONObject)jsonArray.get(i);
                    roomname.add(mylivingr.getString("room"));
                    jsonCurrent=mylivingr.getJSONArray("current");
                    temp.add(mylivingr.getString("temp"));
                    wet.add(mylivingr.getString("hum"));
                    rate.add(mylivingr.getString("rate"));
                    timestamp.add(mylivingr.getString("time"));
                    JSONArray jsonrencen_data=mylivingr.getJSONArray("recent_data");
                    for (int j=0;j<jsonCurrent.length();j++){
                        room1array[j]=(JSONObject)jsonCurrent.get(j);
                        // A current entry whose value is the string "null" is skipped entirely,
                        // which keeps strings, topText and level the same length. For example,
                        // [{value:"35",label:"a",level:"null"},{value:"null",label:"b",level:"x"}]
                        // gives strings ["35"], topText ["a"] and level [""].
                        if (!room1array[j].getString("value").equals("null")){
                            strings.get(i).add(room1array[j].getString("value"));
                            topText.get(i).add(room1array[j].getString("label"));
                            if (!room1array[j].getString("level").equals("null")){
                                level.get(i).add(room1array[j].getString("level"));}
                            else{
                                level.get(i).add("");
                            }
                        }
                    }
                    // The chart lists are added before anything is read, so every room has entries
                    // even without recent data. Index 0 of recent_data feeds the pm lists and
                    // index 1 the jq lists. A missing index becomes an empty object, whose
                    // getJSONArray throws; the catch below then ends the chart reading for that
                    // room and leaves the remaining chart lists empty.
                    try {
                        seven_days_data_pm.add(new ArrayList<String>());//week data pm
                        seven_days_label_pm.add(new ArrayList<String>());//week label pm
                        seven_days_data_jq.add(new ArrayList<String>());//week data jq
                        seven_days_label_jq.add(new ArrayList<String>());//week label jq
                        twelve_hour_data_pm.add(new ArrayList<String>());
                        twelve_hour_label_pm.add(new ArrayList<String>());
                        twelve_hour_data_jq.add(new ArrayList<String>());
                        twelve_hour_label_jq.add(new ArrayList<String>());
                        JSONObject recent_data_pm = null;
                        JSONObject recent_data_jq = null;
                        try {
                            recent_data_pm = jsonrencen_data.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            recent_data_pm=new JSONObject();
                        }
                        try{
                        recent_data_jq = jsonrencen_data.getJSONObject(1);} catch (JSONException e){
                            e.printStackTrace();
                            recent_data_jq=new JSONObject();
                        }
                            for (int j = 0; j < recent_data_pm.getJSONArray("7days_data").length(); j++) {
                                seven_days_data_pm.get(i).add(recent_data_pm.getJSONArray("7days_data").getString(j));
                                seven_days_label_pm.get(i).add(recent_data_pm.getJSONArray("7days_label").getString(j));
                            }
                            for (int j = 0; j < recent_data_pm.getJSONArray("12hours_data").length(); j++) {
                                twelve_hour_data_pm.get(i).add(recent_data_pm.getJSONArray("12hours_data").getString(j));
                                twelve_hour_label_pm.get(i).add(recent_data_pm.getJSONArray("12hours_label").getString(j));
                            }
                        for (int j = 0; j < recent_data_jq.getJSONArray("7days_data").length(); j++) {
                            seven_days_data_jq.get(i).add(recent_data_jq.getJSONArray("7days_data").getString(j));
                            seven_days_label_jq.get(i).add(recent_data_jq.getJSONArray("7days_label").getString(j));
                        }
                        for (int j = 0; j < recent_data_jq.getJSONArray("12hours_label").length(); j++) {
                            twelve_hour_data_jq.get(i).add(recent_data_jq.getJSONArray("12hours_data").getString(j));
                            twelve_hour_label_jq.get(i).add(recent_data_jq.getJSONArray("12hours_label").getString(j));
                        }
                    }
                     catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }catch (JSONException e) {
                e.printStackTrace();
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }

        // Builds one page per parsed room. An exception from setvalue stops the build at that
        // room, and mCounts and has_init are then left unchanged.
        try {
            subViewFragments.clear();
            for (int i=0;i<roomname.size();i++){
                subViewFragments.add((SubViewFragment)Fragment.instantiate(getActivity(),SubViewFragment.class.getName()));
                setvalue(i);
                viewFragmentPagerAdapter.add_fragment_list(subViewFragments.get(i));
            }
            mCounts=roomname.size();
            has_init=true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every list must have an entry at index i; otherwise IndexOutOfBoundsException reaches the
     * caller's catch, and pages after this one are not filled.
     */
    private void setvalue(int i){
        subViewFragments.get(i).setLevel(level.get(i));
        subViewFragments.get(i).setStrings(strings.get(i));
        subViewFragments.get(i).setRate(rate.get(i));
        subViewFragments.get(i).setTopText(topText.get(i));
        subViewFragments.get(i).setRoomname(roomname.get(i));
        subViewFragments.get(i).setTimeStamp(timestamp.get(i));
        subViewFragments.get(i).setWet(wet.get(i));
        subViewFragments.get(i).setTemp(temp.get(i));

        subViewFragments.get(i).setTWELVEHOUR_Data_JQ(twelve_hour_data_jq.get(i));
        subViewFragments.get(i).setTWELVEHOUR_Data_PM(twelve_hour_data_pm.get(i));
        subViewFragments.get(i).setTWELVEHOUR_Label_JQ(twelve_hour_label_jq.get(i));
        subViewFragments.get(i).setTWELVEHOUR_Label_PM(twelve_hour_label_pm.get(i));

       subViewFragments.get(i).setSevenday_data_jq(seven_days_data_jq.get(i));
       subViewFragments.get(i).setSevenday_data_pm(seven_days_data_pm.get(i));
       subViewFragments.get(i).setSevenday_label_jq(seven_days_label_jq.get(i));
       subViewFragments.get(i).setSevenday_label_pm(seven_days_label_pm.get(i));}


    // Applies fetched air data to the room pages; rebuilds the pager when the room count changes
    private class MyHandler extends Handler {
        public MyHandler(){
        }
        /**
         * Runs on the main thread, because the handler was created in onCreateView with the
         * no-argument constructor.
         */
        public void handleMessage(Message msg) {
            if (getActivity() == null) {  // a reply that comes after the screen is gone
                return;
            }
            // Confirming opens PhoneRegisterA and finishes the activity. There is no return here,
            // so the message still goes through the checks below.
            if(msg.what==LOGIN_FALSE) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("登录过期")
                        .setContentText("请重新登录")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Intent intent = new Intent(getActivity(), PhoneRegisterA.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        })
                        .show();
            }
            // Calls complete_refresh on the first mCounts pages; each call is guarded, so a
            // missing page does not stop the rest.
            if (msg.getData().getBoolean("is_wrong")){
                for (int k=0;k<mCounts;k++){
                    try {
                        subViewFragments.get(k).complete_refresh();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else{
            try {
                // Returns before any lists or pages change.
                if (msg.getData().getBoolean("nodevice")) {
                    return;
                }
                if (msg.getData().getBoolean("refresh")){
                    try{
                    Toast toast= Toast.makeText(getActivity(),"刷新成功!",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();}
                    catch (NullPointerException e){e.printStackTrace();}
                }
            // Replaces this fragment's list references with the lists HttpUtil's getters return,
            // so setvalue below reads the newest reply.
            temp=airdataHTTP.getTemp();
            wet=airdataHTTP.getWet();
            roomname=airdataHTTP.getRoomname();
            topText=airdataHTTP.getRoom1label();//room
            strings=airdataHTTP.getRoom1value();//room


            level=airdataHTTP.getlevel();//空气等级
            timestamp=airdataHTTP.gettime_stamp();
            rate=airdataHTTP.getrate();


            seven_days_data_pm=airdataHTTP.getSeven_days_data_pm();
            seven_days_data_jq=airdataHTTP.getSeven_days_data_jq();
            seven_days_label_pm=airdataHTTP.getSeven_days_label_pm();
            seven_days_label_jq=airdataHTTP.getSeven_days_label_jq();
            twelve_hour_data_pm=airdataHTTP.getTwelve_hour_data_pm();
            twelve_hour_data_jq=airdataHTTP.getTwelve_hour_data_jq();
            twelve_hour_label_pm=airdataHTTP.getTwelve_hour_label_pm();
            twelve_hour_label_jq=airdataHTTP.getTwelve_hour_label_jq();
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
            // Example: the cache built 3 pages, so mCounts is 3; a reply with 4 rooms builds a new
            // adapter with 4 pages and sets mCounts to 4. A reply with 0 rooms takes the else
            // branch, whose loops run zero times, so the pages keep their old data.
            if (mCounts!=roomname.size() && roomname.size()!=0){
                viewFragmentPagerAdapter=new ViewFragmentPagerAdapter(getActivity(),getChildFragmentManager());
                subViewFragments.clear();
                for (int i = 0; i < roomname.size(); i++) {
                    try {
                        subViewFragments.add((SubViewFragment)Fragment.instantiate(getActivity(),SubViewFragment.class.getName()));
                        setvalue(i);
                        viewFragmentPagerAdapter.add_fragment_list(subViewFragments.get(i));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The new adapter is attached only here, so a failure leaves the pager on the
                    // old adapter while subViewFragments already holds the new pages.
                    mViewpager.setAdapter(viewFragmentPagerAdapter);}
                catch (IllegalStateException e){
                    e.printStackTrace();
                }
                mCounts=roomname.size();
            }
            else{
                // Same room count: complete_refresh runs on every page first, then each page gets
                // its new lists and is redrawn.
                for (int k=0;k<roomname.size();k++){
                    subViewFragments.get(k).complete_refresh();
                }
                for (int i = 0; i < roomname.size(); i++) {
                    try {
                        setvalue(i);
                        subViewFragments.get(i).display();  // shows the new charts too
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }catch (NullPointerException e) {
                        e.printStackTrace();}
                }
            }
            }}
        }
}
