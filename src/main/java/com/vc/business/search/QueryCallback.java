/*
 * Receives a string to query; RecommendItem passes a suggestion URL.
 */
package com.vc.business.search;

/**
 * 描述：查询回调
 */
public interface QueryCallback {

    void onQuery(String keywords);
}
