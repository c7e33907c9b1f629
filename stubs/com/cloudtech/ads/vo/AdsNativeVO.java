package com.cloudtech.ads.vo;

import java.io.Serializable;

/**
 * Stand-in for the ad SDK's ad data (com.cloudtech.ads): the texts and image URLs of one ad.
 */
public class AdsNativeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String desc;
    public String buttonStr;
    public String iconUrl;
    public String imageUrl;
    public String adChoiceIconUrl;
    public String adChoiceLinkUrl;
}
