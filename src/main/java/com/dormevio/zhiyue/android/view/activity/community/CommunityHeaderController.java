package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

/**
 * Header of the community post screen: cancel leaves the screen (which offers to keep a draft),
 * post sends.
 */
public class CommunityHeaderController {

	private final Activity activity;
	private final Button cancel;
	private final Button post;
	private final View.OnClickListener postListener;

	public CommunityHeaderController(Activity activity, Button cancel, Button post, View.OnClickListener postListener) {
		this.activity = activity;
		this.cancel = cancel;
		this.post = post;
		this.postListener = postListener;
	}

	/**
	 * Nothing is wired until this runs. Cancel only finishes. A null postListener leaves post with
	 * no action.
	 */
	public void bindListener() {
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		post.setOnClickListener(postListener);
	}
}
