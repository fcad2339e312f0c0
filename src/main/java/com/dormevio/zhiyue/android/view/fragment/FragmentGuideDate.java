/*
 * Guide step that asks for a birthday using two cyclic wheels, month 1–12 and day 1–31, placed
 * centered in the container passed to inflateContent. The fragment listens to both wheels. When
 * the month changes, the day wheel gets a new adapter sized to that month. getMonth and getDay
 * read the wheels' current positions as 1-based values. A scrolling flag, set in
 * onScrollingStarted and cleared in onScrollingFinished, makes onChanged ignore changes while a
 * wheel is moving; the final position is then recorded when scrolling finishes.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class FragmentGuideDate extends FragmentGuideBase implements
		DatePicker.OnDateChangedListener, OnWheelChangedListener,
		OnWheelScrollListener {

	DatePicker datePicker;
	private WheelView wheelMonth;
	private WheelView wheelDay;

	/**
	 * Last recorded wheel values, both 1-based; they start at 1, matching each wheel's first item.
	 */
	private int month = 1;
	private int day = 1;
	/**
	 * While true, onChanged records nothing and leaves the final value to onScrollingFinished.
	 */
	private boolean scrolling;

	@Override
	protected void inflateContent(FrameLayout flContainer,
			TextView title) {
		super.inflateContent(flContainer,title);

		title.setText("生日的当天会有特殊惊喜哦");

		View view = View.inflate(getActivity(),
				R.layout.content_fragment_date, null);

		initDatePicker(view);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;

		flContainer.addView(view, layoutParams);
	}

	private void initDatePicker(View view) {
		wheelMonth = (WheelView) view.findViewById(R.id.wheel_month);
		wheelDay = (WheelView) view.findViewById(R.id.wheel_day);

		setWheelBackground(wheelMonth);
		setWheelBackground(wheelDay);

		// Adapter item i shows value i+1, so item 0 is month 1 or day 1; getMonth and getDay add
		// the 1 back.
		wheelMonth.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 12));
		wheelDay.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 31));

		wheelMonth.addChangingListener(this);
		wheelDay.addChangingListener(this);

		wheelMonth.setVisibleItems(5);
		wheelDay.setVisibleItems(5);

		// Cyclic wheels wrap around, so scrolling past 12 lands on 1 again.
		wheelMonth.setCyclic(true);
		wheelDay.setCyclic(true);
	}

	private void setWheelBackground(WheelView wheelView) {
		wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
		wheelView.setWheelForeground(R.drawable.wheel_val_holo);
		// The edge shadow fades from opaque white through half-transparent white to fully
		// transparent.
		wheelView.setShadowColor(0xffffffff, 0x88ffffff, 0x00ffffff);
	}

	/**
	 * Expects the stored birth as two dash-separated numbers, month first. The month is lowered by
	 * 1 for the picker's 0-based months. An empty string, or one that does not split into exactly
	 * two parts, falls back to today's date. Parts that are not numbers make parseInt throw.
	 */
	private void setBirth() {
		ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication()
				.getZhiyueModel();
		if (zhiyueModel != null && zhiyueModel.getUser() != null) {
			String birthStr = zhiyueModel.getUser().getBirth();

			String[] birth = null;
			if (!TextUtils.isEmpty(birthStr))
				birth = birthStr.split("-");

			Calendar c = Calendar.getInstance();
			if (null == birth || birth.length != 2)
				datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH), this);
			else
				datePicker.init(c.get(Calendar.YEAR),
						Integer.parseInt(birth[0]) - 1,
						Integer.parseInt(birth[1]), this);
		}
	}

	/**
	 * Goes three levels down the picker's first children and hides the view it finds there. It
	 * returns quietly if any level is missing or is not a ViewGroup.
	 */
	private void hidDay(DatePicker mDatePicker) {

		if (null == mDatePicker)
			return;

		View v = mDatePicker.getChildAt(0);
		if (null == v)
			return;

		if (v instanceof ViewGroup) {
			View vv = ((ViewGroup) v).getChildAt(0);
			if (null == vv)
				return;

			if (vv instanceof ViewGroup) {
				View vvv = ((ViewGroup) vv).getChildAt(0);
				if (null == vvv)
					return;
				vvv.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 当前选择的月份
	 */
	public int getMonth() {
		// Current item 0–11 maps to month 1–12.
		return wheelMonth.getCurrentItem() + 1;
	}

	/**
	 * 当前选择的日期
	 */
	public int getDay() {
		return wheelDay.getCurrentItem() + 1;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		datePicker.init(year, monthOfYear, dayOfMonth, this);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Both wheels share this listener, so identity comparison tells which one fired.
		if (wheel == wheelMonth) {
			if (!scrolling) {
				month = wheel.getCurrentItem() + 1;
				updateDay(month);
			}
		} else if (wheel == wheelDay) {
			if (!scrolling) {
				day = wheel.getCurrentItem() + 1;
			}
		}
	}

	/**
	 * 根据月份，修改天数
	 */
	private void updateDay(int currentItem) {

		// Example: month 4 gets days 1–30, month 2 gets 1–29, and month 1 or any unlisted value
		// gets 1–31.
		switch (currentItem) {
		case 2:
			wheelDay.setViewAdapter(new NumericWheelAdapter(getActivity(), 1,
					29));
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			wheelDay.setViewAdapter(new NumericWheelAdapter(getActivity(), 1,
					30));
			break;
		default:
			wheelDay.setViewAdapter(new NumericWheelAdapter(getActivity(), 1,
					31));
			break;
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		scrolling = true;
	}

	/**
	 * Records the position the wheel came to rest on, the update that onChanged skipped while
	 * scrolling was true.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		scrolling = false;
		if (wheel == wheelMonth) {
			month = wheel.getCurrentItem() + 1;
			updateDay(month);
		} else if (wheel == wheelDay) {
			day = wheel.getCurrentItem() + 1;
		}
	}

}
