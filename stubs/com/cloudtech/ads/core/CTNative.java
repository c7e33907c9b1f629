package com.cloudtech.ads.core;

import android.content.Context;

/**
 * Stand-in for the ad SDK's ad object (com.cloudtech.ads): a loaded ad, or the error of a request
 * that got none.
 */
public class CTNative {

    protected final Context context;
    protected CTAdEventListener listener;
    private String errorsMsg;

    public CTNative(Context context) {
        this.context = context;
    }

    void setErrorsMsg(String msg) {
        errorsMsg = msg;
    }

    public String getErrorsMsg() {
        return errorsMsg;
    }

    /** An ad is loaded when the request got one. */
    public boolean isLoaded() {
        return errorsMsg == null;
    }
}
