// Stand-in for Umeng update (com.umeng.update): the update description handed to UmengUpdateListener.
package com.umeng.update;

public class UpdateResponse {
}
