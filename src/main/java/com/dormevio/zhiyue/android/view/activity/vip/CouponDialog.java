/*
 * Shows a full-screen coupon dialog with title, description, validity period and image. The
 * confirm button opens the user's coupon list and the cancel button only closes the dialog. The
 * image is loaded through a scoped image fetcher created from the application in the constructor.
 * A progress bar covers the image until the load callback fires, or is hidden at once when there
 * is no URL.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.SafeDialog;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.coupon.MyCouponActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CouponDialog {

	final Activity activity;
	final SafeDialog dialog;
	ZhiyueScopedImageFetcher imageFetcher;
	
	public CouponDialog(Activity activity,ZhiyueApplication app) {
		this.activity = activity;
		dialog = new SafeDialog(activity, R.style.signin_dialog);
		// The fetcher is made once per dialog object and reused by every show call.
		imageFetcher = app.createScopedImageFetcher();
	}
	
	/**
	 * 展示对话框，startTime和endTime都为空时显示为所有时间可用，
	 * 否则拼写为startTime加分隔文字加endTime
	 */
	public void show(String title, String desc, String imgUrl, String startTime,
			String endTime) {
		Window dialogWindow = dialog.getWindow();
		dialogWindow
				.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		final View view = View.inflate(activity, R.layout.dialog_coupon,null);
		((TextView) view.findViewById(R.id.text_dia_coupon)).setText(title);
		((TextView) view.findViewById(R.id.coupon_name)).setText(desc);
		String time = "";
		// Only when both times are blank is the all-time text used. If just one is blank, the
		// concatenation still runs, so the separator text appears with one side empty.
		if (StringUtils.isBlank(startTime) && StringUtils.isBlank(endTime)) {
			time = activity.getString(R.string.coupon_valid_time_all);
		} else {
			time = startTime + activity.getString(R.string.coupon_valid_time_to) + endTime;
		}

		((TextView) view.findViewById(R.id.coupon_dia_time)).setText(time);

		if (StringUtils.isNotBlank(imgUrl)) {
			// The image is requested at 90 by 90, and the callback hides the spinner without
			// checking the bitmap it receives.
			imageFetcher.loadImage(imgUrl, 90, 90, (ImageView) view.findViewById(R.id.img_dia_coupon),
					new ImageWorker.ImageQuery.Callback() {

						@Override
						public void handle(ImageWorker.ImageQuery param, Bitmap bmp) {
							view.findViewById(R.id.coupon_progress_bar).setVisibility(View.GONE);
						}

					});
		} else {
			// Without a URL there is no load to wait for, so the spinner is hidden and a
			// placeholder drawable is shown.
			view.findViewById(R.id.coupon_progress_bar).setVisibility(View.GONE);
			((ImageView) view.findViewById(R.id.img_dia_coupon)).setImageResource(R.drawable.coupon_nophoto);
		}
		
		
		
		view.findViewById(R.id.btn_sure_coupon).setOnClickListener(
				new OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// The coupon list is started before the dialog is dismissed, so the new
						// screen opens from this activity while the dialog is still attached.
						MyCouponActivity.start(activity);
						dismiss();
						NBSEventTraceEngine.onClickEventExit();
					}

				});

		view.findViewById(R.id.btn_cancle_dia).setOnClickListener(
				new OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						dismiss();
						NBSEventTraceEngine.onClickEventExit();
					}

				});

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * Both buttons close the dialog through this method, and outside code can call it too.
	 */
	public void dismiss(){
		dialog.dismiss();
	}
	
	
	
	
}
