/*
 * Runs each request through HttpURLConnection on a new thread. get and post both go to request,
 * which calls fetch and reports through exactly one of the callback's two methods on that worker
 * thread. fetch chooses POST only when form parameters are given, rejects any status outside 2xx,
 * and reads the whole body into memory. No state is shared between requests, and each thread ends
 * with its request.
 */
package com.vc.browser.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET and form POST, each on a thread of its own so a slow server holds up no other
 * work; the body comes back as text (UTF-8).
 */
public class HttpUtil {

    /**
     * Applied separately to connecting and to each read, so a slow body can take longer than 15 s
     * in total.
     */
    private static final int TIMEOUT = 15000;

    public static void get(final String url, final RequestCallBack callBack) {
        request(url, null, callBack);
    }

    /**
     * @param params the url-encoded form, e.g. {@code a=1&b=2}
     */
    public static void post(final String url, final String params, final RequestCallBack callBack) {
        request(url, params, callBack);
    }

    /**
     * A new unpooled thread per call, so many requests at once mean many threads.
     */
    private static void request(final String url, final String params, final RequestCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // Any failure while fetching, including a non-2xx status thrown as
                    // IOException, is logged and passed to error, and then the thread returns.
                    result = fetch(url, params);
                } catch (Exception e) {
                    LogUtil.e("HttpUtil", url + ": " + e);
                    callBack.error(e);
                    return;
                }
                // The success call sits outside the try, so an exception thrown inside callback is
                // not turned into a call to error.
                callBack.callback(result);
            }
        }).start();
    }

    /**
     * Returns the whole response body as UTF-8 text, or throws; null params means a GET.
     */
    private static String fetch(String url, String params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Only null selects a GET; an empty string still sends a POST with an empty form body.
            if (params != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode sends the request if it has not gone yet and waits for the status
            // line.
            int code = connection.getResponseCode();
            // Only 200 to 299 count as success; for example 404 becomes an IOException reading
            // "HTTP 404".
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including the thrown status, so the connection is
            // always released.
            connection.disconnect();
        }
    }
}
