/*
 * A ListView for use inside another scrolling container. It measures itself tall enough to show
 * every row, and it rejects its own touch events so that scrolling and clicks fall through to the
 * parent.
 */
package com.telvolia.mcslibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 放在可滚动父控件（ScrollView或列表项）中的ListView：按全部行的高度测量，显示所有行；
 * 自身不处理触摸，点击交给所在的列表项
 */
public class MCChlidListView extends ListView {

    public MCChlidListView(Context context) {
        super(context);
    }

    public MCChlidListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; with AT_MOST, the
        // ListView adds up the height of every row instead of a single screen's worth.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means this list never consumes a touch, so an enclosing view receives
        // it.
        return false;
    }
}
