package com.vc.business.search;

/**
 * 描述：用于返回处理后的查询结果
 */
public interface AddressCallback {

    /**
     * 地址查询完成回调
     * 
     * @param url 用于页面跳转的URL
     */
    void onAddress(String url);
}
