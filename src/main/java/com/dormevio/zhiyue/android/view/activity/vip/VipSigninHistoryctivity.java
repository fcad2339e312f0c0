/*
 * Lists the user's sign-ins for the last 30 days and reports how many were returned when the
 * screen closes. The caller passes a VoUserSign whose missed-days count fills the summary line. A
 * background request then fills one row per sign-in log with that entry's consecutive-day count.
 * The overridden finish returns signDays to the caller however the screen is left.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.UserSignLog;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到记录：近 30 天的签到（每条带当时的连续天数）和漏签天数；返回时带签到总天数 SIGN_ALL_DAYS。
 */
public class VipSigninHistoryctivity extends ZhiyueActivity {
	static final String USER_SIGN = "userSign";
	static final String SIGN_ALL_DAYS = "SIGN_ALL_DAYS";
	/**
	 * Passed to the server as a string giving the number of days of history to fetch.
	 */
	static final String HISTORY_DAYS = "30";

	ArrayAdapter<String> adapter;
	TextView summary;
	/**
	 * Count of sign-in logs from the last successful load; it stays 0 if the load fails or has not
	 * finished.
	 */
	int signDays;

	public static void start(Activity activity, VoUserSign userSign, int requestCode) {
		Intent intent = new Intent(activity, VipSigninHistoryctivity.class);
		intent.putExtra(USER_SIGN, userSign);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_signin_history);
		summary = (TextView) findViewById(R.id.text_signin_summary);
		VoUserSign userSign = (VoUserSign) getIntent().getSerializableExtra(USER_SIGN);
		// Without a passed sign object the summary keeps its layout text.
		if (userSign != null) {
			summary.setText(getString(R.string.vip_signin_miss_days, userSign.getMissDays()));
		}
		ListView list = (ListView) findViewById(R.id.list_signin);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		new UserScore(((ZhiyueApplication) getApplication()).getZhiyueModel()).getUserSignLogs(HISTORY_DAYS,
				new GenericAsyncTask.Callback<List<UserSignLog>>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, List<UserSignLog> result, int count) {
						// The list is emptied before the error check, so a failure shows an empty
						// list together with the failure notice.
						adapter.clear();
						if (e != null || result == null) {
							notice(R.string.vip_signin_history_failed);
							return;
						}
						// The total reported back is the number of returned log entries, for
						// example 12 entries give 12.
						signDays = result.size();
						for (UserSignLog log : result) {
							adapter.add(getString(R.string.vip_signin_continue_days, log.getContinueDays()));
						}
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void finish() {
		// finish runs for the back key as well as any other exit, so the caller always gets
		// RESULT_OK with SIGN_ALL_DAYS, possibly 0 if loading failed or had not finished.
		Intent data = new Intent();
		data.putExtra(SIGN_ALL_DAYS, signDays);
		setResult(RESULT_OK, data);
		super.finish();
	}
}
