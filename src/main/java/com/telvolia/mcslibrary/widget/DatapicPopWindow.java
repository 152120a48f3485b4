/*
 * A popup with a date picker and a confirm button. The picker starts at the date in the caller's
 * Calendar. Pressing the button writes the picked year, month and day back into that same Calendar
 * object and passes it, along with the window, to the listener. The window does not close itself,
 * so the listener is responsible for dismissing it.
 */
package com.telvolia.mcslibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Calendar;

/**
 * 日期选择弹出窗口：一个日期选择器和“确定”按钮，确定时把所选日期写入传入的Calendar并回调picked()
 */
public class DatapicPopWindow extends PopupWindow {

    /**
     * The window is passed along so the receiver can dismiss it.
     */
    public interface DatePickedListener {
        void picked(Calendar calendar, DatapicPopWindow window);
    }

    /**
     * This is the caller's own object and is changed in place on confirm.
     */
    private Calendar calendar;
    private DatePickedListener listener;
    private DatePicker datePicker;

    public DatapicPopWindow(Context context, Calendar calendar, DatePickedListener listener) {
        super(context);
        this.calendar = calendar;
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (8 * density + 0.5f);
        root.setPadding(pad, pad, pad, pad);

        datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        // Calendar and DatePicker both count months from 0, so the value passes through unchanged.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        LinearLayout.LayoutParams dplp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dplp.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        root.addView(datePicker, dplp);

        Button bt_sure = new Button(context);
        bt_sure.setText("确定");
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first makes the picker accept any value still being typed into
                // its fields before they are read.
                datePicker.clearFocus();
                // Only year, month and day change; the time-of-day fields of the Calendar are
                // kept.
                DatapicPopWindow.this.calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                // A null listener is allowed; the date is still written into the Calendar.
                if (DatapicPopWindow.this.listener != null) {
                    DatapicPopWindow.this.listener.picked(DatapicPopWindow.this.calendar, DatapicPopWindow.this);
                }
            }
        });
        root.addView(bt_sure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, accepting outside touches and having a non-null background together let
        // a tap outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
