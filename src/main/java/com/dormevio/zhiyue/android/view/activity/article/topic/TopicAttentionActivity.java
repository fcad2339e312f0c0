/*
 * Hosts the followed-topics list fragment in aa_container and rebuilds it when the request with
 * code 200 comes back with result code 1, so the list loads again for the new state; start opens
 * the screen from any activity.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.fragment.AttentionTopicFragment;

/**
 * 我关注的话题 as a screen: AttentionTopicFragment in the activity_attention container. Back from
 * the login it asked for (200), the list loads again.
 */
public class TopicAttentionActivity extends ZhiyueActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		// Only on a fresh start: after recreation the fragment manager restores the fragment it
		// already has, and adding again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.aa_container, new AttentionTopicFragment())
					.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && resultCode == 1) {
			getSupportFragmentManager().beginTransaction().replace(R.id.aa_container, new AttentionTopicFragment())
					.commitAllowingStateLoss();
		}
	}

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, TopicAttentionActivity.class));
	}
}
