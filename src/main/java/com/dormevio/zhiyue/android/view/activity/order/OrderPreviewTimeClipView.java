/*
 * Sets the preview's time line to the creation time, plus the update time, column and tag when
 * present, or hides the line when time is not needed or the creation time is negative. The result
 * reads "created / updated  clip · tag", each optional part left out on its own.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The order preview's line of dates (created, updated) and the column and tag the shop sits in;
 * hidden when the screen needs no time.
 */
public class OrderPreviewTimeClipView {
	final Activity activity;
	final boolean needTime;

	public OrderPreviewTimeClipView(Activity activity, boolean needTime) {
		this.activity = activity;
		this.needTime = needTime;
	}

	public void initView(long createTime, long updateTime, String clip, String tag) {
		TextView text = (TextView) activity.findViewById(R.id.text_order_preview_time);
		if (text == null) {
			return;
		}
		// A negative creation time hides the line; zero still passes.
		if (!needTime || createTime < 0) {
			text.setVisibility(View.GONE);
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		StringBuilder line = new StringBuilder(format.format(new Date(createTime)));
		// The update time is added only when it is positive.
		if (updateTime > 0) {
			line.append(" / ").append(format.format(new Date(updateTime)));
		}
		if (clip != null && clip.length() > 0) {
			line.append("  ").append(clip);
		}
		if (tag != null && tag.length() > 0) {
			line.append(" · ").append(tag);
		}
		text.setText(line);
		// Made visible explicitly, because an earlier call may have hidden the line.
		text.setVisibility(View.VISIBLE);
	}
}
