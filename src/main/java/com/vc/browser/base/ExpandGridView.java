/*
 * A GridView that always measures itself at the full height of its content, so every row shows
 * instead of the grid scrolling inside itself.
 */
package com.vc.browser.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridView extends GridView {
	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandGridView(Context context) {
		super(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
	 * fit; AT_MOST with this huge size lets the grid report the height of all its rows, while the
	 * width spec passes through unchanged.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，使GridView完全展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
