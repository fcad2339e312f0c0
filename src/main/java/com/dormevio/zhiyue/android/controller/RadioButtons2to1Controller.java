/*
 * Makes two radio buttons mutually exclusive without a shared group. It listens to both buttons,
 * unchecks the other one when one becomes checked, and tells an optional listener which was
 * chosen.
 */
package com.dormevio.zhiyue.android.controller;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class RadioButtons2to1Controller implements CompoundButton.OnCheckedChangeListener {

	private RadioButton rb_1;
	private RadioButton rb_2;
	private OnSelectListener onSelectListener;

	public interface OnSelectListener {
		public void onSelectRB_1();

		public void onSelectRB_2();
	}

	public RadioButtons2to1Controller(RadioButton rb_1, RadioButton rb_2) {
		super();
		this.rb_1 = rb_1;
		this.rb_2 = rb_2;
		setSelectListener();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/**
	 * A null button is skipped at registration.
	 */
	private void setSelectListener() {
		if (rb_1 != null)
			rb_1.setOnCheckedChangeListener(this);

		if (rb_2 != null)
			rb_2.setOnCheckedChangeListener(this);
	}

	@Override
	@Instrumented
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		VdsAgent.onCheckedChanged(this, buttonView, isChecked);
		// Unchecking the other button fires this method again with isChecked false, which both
		// branches ignore, so the calls do not loop.
		if (buttonView == rb_1 && isChecked) {
			rb_2.setChecked(false);
			if (onSelectListener != null)
				onSelectListener.onSelectRB_1();
		}
		if (buttonView == rb_2 && isChecked) {
			rb_1.setChecked(false);
			if (onSelectListener != null)
				onSelectListener.onSelectRB_2();
		}
	}

}
