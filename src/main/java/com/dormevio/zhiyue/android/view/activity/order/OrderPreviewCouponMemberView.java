/*
 * Shows a coupon row and a member row under root. The whole root is hidden in the constructor and
 * becomes visible only when setData finds a non-zero coupon count or enabled membership. The
 * coupon row opens the coupon list for the item. The member row opens the member screen with the
 * current joined flag, which changeJoinedStatus updates, so later clicks carry the new value.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.coupon.ShopCouponListForCustomerActivity;
import com.dormevio.zhiyue.android.view.activity.order.member.MemberFunctionViewActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class OrderPreviewCouponMemberView {

	Activity activity;
	View root, couponView, memberView;
	TextView couponCountView, memberMsgView;
	/**
	 * Read by the member listener at click time rather than captured, so a changeJoinedStatus call
	 * after setData affects the next launch.
	 */
	boolean savedJoined;

	public OrderPreviewCouponMemberView(Activity activity, View root) {
		this.activity = activity;
		this.root = root;
		this.couponView = root.findViewById(R.id.lay_coupon);
		this.couponCountView = (TextView) couponView.findViewById(R.id.text_coupon_count);
		this.memberView = root.findViewById(R.id.lay_member);
		this.memberMsgView = (TextView) memberView.findViewById(R.id.text_member_msg);
		root.setVisibility(View.GONE);
	}

	public void changeJoinedStatus(boolean joined) {
		savedJoined = joined;
		if (!joined) {
			memberMsgView.setText(R.string.member_join_notice);
		} else {
			memberMsgView.setText(R.string.member_joined_status_notice);
		}
	}

	public void setData(final String itemId, String couponCount, final String memberIntro, boolean joined, String shopOwnerUserId,
			String memberEnable, final int REQUEST_CODE_MEMBER) {

		savedJoined = joined;

		// count stays 0 when couponCount is null or non-numeric, because the exception is
		// swallowed; "abc" hides the coupon row just as "0" does.
		int count = 0;
		try {
			count = Integer.valueOf(couponCount);
		} catch (Exception e) {

		}

		// Hiding the coupon row leaves root alone, since the member branch may still show it; if
		// neither branch does, root stays GONE from the constructor.
		if (!StringUtils.isNotBlank(couponCount) || count == 0) {
			couponView.setVisibility(View.GONE);
			root.findViewById(R.id.hidden_with_coupon).setVisibility(View.GONE);
		} else {
			root.setVisibility(View.VISIBLE);
			root.findViewById(R.id.hidden_with_coupon).setVisibility(View.VISIBLE);
			// The raw string is formatted, not the parsed count, so "05" passes the check as 5 and
			// is displayed as "05".
			couponCountView.setText(String.format(activity.getString(R.string.coupon_count), couponCount));
			couponView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					NBSEventTraceEngine.onClickEventEnter(view, this);
					((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getUserId();
					ShopCouponListForCustomerActivity.start(activity, itemId);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}

		// Membership is shown only when an intro is present and memberEnable is exactly "1".
		if (memberIntro != null && StringUtils.equals(memberEnable, "1")) {
			root.setVisibility(View.VISIBLE);
			root.findViewById(R.id.hidden_with_member).setVisibility(View.VISIBLE);
			if (!joined) {
				memberMsgView.setText(R.string.member_join_notice);
			} else {
				memberMsgView.setText(R.string.member_joined_status_notice);
			}
			memberView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					NBSEventTraceEngine.onClickEventEnter(view, this);
					MemberFunctionViewActivity.start(activity, itemId, savedJoined, memberIntro, REQUEST_CODE_MEMBER);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} else {
			memberView.setVisibility(View.GONE);
			root.findViewById(R.id.hidden_with_member).setVisibility(View.GONE);
		}

	}
}
