/*
 * Holds one coupon row's subviews, looked up once in the constructor, and setData fills them from
 * a CouponItemMeta. When the coupon has images, the title gets an inline icon through an
 * ImageSpan. The validity area shows either a single text or a begin/end pair, depending on
 * whether the start is blank. The count area shows either a limitless label or left/total numbers,
 * depending on whether total is -1. Each branch sets the visibility of both alternatives, so a
 * reused row never keeps the layout of the coupon it showed before.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

class ShopCouponListViewHolder{
	View view;
	
	TextView text_coupon_name;
	TextView text_coupon_valid_time_all;
	LinearLayout lay_coupon_valid_time;
	TextView text_coupon_valid_time_begin;
	TextView text_coupon_valid_time_end;
	TextView text_coupon_limitless;
	LinearLayout lay_coupon_leave_count;
	TextView text_coupon_leave_count;
	TextView text_coupon_all_count;
	ImageView ico_image;

	/**
	 * Every id must exist in the row layout; the casts assume the declared widget types.
	 */
	public ShopCouponListViewHolder(View view) {
		this.view = view;
		
		text_coupon_name = (TextView) view.findViewById(R.id.text_coupon_name);
		text_coupon_valid_time_all = (TextView) view.findViewById(R.id.text_coupon_valid_time_all);
		lay_coupon_valid_time = (LinearLayout) view.findViewById(R.id.lay_coupon_valid_time);
		text_coupon_valid_time_begin = (TextView) view.findViewById(R.id.text_coupon_valid_time_begin);
		text_coupon_valid_time_end = (TextView) view.findViewById(R.id.text_coupon_valid_time_end);
		text_coupon_limitless = (TextView) view.findViewById(R.id.text_coupon_limitless);
		lay_coupon_leave_count = (LinearLayout) view.findViewById(R.id.lay_coupon_leave_count);
		text_coupon_leave_count = (TextView) view.findViewById(R.id.text_coupon_leave_count);
		text_coupon_all_count = (TextView) view.findViewById(R.id.text_coupon_all_count);
		
		ico_image = (ImageView) view.findViewById(R.id.ico_image);
	}
	
	
	public void setData(CouponItemMeta couponItemMeta, Activity activity) {
		//名称
		text_coupon_name.setText(couponItemMeta.getTitle());
		
		//img
		if (couponItemMeta.getImages() != null
				&& couponItemMeta.getImages().size() > 0) {
			// Appends a space and one placeholder character; the span below replaces only the last
			// character with the icon. For example, "Tea" becomes "Tea l" (length 5), and the span
			// covers index 4 to 5.
			String mspText = couponItemMeta.getTitle() + " l" ;

			SpannableString msp = new SpannableString(mspText);

			Drawable d = activity.getResources().getDrawable(
					R.drawable.image_ico);
			// The icon size comes from a dimension resource through the application's system
			// manager, so the icon matches the configured size on every density.
			int iconSize = ((ZhiyueApplication) activity
					.getApplication()).getSystemManager()
					.getDimensionPixelSize(R.dimen.image_ico_size);
			// Without bounds, the drawable has no size and the ImageSpan would draw nothing.
			d.setBounds(0, 0, iconSize, iconSize);

			msp.setSpan(new ImageSpan(d), mspText.length() - 1,
					mspText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			text_coupon_name.setText(msp);
			// The separate image view stays hidden in both branches; the icon is shown only inline
			// in the title.
			ico_image.setVisibility(View.GONE);
		} else {
			ico_image.setVisibility(View.GONE);
		}
		
		// 有效期
		if(StringUtils.isBlank(couponItemMeta.getFrom())){
			// A blank start date shows the single all-time text instead of a date range.
			text_coupon_valid_time_all.setVisibility(View.VISIBLE);
			lay_coupon_valid_time.setVisibility(View.GONE);
		}else{
			text_coupon_valid_time_all.setVisibility(View.GONE);
			lay_coupon_valid_time.setVisibility(View.VISIBLE);
			text_coupon_valid_time_begin.setText(couponItemMeta.getFrom());
			// Only the start date is checked; the end date is shown as given, even if it is empty.
			text_coupon_valid_time_end.setText(couponItemMeta.getTo());
		}
		
		// 余数
		if(couponItemMeta.getTotal()==-1){
			// A total of -1 marks an unlimited coupon, so the left/total pair is hidden.
			text_coupon_limitless.setVisibility(View.VISIBLE);
			lay_coupon_leave_count.setVisibility(View.GONE);
		}else{
			text_coupon_limitless.setVisibility(View.GONE);
			lay_coupon_leave_count.setVisibility(View.VISIBLE);
			// Left and total are shown as plain integers, for example "3" of "10".
			text_coupon_leave_count.setText(Integer.toString(couponItemMeta.getLeft()));
			text_coupon_all_count.setText(Integer.toString(couponItemMeta.getTotal()));
		}
	
	}
	
	
	
	

}
