/*
 * Gives the app one entry point for HTTP calls. It delegates transport to HttpUtils and
 * authentication to a SnsAuthHandler, and parses JSON replies with the injected JsonParser. Every
 * Url overload unwraps to getUrl1() and forwards to its String twin. Text-returning calls then
 * return the response body. Only getContent also reads the "vip" response header on calls to the
 * base URL. That header check updates two shared atomic flags, VIP status and a ban marker, which
 * callers can query or reset from any thread.
 */
package com.dormevio.zhiyue.android.utils.http;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.UserAgentFormater;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

public class ContentFetcher {

    final HttpUtils httpUtils;
    final AuthHandler authHandler;
    final JsonParser jsonParser;

    /**
     * Updated from response headers and through setIsVip. The compare-and-set updates keep the two
     * flags changing together without locks.
     */
    volatile AtomicBoolean isVip;
    volatile AtomicBoolean isVipBaned;


    /**
     * An empty list passed wherever a caller gives null params, so HttpUtils never receives null
     * from those paths.
     */
    final ArrayList<NameValuePair> defaultParams = new ArrayList<NameValuePair>(0);

    public ContentFetcher(String app, String device, String version,
                          String cuttVersion, String portal, JsonParser jsonParser,
                          boolean isVip, boolean vipBaned, String secret) {
        authHandler = new SnsAuthHandler(app, device, cuttVersion, portal);
        this.jsonParser = jsonParser;
        this.isVip = new AtomicBoolean(isVip);
        this.isVipBaned = new AtomicBoolean(vipBaned);

        String ua = UserAgentFormater.format(app + "", version);
        // The signing key stays null unless a non-blank secret is given, in which case HttpUtils
        // is built without a key.
        String skey = null;
        if (StringUtils.isNotBlank(secret))
            skey = MD5String.getMD5Low("service.example" + app + device + ua + secret);

        httpUtils = new HttpUtils(ua, skey);
    }

    public AuthHandler getAuthHandler() {
        return authHandler;
    }

    public void resetUserAgent(String userAgent) {
        httpUtils.setUserAgent(userAgent);
    }

    public void setIsVip(boolean isVip) {
        this.isVip.set(isVip);
    }

    public boolean isVipBaned() {
        return isVipBaned.get();
    }

    /**
     * Clears the ban marker only if it is set; isVip is not restored here.
     */
    public void resetVipBined() {
        isVipBaned.compareAndSet(true, false);
    }

    /**
     * These Url overloads always use the URL's first form, getUrl1().
     */
    public String getContent(ZhiyueUrl.Url url, List<NameValuePair> params, boolean isPost)
            throws HttpException {
        return getContent(url.getUrl1(), params, isPost);
    }

    public String getContent(ZhiyueUrl.Url url, List<NameValuePair> params)
            throws HttpException {
        return getContent(url.getUrl1(), params);
    }

    /**
     * 方法描述：依据url得到Json数组
     *
     * @param url    URL
     * @param clazz  目标类型
     * @param params 参数
     * @return 返回Json数组
     */
    public <T> List<T> getArray(ZhiyueUrl.Url url, List<NameValuePair> params,
                                boolean flag, Class<T> clazz) throws HttpException,
            DataParserException {
        String jsonString = getContent(url, params, flag);
        return jsonParser.getArray(jsonString, clazz);
    }

    /**
     * 方法描述：由url获取目标对象
     *
     * @param url    URL
     * @param clazz  目标类型
     * @param params 参数
     * @return 目标类型对象
     */
    public <T> T getValue(ZhiyueUrl.Url url, List<NameValuePair> params,
                          boolean flag, Class<T> clazz) throws HttpException, DataParserException {
        String jsonString = getContent(url, params, flag);
        return jsonParser.getValue(jsonString, clazz);
    }


    /**
     * The two-argument form defaults to POST.
     */
    public String getContent(String url, List<NameValuePair> params) throws HttpException {
        return getContent(url, params, true);
    }

    public String getContent(String url, List<NameValuePair> params, boolean isPost) throws HttpException {
        ServerResponse response = httpUtils.fetch(url, params == null ? defaultParams : params, isPost, authHandler);
        // Only responses from the app's own base URL may change VIP state, so third-party hosts
        // that lack the header cannot revoke it.
        if(url.startsWith(ZhiyueUrl.baseUrl())) {
            resetVip(response);
        }
        return response.getBody();
    }

    public String uploadAudio(ZhiyueUrl.Url url, List<NameValuePair> params) throws HttpException {
        return uploadAudio(url.getUrl1(), params);
    }

    public String uploadAudio(String url, List<NameValuePair> params) throws HttpException {
        ServerResponse serverResponse = httpUtils.uploadAudio(url, params == null ? defaultParams : params, authHandler);
        return serverResponse.getBody();
    }

    public String uploadImage(ZhiyueUrl.Url url, List<NameValuePair> params) throws HttpException {
        return uploadImage(url.getUrl1(), params == null ? defaultParams : params);
    }

    public String uploadImage(String url, List<NameValuePair> params) throws HttpException {
        ServerResponse serverResponse = httpUtils.uploadImage(url, params == null ? defaultParams : params, authHandler);
        return serverResponse.getBody();
    }

    public String postStream(ZhiyueUrl.Url url, List<NameValuePair> params, InputStream inputStream) throws HttpException {
        return postStream(url.getUrl1(), params, inputStream);
    }

    public String postStream(String url, List<NameValuePair> params, InputStream inputStream) throws HttpException {
        // Unlike the other upload calls, params is passed as given, so null is not replaced with
        // defaultParams.
        ServerResponse serverResponse = httpUtils.postStream(url, params, null, null, authHandler, inputStream);
        return serverResponse.getBody();
    }

    public Bitmap getBitmap(ZhiyueUrl.Url url) throws HttpException {
        return getBitmap(url.getUrl1());
    }


    public Bitmap getBitmap(String url) throws HttpException {
        ServerResponse serverResponse = httpUtils.fetchBitmap(url, authHandler);
        return serverResponse.getBitmap();
    }

    public boolean getStream(String url, OutputStream os,
                             HttpUtils.GetStreamCallback getStreamCallback) throws HttpException {
        ServerResponse serverResponse = httpUtils.fetchStream(url, authHandler, os, getStreamCallback);
        // Any status other than 200 is reported as false rather than thrown.
        return serverResponse.getCode() == 200;
    }


    public byte[] getBinary(String url) throws HttpException {
        ServerResponse serverResponse = httpUtils.fetchBinary(url, authHandler);
        return serverResponse.getBinary();
    }

    public byte[] getBinary(ZhiyueUrl.Url url) throws HttpException {
        ServerResponse serverResponse = httpUtils.fetchBinary(url.getUrl1(), authHandler);
        return serverResponse.getBinary();
    }

    /**
     * Traces three cases. A "vip" header (name matched case-insensitively) with value "1" sets
     * isVip to true. A "vip" header with any other value returns and leaves both flags unchanged.
     * If there is no such header, or no headers or response at all, a VIP user falls through to
     * the block below.
     */
    private void resetVip(ServerResponse serverResponse) {
        if (serverResponse != null) {
            Header[] headers = serverResponse.getHeaders();
            if (headers != null) {
                for (Header header : headers) {
                    String name = header.getName();
                    String value = header.getValue();
                    if (name.equalsIgnoreCase("vip")) {
                        if (value.equalsIgnoreCase("1")) {
                            isVip.compareAndSet(false, true);
                        }
                        return;
                    }
                }
            }
        }
        // ban any vip.
        if (isVip.compareAndSet(true, false)) {
            isVipBaned.compareAndSet(false, true);
        }
    }

    public String uploadJson(ZhiyueUrl.Url url, String json, boolean isPut)
            throws HttpException {
        ServerResponse serverResponse = httpUtils.uploadJson(url.getUrl1(), json, isPut, authHandler);
        return serverResponse.getBody();
    }

    public String delete(ZhiyueUrl.Url url, List<NameValuePair> params) throws HttpException {
        ServerResponse serverResponse = httpUtils.delete(url.getUrl1(), params != null ? params : defaultParams, null,
                null, authHandler);
        return serverResponse.getBody();
    }

    public String uploadJson(String url, String json, boolean isPut) throws HttpException {
        return uploadJson(new ZhiyueUrl.Url(url), json, isPut);
    }

    public String delete(String url, List<NameValuePair> params) throws HttpException {
        return delete(new ZhiyueUrl.Url(url), params);
    }

    public String put(String url, List<NameValuePair> params) throws HttpException {
        return put(new ZhiyueUrl.Url(url), params);
    }

    public String put(ZhiyueUrl.Url url, List<NameValuePair> params) throws HttpException {
        // params goes through unchanged, so null is not swapped for defaultParams here.
        ServerResponse serverResponse = httpUtils.put(url.getUrl1(), params,
                authHandler);
        return serverResponse.getBody();
    }
}
