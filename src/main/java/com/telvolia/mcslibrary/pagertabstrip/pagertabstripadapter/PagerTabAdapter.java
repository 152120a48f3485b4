/*
 * Pager adapter over a fixed array of prebuilt views, with page titles from a parallel string
 * array; the count is the number of views. Views are reused rather than recreated, so
 * instantiateItem detaches a view from any previous parent before adding it to the pager.
 */
package com.telvolia.mcslibrary.pagertabstrip.pagertabstripadapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 顶部标签的适配器：每页一个普通View，标签文字为titles
 */
public class PagerTabAdapter extends PagerAdapter {

    private String[] titles;
    private View[] views;

    public PagerTabAdapter(String[] titles, View[] views) {
        this.titles = titles;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views[position];
        // Adding a view that still has a parent throws, so it is detached from that parent first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed by page position, so the titles array needs at least as many entries as there
        // are views.
        return titles[position];
    }
}
