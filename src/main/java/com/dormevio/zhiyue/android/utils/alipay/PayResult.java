/*
 * Splits the text on ';' and takes the brace-wrapped values of resultStatus and result from their
 * parts. Other parts are ignored. A field stays null when the input is null or empty or when its
 * part is missing.
 */
package com.dormevio.zhiyue.android.utils.alipay;

/**
 * The answer of the Alipay client, a text like
 * resultStatus={9000};memo={...};result={...}, taken apart into its fields.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null || rawResult.length() == 0)
            return;
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested first because it also starts with "result". The result
            // branch would find no "result={" in it and set result to null.
            if (part.startsWith("resultStatus"))
                resultStatus = value(part, "resultStatus");
            else if (part.startsWith("result"))
                result = value(part, "result");
        }
    }

    private static String value(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0)
            return null;
        start += prefix.length();
        // lastIndexOf keeps inner braces, so result={a{b}} gives a{b}. With no closing brace after
        // the value, the rest of the part is returned.
        int end = content.lastIndexOf("}");
        return end >= start ? content.substring(start, end) : content.substring(start);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
