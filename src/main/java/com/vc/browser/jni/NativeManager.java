package com.vc.browser.jni;

/**
 * The query data that the search box matches against. There is no native library: the data is
 * kept here, by type.
 */
public class NativeManager {

    private static final java.util.Map<Integer, String> queryData = new java.util.HashMap<>();

    public static synchronized void initNativeQueryData(int type, String json) {
        queryData.put(type, json);
    }

    public static synchronized String getNativeQueryData(int type) {
        return queryData.get(type);
    }
}
