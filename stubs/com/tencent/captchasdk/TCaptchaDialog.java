// Stand-in for the Tencent captcha SDK (com.tencent.captchasdk.TCaptchaDialog). No captcha service: the
// dialog shows one button; tapping it reports success (ret 0) with a ticket and a random string made here;
// closing the dialog reports ret 2 (closed by the user).
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class TCaptchaDialog extends Dialog {

    private final String mAppId;
    private final TCaptchaVerifyListener mListener;
    private boolean mReported;

    /**
     * The jsonParams argument is ignored in this stub, whereas the SDK reads its captcha options
     * from that JSON string.
     */
    public TCaptchaDialog(Context context, String appId, TCaptchaVerifyListener listener, String jsonParams) {
        super(context);
        mAppId = appId;
        mListener = listener;
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                report(2, null, null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("安全验证");
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        Button verify = new Button(context);
        verify.setText("点击完成验证");
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(0, "t" + UUID.randomUUID().toString().replace("-", ""),
                        "@" + UUID.randomUUID().toString().replace("-", "").substring(0, 8));
                dismiss();
            }
        });
        root.addView(verify);
        setContentView(root);
    }

    private void report(int ret, String ticket, String randstr) {
        if (mReported || mListener == null) {
            return;
        }
        mReported = true;
        JSONObject result = new JSONObject();
        try {
            result.put("ret", ret);
            result.put("appid", mAppId);
            if (ticket != null) {
                result.put("ticket", ticket);
                result.put("randstr", randstr);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mListener.onVerifyCallback(result);
    }
}
