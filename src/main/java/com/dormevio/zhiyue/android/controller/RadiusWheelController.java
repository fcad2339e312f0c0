/*
 * Shows a bottom popup with a wheel for picking a service radius, dims the activity window while
 * it is open, and passes the chosen entry to a listener when OK is pressed. Each showPop call
 * builds a fresh popup and content view; initContentView fills datas, which onClick reads. So OK
 * can only work after showPop, and the context must be an Activity.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class RadiusWheelController implements View.OnClickListener {

	private final ServiceAccountAsync task;
	private WheelView wheelRadius;
	private PopupWindow popupWindow;
	private Context context;
	private View root;
	private OnRadiusSelectListener onRadiusSelectListener;
	private final ZhiyueApplication application;
	private IdNameMeta mCurrentRadiusData;

	public interface OnRadiusSelectListener {
		public void OnRadius(IdNameMeta meta);
	}

	public RadiusWheelController(Context context, View rootView) {
		this.context = context;
		// The cast means a non-Activity context fails here at construction.
		application = (ZhiyueApplication) ((Activity) context).getApplication();
		this.root = rootView;
		task = new ServiceAccountAsync(application);
	}

	public void showPop() {

		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_radius_wheel, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		initContentView(contentView);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable((0)));
		popupWindow.setAnimationStyle(R.style.popupwindow_animation2);
		((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The window alpha is lowered to 0.7 while the popup shows, and the dismiss listener below
		// puts it back to 1.0.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = 0.7f;
		((Activity) context).getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
				lp.alpha = 1.0f;
				((Activity) context).getWindow().setAttributes(lp);
			}
		});
		VdsAgent.showAtLocation(popupWindow, root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void initContentView(View contentView) {
		TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
		TextView btn_ok = (TextView) contentView.findViewById(R.id.btn_ok);
		wheelRadius = (WheelView) contentView.findViewById(R.id.wheel_radius);
		setWheelBackground(wheelRadius);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		// An empty adapter is set first; initRadius then replaces it with the filled list.
		wheelRadius.setViewAdapter(new ListWheelAdpter(context, new ArrayList<IdNameMeta>()));
		initRadius();
		wheelRadius.setVisibleItems(5);
	}

	private void setWheelBackground(WheelView wheel) {
		wheel.setWheelBackground(R.drawable.wheel_bg_holo);
		wheel.setWheelForeground(R.drawable.wheel_val_holo);
		wheel.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_ok:

			if (onRadiusSelectListener != null) {
				// The wheel index maps directly into datas, because the adapter was built on that
				// same list.
				onRadiusSelectListener.OnRadius(datas.get(wheelRadius.getCurrentItem()));
			}
			popupWindow.dismiss();
			break;
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public void setOnRadiusSelectListener(OnRadiusSelectListener onRadiusSelectListener) {
		this.onRadiusSelectListener = onRadiusSelectListener;
	}

	/**
	 * This is set by initRadius and read by the OK branch of onClick.
	 */
	ArrayList<IdNameMeta> datas;

	/**
	 * Traced values: steps of 0.5 up to 3 give 0.5, 1.0 … 3.0 (six entries); steps of 1 give 4.0
	 * and 5.0; steps of 5 give 10.0, 15.0 and 20.0, at which point the loop breaks. That is 11
	 * entries, so the 20-iteration bound is never reached.
	 */
	private void initRadius() {
		datas = new ArrayList<IdNameMeta>();
		float radius = 0;
		for (int i = 0; i < 20; i++) {
			if (radius < 3) {
				radius = radius + 0.5f;
			} else if (radius < 5) {
				radius = radius + 1;

			} else {
				radius = radius + 5;
			}
			datas.add(new IdNameMeta(Float.toString(radius), Float.toString(radius) + " "
					+ context.getString(R.string.kilometre)));
			if (radius >= 20) {
				break;
			}
		}

		// The no-limit entry is appended last, making 12 entries.
		datas.add(new IdNameMeta(Float.toString(ProductMeta.SERVICE_RADIUS_NO_LIMIT), context
				.getString(R.string.service_no_limit)));

		wheelRadius.setViewAdapter(new ListWheelAdpter(context, datas));

		// 12 / 2 = 6 selects index 6, so the wheel opens on 4.0 km.
		wheelRadius.setCurrentItem(datas.size() / 2);
	}

	class ListWheelAdpter extends AbstractWheelTextAdapter {

		public ArrayList<IdNameMeta> datas;

		protected ListWheelAdpter(Context context, ArrayList<IdNameMeta> datas) {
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
			String str = null;
			// An index outside the list, or a null entry, yields null text instead of throwing.
			if (datas != null && index >= 0 && index < datas.size()) {
				IdNameMeta meta = datas.get(index);
				if (meta != null) {
					str = meta.getName();
				}
			}
			return str;
		}

		@Override
		public int getItemsCount() {
			return datas == null ? 0 : datas.size();
		}

	}

}
