/*
 * A red rounded count badge. The constructor moves the target view into a new FrameLayout placed
 * at the target's old slot and pins the badge to that frame's top-right corner. The badge starts
 * hidden; callers set its text and then call show or hide.
 */
package com.telvolia.mcslibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字角标：把目标控件放进一个FrameLayout，在其右上角显示红底白字的数字，setText后show()显示，hide()隐藏
 */
public class BadgeView extends TextView {

    /**
     * The target must already have a ViewGroup parent, because applyTo reads and rewires that
     * parent during construction.
     */
    public BadgeView(Context context, View target) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(10);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // At density 2 this gives 10 px of side padding and 2 px (1*2+0.5, truncated) of vertical
        // padding.
        int padH = (int) (5 * density + 0.5f);
        int padV = (int) (1 * density + 0.5f);
        setPadding(padH, padV, padH, padV);
        // The 16 dp minimum size and the 8 dp corner radius make a single digit a circle and let
        // longer text stretch into a pill.
        setMinWidth((int) (16 * density + 0.5f));
        setMinHeight((int) (16 * density + 0.5f));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(8 * density);
        setBackground(bg);
        setVisibility(View.GONE);
        applyTo(context, target);
    }

    private void applyTo(Context context, View target) {
        // The container takes the target's index and original LayoutParams, so the surrounding
        // layout sees it exactly where the target was.
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = parent.indexOfChild(target);
        parent.removeView(target);

        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, lp);

        // A 0 size, as used with layout weights, becomes MATCH_PARENT inside the container,
        // because the container now holds that weighted size.
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                lp.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
                lp.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height);
        tlp.gravity = Gravity.CENTER;
        container.addView(target, tlp);

        FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        blp.gravity = Gravity.TOP | Gravity.RIGHT;
        // The badge is added after the target, so it is drawn on top of it.
        container.addView(this, blp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
