/*
 * Broadcast receiver that joins the bodies of all PDUs in an incoming SMS into one string and
 * hands it to the single registered listener. Setting a new listener replaces the old one.
 */
package com.kw.ddys.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * 收到短信时把短信正文交给 MessageListener（注册方读出其中的验证码）。
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    public interface MessageListener {
        void onReceived(String message);
    }

    private MessageListener mMessageListener;

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        this.mMessageListener = messageListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without extras or a listener, the message is dropped silently.
        if (bundle == null || mMessageListener == null) {
            return;
        }
        Object[] pdus = (Object[]) bundle.get("pdus");
        if (pdus == null) {
            return;
        }
        // The format extra tells createFromPdu whether the PDUs are 3GPP or 3GPP2 encoded.
        String format = bundle.getString("format");
        StringBuilder content = new StringBuilder();
        // A long SMS arrives as several parts. Appending them in order rebuilds the full text, and
        // parts that fail to decode are skipped.
        for (Object pdu : pdus) {
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu, format);
            if (smsMessage != null && smsMessage.getMessageBody() != null) {
                content.append(smsMessage.getMessageBody());
            }
        }
        // Still called when no part decoded, in which case the listener receives an empty string.
        mMessageListener.onReceived(content.toString());
    }
}
