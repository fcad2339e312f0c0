/*
 * Contract for a main screen that can reload its content from a full description of what to show.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.List;
import java.util.Map;

public interface IReLoadableMainActivity {
	/**
	 * Kinds of content a reload can ask for; the value is passed to reload alongside the user and
	 * clip ids.
	 */
	public static enum DataType {
		/** 用户的主页 */
		USER_FEED,
		/** 某个频道的节目单 */
		CLIP_FEED, MYLIKE_FEED, CUTT_USER_DATA_LIKE, CUTT_USER_DATA_COMMENT, CUTT_USER_DATA_POST
	}

	/**
	 * 重新加载节目
	 * 
	 * @param articleArgs 用与x头x尾x等的替换
	 */
	void reload(CardLink.ShowType showType, String clipName, DataType dataType, String userId, String clipId,
			String viewSiteId, int screenOrientation, boolean clip, boolean feed, boolean fullgood, List<ClipMeta.Tag> tags,
			boolean firstFit, Map<String, String> articleArgs);
}
