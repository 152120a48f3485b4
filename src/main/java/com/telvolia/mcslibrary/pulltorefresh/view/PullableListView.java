/*
 * A ListView that turns touch over-scroll into refresh and load-more requests. Dragging past the
 * top asks the nearest enclosing PullToRefreshLayout to refresh. Dragging past the bottom, or a
 * touch scroll that comes to rest on the last row, asks it to load more. Both requests go through
 * the same ancestor search, so the list must sit somewhere inside that layout, and refreshMode can
 * switch either request off.
 */
package com.telvolia.mcslibrary.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telvolia.mcslibrary.pulltorefresh.PullToRefreshLayout;

/**
 * 可上拉加载、下拉刷新的ListView，放在PullToRefreshLayout中：
 * 手指把列表拉过底部（或手指滚动列表停在最后一行）时请求加载更多，拉过顶部时请求刷新。
 * setRefreshMode：0 两者都可（默认），1 只下拉刷新，2 只上拉加载
 */
public class PullableListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Only 1 and 2 are checked: any other value, such as 5, lets both requests through, just like
     * MODE_BOTH.
     */
    public static final int MODE_BOTH = 0;
    public static final int MODE_REFRESH = 1;
    public static final int MODE_LOADMORE = 2;

    private int refreshMode = MODE_BOTH;
    /**
     * Set when a finger drag starts and cleared at the next idle state, so that a programmatic
     * scroll ending at the bottom triggers nothing.
     */
    private boolean touchScrolled;

    public PullableListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setRefreshMode(int refreshMode) {
        this.refreshMode = refreshMode;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            touchScrolled = true;
        } else if (scrollState == SCROLL_STATE_IDLE) {
            // 只响应手指拖动（及其后的惯性滚动）停在最后一行，不响应程序滚动
            if (touchScrolled && isAtBottom()) {
                loadMore();
            }
            touchScrolled = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * AbsListView calls this whenever a scroll step would pass an edge; the default over-scroll
     * behaviour still runs because the super call is always made.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only finger drags count; a fling hitting the edge arrives with isTouchEvent false and is
        // ignored here. This check runs on each over-scroll step of a drag, so one gesture can
        // send several requests.
        if (isTouchEvent) {
            // A positive deltaY pushes the content past its bottom edge, so it means load more; a
            // negative one pulls past the top, so it means refresh.
            if (deltaY > 0) {
                loadMore();
            } else if (deltaY < 0) {
                refresh();
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    /**
     * An empty or missing adapter never counts as the bottom; with 10 rows, the list is at the
     * bottom once position 9 is visible.
     */
    private boolean isAtBottom() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        return count > 0 && getLastVisiblePosition() == count - 1;
    }

    private void loadMore() {
        if (refreshMode == MODE_REFRESH) {
            return;
        }
        PullToRefreshLayout layout = findLayout();
        if (layout != null) {
            layout.requestLoadMore();
        }
    }

    private void refresh() {
        if (refreshMode == MODE_LOADMORE) {
            return;
        }
        PullToRefreshLayout layout = findLayout();
        if (layout != null) {
            layout.requestRefresh();
        }
    }

    /**
     * Climbs parents one by one until it finds a PullToRefreshLayout; the cast of null returns
     * null when there is none.
     */
    private PullToRefreshLayout findLayout() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof PullToRefreshLayout)) {
            parent = parent.getParent();
        }
        return (PullToRefreshLayout) parent;
    }
}
