/*
 * Two static helpers that act for a WebView: one shows a short toast in its context through the
 * analytics agent, the other starts video playback of a URL and ignores any exception it throws.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.webkit.WebView;
import android.widget.Toast;

import com.dormevio.zhiyue.android.utils.video.VideoPlayer;
import com.growingio.android.sdk.agent.VdsAgent;

public class HostJsScope {

	public static void toast(WebView webview, String text) {
		Toast toast = Toast.makeText(webview.getContext(), text, Toast.LENGTH_SHORT);
		if (!(toast instanceof Toast)) {
			toast.show();
		} else {
			VdsAgent.showToast(toast);
		}
	}

	public static void start(WebView webview, String video_url) {
		try {
			VideoPlayer.startPlay(video_url,
					webview.getContext());
		} catch (Exception e) {
		}
	}
}
