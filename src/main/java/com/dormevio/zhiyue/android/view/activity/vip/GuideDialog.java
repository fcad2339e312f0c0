/*
 * Builds an alert dialog with a title, a message and two buttons: go opens VipInfoActivityV2, and
 * later only closes the dialog. The message depends on selectedRegionId, which select sets.
 * onSaveInstanceState saves it, so a recreated dialog shows the same text.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * 资料不完整（地区、生日、头像）时的引导框：去完善资料，或以后再说。
 * 用户在地区列表里选了地区后，宿主通过 select 告诉它，提示随之更新。
 */
public class GuideDialog extends DialogFragment {
	static final String KEY_REGION_ID = "regionId";

	/**
	 * Null or blank means no region has been picked yet, and the default message is shown.
	 */
	String selectedRegionId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It is restored here so that onCreateDialog, which runs after onCreate, already builds
		// the matching message.
		if (savedInstanceState != null) {
			selectedRegionId = savedInstanceState.getString(KEY_REGION_ID);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.guide_dialog_title).setMessage(message())
				.setPositiveButton(R.string.guide_dialog_go, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						VipInfoActivityV2.start(getActivity());
					}
				}).setNegativeButton(R.string.btn_later, null).create();
	}

	private String message() {
		if (StringUtils.isNotBlank(selectedRegionId)) {
			return getString(R.string.guide_dialog_region_chosen);
		}
		return getString(R.string.guide_dialog_message);
	}

	/** 记下用户刚选的地区 */
	public void select(String regionId) {
		selectedRegionId = regionId;
		// Before the dialog exists getDialog gives null, so only the stored id changes; the text
		// is applied when the dialog is built.
		Dialog dialog = getDialog();
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).setMessage(message());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_REGION_ID, selectedRegionId);
	}
}
