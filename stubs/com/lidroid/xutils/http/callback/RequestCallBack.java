// Stand-in for xUtils 2 (com.lidroid.xutils.http.callback.RequestCallBack): request callbacks, all called
// on the main thread: onStart before the request, then one of onSuccess / onFailure.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
