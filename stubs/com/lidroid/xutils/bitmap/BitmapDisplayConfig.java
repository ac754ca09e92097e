// Stand-in for xUtils 2 (com.lidroid.xutils.bitmap.BitmapDisplayConfig): display settings passed to
// BitmapLoadCallBack (none are set by the app).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
