package com.telvolia.mcslibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvolia.mcslibrary.utils.UniversalInterface;

/**
 * 手机验证码对话框：显示手机号，“发送验证码”调用send.todo(mobile)，输入验证码后“确定”调用verify.todo(code)
 */
public class MobileVerifyDialog extends Dialog {

    private Context context;
    private String mobile;
    private UniversalInterface<Void, String> send;
    private UniversalInterface<Void, String> verify;
    private Button bt_send;
    private Button bt_sure;
    private Button bt_cancel;
    private EditText et_code;

    public MobileVerifyDialog(Context context, String mobile, UniversalInterface<Void, String> send,
                              UniversalInterface<Void, String> verify) {
        super(context);
        this.context = context;
        this.mobile = mobile;
        this.send = send;
        this.verify = verify;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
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
        tv_title.setText("手机验证");
        tv_title.setTextColor(Color.BLACK);
        tv_title.setTextSize(18);
        root.addView(tv_title);

        LinearLayout row1 = new LinearLayout(context);
        row1.setOrientation(LinearLayout.HORIZONTAL);
        row1.setGravity(Gravity.CENTER_VERTICAL);
        row1.setPadding(0, dp(12), 0, 0);
        TextView tv_mobile = new TextView(context);
        tv_mobile.setText("手机号：" + (mobile == null ? "" : mobile));
        tv_mobile.setTextColor(Color.DKGRAY);
        tv_mobile.setTextSize(15);
        row1.addView(tv_mobile, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bt_send = new Button(context);
        bt_send.setText("发送验证码");
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send.todo(mobile);
            }
        });
        LinearLayout.LayoutParams sendlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        sendlp.leftMargin = dp(8);
        row1.addView(bt_send, sendlp);
        root.addView(row1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        et_code = new EditText(context);
        et_code.setHint("请输入验证码");
        et_code.setTextColor(Color.BLACK);
        et_code.setHintTextColor(Color.GRAY);
        et_code.setSingleLine(true);
        et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams etlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        etlp.topMargin = dp(8);
        root.addView(et_code, etlp);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, dp(16), 0, 0);
        bt_cancel = new Button(context);
        bt_cancel.setText("取消");
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        bt_sure = new Button(context);
        bt_sure.setText("确定");
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify.todo(et_code.getText().toString().trim());
            }
        });
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp1.rightMargin = dp(8);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp2.leftMargin = dp(8);
        buttons.addView(bt_cancel, lp1);
        buttons.addView(bt_sure, lp2);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * 设置按钮背景（文字为白色，背景应为深色）
     */
    public void setButtonBackground(int resId) {
        for (Button bt : new Button[]{bt_send, bt_sure, bt_cancel}) {
            bt.setBackgroundResource(resId);
            bt.setTextColor(Color.WHITE);
            bt.setPadding(dp(12), dp(8), dp(12), dp(8));
        }
    }

    private int dp(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
