/*
 * Wraps a WifiManager; OpenWifi turns Wi-Fi on only when it is off and otherwise changes nothing.
 */
package com.example.yu.lianyu.Activity;

import android.net.wifi.WifiManager;

public class WifiConnect {
    private WifiManager wifiManager;

    public WifiConnect(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    //打开WIFI
    public void OpenWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }
}
