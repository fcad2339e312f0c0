/*
 * Shows a dialog with two cyclic wheels for picking a month (1–12) and a day, and hands the chosen
 * pair to a registered DataSelectListener when the confirm button is tapped. show() builds or
 * reuses the Dialog and inflates a fresh layout, which initDatePicker wires to the wheels and
 * buttons. Month changes swap the day wheel's adapter so that it offers only that month's days.
 * The scrolling flag keeps month and day unchanged until a drag ends.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class MDDatePickerDialogV2 implements OnWheelChangedListener, OnWheelScrollListener, View.OnClickListener {

    public interface DataSelectListener {
        void onSelect(int month, int day);
    }

    private Context context;
    private Dialog dialog;
    /**
     * One-based mirrors of the wheel positions (index + 1), kept up to date by the wheel
     * callbacks; onClick does not read these and takes the wheel positions directly.
     */
    private int month = 1;
    private int day = 1;
    private WheelView wheelMonth;
    private WheelView wheelDay;
    private DataSelectListener dataSelectListener;
    /**
     * True between onScrollingStarted and onScrollingFinished; while set, onChanged skips the
     * intermediate positions and the final value is taken once scrolling finishes.
     */
    private boolean scrolling;

    public MDDatePickerDialogV2(Context context) {
        this.context = context;
    }

    private void initDialog(int selectM, int selectD) {
        // The Dialog is created once and reused; each call still inflates a new view and replaces
        // the content, so the wheels, adapters and listeners are rebuilt around the new selection.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.common_dialog);
        }

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_cutt_style_datapicker, null);

        initDatePicker(dialogView, selectM, selectD);

        dialog.setContentView(dialogView);
        // Only an Activity provides the window manager used for the display size; with any other
        // context the preview keeps its layout size.
        if (context instanceof Activity) {
            Activity ac = (Activity) context;
            WindowManager wm = ac.getWindowManager();
            Display display = wm.getDefaultDisplay();
            LinearLayout linearPreview = (LinearLayout) dialogView.findViewById(R.id.lay_preview);
            linearPreview.setMinimumHeight(display.getHeight());
            linearPreview.setMinimumWidth(display.getWidth());
        }
    }

    private void initDatePicker(View dialogView, int selectM, int selectD) {
        wheelMonth = (WheelView) dialogView.findViewById(R.id.wheel_month);
        wheelDay = (WheelView) dialogView.findViewById(R.id.wheel_day);
        RelativeLayout selectCancel = (RelativeLayout) dialogView.findViewById(R.id.cancel);
        RelativeLayout selectDelete = (RelativeLayout) dialogView.findViewById(R.id.delete);
        TextView textDelete = (TextView) dialogView.findViewById(R.id.text_delete);
        textDelete.setText("确定");
        setWheelBackground(wheelMonth);
        setWheelBackground(wheelDay);
        // Wheel indexes are zero-based and the shown value is index + 1, so index 0 shows 1 and
        // index 11 shows 12.
        wheelMonth.setViewAdapter(new NumericWheelAdapter(context, 1, 12));
        wheelDay.setViewAdapter(new NumericWheelAdapter(context, 1, 31));
        wheelMonth.addChangingListener(this);
        wheelDay.addChangingListener(this);
        wheelMonth.setVisibleItems(5);
        wheelDay.setVisibleItems(5);
        // Cyclic wheels wrap around, so scrolling past 12 comes back to 1.
        wheelMonth.setCyclic(true);
        wheelDay.setCyclic(true);
        // Converts one-based input to indexes: show(3, 15) selects month index 2 and day index 14.
        wheelMonth.setCurrentItem(selectM - 1);
        wheelDay.setCurrentItem(selectD - 1);
        selectCancel.setOnClickListener(this);
        selectDelete.setOnClickListener(this);
    }

    private void setWheelBackground(WheelView view) {
        view.setWheelBackground(R.drawable.wheel_bg_holo);
        view.setWheelForeground(R.drawable.wheel_val_holo);
        view.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wheelMonth) {
            if (!scrolling) {
                month = wheel.getCurrentItem() + 1;
                updateDay(month);
            }
        } else if (wheel == wheelDay) {
            if (!scrolling) {
                day = wheel.getCurrentItem() + 1;
                // 此处不需要进行day的刷新
            }
        }
    }

    /**
     * Picks the day range from a one-based month: 2 gives 1–29 (no year is known, so it is always
     * 29), 4, 6, 9 and 11 give 1–30, and any other value, including one outside 1–12, gives 1–31.
     */
    private void updateDay(int m) {
        switch (m) {
            case 2:
                wheelDay.setViewAdapter(new NumericWheelAdapter(context, 1, 29));
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                wheelDay.setViewAdapter(new NumericWheelAdapter(context, 1, 30));
                break;
            default:
                wheelDay.setViewAdapter(new NumericWheelAdapter(context, 1, 31));
                break;
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        scrolling = true;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        scrolling = false;
        if (wheel == wheelMonth) {
            month = wheel.getCurrentItem() + 1;
            updateDay(month);
        } else if (wheel == wheelDay) {
            day = wheel.getCurrentItem() + 1;
            // 此处不需要进行day的刷新
        }
    }

    /**
     * m and d are one-based and should lie in 1–12 and 1–31 to match the wheel ranges.
     */
    public void show(int m, int d) {
        initDialog(m, d);
        VdsAgent.showDialog(dialog);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // R.id.delete is the confirm button (its label is set to "确定"); it reports both wheel
            // positions as one-based values, e.g. indexes 1 and 27 give onSelect(2, 28), then
            // falls through to close the dialog.
            case R.id.delete:
                if (dataSelectListener != null) {
                    dataSelectListener.onSelect(wheelMonth.getCurrentItem() + 1, wheelDay.getCurrentItem() + 1);
                }
                // falls through: the dialog is closed after confirming
            case R.id.cancel:
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void dismiss() {
        // Does nothing when show() was never called or the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setDataSelectListener(DataSelectListener listener) {
        this.dataSelectListener = listener;
    }
}
