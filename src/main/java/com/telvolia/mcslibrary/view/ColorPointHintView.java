/*
 * A horizontal row of round dots used as a page indicator. initView builds one dot per page, all
 * in normalColor. setCurrent then paints the chosen dot with focusColor and returns the previous
 * one to normalColor, tracked in current.
 */
package com.telvolia.mcslibrary.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 轮播图的页码圆点：当前页用focusColor，其余用normalColor
 */
public class ColorPointHintView extends LinearLayout {

    private int focusColor;
    private int normalColor;
    /**
     * -1 means no dot is highlighted yet; initView resets it to -1 because the old dots are
     * removed.
     */
    private int current = -1;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 按页数生成圆点
     */
    public void initView(int length) {
        removeAllViews();
        current = -1;
        // With a density of 2, each dot is 16 px wide and gets 8 px of margin on each side.
        int size = dp(8);
        int margin = dp(4);
        for (int i = 0; i < length; i++) {
            View point = new View(getContext());
            // Each dot gets its own drawable, so recolouring one dot leaves the others unchanged.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(normalColor);
            dot.setSize(size, size);
            point.setBackground(dot);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            addView(point, lp);
        }
    }

    /**
     * 标出当前页
     */
    public void setCurrent(int position) {
        // Positions outside the current dot count are ignored, including every position when
        // initView has not run yet.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        if (current >= 0 && current < getChildCount()) {
            ((GradientDrawable) getChildAt(current).getBackground()).setColor(normalColor);
        }
        ((GradientDrawable) getChildAt(position).getBackground()).setColor(focusColor);
        current = position;
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 8 dp at density 1.5 gives (int) 12.5, which is 12.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
