/*
 * Builds Apache HttpClient parameters and clients; getDefaultParams is meant to be passed to
 * createHttpClient, which wraps them in a DefaultHttpClient.
 */
package com.vc.browser.utils;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Apache HttpClients for the maker's server.
 */
public class HttpClientFactory {

    /**
     * Ten-second connect and read timeouts, and the app's package as the user agent.
     */
    public static HttpParams getDefaultParams(Context context) {
        HttpParams params = new BasicHttpParams();
        // Both limits are in milliseconds: 10 s to connect and 10 s of silence while reading, not
        // a cap on the whole request.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        // The user agent string is the application's package name, taken from the given context.
        HttpProtocolParams.setUserAgent(params, context.getPackageName());
        return params;
    }

    /**
     * Each call returns a new client with its own connection manager; nothing here caches or shuts
     * one down.
     */
    public static HttpClient createHttpClient(HttpParams params) {
        return new DefaultHttpClient(params);
    }
}
