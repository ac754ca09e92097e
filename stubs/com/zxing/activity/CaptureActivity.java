// Stand-in for the copied zxing scanner module (com.zxing.activity.CaptureActivity). No camera scanning:
// the activity finishes at once with RESULT_CANCELED.
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
