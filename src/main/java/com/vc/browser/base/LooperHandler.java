/*
 * Handler bound to the caller's Looper whose handleMessage ignores messages, so it is only useful
 * for posting Runnables.
 */
package com.vc.browser.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 绑定到指定Looper的Handler，本身不处理消息
 */
public class LooperHandler extends Handler {

    public LooperHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
