// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): base type of the requests sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
