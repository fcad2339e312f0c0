/*
 * Fills the shop block of the order preview from an OrderShopInfo. initView joins the non-empty
 * shop fields into lines, shows the map link when both coordinates are present, and makes the shop
 * text dial the owner's phone when calls are allowed. initLike keeps the liked flag that
 * getIsLiked returns, hides the given progress bar and sets the like label.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.order.OrderShopInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

/**
 * The shop part of the order preview: title, memo, owner, phone (a tap dials when calls are
 * allowed), address and opening hours, and the liked state shown in the like button.
 */
public class OrderPreviewShopView {
	final Activity activity;
	final ZhiyueScopedImageFetcher imageFetcher;
	final boolean canMessage;
	final boolean canCall;
	final int requestCodeLoginForChatting;
	/**
	 * false until initLike runs.
	 */
	boolean isLiked;

	public OrderPreviewShopView(Activity activity, ZhiyueScopedImageFetcher imageFetcher, boolean canMessage,
			boolean canCall, int requestCodeLoginForChatting) {
		this.activity = activity;
		this.imageFetcher = imageFetcher;
		this.canMessage = canMessage;
		this.canCall = canCall;
		this.requestCodeLoginForChatting = requestCodeLoginForChatting;
	}

	public void initView(final OrderShopInfo info) {
		TextView text = (TextView) activity.findViewById(R.id.text_order_preview_shop);
		if (text == null) {
			// Without the shop text view, neither the map link nor dialling is set up.
			return;
		}
		StringBuilder shop = new StringBuilder();
		append(shop, info.getOrderTitle());
		append(shop, info.getOrderMemo());
		append(shop, info.getOwnerName());
		append(shop, info.getOwnerPhone());
		append(shop, info.getOwnerAddress());
		// The hours line appears only when the begin time is non-empty, as begin and end joined by
		// " - ".
		if (info.getShopHoursBegin() != null && info.getShopHoursBegin().length() > 0) {
			append(shop, info.getShopHoursBegin() + " - " + info.getShopHoursEnd());
		}
		text.setText(shop);
		View map = activity.findViewById(R.id.text_order_preview_map);
		// The map link needs its view and a non-blank longitude and latitude; otherwise its
		// visibility is left as the layout has it.
		if (map != null && StringUtils.isNotBlank(info.getLng()) && StringUtils.isNotBlank(info.getLat())) {
			map.setVisibility(View.VISIBLE);
			map.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShopMapLocationActivity.start(activity, info.getOrderTitle(), info.getLng(), info.getLat(), true);
				}
			});
		}
		if (canCall && info.getOwnerPhone() != null && info.getOwnerPhone().length() > 0) {
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in; the user still
					// places the call.
					activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.getOwnerPhone())));
				}
			});
		}
	}

	/**
	 * Skips null or empty lines and puts a newline only between lines, so there is never a leading
	 * one: "A", null, "B" gives "A\nB".
	 */
	private static void append(StringBuilder b, String line) {
		if (line != null && line.length() > 0) {
			if (b.length() > 0) {
				b.append('\n');
			}
			b.append(line);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void recycleView() {
	}

	public void initLike(Boolean hasFavor, ProgressBar progressBar, int requestCodeLoginForFavorite,
			int requestCodeLoginForUnFavorite) {
		// A null hasFavor counts as not liked.
		isLiked = hasFavor != null && hasFavor;
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		TextView like = (TextView) activity.findViewById(R.id.text_order_preview_like);
		if (like != null) {
			like.setText(isLiked ? R.string.shop_favorited : R.string.like_with_num);
		}
	}

	public boolean getIsLiked() {
		return isLiked;
	}
}
