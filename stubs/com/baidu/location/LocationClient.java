// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient). No positioning: start() reports
// the location held in the SharedPreferences file "baidu_location_stub" (keys city, city_code, latitude,
// longitude) to the registered listeners on the main thread. Without a setting it reports the app's default
// city (深圳, city code 103212, see AppConstant.DEFAULT_CITY_NAME / DEFAULT_CITY_CODE).
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String PREFS = "baidu_location_stub";
    public static final String KEY_CITY = "city";
    public static final String KEY_CITY_CODE = "city_code";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";

    private static final String DEFAULT_CITY = "深圳";
    private static final String DEFAULT_CITY_CODE = "103212";
    private static final String DEFAULT_LATITUDE = "22.543099";
    private static final String DEFAULT_LONGITUDE = "114.057868";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) throws Exception {
        mContext = context.getApplicationContext();
    }

    public static void setAgreePrivacy(boolean agree) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        mStarted = true;
        deliver();
    }

    public void restart() {
        if (mStarted) {
            deliver();
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void deliver() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = read();
                for (BDAbstractLocationListener l : new ArrayList<>(mListeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation read() {
        SharedPreferences p = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        double lat = parse(p.getString(KEY_LATITUDE, DEFAULT_LATITUDE), DEFAULT_LATITUDE);
        double lng = parse(p.getString(KEY_LONGITUDE, DEFAULT_LONGITUDE), DEFAULT_LONGITUDE);
        String city = null;
        String cityCode = null;
        if (mOption.mIsNeedAddress) {
            city = p.getString(KEY_CITY, DEFAULT_CITY);
            cityCode = p.getString(KEY_CITY_CODE, DEFAULT_CITY_CODE);
        }
        return new BDLocation(lat, lng, city, cityCode);
    }

    private static double parse(String value, String fallback) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return Double.parseDouble(fallback);
        }
    }
}
