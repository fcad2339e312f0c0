package com.dormevio.zhiyue.android.utils.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;

public class VideoPlayer {

	String video_url;
	Context context;

	/**
	 * Follows article, content and video hint to the source URL; a null at any step of that chain
	 * throws NullPointerException.
	 */
	public static void startPlay(CardMetaAtom metaAtom, Context context) {
		startPlay(metaAtom.getArticle().getContent().getVideoHint().getSrc(),
				context);
	}

	public static void startPlay(String video_url, Context context) {
		VideoPlayer videoPlayer = new VideoPlayer(video_url, context);
		videoPlayer.play();
	}

	private VideoPlayer(String video_url, Context context) {
		this.context = context;
		this.video_url = video_url;
	}

	private void play() {
		Uri uri = Uri.parse(video_url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Checking first avoids the ActivityNotFoundException that startActivity throws when
		// nothing can handle the intent.
		if (SystemManagers.intentCanBeHandled(context, intent)) {
			context.startActivity(intent);
		} else {
			Notice.notice(context, "\u627e\u4e0d\u5230\u89c6\u9891\u64ad\u653e\u5668");
		}
	}

}
