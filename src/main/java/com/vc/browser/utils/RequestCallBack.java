/*
 * HttpUtil calls exactly one of these two methods per request.
 */
package com.vc.browser.utils;

/**
 * The answer to an {@link HttpUtil} request, given on the worker thread.
 */
public interface RequestCallBack {

    void callback(String result);

    void error(Throwable throwable);
}
