/*
 * Toggles an app's bookmark when its star button is clicked, updating PortalAppsManager and the
 * star image and telling an optional OnStarClickListener.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.dormevio.zhiyue.android.model.manager.PortalAppsManager;
import com.dormevio.zhiyue.android.model.meta.app.AppInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class SquareItemStarClickListener implements View.OnClickListener {

	final OnStarClickListener listener;
	final Context context;
	final PortalAppsManager appsManager;

	public SquareItemStarClickListener(OnStarClickListener listener, Context context,
			PortalAppsManager appsManager) {
		this.listener = listener;
		this.context = context;
		this.appsManager = appsManager;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		ImageButton star = (ImageButton) v;
		AppInfo appInfo = (AppInfo) star.getTag();
		if (appInfo.isMarked()) {
			if (listener != null) {
				// An already marked app triggers onStaredListener, then is unbookmarked and shows
				// the plain star.
				listener.onStaredListener(appInfo);
			}
			appsManager.unBookmark(appInfo);
			star.setImageDrawable(StarDrawable.getStarDrawble(context));

		} else {
			if (listener != null) {
				// An unmarked app triggers onUnStaredListener, then is bookmarked and shows the
				// active star.
				listener.onUnStaredListener(appInfo);
			}
			appsManager.bookmark(appInfo);
			star.setImageDrawable(StarDrawable.getActiveStarDrawble(context));
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public interface OnStarClickListener {
		public void onStaredListener(AppInfo appInfo);

		public void onUnStaredListener(AppInfo appInfo);
	}
}
