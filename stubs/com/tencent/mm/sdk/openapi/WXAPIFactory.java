// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk). No WeChat client is reachable, so the
// handle reports no supported API level and sends nothing: a pay request is never paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                // 0: no WeChat client installed.
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Not sent, so no payment happens and no pay broadcast follows.
                return false;
            }
        };
    }
}
