/*
 * Relative layout that turns refresh and load-more requests into listener calls while a busy flag
 * holds off further requests. During a request a translucent status label is shown across the top
 * for a refresh or across the bottom for a load-more, and refreshFinish clears the flag and hides
 * the label. The label is created on first use and re-added on each request so its alignment can
 * change.
 */
package com.telvolia.mcslibrary.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局：其中的PullableListView被拉过顶部或底部时，本布局回调onRefresh或onLoadMore，
 * 一次请求结束前不再回调，直到调用refreshFinish()
 */
public class PullToRefreshLayout extends RelativeLayout {

    /** refreshFinish的参数：成功 */
    public static final int SUCCEED = 0;
    /** refreshFinish的参数：失败 */
    public static final int FAIL = 1;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    /**
     * Set by either request method and cleared only by refreshFinish, so a refresh and a load-more
     * never overlap.
     */
    private boolean busy;
    private TextView tv_state;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 由PullableListView在被拉过顶部时调用
     */
    public void requestRefresh() {
        // Without a listener the request is dropped and busy stays false, so a later request still
        // goes through once a listener is set.
        if (busy || listener == null) {
            return;
        }
        busy = true;
        showState("正在刷新…", false);
        listener.onRefresh(this);
    }

    /**
     * 由PullableListView在被拉过底部时调用
     */
    public void requestLoadMore() {
        if (busy || listener == null) {
            return;
        }
        busy = true;
        showState("正在加载…", true);
        listener.onLoadMore(this);
    }

    /**
     * 刷新或加载结束
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void refreshFinish(int refreshResult) {
        // The result code is not read; success and failure both just clear the flag and hide the
        // label.
        busy = false;
        // Null when no request has run yet, in which case there is nothing to hide.
        if (tv_state != null) {
            tv_state.setVisibility(View.GONE);
        }
    }

    private void showState(String text, boolean bottom) {
        if (tv_state == null) {
            tv_state = new TextView(getContext());
            tv_state.setGravity(Gravity.CENTER);
            tv_state.setTextColor(Color.WHITE);
            // Semi-transparent black behind the white text.
            tv_state.setBackgroundColor(0xB0000000);
            int pad = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
            tv_state.setPadding(pad, pad, pad, pad);
        } else {
            // Removed and re-added so the new alignment rule replaces the old one and the label,
            // as the last child, draws above the others.
            removeView(tv_state);
        }
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top for a refresh, bottom for a load-more.
        lp.addRule(bottom ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_TOP);
        addView(tv_state, lp);
        tv_state.setText(text);
        tv_state.setVisibility(View.VISIBLE);
    }
}
