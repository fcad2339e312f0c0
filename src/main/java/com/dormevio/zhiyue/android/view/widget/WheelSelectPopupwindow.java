/*
 * A bottom popup with a cyclic wheel of IdNameMeta names and cancel and OK buttons. showPop loads
 * the given list into a new ListWheelAdpter, dims the host activity's window, and restores the
 * window's alpha on dismiss. OK passes the entry at the wheel's current index to the registered
 * OnWheelSelectListener, and both buttons close the popup. The wheel and onClick share the datas
 * list set by showPop, so the wheel index maps straight into it.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelSelectPopupwindow extends PopupWindow implements
		View.OnClickListener {
	private OnWheelSelectListener onWheelSelectListener;

	public void setOnWheelSelectListener(
			OnWheelSelectListener onWheelSelectListener) {
		this.onWheelSelectListener = onWheelSelectListener;
	}

	private WheelView wheelView;
	private Activity activity;

	/**
	 * Set by showPop and indexed by the wheel's current item when OK is pressed.
	 */
	private List<IdNameMeta> datas;

	public WheelSelectPopupwindow(Activity activity) {
		this.activity = activity;
		View contentView = activity.getLayoutInflater().inflate(
				R.layout.pop_radius_wheel, null);
		initContentView(contentView);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setTouchable(true);
		setOutsideTouchable(true);
		// A transparent background lets the popup window take touches outside itself, which
		// setOutsideTouchable depends on.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.popupwindow_animation2);
	}

	private void initContentView(View contentView) {
		TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);
		TextView btnOk = (TextView) contentView.findViewById(R.id.btn_ok);
		wheelView = (WheelView) contentView.findViewById(R.id.wheel_radius);
		setWheelBackground(wheelView);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		// Starts with an empty list until showPop supplies real data.
		wheelView.setViewAdapter(new ListWheelAdpter(activity,
				new ArrayList<IdNameMeta>()));
		wheelView.setVisibleItems(5);
		// Cyclic mode wraps scrolling from the last entry back to the first.
		wheelView.setCyclic(true);
	}

	private void setWheelBackground(WheelView wheelView) {
		wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
		wheelView.setWheelForeground(R.drawable.wheel_val_holo);
		wheelView.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
	}

	public void showPop(View anchor, ArrayList<IdNameMeta> datas) {

		// Calls made while the popup is already showing are ignored, so the shown list never
		// changes under the user.
		if (!isShowing()) {
			this.datas = datas;
			wheelView.setViewAdapter(new ListWheelAdpter(activity, datas));
			// Starts the wheel three entries from the end; with 10 entries it starts at index 7.
			wheelView.setCurrentItem(datas.size() - 3);
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

			// Dimming lowers the activity window's alpha to 0.7; the dismiss listener sets it back
			// to 1.
			lp.alpha = 0.7f;
			activity.getWindow().setAttributes(lp);

			this.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = activity.getWindow()
							.getAttributes();
					lp.alpha = 1f;
					activity.getWindow().setAttributes(lp);
				}
			});
			if (!(this instanceof PopupWindow)) {
				showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				VdsAgent.showAtLocation(this, anchor,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		}
	}

	class ListWheelAdpter extends AbstractWheelTextAdapter {
		public ArrayList<IdNameMeta> datas;

		protected ListWheelAdpter(Context context,
				ArrayList<IdNameMeta> datas) {
			super(context, R.layout.layout_wheel_text, NO_RESOURCE);
			this.datas = datas;
			setItemTextResource(R.id.tv_wheel_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);

			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Indexes outside the list, or null entries, give null text and no exception.
			String name = null;
			if (datas != null) {
				if (index >= 0 && index < datas.size()) {
					IdNameMeta cd = datas.get(index);
					if (cd != null) {
						name = cd.getName();
					}
				}
			}
			return name;
		}

		@Override
		public int getItemsCount() {
			return datas == null ? 0 : datas.size();
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_ok:
			// The wheel's current index refers to the same list the adapter shows, so datas.get
			// returns the entry on screen.
			if (onWheelSelectListener != null && !datas.isEmpty()) {
				onWheelSelectListener.onSelect(datas.get(wheelView
						.getCurrentItem()));
			}
			dismiss();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public interface OnWheelSelectListener {
		public void onSelect(IdNameMeta selectId);
	}

}
