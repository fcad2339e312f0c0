/*
 * Lets the user pick one of two profile ad styles and moves on to the step for that style. Both
 * boxes get their text and icons in findView, with the first preselected; a click on either box
 * selects it and unselects the other, so one is selected after each click. The header's right
 * button opens the current user's posts screen for the first style, or the ad editor with no draft
 * for the second, passing 2 in both cases.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.widget.ProfileADTypeSelectBox;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ProfileADTypeSelectActivity extends FrameActivity implements View.OnClickListener, FrameActivity.FrameHeader2btn {

	private ProfileADTypeSelectBox selectBox1, selectBox2;

	/**
	 * Current user's id taken once at creation; it is the target of the first style's next step.
	 */
	private String userId;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, ProfileADTypeSelectActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setContentView(R.layout.activity_profile_ad_type_select);
		this.userId = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
		findView();
		initHeader(R.string.profile_ad_type_select);
	}

	private void findView() {
		selectBox1 = (ProfileADTypeSelectBox) findViewById(R.id.profile_ad_type_selectbox_1);
		selectBox2 = (ProfileADTypeSelectBox) findViewById(R.id.profile_ad_type_selectbox_2);
		selectBox1.setText(getString(R.string.profile_ad_type_desc_1), getString(R.string.profile_ad_type_desc_2));
		selectBox2.setText(getString(R.string.profile_ad_type_desc_3), getString(R.string.profile_ad_type_desc_4));
		// Preselecting the first box means the next button works even without a click.
		selectBox1.select(R.drawable.icon_profile_advertisement_card);
		selectBox2.unSelect(R.drawable.icon_profile_advertisement_write_noselect);

		selectBox1.setOnClickListener(this);
		selectBox2.setOnClickListener(this);
	}

	@Override
	protected void initHeader(int resId_header_title) {
		super.initHeader(resId_header_title);
		((TextView) findViewById(R.id.btn_header_right_0)).setText("下一步");
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// The analytics and tracing hooks bracket the handler; the exit call runs after the switch
		// for every view id.
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		// Each case swaps icons: the chosen box gets its full icon and the other box gets its
		// noselect variant.
		case R.id.profile_ad_type_selectbox_1:
			selectBox1.select(R.drawable.icon_profile_advertisement_card);
			selectBox2.unSelect(R.drawable.icon_profile_advertisement_write_noselect);
			break;
		case R.id.profile_ad_type_selectbox_2:
			selectBox1.unSelect(R.drawable.icon_profile_advertisement_card_noselect);
			selectBox2.select(R.drawable.icon_profile_advertisement_write);
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void btnActionHeaderRight0(View v) {
		// Checked in order, so the first box wins if both report selected; the notice appears only
		// when neither is.
		if (selectBox1.isSeleceted()) {
			OtherProfilePostsActivity.start(this, userId, 2);
		} else if (selectBox2.isSeleceted()) {
			ProfileADEditActivity.start(this, null, 2);
		} else {
			notice("请选择一种样式");
		}
	}

}
