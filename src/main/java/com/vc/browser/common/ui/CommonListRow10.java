/*
 * A list row like CommonListRow1 but with a 6 dp left margin on its middle content and a fixed
 * height from common_list_row_height_2, applied after the parent constructor in both constructors.
 */
package com.vc.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vc.browser.R;
import com.vc.browser.utils.DimenUtils;

/**
 * 普通列表项
 *
 * 左边带缩进的列表行
 */
public class CommonListRow10 extends CommonListRow1{

	public CommonListRow10(Context context) {
		super(context);

		applyRowStyle(context);
	}

	public CommonListRow10(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyRowStyle(context);
	}

	/**
	 * Runs from the constructors, so an override in a subclass executes before that subclass's own
	 * fields are initialised.
	 */
	protected void applyRowStyle(Context context) {
		setMarginLeftMiddle(DimenUtils.dpToPx(context, 6.0F));
		setHeight((int)getResources().getDimension(R.dimen.common_list_row_height_2));
	}


}
