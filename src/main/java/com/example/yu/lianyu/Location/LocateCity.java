package com.example.yu.lianyu.Location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Asks the location service once for the address, whose city goes to the given listener.
 */
public class LocateCity {
    private LocationClient mLocationClient = null;

    public void init(Context context, BDLocationListener listener) {
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(listener);
    }

    public void startLoacation() {
        mLocationClient.start();
    }
}
