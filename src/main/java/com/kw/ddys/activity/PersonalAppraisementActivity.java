/*
 * Shows the activity_personal_comment layout and adds no behaviour of its own.
 */
package com.kw.ddys.activity;

import android.app.Activity;
import android.os.Bundle;

import com.kw.ddys.R;

public class PersonalAppraisementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_comment);
    }
}
