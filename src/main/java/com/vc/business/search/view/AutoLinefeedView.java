/*
 * Lays out search words as tag views that flow left to right and wrap onto new rows, showing at
 * most maxLines rows. setItems swaps the list and rebuildViews replaces every child with one
 * inflated TextView per word, each with its own click listener. onMeasure and onLayout walk the
 * children with the same running right edge: itemSpacing separates neighbours, and a child that
 * would pass the available width starts a new row. onMeasure stops counting height at the row
 * limit, while onLayout hides the children that fall beyond it.
 */
package com.vc.business.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.config.ScreenConstants;
import com.vc.browser.utils.DimenUtils;

import java.util.List;

public class AutoLinefeedView extends ViewGroup {

    private List<String> items;

    private LayoutInflater inflater;

    //横向排列 间隔10dp
    private int itemSpacing = 10;

    /**
     * Rows beyond this count are not measured and their children are hidden.
     */
    private int maxLines = 2;

    ItemClickListener itemClickListener;

    public AutoLinefeedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = LayoutInflater.from(context);
        itemSpacing = DimenUtils.dpToPx(context, itemSpacing);
    }

    public AutoLinefeedView(Context context) {
        this(context, null);
    }

    /**
     * 重置宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int currLeft = 0;
        int rows = 0;
        int height = 0;
        for(int i=0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Measuring with 0, 0 (UNSPECIFIED) gives each child its natural size, not limited by
            // this view's width.
            child.measure(0, 0);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            currLeft = currLeft + childW;
            if(i != 0) {
                currLeft += itemSpacing;
            }
            // Each row is taken to be as tall as the current child. With width 300, spacing 10 and
            // children 120 wide, 40 tall: child 0 reaches 120, child 1 reaches 250, child 2
            // reaches 380 and wraps to row 1 with height 90, child 3 reaches 250, and child 4
            // wraps again, hits the 2-row limit, keeps height 90 and stops.
            height = (rows) * childH + childH;
            if(currLeft > width) {
                rows=rows+1;//累计行数进行下次的统筹计算
                if ( rows >= maxLines ){
                    --rows;

                    height = (rows) * childH + childH + ((rows) * itemSpacing);

                    break;
                } else {
                    height = (rows) * childH + childH + ((rows) * itemSpacing);
                }

                // The new row starts with just this child's width, with no spacing before it.
                currLeft = childW;
            } else if (rows > 0) {
                if ( rows >= maxLines ){
                    --rows;

                    height = (rows) * childH + childH + ((rows) * itemSpacing);

                    break;
                } else {
                    height = (rows) * childH + childH + ((rows) * itemSpacing);
                }
            }
        }


        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int right = 0;
        int bottom = 0;
        // r becomes the usable width, since child positions are relative to this view.
        r = r - l;
        int rows = 0;
        for(int i=0; i < childCount; i++) {
            View child = getChildAt(i);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            right = right + childW;
            if(i != 0) {
                right += itemSpacing;
            }
            // Each child is placed with its right and bottom edges at the running values, so its
            // left and top are found by subtracting its size.
            bottom = rows * childH + childH;
            //折射下一行
            if(right > r) {
                rows= rows + 1;//累计行数进行下次的统筹计算
                bottom = rows * childH + childH + rows * itemSpacing;
                right = childW;
            } else if ( rows > 0 && rows<maxLines){
                bottom = rows * childH + childH + rows * itemSpacing;
            }

            // Children past the row limit are set GONE, and onMeasure skips GONE children on later
            // passes.
            if ( rows<maxLines ){
                child.layout(right-childW, bottom-childH, right, bottom);
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }

    public void setItems(List<String> items) {
        // A null list is ignored and the current tags stay.
        if(items == null) return;
        this.items = items;

        rebuildViews();
    }

    public void setItemClickListener(ItemClickListener l) {
        this.itemClickListener = l;
    }

    protected void rebuildViews() {
        // Clear out this ViewGroup.
        removeAllViews();

        // Requires items to have been set, since the loop reads the stored list.
        for(int index = 0; index < items.size(); index++) {
            TextView view = (TextView) inflater.inflate(R.layout.navigate_list_group_item, null);
            view.setText(items.get(index));
            view.setBackgroundResource(R.drawable.background_hot_word);
            view.setTextColor(getResources().getColor(R.color.navigate_list_header_text_color));
            // Limits each tag to the screen width minus two spacings and 10 more pixels, so a long
            // word still fits on one row.
            view.setMaxWidth(ScreenConstants.screenWidth - itemSpacing * 2 - 10);
            String search = items.get(index);
            // Each listener is built with its own word, so a click reports the text of the tag
            // that was tapped.
            view.setOnClickListener(new TagClickListener(this, search));
            addView(view);
        }
    }
}
