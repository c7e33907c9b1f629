/*
 * A Button that falls back to the app's medium text-size dimension when it is built from code, or
 * from XML that has no textSize attribute. The constructor scans the attributes and sets
 * hasTextSize before applyTextSize reads it.
 */
package com.vc.browser.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.vc.browser.R;

class CustomBtn extends Button{
	
	private boolean hasTextSize;

	public CustomBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(attrs != null){
	        int count = attrs.getAttributeCount();
	        for (int i = 0; i < count; i++) {
	            String attribute = attrs.getAttributeName(i);
	            if(!TextUtils.isEmpty(attribute) && attribute.equals("textSize")){
	            	hasTextSize = true;
	            }
	        }
		}
		applyTextSize();
	}

	public CustomBtn(Context context) {
		super(context);
		applyTextSize();
	}
	
	// Uses the default text size unless the layout sets textSize itself
	private void applyTextSize(){
		if(!hasTextSize){
			// getDimension already returns pixels scaled for the screen, so the PX unit keeps them
			// from being scaled again.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));
		}
	}


}
