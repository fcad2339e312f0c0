/*
 * Adds a variant of load that opens the main frame for a result. The start goes from the held
 * Activity rather than from the plain context that Reloader uses.
 */
package com.dormevio.zhiyue.android.view.navigation.model;

import android.app.Activity;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

import java.util.List;

public class ReloaderEx extends Reloader {

	private Activity activity;

	public ReloaderEx(Activity activity) {
		// The superclass gets the activity's base context for its own starts, while the activity
		// itself is kept for the for-result start.
		super(activity.getBaseContext());
		this.activity = activity;
	}

	public void loadForResult(CardLink.ShowType showType, String title,DataType dataType,
			String clipR, int sub, boolean lbs, boolean privated, boolean isRemote,
			List<ClipMeta.Tag> visibleTags, String uid, int resultCode) {
		MainMeta meta = super.buildMeta(showType, title, dataType, clipR, sub, lbs,
				privated,isRemote,visibleTags, uid);
		// The meta comes from the inherited buildMeta, and resultCode is passed through unchanged
		// as the request code argument.
		MainActivityFactory.startMainFrameNotOnlyPushForResult(activity, meta, isRemote, resultCode);
	}

}
