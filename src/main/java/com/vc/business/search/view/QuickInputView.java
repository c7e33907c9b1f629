package com.vc.business.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.widget.OverlayView;
import com.vc.browser.utils.DimenUtils;

/**
 * 描述：快捷键盘
 */
public class QuickInputView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, OverlayView {

    /**
     * 快捷输入回调
     */
    public interface OnQuickInputListener {
        /**
         * 快捷输入回调
         * @param text 快捷输入文字内容
         */
        void onQuickInput(String text);
    }

    private View               leftLayout;
    private TextView           wwwView;
    private TextView           comView;
    private TextView           slashView;
    private View               touchView;

    private OnQuickInputListener listener;

    /**
     * touching marks an active tap: it is set on down and cleared when the finger drifts or lifts.
     * downX and downY are the reference point for the drift check.
     */
    private boolean            touching = false;
    private float              downX;
    private float              downY;
    private View               pressedView;

    public QuickInputView (final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public QuickInputView (final Context context) {
        this(context, null);
    }

    private void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_quick_input, this);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        leftLayout = findViewById(R.id.left_layout);
        wwwView = (TextView) findViewById(R.id.www);
        comView = (TextView) findViewById(R.id.com);
        slashView = (TextView) findViewById(R.id.slash);
        touchView = findViewById(R.id.touch_view);
    }

    @Override
    public void setListener(final OnQuickInputListener listener) {
        this.listener = listener;
    }

    private void bindListeners() {
        wwwView.setOnClickListener(this);
        comView.setOnClickListener(this);
        slashView.setOnClickListener(this);
        touchView.setOnTouchListener(this);
    }

    @Override
    public void onClick(final android.view.View v) {
        String text = null;
        // Unknown ids leave text null, and a null text or a null listener means nothing is
        // reported.
        switch (v.getId()) {
            case R.id.www:
                text = "www.";
                break;
            case R.id.slash:
                text = "/";
                break;
            case R.id.com:
                text = ".com";
                break;
        }

        if (listener != null && text != null) {
            listener.onQuickInput(text);
        }
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {

        boolean consumed = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                // Returning true on down makes the overlay receive the later move and up events of
                // the gesture.
                consumed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                consumed = onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                consumed = onTouchUp(event);
                break;
        }

        return consumed;
    }

    private void onTouchDown(final MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        touching = true;

        pressedView = findViewAt(downX);
        if (pressedView != null && pressedView.isEnabled()) {
            pressedView.setPressed(true);
        }
    }

    private boolean onTouchMove(final MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        boolean consumed = true;

        // Example: if dpToPx gives 40px, moving from x 100 to 130 keeps the tap, while moving to
        // 145 cancels it.
        if (touching
                && Math.abs(downX - x) < DimenUtils.dpToPx(getContext(), 20.0f)
                && Math.abs(downY - y) < DimenUtils.dpToPx(getContext(), 20.0f)) {
            touching = true;
        } else {
            // A cancelled tap stays cancelled until the next down, so later moves return false and
            // the up fires no click.
            touching = false;

            if (pressedView != null && pressedView.isEnabled()) {
                pressedView.setPressed(false);
            }
            downX = x;
            downY = y;
            consumed = false;
        }

        return consumed;
    }

    private boolean onTouchUp(final MotionEvent event) {
        boolean consumed = false;
        if (touching) {

            // The click goes to the button under the lift point, which can differ from pressedView
            // when the finger moved by less than the threshold.
            final View v = findViewAt(event.getX());

            if (v != null && v.isEnabled()) {
                v.performClick();
            }
            touching = false;

            if (pressedView != null && pressedView.isEnabled()) {
                pressedView.setPressed(false);
            }
            consumed = true;
        }
        return consumed;
    }

    private View findViewAt(final float x) {
        // x is compared with each button's getX plus leftLayout's width. For example, with
        // leftLayout 100px wide and wwwView at x 0 and 80px wide, x strictly between 100 and 180
        // matches, while an x exactly on an edge matches nothing.
        if (x > leftLayout.getWidth() + wwwView.getX() && x < leftLayout.getWidth() + wwwView.getX() + wwwView.getWidth()) {
            return wwwView;
        } else if (x > leftLayout.getWidth() + comView.getX()
                && x < leftLayout.getWidth() + comView.getX() + comView.getWidth()) {
            return comView;
        } else if (x > leftLayout.getWidth() + slashView.getX() && x < leftLayout.getWidth() + slashView.getX() + slashView.getWidth()) {
            return slashView;
        }

        return null;
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {
        clearAnimation();
        final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        // The fade runs for 500ms after a 150ms delay. The view is made visible first so the fade
        // can be seen, and clearAnimation stops any earlier fade.
        animation.setStartOffset(150);
        setVisibility(View.VISIBLE);
        startAnimation(animation);
    }

    @Override
    public int getTopMargin() {

        // The cast assumes this view sits in a RelativeLayout; another parent's params would throw
        // ClassCastException.
        return ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin;
    }

    @Override
    public void setTopMargin(final int topMargin) {

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.topMargin = topMargin;
        // setLayoutParams is called again so that the changed margin triggers a new layout pass.
        setLayoutParams(params);
    }

}
