// Stand-in for the location service's BDLocation: a located position, here only its city name.
package com.baidu.location;

public class BDLocation {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
