// Stand-in for the location service's LocationClient: no positioning behind it. start() reports,
// on the main thread, a location whose city is the system property "location.city" (set by a run,
// as one sets an emulator's position); when that property is unset nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String CITY_PROPERTY = "location.city";

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        final String city = System.getProperty(CITY_PROPERTY);
        if (city == null) {
            return;
        }
        final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : targets) {
                    BDLocation location = new BDLocation();
                    location.setCity(city);
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}
