// Stand-in for the location service's BDLocationListener: receives each located position.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
