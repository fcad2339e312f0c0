package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * 资料不完整（地区、生日、头像）时的引导框：去完善资料，或以后再说。
 * 用户在地区列表里选了地区后，宿主通过 select 告诉它，提示随之更新。
 */
public class GuideDialog extends DialogFragment {
	static final String KEY_REGION_ID = "regionId";

	String selectedRegionId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			selectedRegionId = savedInstanceState.getString(KEY_REGION_ID);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle("完善资料").setMessage(message())
				.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						VipInfoActivityV2.start(getActivity());
					}
				}).setNegativeButton("以后再说", null).create();
	}

	private String message() {
		if (StringUtils.isNotBlank(selectedRegionId)) {
			return "已选择地区，再补充生日和头像，让邻居更了解你";
		}
		return "设置所在地区、生日和头像，让邻居更了解你";
	}

	/** 记下用户刚选的地区 */
	public void select(String regionId) {
		selectedRegionId = regionId;
		Dialog dialog = getDialog();
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).setMessage(message());
		}
	}

	public String getSelectedRegionId() {
		return selectedRegionId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_REGION_ID, selectedRegionId);
	}
}
