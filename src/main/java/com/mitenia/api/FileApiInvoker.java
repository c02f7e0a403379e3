/*
 * Talks to a file service, with uploads done in two steps: createFileMeta posts form fields to
 * fileMetaUrl and reads back a file id, then uploadFile posts the file as multipart to fileUrl.
 * downloadFile fetches fileUrl and hands back the content stream. Both POSTs go through
 * handleRequest, which adds the x-traffic-key header, turns a 200 body into an ApiResponse and
 * tells the optional listener. URLs, key and listener live on the instance; FileServiceUtil takes
 * a fresh instance from newInstance for each operation instead of sharing the getInstance one.
 */
package com.mitenia.api;

import com.mitenia.util.AppLog;
import com.mitenia.util.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FileApiInvoker {

    /**
     * Endpoint for the metadata step, read only by createFileMeta.
     */
    private String fileMetaUrl;
    /**
     * Target of both uploadFile and downloadFile; downloadFile returns null while it is unset.
     */
    private String fileUrl;
    /**
     * Sent as the x-traffic-key header on metadata posts, uploads and downloads.
     */
    private String fileServiceKey;

    private HttpClient httpClient;

    private FileApiInvoker() {
        init();
    }

    /**
     * Each call gives an independent instance with its own client and settings, unlike
     * getInstance.
     */
    public static FileApiInvoker newInstance() {
        return new FileApiInvoker();
    }

    /**
     * Shared instance created at class load; a setter called on it changes the state that every
     * user of getInstance sees.
     */
    private static final FileApiInvoker instance = new FileApiInvoker();

    public static FileApiInvoker getInstance() {
        return instance;
    }

    /**
     * A failure here is only logged, leaving httpClient null for later calls.
     */
    private void init() {
        try {
            httpClient = OptimizedHttpClientBuilder.newInstance().httpsPort(OptimizedHttpClientBuilder.HTTPS_PORT).buildHttpClient();
        } catch (Exception e) {
            AppLog.debug("httpclient init error!", e);
        }
    }

    /**
     * The setters other than setFileServiceKey return this, so a URL can be chained with a call,
     * as in setFileUrl(url).uploadFile(file).
     */
    public FileApiInvoker setFileMetaUrl(String fileMetaUrl) {
        this.fileMetaUrl = fileMetaUrl;
        return this;
    }

    public FileApiInvoker setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        return this;
    }

    private ResponseListener responseListener;

    public FileApiInvoker setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    public void setFileServiceKey(String fileServiceKey) {
        this.fileServiceKey = fileServiceKey;
    }

    /**
     * Returns null on a non-200 status or when the response reports failure; the response built
     * for an IOException goes through the same success check.
     */
    public String createFileMeta(FileMeta fileMeta) {
        String fileId = null;

        HttpPost httpPost = new HttpPost(fileMetaUrl);

        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        // Form keys match the FileMeta property names.
        nvps.add(new BasicNameValuePair("uid", fileMeta.getUid()));
        nvps.add(new BasicNameValuePair("tenaId", fileMeta.getTenaId()));
        nvps.add(new BasicNameValuePair("tenaName", fileMeta.getTenaName()));
        nvps.add(new BasicNameValuePair("dir", fileMeta.getDir()));
        nvps.add(new BasicNameValuePair("fileName", fileMeta.getFileName()));
        UrlEncodedFormEntity entity = null;

        try {
            entity = new UrlEncodedFormEntity(nvps, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }

        httpPost.setEntity(entity);

        ApiResponse response = handleRequest(httpPost);
        if (response != null) {
            if (!response.isSuccess()) {
                AppLog.debug("create meta fail:" + response.getMsg());
            } else {
                String bizData = response.getBizData();
                // bizData is itself a JSON string, so it is parsed a second time into a map; a
                // missing fileId key yields null.
                fileId = (String) JsonUtil.deSerializeMap(bizData).get("fileId");
            }
        }

        return fileId;
    }

    /**
     * Requires fileUrl to be set, as FileServiceUtil does with the base plus the id from
     * createFileMeta; returns true only for a 200 response whose success flag is set.
     */
    public boolean uploadFile(File f) {
        HttpPost httpPost = new HttpPost(fileUrl);

        MultipartEntity httpentity = new MultipartEntity();
        FileBody fileBody = new FileBody(f);
        httpentity.addPart("file", fileBody);
        httpPost.setEntity(httpentity);

        httpPost.addHeader("Connection", "keep-alive");

        ApiResponse response = handleRequest(httpPost);
        // handleRequest returns null on a non-200 status
        if (response == null) {
            return false;
        }
        if (!response.isSuccess()) {
            AppLog.debug("upload file fail :" + response.getMsg());
        }

        return response.isSuccess();
    }

    /**
     * Returns the raw content stream, which the caller must close. Returns null when fileUrl is
     * unset, the status is not 200 or the request throws an IOException.
     */
    public InputStream downloadFile() {
        if (fileUrl != null) {
            HttpGet get = new HttpGet(fileUrl);
            get.addHeader("x-traffic-key", fileServiceKey);
            try {
                HttpResponse httpResponse = httpClient.execute(get);
                HttpEntity httpEntity = httpResponse.getEntity();
                // Only a 200 response keeps the entity open for the caller; any other status has
                // its body consumed first so the connection is released.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    return httpEntity.getContent();
                }
                EntityUtils.consume(httpEntity);
            } catch (IOException e) {
                AppLog.debug("download file of " + fileUrl + "error", e);
            }
        }
        return null;
    }

    /**
     * The traffic key header is added to every request. On IOException a new client error response
     * is returned carrying the exception message.
     */
    private ApiResponse handleRequest(HttpUriRequest httpPost) {
        ApiResponse response;
        try {
            httpPost.addHeader("x-traffic-key", fileServiceKey);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int status = httpResponse.getStatusLine().getStatusCode();
            if (status != HttpStatus.SC_OK) {
                AppLog.debug("create meta status line :" + httpResponse.getStatusLine().toString());
                // The body is read to its end, so the connection goes back to the pool.
                EntityUtils.consume(httpResponse.getEntity());
                response = null;
            } else {
                String responseStr = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                // The listener gets the raw body before parsing; non-200 responses never reach it.
                fire(httpPost, status, responseStr);
                response = JsonUtil.deSerialize(responseStr, ApiResponse.class);
            }

        } catch (IOException e) {
            AppLog.debug("file api error!", e);
            // A response of its own, so the message reaches no other caller.
            response = new ApiResponse();
            response.setMsg(e.getMessage());
        }
        return response;
    }

    /**
     * Does nothing until setResponseListener has been given a listener; the URL is passed in its
     * ASCII form.
     */
    private void fire(HttpUriRequest httpUriRequest, int statusCode, String response) {
        if (responseListener != null) {
            responseListener.onStatus(httpUriRequest.getMethod(),
                    httpUriRequest.getURI().toASCIIString(), statusCode, response);
        }
    }

    /**
     * Notified for 200 responses from handleRequest with method, URL, status and raw body.
     */
    public interface ResponseListener {
        public void onStatus(String method, String url, int statusCode, String response);
    }

    /**
     * Holder for the five form fields sent by createFileMeta.
     */
    public static class FileMeta {
        private String uid;
        private String tenaId;
        private String tenaName;
        private String dir;
        private String fileName;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getTenaId() {
            return tenaId;
        }

        public void setTenaId(String tenaId) {
            this.tenaId = tenaId;
        }

        public String getTenaName() {
            return tenaName;
        }

        public void setTenaName(String tenaName) {
            this.tenaName = tenaName;
        }

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
