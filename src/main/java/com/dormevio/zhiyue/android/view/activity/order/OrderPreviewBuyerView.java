/*
 * Manages the buyer contact part of an order preview, working on phone, name, address and memo
 * fields it looks up by id on the activity. A phone is accepted only through
 * CuttVerifyPhoneDialog. Once verified it is kept in custormerPhone, the field is locked, and the
 * button switches to reopening the dialog with an empty number. getUnfinishedFields and
 * getUserInput combine that stored phone with the current text of the other fields. initView needs
 * the activity's layout in place, since every lookup goes through findViewById.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.widget.CuttVerifyPhoneDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class OrderPreviewBuyerView {
	Activity activity;
	User user;
	/**
	 * Reused instance: getUserInput clears and refills it, so an earlier returned reference
	 * changes on the next call.
	 */
	TreeMap<String, String> userInput;
	/**
	 * Written only by setVerifiedPhone; it stays null until a phone is passed in or verified.
	 */
	String custormerPhone;
	boolean isToHome;
	boolean isSelf;

	public OrderPreviewBuyerView(Activity activity, User user, boolean isSelf, boolean isToHome) {
		this.activity = activity;
		this.user = user;
		userInput = new TreeMap<String, String>();
		this.isSelf = isSelf;
		this.isToHome = isToHome;
	}

	/**
	 * Name and address are prefilled from the "name" and "addr" keys; blank values leave the
	 * layout's text as it is.
	 */
	public void initView(String phoneNum, Map<String, String> orderUserDataMap) {
		initUserInfo(phoneNum);

		if (orderUserDataMap != null) {
			String addr = orderUserDataMap.get("addr");
			if (StringUtils.isNotBlank(addr)) {
				((EditText) activity.findViewById(R.id.edit_address)).setText(addr);
			}
			String name = orderUserDataMap.get("name");
			if (StringUtils.isNotBlank(name)) {
				((EditText) activity.findViewById(R.id.edit_name)).setText(name);
			}
		}
	}

	private void initUserInfo(String phone) {
		// With no phone, the field stays editable, and the button sends whatever number has been
		// typed to the verification dialog.
		if (StringUtils.isBlank(phone)) {
			((EditText) activity.findViewById(R.id.edit_phone)).setText("");
			((EditText) activity.findViewById(R.id.edit_phone)).setEnabled(true);
			((Button) activity.findViewById(R.id.btn_waitting_verify_code)).setText(R.string.pay_order_custormer_phone_verify);
			activity.findViewById(R.id.btn_waitting_verify_code).setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);

					// actionId must be set before the report call, which reads it back from the
					// same shared statistic object along with the serial, entrance and goods ids.
					ZhiyueApplication.instance.getDataStatistic().actionId="5";
					StatisticalUtil.collectGoodsEntrance("1",ZhiyueApplication.instance.getDataStatistic().serialNum,ZhiyueApplication.instance.getDataStatistic().entranceId,
							ZhiyueApplication.instance.getDataStatistic().goodId,ZhiyueApplication.instance.getDataStatistic().actionId);

					doVerifyPhone(((EditText) activity.findViewById(R.id.edit_phone)).getText().toString());
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			// A non-blank phone is taken as already verified, without opening the dialog.
			setVerifiedPhone(phone);
		}
	}

	/**
	 * The second dialog argument is true when a number is supplied. On success setVerifiedPhone
	 * sets the modify label, and the verified label then overwrites it while the modify listener
	 * stays. The phone is also saved as the last buyer phone for this user's id.
	 */
	private void doVerifyPhone(String phone) {
		new CuttVerifyPhoneDialog(activity, activity.getLayoutInflater(), new CuttVerifyPhoneDialog.PhoneVerifiedCallback() {

			@Override
			public void onPhoneVerified(String phone) {
				setVerifiedPhone(phone);
				((Button) activity.findViewById(R.id.btn_waitting_verify_code)).setText(R.string.pay_order_custormer_phone_verified);
				((ZhiyueApplication)activity.getApplication()).getUserSettings().setLastBuyerPhone(user.getId(), phone);
			}
		}).createDialog(phone, StringUtils.isNotBlank(phone));
	}

	/**
	 * Locks the field and replaces the button's listener, so the next press opens the dialog with
	 * an empty number.
	 */
	private void setVerifiedPhone(String phone) {
		custormerPhone = phone;
		((EditText) activity.findViewById(R.id.edit_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.edit_phone)).setEnabled(false);
		((Button) activity.findViewById(R.id.btn_waitting_verify_code)).setText(R.string.pay_order_custormer_phone_modify);
		activity.findViewById(R.id.btn_waitting_verify_code).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);

				ZhiyueApplication.instance.getDataStatistic().actionId="5";
				StatisticalUtil.collectGoodsEntrance("1",ZhiyueApplication.instance.getDataStatistic().serialNum,ZhiyueApplication.instance.getDataStatistic().entranceId,
						ZhiyueApplication.instance.getDataStatistic().goodId,ZhiyueApplication.instance.getDataStatistic().actionId);

				doVerifyPhone("");
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	public String getCustormerPhone() {
		return custormerPhone;
	}

	/**
	 * Returns the keys of missing fields; an address is required only when isToHome is set. A
	 * verified phone with blank name and address and isToHome false gives {"name"}.
	 */
	public Set<String> getUnfinishedFields() {
		Set<String> unfinishiFileds = new TreeSet<String>();

		if (StringUtils.isBlank(custormerPhone)) {
			unfinishiFileds.add("tel");
		}
		String name = ((EditText) activity.findViewById(R.id.edit_name)).getText().toString();
		if (StringUtils.isBlank(name)) {
			unfinishiFileds.add("name");
		}
		String addr = ((EditText) activity.findViewById(R.id.edit_address)).getText().toString();
		if (StringUtils.isBlank(addr) && isToHome) {
			unfinishiFileds.add("addr");
		}

		return unfinishiFileds;
	}

	/**
	 * Only non-blank values are added. The memo is optional here and is never reported by
	 * getUnfinishedFields.
	 */
	public TreeMap<String, String> getUserInput() {
		userInput.clear();
		if (StringUtils.isNotBlank(custormerPhone)) {
			userInput.put("tel", custormerPhone);
		}
		String name = ((EditText) activity.findViewById(R.id.edit_name)).getText().toString();
		if (StringUtils.isNotBlank(name)) {
			userInput.put("name", name);
		}
		String addr = ((EditText) activity.findViewById(R.id.edit_address)).getText().toString();
		if (StringUtils.isNotBlank(addr)) {
			userInput.put("addr", addr);
		}
		String memo = ((EditText) activity.findViewById(R.id.edit_comments)).getText().toString();
		if (StringUtils.isNotBlank(memo)) {
			userInput.put("memo", memo);
		}
		return userInput;
	}

}
