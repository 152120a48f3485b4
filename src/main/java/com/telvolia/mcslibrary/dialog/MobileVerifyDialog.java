/*
 * Builds a phone verification dialog in code, stacked top to bottom: the phone number, a send
 * button, a numeric code field and a cancel/confirm row. The dialog does no sending or checking
 * itself: send passes the mobile string to one callback and confirm passes the trimmed code to the
 * other, and neither closes the dialog, so the caller decides when to dismiss it. Only the cancel
 * button closes it, along with back presses, since cancelable is left at its default.
 */
package com.telvolia.mcslibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvolia.mcslibrary.utils.UniversalInterface;

/**
 * 手机验证码对话框：显示手机号，“发送验证码”调用send.todo(mobile)，输入验证码后“确定”调用verify.todo(code)
 */
public class MobileVerifyDialog extends Dialog {

    private Button bt_send;
    private Button bt_cancel;
    private Button bt_sure;

    public MobileVerifyDialog(Context context, final String mobile, final UniversalInterface<Void, String> send,
                              final UniversalInterface<Void, String> verify) {
        super(context);
        setTitle("手机验证");
        TextView tv_mobile = new TextView(getContext());
        // A null number is shown as an empty label, but send still receives null.
        tv_mobile.setText("手机号：" + (mobile == null ? "" : mobile));
        bt_send = new Button(getContext());
        bt_send.setText("发送验证码");
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap calls send again; there is no cooldown or button disabling here.
                send.todo(mobile);
            }
        });
        final EditText et_code = new EditText(getContext());
        et_code.setHint("请输入验证码");
        // Brings up a digits-only keyboard for the code.
        et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        bt_cancel = new Button(getContext());
        bt_cancel.setText("取消");
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so any cancel listener set on the dialog also
                // fires before it closes.
                cancel();
            }
        });
        bt_sure = new Button(getContext());
        bt_sure.setText("确定");
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is trimmed; an empty field passes an empty string to
                // verify.
                verify.todo(et_code.getText().toString().trim());
            }
        });
        LinearLayout buttons = new LinearLayout(getContext());
        // 16dp in pixels, used as outer padding, with a quarter of it as side margin and half as
        // top margin for the buttons.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(pad / 4, pad / 2, pad / 4, 0);
        buttons.addView(bt_cancel, lp);
        // A copy of lp, so both buttons share the same weight and margins.
        buttons.addView(bt_sure, new LinearLayout.LayoutParams(lp));
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(tv_mobile);
        root.addView(bt_send);
        root.addView(et_code);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * 设置按钮背景（文字为白色，背景应为深色）
     */
    public void setButtonBackground(int resId) {
        for (Button bt : new Button[]{bt_send, bt_cancel, bt_sure}) {
            bt.setBackgroundResource(resId);
            bt.setTextColor(Color.WHITE);
        }
    }
}
