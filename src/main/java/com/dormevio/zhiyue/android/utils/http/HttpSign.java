/*
 * Produces request signatures from a path, a secret key and the request parameters. Each parameter
 * with a non-blank value becomes a "name=value" string. These strings are sorted and concatenated,
 * then hashed with MD5 together with the path, the current Unix time in seconds and the key. The
 * result carries the timestamp, so a verifier can rebuild the same input.
 */
package com.dormevio.zhiyue.android.utils.http;

import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpSign {
    public static String sign(String path, String skey, List<NameValuePair> params) {
        List<String> list = joinNameValueList(params);
        // Sorting makes the signature independent of parameter order.
        Collections.sort(list);
        String nl = StringUtils.join(list, "");
        long time = System.currentTimeMillis() / 1000;
        // For example, with params b=2, a=1 and c="", the input is path + "a=1b=2" + time + skey.
        String key = path + nl + time + skey;
        String sign = MD5String.getMD5Low(key);
        // The output has the form "<md5hex>_<seconds>".
        return sign + "_" + time;
    }

    private static List<String> joinNameValueList(List<NameValuePair> params) {
        List<String> list = null;
        if (params != null) {
            list = new ArrayList<String>(params.size());
            for (NameValuePair p : params) {
                // Parameters with blank values are left out of the signature entirely.
                if (StringUtils.isNotBlank(p.getValue())) {
                    list.add(joinNameValuePair(p));
                }
            }
        } else {
            list = new ArrayList<String>(0);
        }
        return list;
    }

    private static String joinNameValuePair(NameValuePair p) {
        return p.getName() + "=" + p.getValue();
    }

    /**
     * A demo that derives a key the way ContentFetcher does, then prints it and a signature for
     * sample Chinese-text parameters.
     */
    public static void main(String[] args) {
        String appId = "12345";
        String deviceId = "1234567890987654321";
        String userAgent = "app43 2.0 (HTC,HTC One X; Android 4.1.2)";

        String key = "YOUR_APP_KEY";
        key = MD5String.getMD5Low("service.example" + appId + deviceId + userAgent + key);
        System.out.println("key = " + key);

        String path = "/api/clip/post";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(2);
        String name, value;
        name = "标题";
        value = "这里是文字 df 好吧";
        String clip = "12345";
        params.add(new BasicNameValuePair("clipId", clip));
        params.add(new BasicNameValuePair("title", name));
        params.add(new BasicNameValuePair("text", value));

        System.out.println(sign(path, key, params));
    }
}
