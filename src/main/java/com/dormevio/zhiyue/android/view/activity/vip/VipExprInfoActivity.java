/*
 * Shows the signed-in user's experience page. It loads the score through UserScore and keeps the
 * body hidden until the load succeeds. The callback then fills in the avatar, name, level, a
 * progress bar toward the next level, the gap, today's experience and the daily cap. After that it
 * makes two rows open the rules screen and the grade-effect screen. A failed load or an anonymous
 * user leaves the body hidden, and onDestroy recycles the image views under the body.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 体验值页面，包括规则说明以及特权入口
 */
public class VipExprInfoActivity extends FrameActivityBase {
	/**
	 * Created in onCreate before the score request starts, so the callback can load the cropped
	 * avatar through it.
	 */
	ZhiyueScopedImageFetcher zhiyueScopedImageFetcher;

	public static void start(Activity context) {
		Intent intent = new Intent(context, VipExprInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_expr_info);
		initSlidingMenu(true);

		final ZhiyueApplication application = (ZhiyueApplication) getApplication();

		// 刚进来隐藏内容
		findViewById(R.id.lay_body).setVisibility(View.GONE);

		zhiyueScopedImageFetcher = application.createScopedImageFetcher();
		// The body stays hidden unless the load succeeds for a signed-in user, so a partly filled
		// page is never shown.
		new UserScore(application.getZhiyueModel()).loadUserScore(
				application.isNav(), application.isFixNav(),
				new GenericAsyncTask.Callback<VoScore>() {
					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(
								View.VISIBLE);
					}

					@Override
					public void handle(Exception ex, VoScore sr, int flag) {
						// The daily experience cap comes from the score rules manager and is shown
						// at the end as the cap followed by "点)".
						int dayCap = application.getZhiyueModel().getScoreRulesManager()
								.getExprDayMax();
						findViewById(R.id.header_progress).setVisibility(
								View.GONE);
						// An exception or a null score counts as a failure; the exception's
						// message, if any, is added to the load-failed text and the body stays
						// hidden.
						if (ex != null || sr == null) {
							notice(getString(R.string.load_data_failed)
									+ (ex == null ? "" : ex.getMessage()));
							return;

						}
						User user = application.getZhiyueModel().getUser();

						// An anonymous or missing user gets no error; the spinner is already
						// hidden and the body stays hidden.
						if (user == null || user.isAnonymous()) {
							return;
						}

						zhiyueScopedImageFetcher.loadCroppedAvatar(
								user.getAvatar(), 0, 0,
								(ImageView) findViewById(R.id.user_avatar));
						((TextView) findViewById(R.id.text_user_name))
								.setText(user.getName());

						((TextView) findViewById(R.id.text_user_level))
								.setText("Lv." + (sr == null ? 0 : sr.getLevel()));
						// Example: an expr of 120 with a gap of 80 gives 200, so the text reads
						// 120 of 200, the bar's max is 200 with progress 120, and the gap shows
						// "80".
						int nextLevelExpr = sr.getExpr() + sr.getGap();
						((TextView) findViewById(R.id.text_expr_current))
								.setText(String.format(
										getString(R.string.vip_expr_current),
										sr.getExpr(), nextLevelExpr));
						((ProgressBar) findViewById(R.id.progress_level_up))
								.setMax(nextLevelExpr);
						((ProgressBar) findViewById(R.id.progress_level_up))
								.setProgress(sr.getExpr());
						((TextView) findViewById(R.id.text_gap)).setText(Integer
								.toString(sr.getGap()));
						((TextView) findViewById(R.id.vip_expr_today))
								.setText(Integer.toString(sr.getExprToday()));
						((TextView) findViewById(R.id.vip_expr_day_max2))
								.setText(dayCap + "点)");

						// The row listeners are attached only after a successful load, so the rows
						// cannot be reached before the data is shown.
						VipExprInfoActivity.this
								.findViewById(R.id.lay_expr_rules)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										VipExprRulesActivity
												.start(getActivity());
										NBSEventTraceEngine.onClickEventExit();
									}
								});
						VipExprInfoActivity.this
								.findViewById(R.id.lay_expr_behoof)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										NBSEventTraceEngine.onClickEventEnter(v, this);
										VipGradeEffectActivity
												.start(getActivity());
										NBSEventTraceEngine.onClickEventExit();
									}
								});

						// 显示内容
						findViewById(R.id.lay_body).setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycles the images held by the ImageViews under lay_body once the activity is
		// destroyed.
		ImageWorker.recycleImageViewChilds(findViewById(R.id.lay_body));
	}

}
