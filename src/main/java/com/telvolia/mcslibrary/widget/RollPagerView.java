/*
 * An auto-advancing image carousel built on a ViewPager, with an optional dot indicator pinned to
 * the bottom. Every playDelay ms, a task posted on the main-thread handler moves to the next page,
 * wrapping after the last one. schedule is the single place the task gets posted. It only posts
 * while the view is attached, not being touched, and has more than one page, and attach, detach,
 * touch, delay and adapter changes all go through it. Page changes, whether automatic or from a
 * swipe, update the dots.
 */
package com.telvolia.mcslibrary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.telvolia.mcslibrary.adapter.AdvAdapter;
import com.telvolia.mcslibrary.view.ColorPointHintView;

import java.lang.reflect.Field;

/**
 * 自动轮播的图片控件：内含一个ViewPager，每隔playDelay毫秒翻到下一页，底部显示页码圆点；手指按住时暂停
 */
public class RollPagerView extends RelativeLayout {

    private ViewPager viewPager;
    private ColorPointHintView hintView;
    private AdvAdapter adapter;
    /**
     * The delay is in milliseconds; the default gives one page turn every three seconds.
     */
    private int playDelay = 3000;
    private boolean attached;
    private boolean touching;
    /**
     * The handler is bound to the main looper, so playTask always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // With 3 pages, page 2 wraps to (2+1)%3, which is 0.
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // The task rechecks every condition through schedule, so the loop stops by itself once
            // the view is detached or is down to one page.
            schedule();
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 翻页间隔（毫秒）
     */
    public void setPlayDelay(int playDelay) {
        this.playDelay = playDelay;
        // Rescheduling drops the pending turn, so the new delay counts from now.
        schedule();
    }

    /**
     * 翻页动画时长（毫秒）
     */
    public void setAnimationDurtion(final int duration) {
        try {
            // This replaces ViewPager's private scroller by reflection; if that field can't be
            // found or set, the trace is printed and the default duration stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdapter(AdvAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        // The dots are rebuilt for the new page count, and the timer restarts.
        initHint();
        schedule();
    }

    public void setHintView(ColorPointHintView hintView) {
        // Only one indicator is kept; the previous one is removed from this layout before the new
        // one is added.
        if (this.hintView != null) {
            removeView(this.hintView);
        }
        this.hintView = hintView;
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        addView(hintView, lp);
        initHint();
    }

    private void initHint() {
        // Dots need both the indicator and the page count, so this runs from both setters and does
        // nothing until both exist.
        if (hintView != null && adapter != null) {
            hintView.initView(adapter.getCount());
            hintView.setCurrent(viewPager.getCurrentItem());
        }
    }

    private void schedule() {
        // Removing first ensures at most one playTask is ever pending.
        handler.removeCallbacks(playTask);
        if (attached && !touching && adapter != null && adapter.getCount() > 1) {
            handler.postDelayed(playTask, playDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before the children get the event, so a touch anywhere over the pager pauses
        // play, and lifting the finger waits a full delay before the next turn.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                handler.removeCallbacks(playTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                schedule();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Play only starts once the view is attached, so a carousel that is off screen does not
        // keep posting.
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        // Clearing the pending task on detach stops the handler from running it after the view has
        // left the window.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }
}
