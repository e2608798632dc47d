/*
 * Sends a Wi-Fi name and password to a device over a socket. onCreate turns Wi-Fi on, lists the
 * current scan results, and starts a background thread that joins a fixed open network. Tapping a
 * scan result copies its SSID into the name field. The send button reads both fields and, on
 * another thread after a 3-second wait, passes them with their byte lengths to
 * SocktUtil.sendSocket. The back button and back key either return RESULT_CANCELED to a caller
 * that passed requestcode 1 or go to MainActivity.
 */
package com.example.yu.lianyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.yu.lianyu.Activity.WifiAdapter;
import com.example.yu.lianyu.Activity.WifiConnect;
import com.example.yu.lianyu.Utils.SocktUtil;

import java.util.List;

public class ConfigureWIFI extends Activity {


    private EditText socketpassword = null;
    private EditText socketssid = null;

    private String ssid;
    private Button socketbutton = null;
    private ListView wifilistview = null;
    private Button button_back = null;

    /**
     * Static, so the last tapped SSID outlives this instance. onCreate resets it to an empty
     * string each time the screen is created.
     */
    static String wifissid;
    /**
     * Set from the "requestcode" extra. A value of 1 cancels back to the caller. Any other value,
     * including the default 0, leads to MainActivity.
     */
    private int request = 0;
    private boolean isExit = false;

    private String password;
    Integer length;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configurewifi_main);

        wifissid = new String();
        final SocktUtil socktUtil = new SocktUtil();


        socketpassword = (EditText) findViewById(R.id.wifipassword);
        socketssid = (EditText) findViewById(R.id.wifiaccount);
        socketbutton = (Button) findViewById(R.id.socketbutton);
        button_back = (Button) findViewById(R.id.button_backtomain);
        wifilistview = (ListView) findViewById(R.id.listView_wifi);

        final WifiManager wifiimanager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

        WifiConnect wifiConnect = new WifiConnect(wifiimanager);

        // Wi-Fi is turned on before the scan list is read.
        wifiConnect.OpenWifi();
        // getScanResults returns the latest scan results at this moment. The list is read once, so
        // the adapter and the item click both index into this same snapshot.
        final List<ScanResult> scanResultList = wifiimanager.getScanResults();

        if (getIntent().getExtras() != null)
            request = getIntent().getExtras().getInt("requestcode");

        WifiAdapter adapter = new WifiAdapter(ConfigureWIFI.this, scanResultList);
        wifilistview.setAdapter(adapter);


        // 先连接到设备的开放热点 CaptainAir
        new Thread() {
            @Override
            public void run() {
                String SSID = "CaptainAir";

                WifiConfiguration wifiCong = new WifiConfiguration();
                wifiCong.allowedAuthAlgorithms.clear();
                wifiCong.allowedGroupCiphers.clear();
                wifiCong.allowedKeyManagement.clear();
                wifiCong.allowedPairwiseCiphers.clear();
                wifiCong.allowedProtocols.clear();


                // WifiConfiguration expects an ASCII SSID wrapped in double quotes. Key management
                // NONE marks it as an open network with no password.
                wifiCong.SSID = "\"" + SSID + "\"";
                wifiCong.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                WifiManager wifiManager = (WifiManager) ConfigureWIFI.this.getSystemService(WIFI_SERVICE);
                // addNetwork returns the new network id, or -1 if adding fails, in which case
                // enabling it fails too. enableNetwork with true disables the other saved networks
                // so the device joins this one.
                wifiManager.enableNetwork(wifiManager.addNetwork(wifiCong), true);


                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();


        wifilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the snapshot taken in onCreate, so it matches the row the
                // adapter drew from that same list.
                wifissid = scanResultList.get(position).SSID;
                socketssid.setText(wifissid);


            }
        });

        socketbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trimmed values go into fields that the worker thread reads only after its
                // wait. A second press within those 3 seconds replaces them for both pending
                // sends.
                ssid = socketssid.getText().toString().trim();
                password = socketpassword.getText().toString().trim();


                new Thread() {


                    @Override
                    public void run() {

                        if (!wifiimanager.getConnectionInfo().getSSID().equals("\"CaptainAir\"")) {
                            String SSID = "CaptainAir";

                            WifiConfiguration wifiCong = new WifiConfiguration();
                            wifiCong.allowedAuthAlgorithms.clear();
                            wifiCong.allowedGroupCiphers.clear();
                            wifiCong.allowedKeyManagement.clear();
                            wifiCong.allowedPairwiseCiphers.clear();
                            wifiCong.allowedProtocols.clear();
                            wifiCong.SSID = "\"" + SSID + "\"";
                            wifiCong.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                        }
                        try {
                            Thread.sleep(3000);//等待3秒再发送，不阻断界面
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The lengths are byte counts in the platform default charset (UTF-8 on
                        // Android), so each non-ASCII character counts as more than one. The cast
                        // keeps the low 8 bits: lengths up to 127 pass unchanged, and 200 would
                        // become -56.
                        socktUtil.sendSocket(ssid, password, (byte) ssid.getBytes().length, (byte) password.getBytes().length);
                    }
                }.start();
            }
        });

        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors onKeyDown. With request 1 the caller gets RESULT_CANCELED; otherwise
                // MainActivity is started before this screen finishes.
                if (request == 1) {
                    ConfigureWIFI.this.setResult(RESULT_CANCELED);
                    isExit = true;
                    ConfigureWIFI.this.finish();
                } else {
                    isExit = true;
                    Intent intent = new Intent(ConfigureWIFI.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (request == 1) {
                setResult(RESULT_CANCELED);
                finish();
                isExit = true;
            } else {
                Intent intent = new Intent(ConfigureWIFI.this, MainActivity.class);

                startActivity(intent);
                finish();
                isExit = true;
            }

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


}
