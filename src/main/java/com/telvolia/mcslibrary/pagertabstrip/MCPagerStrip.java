/*
 * Horizontal tab bar tied to a ViewPager: setViewPager installs the adapter and its own page
 * listener, builds one equal-width tab per page, and recolors the tabs whenever the selected page
 * changes. Each page event is also forwarded to the optional listener given at setup. Tabs show
 * the adapter's page titles, except with a PagerBottomAdapter, where each tab also gets a 24dp
 * icon above its text that swaps between normal and selected images. Color setters take effect at
 * once when a pager is attached; before that they only store the value.
 */
package com.telvolia.mcslibrary.pagertabstrip;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvolia.mcslibrary.pagertabstrip.pagertabstripadapter.PagerBottomAdapter;

/**
 * 与ViewPager绑定的导航栏：每页一个标签，点击标签切换到该页，当前页的标签用选中颜色（底部导航还换选中图标）
 */
public class MCPagerStrip extends LinearLayout {

    private ViewPager viewPager;
    private PagerAdapter adapter;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Text size in sp, applied to tabs as they are built and to existing ones by setTextSize.
     */
    private float textSize = 15;
    private int selColor = Color.rgb(6, 193, 174);
    private int textColor = Color.DKGRAY;
    /**
     * Start empty so setTextSize and updateTabs have nothing to loop over before the first build.
     */
    private TextView[] tabTexts = new TextView[0];
    /**
     * Sized to the page count only for a PagerBottomAdapter and empty otherwise.
     */
    private ImageView[] tabImages = new ImageView[0];

    public MCPagerStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MCPagerStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 标签文字大小（sp）
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // Existing tabs are updated too, so this works before or after setViewPager.
        for (TextView tv : tabTexts) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * 选中标签的文字颜色
     */
    public void setselColor(int selColor) {
        this.selColor = selColor;
        // Nothing changes on screen until a pager is attached, because updateTabs returns early
        // without one.
        updateTabs();
    }

    /**
     * 未选中标签的文字颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabs();
    }

    public void setViewPager(ViewPager viewPager, PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        this.listener = listener;
        // The pager's adapter is replaced with the one given here.
        viewPager.setAdapter(adapter);
        // setOnPageChangeListener keeps a single listener, so this replaces any set on the pager
        // before; outside code receives page events only through the listener argument.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (MCPagerStrip.this.listener != null) {
                    MCPagerStrip.this.listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Recolors before notifying, so the listener sees the tabs already updated.
                updateTabs();
                if (MCPagerStrip.this.listener != null) {
                    MCPagerStrip.this.listener.onPageSelected(position);
                    // 页面到位时ViewPager也会报告一次位置，此处保证监听者在切页后总能收到
                    MCPagerStrip.this.listener.onPageScrolled(position, 0f, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (MCPagerStrip.this.listener != null) {
                    MCPagerStrip.this.listener.onPageScrollStateChanged(state);
                }
            }
        });
        // Tabs reflect the adapter's page count and titles as they are at this call; calling
        // setViewPager again rebuilds them.
        buildTabs();
        updateTabs();
    }

    private void buildTabs() {
        // Clears old tabs so a repeated setViewPager does not append a second set.
        removeAllViews();
        int count = adapter.getCount();
        tabTexts = new TextView[count];
        // Icons exist only for the bottom adapter; for any other adapter this array has length
        // zero.
        tabImages = new ImageView[adapter instanceof PagerBottomAdapter ? count : 0];
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            if (adapter instanceof PagerBottomAdapter) {
                PagerBottomAdapter bottomAdapter = (PagerBottomAdapter) adapter;
                // dp to px with rounding: at density 1.5, 4dp gives (int) 6.5 = 6 px and the 24dp
                // icon gives 36 px.
                int pad = (int) (4 * density + 0.5f);
                tab.setPadding(0, pad, 0, pad);
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                int size = (int) (24 * density + 0.5f);
                tab.addView(iv, new LayoutParams(size, size));
                tabImages[i] = iv;
                tv.setText(bottomAdapter.getText(i));
            } else {
                // Plain tabs get 10dp of top and bottom padding instead of 4dp, and no icon.
                int pad = (int) (10 * density + 0.5f);
                tab.setPadding(0, pad, 0, pad);
                CharSequence title = adapter.getPageTitle(i);
                // A null title becomes an empty label rather than leaving the text unset.
                tv.setText(title == null ? "" : title);
            }
            tab.addView(tv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tabTexts[i] = tv;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false jumps without the scroll animation; the change still reaches
                    // onPageSelected, which recolors the tabs, while tapping the current tab
                    // causes no page change.
                    viewPager.setCurrentItem(position, false);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void updateTabs() {
        if (viewPager == null) {
            return;
        }
        // Highlighting follows the pager's current item, not the last tab tapped.
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setTextColor(i == current ? selColor : textColor);
        }
        if (adapter instanceof PagerBottomAdapter) {
            PagerBottomAdapter bottomAdapter = (PagerBottomAdapter) adapter;
            for (int i = 0; i < tabImages.length; i++) {
                int res = i == current ? bottomAdapter.getSelectedImage(i) : bottomAdapter.getImage(i);
                // A resource id of 0 means no image was set, so the icon keeps whatever it showed
                // before.
                if (res != 0) {
                    tabImages[i].setImageResource(res);
                }
            }
        }
    }
}
