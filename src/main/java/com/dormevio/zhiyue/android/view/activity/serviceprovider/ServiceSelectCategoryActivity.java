/*
 * Shows a category picker whose content is a SubjectTypeFragment built from an int type. The three
 * entry points pass the type as the "SERVICE_SUBJECT_TYPE" extra, and only the Activity-based
 * start also commits a statistics view stamp. The screen uses a different header title when the
 * type equals GO_SERVICE_PRODUCT_LIST.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.view.ayncio.ViewClipCommiter;
import com.dormevio.zhiyue.android.view.fragment.subject.SubjectTypeFragment;

public class ServiceSelectCategoryActivity extends BaseServiceActivity {
	public static void startForResult(Fragment fa, int request_code, int type) {
		Intent intent = new Intent(fa.getActivity(),
				ServiceSelectCategoryActivity.class);
		intent.putExtra("SERVICE_SUBJECT_TYPE", type);
		fa.startActivityForResult(intent, request_code);

	}

	public static void start(Fragment fa, int type) {
		Intent intent = new Intent(fa.getActivity(),
				ServiceSelectCategoryActivity.class);
		intent.putExtra("SERVICE_SUBJECT_TYPE", type);
		fa.startActivity(intent);
	}

	public static void start(Activity fa, int type) {
		Intent intent = new Intent(fa, ServiceSelectCategoryActivity.class);
		intent.putExtra("SERVICE_SUBJECT_TYPE", type);
		fa.startActivity(intent);
		StatisticalUtil.clipViewCommit(
		new ViewClipCommiter.ServiceViewClipStamp(ViewClipCommiter.ServiceViewClipStamp.SERVICE_VIEW_CLIP_ID_FOR_ALL));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_service_select_category);
		
		((TextView) findViewById(R.id.header_title)).setText(getResources()
				.getString(R.string.service_change_sub_type));
		fragmentInit();

	}
	private void fragmentInit(){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// A missing extra gives -1, which is passed to the fragment unchanged.
		int type = getIntent().getIntExtra(
				"SERVICE_SUBJECT_TYPE", -1);
		// This replaces the default title set in onCreate, so it must run after that call.
		if(type==SubjectTypeFragment.GO_SERVICE_PRODUCT_LIST){
			((TextView) findViewById(R.id.header_title)).setText(getResources()
					.getString(R.string.service_change_sub_type_all));
		}
		// After a restore the fragment is already in the container, and this check keeps a second
		// copy from being added.
		if (fm.findFragmentById(R.id.fl_lassc_container) == null) {
			// commitAllowingStateLoss lets the add go through even when the state has already been
			// saved.
			ft.add(R.id.fl_lassc_container, 
					SubjectTypeFragment.newInstance(type))
					.commitAllowingStateLoss();
		}
	}
}
