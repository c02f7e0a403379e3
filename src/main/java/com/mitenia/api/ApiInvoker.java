/*
 * Sends each API call as one encoded request: the ApiRequest is serialized to JSON, Base64-encoded
 * and URL-encoded, then placed in the query for GET and DELETE or in the body for POST and PUT.
 * sendRequestInBackend runs each call on a new thread, attaches the session token as X-Token when
 * one exists, and reports through Callback, calling onComplete before onSucceed or onFail.
 * Responses with a 2xx status are parsed as ApiResponse and split by its success flag; other
 * statuses and thrown exceptions go to onFail. setApiBaseUrl must be called before any request,
 * because the base is prefixed to each API name.
 */
package com.mitenia.api;

import android.content.res.AssetManager;

import com.mitenia.framework.IDLApplication;
import com.mitenia.security.RsaUtil;
import com.mitenia.session.Session;
import com.mitenia.util.AppLog;
import com.mitenia.util.JsonUtil;

import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Api调用
 */
public class ApiInvoker {

    /**
     * Eagerly built singleton; its one HttpClient is used by every request thread started by
     * sendRequestInBackend.
     */
    private static final ApiInvoker instance = new ApiInvoker();

    // API服务地址
    private String apiBaseUrl;

    private HttpClient httpClient;

    private ApiInvoker() {
        // The client is created once, from OptimizedHttpClientBuilder with its HTTPS_PORT
        // constant, and kept for the life of the singleton.
        httpClient = OptimizedHttpClientBuilder.newInstance().httpsPort(OptimizedHttpClientBuilder.HTTPS_PORT).buildHttpClient();
    }

    public static ApiInvoker getInstance() {
        return instance;
    }

    /**
     * Null is ignored and the previous base kept; otherwise a trailing slash is ensured, so a base
     * of "api" becomes "api/" and loadLatestVersion then requests "api/latestversion".
     */
    public void setApiBaseUrl(String apiBaseUrl) {
        if (apiBaseUrl != null) {
            if (apiBaseUrl.endsWith("/")) {
                this.apiBaseUrl = apiBaseUrl;
            } else {
                this.apiBaseUrl = apiBaseUrl + "/";
            }
        }
    }

    public String getApiBaseUrl() {
        return apiBaseUrl;
    }

    /**
     * Runs on the calling thread and blocks until the response body is read; outcomes are reported
     * through the callback instead of being thrown.
     */
    private void sendRequest(String apiName, String httpMethod, ApiRequest apiRequest, final Callback callback) {
        try {
            String url = apiBaseUrl + apiName;
            String protocol = encodeApiRequest(apiRequest);
            HttpUriRequest uriRequest;
            // Method names match case-insensitively, so "GET" and "get" take the same branch.
            if ("get".equalsIgnoreCase(httpMethod)) {
                String reqUrl;
                if (protocol == null) {
                    reqUrl = url;
                } else {
                    reqUrl = url + "?" + protocol;
                }
                uriRequest = new HttpGet(reqUrl);
                AppLog.debug("get " + reqUrl);
            } else if ("post".equalsIgnoreCase(httpMethod)) {
                HttpPost httpPost = new HttpPost(url);
                StringEntity httpEntity = new StringEntity(protocol, "utf-8");
                httpPost.setEntity(httpEntity);
                uriRequest = httpPost;
                AppLog.debug("post " + url + "\r\nbody :\n\r" + protocol);
            } else if ("put".equalsIgnoreCase(httpMethod)) {
                HttpPut httpPut = new HttpPut(url);
                StringEntity httpEntity = new StringEntity(protocol, "utf-8");
                httpPut.setEntity(httpEntity);
                uriRequest = httpPut;
                AppLog.debug("put " + url + "\r\nbody :\n\r" + protocol);
            } else if ("delete".equalsIgnoreCase(httpMethod)) {
                if (protocol != null) {
                    url = url + "?" + protocol;
                }
                HttpDelete httpDelete = new HttpDelete(url);
                uriRequest = httpDelete;
                AppLog.debug("delete " + url);
            } else {
                // An unknown method sends no request; the callback gets status 0 and an
                // ApiClientException naming the method.
                if (callback != null) {
                    callback.onComplete(0);
                    callback.onFail(0, new ApiClientException("Unsupport http method '" + httpMethod + "'"));
                }
                return;
            }
            Session session = Session.getInstance();
            // The token header is added only when a session exists and holds a token, so calls
            // made before login go out without it.
            if (session != null && session.getToken() != null) {
                uriRequest.addHeader("X-Token", session.getToken());
            }
            HttpResponse response = httpClient.execute(uriRequest);
            StatusLine statusLine = response.getStatusLine();
            int httpStatusCode = statusLine.getStatusCode();
            // The body is read as UTF-8 for every status, so a non-2xx body can be carried as the
            // ApiServerException message.
            String responseBody = EntityUtils.toString(response.getEntity(), "utf-8");
            AppLog.debug(httpMethod + " " + apiName + " response body:\n\r" + responseBody);
            // A 2xx status only means the transport worked; the ApiResponse success flag decides
            // between onSucceed and onFail with an ApiBizException carrying the server's message.
            if (httpStatusCode >= 200 && httpStatusCode < 300) {
                ApiResponse apiResponse = JsonUtil.deSerialize(responseBody, ApiResponse.class);
                callback.onComplete(httpStatusCode);
                if (apiResponse.isSuccess()) {
                    callback.onSucceed(httpStatusCode, apiResponse);
                } else {
                    callback.onFail(httpStatusCode, new ApiBizException(apiResponse.getMsg()));
                }
            } else {
                callback.onComplete(httpStatusCode);
                callback.onFail(httpStatusCode, new ApiServerException(responseBody));
            }
        } catch (Exception e) {
            AppLog.debug(e.getMessage(), e);
            if (callback != null) {
                callback.onComplete(0);
                callback.onFail(0, e);
            }
        }
    }

    /**
     * Starts a new unpooled thread per call and returns at once; callbacks therefore run on that
     * worker thread, and UI work inside them has to be posted to the main thread.
     */
    public void sendRequestInBackend(final String apiName, final String httpMethod, final ApiRequest apiRequest,
            final Callback callback) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                sendRequest(apiName, httpMethod, apiRequest, callback);
            }
        });
        t.start();
    }

    /**
     * Base64 output can hold '+', '/' and '=', which URL encoding turns into %2B, %2F and %3D so
     * the value survives in a query string or a form body.
     */
    private static String encodeApiRequest(ApiRequest apiRequest) throws Exception {
        byte[] jsonRequest = JsonUtil.writeValueAsBytes(apiRequest);
        byte[] base64Request = Base64.encodeBase64(jsonRequest);
        return URLEncoder.encode(new String(base64Request), "utf-8");
    }

    /**
     * Same encoding as encodeApiRequest, followed by an RSA signature over the Base64 bytes with a
     * key read from the app assets; the two URL-encoded parts are joined by %7C, the encoded form
     * of '|'.
     */
    private static String encodeApiRequestBySign(ApiRequest apiRequest) throws Exception {
        byte[] jsonRequest = JsonUtil.writeValueAsBytes(apiRequest);
        byte[] base64Request = Base64.encodeBase64(jsonRequest);
        String urlRequest = URLEncoder.encode(new String(base64Request), "utf-8");
        AssetManager assetMgr = IDLApplication.getInstance().getAssets();
        InputStream privateKeyIn = assetMgr.open("client.private.key");
        byte[] sign = RsaUtil.sign(base64Request, privateKeyIn);
        String urlSign = URLEncoder.encode(new String(Base64.encodeBase64(sign)), "utf-8");

        privateKeyIn.close();

        return urlRequest + "%7C" + urlSign;
    }


    /**
     * Queries the latestversion API by GET on a background thread with an empty business map,
     * adding the location when one is known.
     */
    public void loadLatestVersion(Callback callback) {
        ApiRequest request = ApiRequestBuilder.build(MapBuilder.create().get());
        sendRequestInBackend("latestversion", "get", request, callback);
    }

    public static final Integer PAGE_SIZE = 10;

    /**
     * onComplete is called before onSucceed or onFail; a status of 0 means no HTTP status was
     * available.
     */
    public static interface Callback {

        public void onSucceed(int statusCode, ApiResponse response);

        public void onFail(int httpStatusCode, Exception e);

        public void onComplete(int statusCode);
    }
}
