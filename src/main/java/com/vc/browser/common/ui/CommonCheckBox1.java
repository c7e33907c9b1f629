package com.vc.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vc.browser.R;

/**
 * The list check box: its image follows the checked state.
 */
public class CommonCheckBox1 extends CheckBoxBase {

    public CommonCheckBox1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.common_checkbox);
    }
}
