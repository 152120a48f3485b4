/*
 * Pager adapter for a rotating image banner. Each page is an ImageView created on demand, and a
 * page with no cached bitmap starts a one-off download on a new thread; the decoded image is
 * posted back to the main thread, cached by position and shown if that page's view still exists.
 * Three arrays sized from the URL array share the position index: cached bitmaps, in-flight flags
 * and currently attached views.
 */
package com.telvolia.mcslibrary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 轮播广告图的适配器：在后台线程按地址下载图片，在主线程显示；点击图片回调Click(position)
 */
public class AdvAdapter extends PagerAdapter {

    public interface OnImageViewClickListen {
        void Click(int position);
    }

    private Context context;
    private String[] imageUrls;
    private OnImageViewClickListen listener;
    /**
     * Decoded images by position; once one is set, instantiateItem reuses it instead of
     * downloading again.
     */
    private Bitmap[] bitmaps;
    /**
     * True while a download for the position is in flight; it is set in load and cleared in the
     * posted runnable, both on the main thread, so one position never has two downloads at once.
     */
    private boolean[] loading;
    /**
     * The view currently attached for each position, or null once destroyed, so a late download
     * knows whether there is a view to update.
     */
    private ImageView[] imageViews;
    /**
     * Bound to the main looper so download results can touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AdvAdapter(Context context, String[] imageUrls, OnImageViewClickListen listener) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.listener = listener;
        this.bitmaps = new Bitmap[imageUrls.length];
        this.loading = new boolean[imageUrls.length];
        this.imageViews = new ImageView[imageUrls.length];
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.LTGRAY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.Click(position);
                }
            }
        });
        // Recorded before loading so a download that finishes later can find this view.
        imageViews[position] = imageView;
        if (bitmaps[position] != null) {
            imageView.setImageBitmap(bitmaps[position]);
        } else {
            load(position);
        }
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The slot is cleared only if it still holds this view, in case a newer view for the same
        // position was recorded already.
        if (imageViews[position] == object) {
            imageViews[position] = null;
        }
    }

    private void load(final int position) {
        // Positions already downloading and null or empty addresses are skipped; such pages keep
        // the gray background.
        if (loading[position] || imageUrls[position] == null || imageUrls[position].equals("")) {
            return;
        }
        loading[position] = true;
        final String address = imageUrls[position];
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(address).openConnection();
                    // Ten-second connect and read timeouts; a timeout lands in the catch and
                    // leaves the bitmap null.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode, which is then handled
                    // the same as a failed download.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared even on failure, so a later instantiateItem for this
                        // position tries the download again.
                        loading[position] = false;
                        if (result == null) {
                            return;
                        }
                        bitmaps[position] = result;
                        // If the page was destroyed meanwhile, the bitmap is only cached and is
                        // shown when the page is instantiated again.
                        if (imageViews[position] != null) {
                            imageViews[position].setImageBitmap(result);
                        }
                    }
                });
            }
        }).start();
    }
}
