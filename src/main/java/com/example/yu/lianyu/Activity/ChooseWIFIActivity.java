/*
 * Lets the user pick a Wi-Fi network and enter its password, then saves both in the private
 * "WIFIINFO" preferences and moves on to SetWifiPasswdActivity. onCreate turns Wi-Fi on, shows the
 * connected SSID or a placeholder in a label, and builds a popup list from the latest scan results
 * through initPopupWindow. Tapping the row rebuilds that list from a fresh scan and drops the
 * popup down, and picking an entry writes its SSID into the label. The next-step button reads the
 * label rather than the ssid field, so the label is the state shared between the popup and the
 * final step.
 */
package com.example.yu.lianyu.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.yu.lianyu.R;

import java.util.List;

public class ChooseWIFIActivity extends Activity {

    /*最先连接的wifi的SSID*/
    private String ssid;

    private EditText editText_passwd;
    private TextView text_wifissid;
    /**
     * Recreated together with scanResultList before each popup is built, so the popup lists the
     * most recent scan.
     */
    private WifiAdapter optionsAdapter;
    private PopupWindow pop;
    /**
     * Popup row positions index straight into this list, because the item click reads the SSID by
     * position from it.
     */
    private List<ScanResult> scanResultList;
    private View popview;
    private ListView list_pop=null;
    private int popwidth;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private LinearLayout next_steplayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosewifi_layout);
        // Holds the keys "ssid" and "wifipasswd" that the next-step handler and the popup item
        // click write.
        sharedPreferences=ChooseWIFIActivity.this.getSharedPreferences("WIFIINFO", ChooseWIFIActivity.this.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        text_wifissid=(TextView)findViewById(R.id.text_hint_wifinow);
        editText_passwd=(EditText)findViewById(R.id.edittext_wifipasswd);
        final LinearLayout linearLayout=(LinearLayout)findViewById(R.id.linearlayout_choosewifi);
        final WifiManager wifiManager=(WifiManager)getSystemService(Context.WIFI_SERVICE);
        final WifiConnect wifiConnect=new WifiConnect(wifiManager);
        wifiConnect.OpenWifi();
        ConnectivityManager cnm=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cnm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The SSID is read only when the Wi-Fi network is connected; otherwise ssid stays null and
        // gets the placeholder below.
        if (info.isConnected()){
            ssid=wifiManager.getConnectionInfo().getSSID();

        }
        if(ssid==null){
            // The next-step handler compares the label with this same placeholder to refuse
            // continuing without a network.
            ssid="未连接WIFI";


        }
        // 适配SSID
        if (ssid.startsWith("\"") && ssid.endsWith("\"")){
            // The SSID arrives wrapped in quotes, so a value such as "HomeNet" with quotes becomes
            // HomeNet for display.
            ssid=ssid.substring(1,ssid.length()-1);

        }
        text_wifissid.setText(ssid);
        if(!wifiManager.isWifiEnabled()){
            wifiManager.setWifiEnabled(true);
        }
        // Polls every 100 ms while the state is still ENABLING, so getScanResults below runs only
        // after enabling has settled; onCreate does not return meanwhile and interrupts are
        // ignored.
        while(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
            try {
                Thread.currentThread().sleep(100);
            } catch (InterruptedException ie) {
            }
        }
        scanResultList=wifiManager.getScanResults();
        optionsAdapter = new WifiAdapter(ChooseWIFIActivity.this, scanResultList);
        initPopupWindow();
        final ImageView backimage=(ImageView)findViewById(R.id.choosewifi_backarrow);
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                ChooseWIFIActivity.this.finish();
            }
        });
        linearLayout.setClickable(true);
        linearLayout.setFocusable(true);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap takes a new snapshot of scan results, so networks found since onCreate
                // appear in the list.
                scanResultList=wifiManager.getScanResults();
                optionsAdapter= new WifiAdapter(ChooseWIFIActivity.this, scanResultList);
                initPopupWindow();
                // Opens the popup 20 px below the row that was tapped.
                pop.showAsDropDown(linearLayout, 0, 20);
                Log.e("choosewifi", "click");
            }

        });
        LinearLayout linearLayout_nextstep=(LinearLayout)findViewById(R.id.linearlayout_nextstep);
        linearLayout.setClickable(true);
        linearLayout_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues only when the label holds a chosen SSID rather than the placeholder.
                if (text_wifissid.getText().toString()!=null&&!text_wifissid.getText().toString().equals("未连接WIFI")){
                editor.putString("ssid",text_wifissid.getText().toString());
                // trim() drops surrounding spaces, and an empty field still stores an empty string
                // under "wifipasswd".
                String passwd=editText_passwd.getText().toString().trim();
                    if(passwd!=null){
                        editor.putString("wifipasswd",passwd);
                    }
                // commit() writes synchronously, so both values are saved before the next activity
                // starts.
                editor.commit();
                Intent intent = new Intent(ChooseWIFIActivity.this, SetWifiPasswdActivity.class);
                ChooseWIFIActivity.this.startActivity(intent);
                // Finishing here keeps this screen off the back stack once the next step is open.
                ChooseWIFIActivity.this.finish();
            }
                else{
                    // Shown when no network has been chosen and the label still holds the
                    // placeholder.
                    new SweetAlertDialog(ChooseWIFIActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("请输入正确的WIFI名称")
                            .show();
                }


            }
        });
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK){
            setResult(RESULT_CANCELED);
            this.finish();
        }
        return false;
    }

    /****************************************
     *
     * 弹出层适配内容
     */

    private void initPopupWindow() {
        // 加载popupWindow的布局文件
        popview = getLayoutInflater().inflate(R.layout.popwindow_layout, null);
        // Each call inflates a new layout and builds a new PopupWindow, replacing the previous pop
        // and popview.
        final ListView mlist = (ListView) popview.findViewById(R.id.list_pop);
        mlist.setAdapter(optionsAdapter);
        // 生成一个popupWindow。第二个参数和第三个参数分别是popupWindow的宽度和高度。
        pop = new PopupWindow(popview,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                true);
        // A background drawable lets the focusable popup close when the user touches outside it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Looks up the same ListView as mlist, so the click listener applies to the list that
        // shows optionsAdapter.
        list_pop=(ListView)popview.findViewById(R.id.list_pop);
        /******************
         * 弹出层每一个子项的点击事件
         */
        list_pop.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // The position indexes scanResultList, and the chosen SSID is committed under
                // "ssid" at once; the next-step handler later writes the label text under the same
                // key.
                text_wifissid.setText(scanResultList.get(position).SSID);
                editor.putString("ssid",scanResultList.get(position).SSID).commit();
                pop.dismiss();
            }
        });
    }


}
