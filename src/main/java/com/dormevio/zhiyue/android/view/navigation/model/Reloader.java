/*
 * Builds MainMeta descriptions of a screen and opens the main frame with them through
 * MainActivityFactory.startMainFrameNotOnlyPush, using the stored context. reloadWithFilter and
 * reload(MainMeta, ...) clone an existing meta and change its filter, title or tag, so the
 * caller's meta is left as it is. load and the interface reload create a fresh meta through
 * buildMeta, which subclasses also use.
 */
package com.dormevio.zhiyue.android.view.navigation.model;

import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

import java.util.List;
import java.util.Map;

public class Reloader implements IReLoadableMainActivity {

	/**
	 * Log tag for the debug lines written by buildMeta.
	 */
	private static final String TAG = "GridMenuActivity";
	private final Context context;

	public Reloader(Context context) {
		this.context = context;
	}

	// 换个场景进行查找
	public void reloadWithFilter(MainMeta mainMeta, String filter,
			String filterTitle, boolean resetTag) {
		MainMeta newMeta = mainMeta.clone();
		newMeta.setFilter(filter);
		newMeta.setTitle(filterTitle);
		if (resetTag) {
			newMeta.setTag(null);
		}
		// A blank tag, whether reset just above or absent in the source, is filled with the first
		// tag of the source clip, found by mainMeta's clip id. If the model is null or the clip is
		// not found, the tag stays blank.
		if (StringUtils.isBlank(newMeta.getTag())) {
			ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication()
					.getZhiyueModel();
			if (zhiyueModel != null) {
				ClipMeta clip = zhiyueModel.getAppClips().getClip(
						mainMeta.getClipId());
				if (clip != null) {
					newMeta.setTag(clip.getFirstTagR());
				}
			}
		}
		// The remote flag is read from the cloned meta, not passed in by the caller.
		MainActivityFactory.startMainFrameNotOnlyPush(context, newMeta, newMeta.isRemote);
	}

	// 换汤不换药 + 指定新的tag
	public void reload(MainMeta mainMeta, String tagR, String tagTitle) {
		MainMeta newMeta = mainMeta.clone();
		newMeta.setTitle(tagTitle);
		newMeta.setTag(tagR);
		MainActivityFactory.startMainFrameNotOnlyPush(context, newMeta, newMeta.isRemote);
	}

	@Override
    public void reload(CardLink.ShowType showType, String title, DataType dataType,
            String clipR, String tag, String sort, int sub, boolean lbs,
            boolean privated,boolean isRemote, List<ClipMeta.Tag> visibleTags, boolean isMain, Map<String, String> params) {
        // buildMeta gets a null user id and marks the meta as not main. isMain, tag, params and
        // sort are then set on top of it, so the setMain call below overrides buildMeta's false.
        MainMeta meta = buildMeta(showType, title, dataType, clipR, sub, lbs, privated, isRemote, visibleTags, null);
        meta.setMain(isMain);
        meta.setTag(tag);
        meta.setParams(params);
        meta.setSort(sort);
        MainActivityFactory.startMainFrameNotOnlyPush(context, meta, isRemote);
    }

	public void load(CardLink.ShowType showType, String title, DataType dataType,
			String clipR, int sub, boolean lbs, boolean privated,boolean isRemote,
			List<ClipMeta.Tag> visibleTags, String uid) {
		MainMeta meta = buildMeta(showType, title, dataType, clipR, sub, lbs,
				privated,isRemote, visibleTags, uid);
		MainActivityFactory.startMainFrameNotOnlyPush(context, meta, isRemote);
	}

	protected MainMeta buildMeta(CardLink.ShowType showType, String title,
			DataType dataType, String clipR, int sub, boolean lbs,
			boolean privated,boolean isRemote, List<ClipMeta.Tag> visibleTags, String uid) {
		Log.d(TAG, "title = " + title);
		Log.d(TAG, "showType = " + showType);
		Log.d(TAG, "dataType = " + dataType);
		Log.d(TAG, "clipId = " + clipR);
		MainMeta meta = new MainMeta();
		meta.setTitle(title);
		meta.setDataType(dataType);
		meta.setShowType(showType);
		meta.setClipId(clipR);
		meta.setSub(sub);
		meta.setLbs(lbs);
		// Every meta built here starts as not main; only the interface reload sets this flag
		// afterwards.
		meta.setMain(false);
		meta.setPrivated(privated);
		meta.setTags(visibleTags);
		meta.setUserId(uid);
		return meta;
	}
}
