/*
 * Parses the result of an Alipay payment call into three fields. The map constructor picks out the
 * three known keys and ignores all others. The string constructor splits the text on ';' and uses
 * valueOf to take what lies between "key={" and the last '}' of each part. Any field that is not
 * found stays null.
 */
package com.kw.ddys.data.dto;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of the Alipay SDK to a payment: resultStatus ("9000" paid, "8000" being confirmed,
 * "6001" cancelled, ...), result and memo. The current SDK hands back a map (payV2); the old one a
 * string of the form resultStatus={...};memo={...};result={...} (pay).
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null map leaves all three fields null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(key, "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(key, "memo")) {
                memo = entry.getValue();
            }
        }
    }

    /**
     * A null or empty string leaves all three fields null.
     */
    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be checked before result, because "resultStatus" also starts with
            // "result". In the other order the status would be stored as result.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /**
     * Example with key "memo" and part "memo={ok}": the prefix "memo={" starts at 0, the last '}'
     * is at 8, and substring(6, 8) gives "ok". If the prefix is missing, or no '}' follows it, the
     * result is "".
     */
    private String valueOf(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return content.substring(start + prefix.length(), end);
    }

    /**
     * Null when the raw result had no resultStatus entry.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
