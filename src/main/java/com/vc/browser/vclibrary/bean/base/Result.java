/*
 * Holds the server's reply wrapper as filled by Gson; NetworkCallback checks code and data before
 * passing data on.
 */
package com.vc.browser.vclibrary.bean.base;

/**
 * The maker's server wraps each answer: code 0 means success, data is the answer.
 */
public class Result<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
