/*
 * Custom title bar view that inflates its own child layout, keeps the title and setting text
 * views, and sends clicks on the back image and the setting text to listeners the screen supplies.
 * The constructor installs a default back action, so a screen only calls setOnBackListener or
 * setOnButtonListener to replace it.
 */
package com.vc.browser.common.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vc.browser.R;

/**
 * A screen's title bar: back button, title and a setting button.
 */
public class CommonTitleBar extends LinearLayout {

    private final TextView titleView;
    private final TextView settingView;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root adds the layout's views as children of the bar, which is
        // why findViewById on the bar finds them below.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this);
        titleView = (TextView) findViewById(R.id.common_tv_title);
        settingView = (TextView) findViewById(R.id.common_tv_setting);
        // Until a screen sets its own, the back button does what the device Back key does.
        setOnBackListener(new View.OnClickListener() {
            // The default handler casts the context to Activity, so it relies on the bar being
            // created with an Activity's context.
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setSettingTxt(int resId) {
        settingView.setText(resId);
        // Setting text also makes the button visible; nothing in this class hides it again.
        settingView.setVisibility(VISIBLE);
    }

    public void setOnBackListener(View.OnClickListener listener) {
        findViewById(R.id.common_img_back).setOnClickListener(listener);
    }

    public void setOnSettingListener(View.OnClickListener listener) {
        settingView.setOnClickListener(listener);
    }

    /**
     * One listener for the back and the setting button.
     */
    public void setOnButtonListener(View.OnClickListener listener) {
        setOnBackListener(listener);
        setOnSettingListener(listener);
    }
}
