/*
 * Shows one history record as a list row with its title, URL and a cached icon, plus a checkbox
 * that is visible only in select mode. A click either hands the record's URL to the action
 * listener or, in select mode, toggles the checkbox. A long click outside select mode asks the
 * edit listener to enter edit mode and checks this row. Every checkbox change is written back to
 * the bound record's selected flag and then reported to the action listener, so selection lives in
 * the records rather than in the views.
 */
package com.vc.browser.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.callback.EditModeListener;
import com.vc.browser.common.ui.CheckBoxBase;
import com.vc.browser.common.ui.CommonCheckBox1;
import com.vc.browser.stats.StatsReporter;
import com.vc.browser.utils.BitmapUtil;
import com.vc.browser.utils.UrlUtils;

public class HistoryItem extends LinearLayout {
    private EditModeListener editListener;
    private HistoryItemListener actionListener;

    /**
     * Record shown by the last bindRecord call; the checkbox listener writes its selected flag.
     */
    private HistoryRecord record = null;
    /**
     * Chooses what onItemClick does: open the URL when false, toggle the checkbox when true.
     */
    private boolean selectMode = false;

    private TextView titleView;
    private TextView summaryView;
    private ImageView iconView;
    private CommonCheckBox1 checkBox;

    public HistoryItem(Context context) {
        this(context, null);
    }

    public HistoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public void setListeners(HistoryItemListener actionListener, EditModeListener editListener) {
        this.actionListener = actionListener;
        this.editListener = editListener;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.history_list_row, this);
        titleView = (TextView) findViewById(R.id.common_tv_title);
        summaryView = (TextView) findViewById(R.id.common_tv_summary);
        iconView = (ImageView) findViewById(R.id.common_img_icon);
        checkBox = (CommonCheckBox1) findViewById(R.id.common_check);
        // Keeps the bound record's selected flag in step with the checkbox and tells the action
        // listener so counts and buttons elsewhere can refresh.
        checkBox.setOnCheckedChangedListener(new CheckBoxBase.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean isChecked) {
                record.selected = isChecked;
                actionListener.onItemsChanged();
            }
        });
    }

    public void bindRecord(HistoryRecord record) {
        this.record = record;
        summaryView.setText(record.url);

        titleView.setText(record.title);
        // Icon is looked up as "<filesDir>/icon/<UrlUtils.toFileName(url)>"; if decoding yields
        // null the default icon is used instead.
        Bitmap bm = BitmapUtil.decodeFile(String.format("%s/%s/%s", getContext().getFilesDir().toString(), "icon",
                UrlUtils.toFileName(record.url)));
        if (bm != null) {
            iconView.setImageBitmap(bm);
        } else {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_default));
        }
        // Check state comes from the record, so rebinding this view to another record shows that
        // record's selection, not the previous one.
        checkBox.setChecked(record.selected);

        findViewById(R.id.common_ll_root).setBackgroundResource(R.drawable.common_list_row1);
        titleView.setTextColor(getResources().getColor(R.color.common_font_color_selector_2));
        summaryView.setTextColor(getResources().getColor(R.color.common_font_color_10));
    }


    /**
     * Outside select mode the URL is opened and the stats event is reported only when an action
     * listener is set; in select mode the click just flips the checkbox.
     */
    public void onItemClick() {
        if (!selectMode) {
            if (actionListener != null) {
                actionListener.onItemClick(record.url);
                StatsReporter.onEvent("收藏和历史", "历史记录");
            }
        } else {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    /**
     * Returns true only when it started edit mode, so a long press already in select mode is not
     * consumed here.
     */
    public boolean onItemLongClick() {
        if (!selectMode && editListener != null) {
            editListener.onEditModeChanged(true);
            // Checking here makes the long-pressed row the first selected item of the new edit
            // session.
            checkBox.setChecked(true);
            return true;
        }
        return false;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (selectMode) {
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(GONE);
        }
    }
}
