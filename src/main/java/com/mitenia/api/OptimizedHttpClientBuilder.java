/*
 * Builds an Apache HttpClient whose connections are pooled by a thread-safe connection manager. A
 * static factory creates the builder with fresh parameters and a scheme registry, then applies
 * 60-second connect and read timeouts and an 8192-byte socket buffer, and registers http on port
 * 80 and https on port 443. The chained setters can then overwrite a parameter or re-register a
 * scheme. buildHttpClient wires the parameters and registry into a connection manager and a client
 * with a keep-alive strategy.
 */
package com.mitenia.api;

import android.content.Context;
import android.net.SSLSessionCache;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class OptimizedHttpClientBuilder {

    public final static int HTTPS_PORT = 443;
    public final static int HTTP_PORT = 80;
    /**
     * 60 * 1000 ms is 60 seconds, used by init for both the connect timeout and the socket read
     * timeout.
     */
    public final static int HTTP_PARAMS_CONNECTION_TIMEOUT = 60 * 1000;
    public final static int HTTP_PARAMS_SOKET_BUFFER_SIZE = 8192;
    private HttpParams httpParams;

    private SchemeRegistry schemeRegistry;

    private OptimizedHttpClientBuilder() {
    }

    /**
     * The params and registry must be created before the setter calls that follow, because each
     * setter writes into one of them and would throw a NullPointerException on a null field.
     */
    private static OptimizedHttpClientBuilder init(Context context) {
        OptimizedHttpClientBuilder builder = new OptimizedHttpClientBuilder();
        builder.httpParams = new BasicHttpParams();
        builder.schemeRegistry = new SchemeRegistry();
        builder.httpConnectionTimeout(HTTP_PARAMS_CONNECTION_TIMEOUT);
        builder.httpSocketOperationTimeout(HTTP_PARAMS_CONNECTION_TIMEOUT);
        builder.httpSocketBufferSize(HTTP_PARAMS_SOKET_BUFFER_SIZE);
        builder.httpPort(HTTP_PORT);
        // With the no-argument newInstance, context arrives here as null.
        builder.httpsPort(HTTPS_PORT, context);
        return builder;
    }

    public static OptimizedHttpClientBuilder newInstance() {
        return init(null);
    }

    public static OptimizedHttpClientBuilder newInstance(Context context) {
        return init(context);
    }

    public OptimizedHttpClientBuilder httpParam(String name, Object value) {
        httpParams.setParameter(name, value);
        return this;
    }

    public OptimizedHttpClientBuilder httpConnectionTimeout(int connectionTimeoutInMs) {
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeoutInMs);
        return this;
    }

    public OptimizedHttpClientBuilder httpSocketOperationTimeout(int soTimeoutInMs) {
        HttpConnectionParams.setSoTimeout(httpParams, soTimeoutInMs);
        return this;
    }

    public OptimizedHttpClientBuilder httpSocketBufferSize(int bufSize) {
        HttpConnectionParams.setSocketBufferSize(httpParams, bufSize);
        return this;
    }

    /**
     * SchemeRegistry keys schemes by name, so a later httpPort(8080) replaces the port-80 "http"
     * scheme set by init rather than adding a second one.
     */
    public OptimizedHttpClientBuilder httpPort(int port) {
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), port));
        return this;
    }

    public OptimizedHttpClientBuilder httpsPort(int port) {
        return httpsPort(port, null);
    }

    public OptimizedHttpClientBuilder httpsPort(int port, Context context) {
        if (context != null) {
            SSLSessionCache sessionCache = new SSLSessionCache(context);
        }
        Scheme httpsScheme = new Scheme("https",
                SSLSocketFactory.getSocketFactory(), port);
        schemeRegistry.register(httpsScheme);
        return this;
    }

    public HttpClient buildHttpClient() {
        // The thread-safe manager pools connections per route, so one client can serve requests
        // from several threads at once.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        // The cast is needed because setKeepAliveStrategy exists on DefaultHttpClient but not on
        // the HttpClient interface; the strategy keeps a connection for the time in the server's
        // Keep-Alive header, or indefinitely if the header is absent.
        HttpClient postman = new DefaultHttpClient(cm, httpParams);

        ((DefaultHttpClient) postman).setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy());
        return postman;

    }
}
