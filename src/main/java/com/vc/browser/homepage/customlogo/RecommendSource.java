/*
 * Data holder for a recommend category. Its id becomes both the cid query value and the cache key.
 */
package com.vc.browser.homepage.customlogo;

/**
 * A category of recommended sites, as the server sends it.
 */
public class RecommendSource {
    public long id;
    public String title;
    public String iconUrl;
}
