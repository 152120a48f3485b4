package com.telvolia.mcslibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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

    private Context context;
    private AppVersion appVersion;
    private NoupdateListener listener;
    private Button bt_update;
    private Button bt_later;

    public APPUpdateDialog(Context context, AppVersion appVersion, NoupdateListener listener) {
        super(context);
        this.context = context;
        this.appVersion = appVersion;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(createView());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private View createView() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth(dp(280));
        root.setPadding(dp(20), dp(16), dp(20), dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        TextView tv_title = new TextView(context);
        String versionName = appVersion.getVersionName() == null ? "" : appVersion.getVersionName();
        tv_title.setText("发现新版本 " + versionName);
        tv_title.setTextColor(Color.BLACK);
        tv_title.setTextSize(18);
        root.addView(tv_title);

        TextView tv_label = new TextView(context);
        tv_label.setText("更新内容：");
        tv_label.setTextColor(Color.DKGRAY);
        tv_label.setTextSize(14);
        tv_label.setPadding(0, dp(12), 0, dp(4));
        root.addView(tv_label);

        ScrollView sv = new ScrollView(context);
        TextView tv_content = new TextView(context);
        tv_content.setText(appVersion.getUpdateContent() == null ? "" : appVersion.getUpdateContent());
        tv_content.setTextColor(Color.DKGRAY);
        tv_content.setTextSize(14);
        sv.addView(tv_content);
        LinearLayout.LayoutParams svlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(sv, svlp);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, dp(16), 0, 0);
        bt_later = new Button(context);
        bt_later.setText("以后再说");
        bt_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.noupdate();
                }
            }
        });
        bt_update = new Button(context);
        bt_update.setText("立即更新");
        bt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appVersion.getDownloadURL()));
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp1.rightMargin = dp(8);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp2.leftMargin = dp(8);
        buttons.addView(bt_later, lp1);
        buttons.addView(bt_update, lp2);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * 设置按钮背景（文字为白色，背景应为深色）
     */
    public void setButtonBackground(int resId) {
        for (Button bt : new Button[]{bt_update, bt_later}) {
            bt.setBackgroundResource(resId);
            bt.setTextColor(Color.WHITE);
            bt.setPadding(dp(12), dp(8), dp(12), dp(8));
        }
    }

    private int dp(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
