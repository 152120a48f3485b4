/*
 * Builds an update prompt entirely in code: a title with the version name, the update notes in a
 * scroll view that takes the remaining height, and two equal-width buttons below. Back presses and
 * outside touches do not close it, so it closes only through the later button, which dismisses and
 * then notifies the listener. The update button only fires a view intent for the download address
 * and leaves the dialog open.
 */
package com.telvolia.mcslibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvolia.mcslibrary.entity.AppVersion;

/**
 * APP更新提示框：显示新版本号与更新内容，“立即更新”打开下载地址，“以后再说”关闭并回调noupdate()
 */
public class APPUpdateDialog extends Dialog {

    public interface NoupdateListener {
        void noupdate();
    }

    private Button bt_later;
    private Button bt_update;

    public APPUpdateDialog(final Context context, final AppVersion appVersion, final NoupdateListener listener) {
        super(context);
        // A null version name shows the title without a number.
        setTitle("发现新版本 " + (appVersion.getVersionName() == null ? "" : appVersion.getVersionName()));
        setCancelable(false);
        TextView tv_content = new TextView(getContext());
        tv_content.setText(appVersion.getUpdateContent());
        ScrollView sv = new ScrollView(getContext());
        sv.addView(tv_content);
        bt_later = new Button(getContext());
        bt_later.setText("以后再说");
        bt_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismissed before the callback, so the listener runs with the dialog already
                // closed.
                listener.noupdate();
            }
        });
        bt_update = new Button(getContext());
        bt_update.setText("立即更新");
        bt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appVersion.getDownloadURL())));
            }
        });
        LinearLayout buttons = new LinearLayout(getContext());
        // 16dp converted to pixels; at density 2.0, pad is 32, giving 32px around the content, 8px
        // side margins and 16px top margins on the buttons.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        // Zero width with weight 1 splits the row evenly; the second button gets a copy of these
        // params so both share the same weight and margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(pad / 4, pad / 2, pad / 4, 0);
        buttons.addView(bt_later, lp);
        buttons.addView(bt_update, new LinearLayout.LayoutParams(lp));
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        // Height 0 with weight 1 lets the notes fill whatever height the button row leaves.
        root.addView(sv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * 设置按钮背景（文字为白色，背景应为深色）
     */
    public void setButtonBackground(int resId) {
        // Both buttons get the same background and white text, replacing their default look.
        for (Button bt : new Button[]{bt_later, bt_update}) {
            bt.setBackgroundResource(resId);
            bt.setTextColor(Color.WHITE);
        }
    }
}
