/*
 * Runnable that turns raw address-bar input, a URL or keywords, into a navigable URL and hands it
 * to an AddressCallback.
 */
package com.vc.business.search;

import com.vc.browser.jni.NativeManager;
import com.vc.browser.utils.FileUtils;

/**
 * 描述：用于处理地址相关请求
 */
public class AddressResolver implements Runnable {

    private String                   input;
    private AddressCallback          callback;

    /**
     * 初始化
     * 
     * @param input 要解析的地址内容，可以是完整的URL，也可以为关键词
     * @param callback 解析结果回调接口实例
     */
    public AddressResolver (final String input, final AddressCallback callback) {
        this.input = input;
        this.callback = callback;

    }

    @Override
    public void run() {
        // Input is normalised by FileUtils.formatInput before native resolution, and the callback
        // runs on the executing thread.
        final String url = NativeManager.addressInput(FileUtils
                .formatInput(input));
        callback.onAddress(url);
    }

}
