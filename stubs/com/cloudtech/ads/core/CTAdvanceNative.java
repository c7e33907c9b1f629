package com.cloudtech.ads.core;

import android.content.Context;
import android.view.View;

import com.cloudtech.ads.vo.AdsNativeVO;

/**
 * Stand-in for the ad SDK's native ad (com.cloudtech.ads): the texts and image URLs of an
 * {@link AdsNativeVO}; a tap on the registered area is reported to the listener.
 */
public class CTAdvanceNative extends CTNative {

    private AdsNativeVO vo = new AdsNativeVO();

    public CTAdvanceNative(Context context) {
        super(context);
    }

    public void setNativeVO(AdsNativeVO vo) {
        this.vo = vo;
    }

    public void setSecondAdEventListener(CTAdEventListener listener) {
        this.listener = listener;
    }

    public String getIconUrl() {
        return vo.iconUrl;
    }

    public String getImageUrl() {
        return vo.imageUrl;
    }

    public String getAdChoiceIconUrl() {
        return vo.adChoiceIconUrl;
    }

    public String getAdChoiceLinkUrl() {
        return vo.adChoiceLinkUrl;
    }

    public String getButtonStr() {
        return vo.buttonStr;
    }

    public String getTitle() {
        return vo.title;
    }

    public String getDesc() {
        return vo.desc;
    }

    public void registeADClickArea(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdviewClicked(CTAdvanceNative.this);
                }
            }
        });
    }
}
