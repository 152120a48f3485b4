/*
 * Fragment pager adapter for a bottom bar: pages come from a fixed fragment array, while the
 * normal icons, selected icons and labels are optional parallel arrays indexed by page. Unset
 * arrays read as 0 for icons and an empty string for labels, which MCPagerStrip treats as no icon
 * and blank text; page titles come from the same labels.
 */
package com.telvolia.mcslibrary.pagertabstrip.pagertabstripadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 底部导航的适配器：每页一个Fragment，导航项为图标（普通/选中）和文字
 */
public class PagerBottomAdapter extends FragmentPagerAdapter {

    /**
     * Page count comes from this array alone; the icon and label arrays are indexed by the same
     * positions, so each must have at least as many entries.
     */
    private Fragment[] fragments;
    private int[] images;
    private int[] selectedImages;
    private String[] texts;

    public PagerBottomAdapter(Fragment[] fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getText(position);
    }

    /**
     * Both arrays are set together; passing null for either makes its getter return 0.
     */
    public void setImage(int[] images, int[] selectedImages) {
        this.images = images;
        this.selectedImages = selectedImages;
    }

    public void setText(String[] texts) {
        this.texts = texts;
    }

    /**
     * 普通状态的图标，未设置时为0
     */
    public int getImage(int position) {
        return images == null ? 0 : images[position];
    }

    /**
     * 选中状态的图标，未设置时为0
     */
    public int getSelectedImage(int position) {
        return selectedImages == null ? 0 : selectedImages[position];
    }

    public String getText(int position) {
        return texts == null ? "" : texts[position];
    }
}
