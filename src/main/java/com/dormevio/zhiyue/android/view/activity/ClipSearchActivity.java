package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Search inside one column (its shops, coupons or articles): SearchResultActivity limited to the
 * column.
 */
public class ClipSearchActivity extends SearchResultActivity {

	public enum ClipSearchType {
		SHOP, COUPON, ARTICLE
	}

	private static final String CLIP_ID = "clipId";
	private static final String SEARCH_TYPE = "searchType";

	@Override
	protected String getClipId() {
		String clipId = getIntent().getStringExtra(CLIP_ID);
		return clipId == null ? "" : clipId;
	}

	public static ClipSearchType getSearchType(Intent intent) {
		int type = intent.getIntExtra(SEARCH_TYPE, ClipSearchType.ARTICLE.ordinal());
		return type >= 0 && type < ClipSearchType.values().length ? ClipSearchType.values()[type] : ClipSearchType.ARTICLE;
	}

	public static void start(Activity activity, String clipId, ClipSearchType type) {
		Intent intent = new Intent(activity, ClipSearchActivity.class);
		intent.putExtra(CLIP_ID, clipId);
		intent.putExtra(SEARCH_TYPE, (type == null ? ClipSearchType.ARTICLE : type).ordinal());
		activity.startActivity(intent);
	}
}
