/*
 * Shows the VIP grade-privileges screen: onCreate inflates the layout, sets the header title from
 * a string resource and makes the header's left button close the activity.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

/**
 * Vip等级特权Activity
 * 
 */
public class VipGradeEffectActivity extends FrameActivity implements FrameActivity.FrameHeader1btn {

	// 控件
	ImageButton imageButton;
	TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gradeeffect);
		initSlidingMenu(true);

		ZhiyueApplication application = (ZhiyueApplication) getApplication();

		textView = (TextView) findViewById(R.id.header_title);

		imageButton = (ImageButton) findViewById(R.id.btn_header_left);

		textView.setText(R.string.vip_expr_behoof_des);

		// The left header button calls back(), which only finishes this activity, with no result
		// set.
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}

		});
	}

	/**
	 * 启动等级特权界面
	 * 
	 * @param activity
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, VipGradeEffectActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 返回
	 */
	private void back() {
		finish();
	}

}
