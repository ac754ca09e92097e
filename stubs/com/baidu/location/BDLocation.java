// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one location fix.
package com.baidu.location;

public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;
    private final String mCityCode;

    BDLocation(double latitude, double longitude, String city, String cityCode) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
        mCityCode = cityCode;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** Null unless the option asked for the address. */
    public String getCity() {
        return mCity;
    }

    /** Null unless the option asked for the address. */
    public String getCityCode() {
        return mCityCode;
    }
}
