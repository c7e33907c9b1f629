/*
 * Plain data holder pairing a suggestion's display title and URL.
 */
package com.vc.business.search.model;

/**
 * 描述：搜索建议
 */
public class SearchSuggestion {

    public String title;
    public String url;

}
