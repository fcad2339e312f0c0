/*
 * Not an activity: start only builds a SpCatsAdapter with null and false arguments and calls
 * gotoItemLikedList on it.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;

import com.dormevio.zhiyue.android.view.activity.sp.SpCatsAdapter;

/**
 * 我的收藏：收藏（喜欢）的文章就是主列表页的 MYLIKE_FEED，这里由 SpCatsAdapter.gotoItemLikedList 以私有、无栏目的参数打开它。
 */
public final class MyCollectionActivity {
	private MyCollectionActivity() {
	}

	public static void start(Activity activity) {
		new SpCatsAdapter(null, false, null, activity).gotoItemLikedList();
	}
}
