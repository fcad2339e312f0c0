/*
 * Inflates a notice layout for an activity and, on showNotice, shows the notice strip only to a
 * user who has not dismissed it, as stored in UserSettings under the user id. Tapping close hides
 * the strip and saves the dismissal; otherwise the strip hides itself after ten seconds without
 * saving anything. Callers place getView into their own hierarchy.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class NoticeView {

	Activity activity;
	ViewGroup noticeView;

	public NoticeView(Activity activity) {
		this.activity = activity;
		noticeView = (ViewGroup) View.inflate(activity, R.layout.layout_notice_view, null);
	}

	public void showNotice(final ZhiyueApplication application) {
		final UserSettings userSettings = application.getUserSettings();
		final ZhiyueModel zhiyueModel = application.getZhiyueModel();
		// True means this user already closed the notice, so the strip stays hidden.
		if (userSettings.getProductNotice(zhiyueModel.getUserId())) {
			noticeView.findViewById(R.id.lay_show_notice).setVisibility(View.GONE);
		} else {
			noticeView.findViewById(R.id.lay_show_notice).setVisibility(View.VISIBLE);
			noticeView.findViewById(R.id.close_show_notice).setOnClickListener(
					new View.OnClickListener() {

						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							noticeView.findViewById(R.id.lay_show_notice).setVisibility(View.GONE);
							// Saving under the user id keeps the dismissal per user.
							userSettings.setProductNotice(zhiyueModel.getUserId(), true);
							NBSEventTraceEngine.onClickEventExit();
						}
					});
			// Handler() binds to the calling thread's Looper, so showNotice must run on a thread
			// that has one, normally the main thread.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					noticeView.findViewById(R.id.lay_show_notice).setVisibility(View.GONE);
				}
			}, 10 * 1000);
		}
	}

	public ViewGroup getView() {
		return noticeView;
	}

	public View getIdView() {
		// Looks up lay_headline inside the inflated notice layout, not in the activity.
		return noticeView.findViewById(R.id.lay_headline);
	}

}
