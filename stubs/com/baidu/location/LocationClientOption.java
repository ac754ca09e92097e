// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): the options used by the app.
package com.baidu.location;

public class LocationClientOption {

    boolean mIsNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }
}
