/*
 * Adapts a list of Wi-Fi scan results for a ListView, with each row being the platform's
 * single-line text item. The list is kept by reference, so changes made to it later show once the
 * view is refreshed.
 */
package com.example.yu.lianyu.Activity;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per scan result, showing its SSID.
 */
public class WifiAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ScanResult> scanResultList;

    public WifiAdapter(Context context, List<ScanResult> scanResultList) {
        mInflater = LayoutInflater.from(context);
        this.scanResultList = scanResultList;
    }

    @Override
    public int getCount() {
        return scanResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return scanResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place and not the network if
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is and only its text is replaced, which depends on
            // simple_list_item_1 being a single TextView.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(scanResultList.get(position).SSID);
        return convertView;
    }
}
