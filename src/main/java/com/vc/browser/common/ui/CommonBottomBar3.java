/*
 * Inflates the edit bar's layout into itself and hands out its buttons so the owning list can
 * attach click handlers; the check-all box and the delete button's enabled state are set through
 * the two setters.
 */
package com.vc.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vc.browser.R;

/**
 * The edit-mode bar under a list: a check-all box, a delete button and a complete button.
 */
public class CommonBottomBar3 extends LinearLayout {

    private final View checkAllBtn;
    private final CommonCheckBox1 checkAllBox;
    private final View deleteBtn;
    private final TextView tvComplete;

    public CommonBottomBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_bottom_bar3, this);
        checkAllBtn = findViewById(R.id.common_ll_check_all);
        checkAllBox = (CommonCheckBox1) findViewById(R.id.common_check_all);
        deleteBtn = findViewById(R.id.common_btn_delete);
        tvComplete = (TextView) findViewById(R.id.common_tv_complete);
    }

    /**
     * The click target is the check-all area; the box inside it is only set through setCheckAll.
     */
    public View getCheckAllBtn() {
        return checkAllBtn;
    }

    public View getDeleteBtn() {
        return deleteBtn;
    }

    public TextView getTvComplete() {
        return tvComplete;
    }

    /**
     * Goes through CheckBoxBase.setChecked, so a listener set on the box hears only real changes.
     */
    public void setCheckAll(boolean checked) {
        checkAllBox.setChecked(checked);
    }

    public void setDeleteBtnEnabled(boolean enabled) {
        deleteBtn.setEnabled(enabled);
    }
}
