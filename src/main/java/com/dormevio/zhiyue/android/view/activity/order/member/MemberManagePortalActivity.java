/*
 * Reads the item id, member flag and intro from the intent once in onCreate and lays the screen
 * out by the flag. The function button opens MemberFunctionActivity for a result under
 * REQUEST_MEMBER, and the notice button opens MemberGroupNoticeActivity. Only an OK result from
 * MemberFunctionActivity is passed upward.
 */
package com.dormevio.zhiyue.android.view.activity.order.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

/**
 * The shop's member management: the member function (open it, or change its introduction) and,
 * once members are open, a notice to all members. A change made there is passed back with
 * RESULT_OK.
 */
public class MemberManagePortalActivity extends ZhiyueActivity {
	static final String ITEM_ID = "ITEM_ID";
	static final String MEMBER = "MEMBER";
	static final String MEMBER_INTRO = "MEMBER_INTRO";
	/**
	 * Used both as this screen's own request code in start and for the MemberFunctionActivity
	 * request it makes.
	 */
	static final int REQUEST_MEMBER = 1;

	String itemId;
	boolean member;
	String memberIntro;

	public static void start(Activity activity, String itemId, boolean member, String memberIntro) {
		Intent intent = new Intent(activity, MemberManagePortalActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		intent.putExtra(MEMBER, member);
		intent.putExtra(MEMBER_INTRO, memberIntro);
		activity.startActivityForResult(intent, REQUEST_MEMBER);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_manage_portal);
		itemId = getIntent().getStringExtra(ITEM_ID);
		// member defaults to false when the extra is missing.
		member = getIntent().getBooleanExtra(MEMBER, false);
		memberIntro = getIntent().getStringExtra(MEMBER_INTRO);
		((TextView) findViewById(R.id.header_title)).setText(R.string.shop_manage_member);
		((TextView) findViewById(R.id.text_member_intro)).setText(member ? memberIntro : "");
		Button notice = (Button) findViewById(R.id.btn_member_notice);
		notice.setVisibility(member ? View.VISIBLE : View.GONE);
		notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MemberGroupNoticeActivity.start(getActivity(), itemId);
			}
		});
		TextView function = (TextView) findViewById(R.id.btn_form_submit);
		// The label is shop_member_intro when members are open and shop_member_open otherwise; the
		// click opens MemberFunctionActivity either way.
		function.setText(member ? R.string.shop_member_intro : R.string.shop_member_open);
		function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MemberFunctionActivity.startForResult(getActivity(), itemId, member, memberIntro, REQUEST_MEMBER);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes data on unchanged with RESULT_OK and closes; a cancelled or other result keeps
		// this screen open.
		if (requestCode == REQUEST_MEMBER && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
