package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

/**
 * 我的收藏：收藏（喜欢）的文章就是主列表页的 MYLIKE_FEED，这里只负责用私有、无栏目的参数打开它。
 */
public final class MyCollectionActivity {
	private MyCollectionActivity() {
	}

	public static void start(Activity activity) {
		MainMeta meta = new MainMeta();
		meta.setTitle(activity.getString(R.string.spcat_liked_title));
		meta.setDataType(IReLoadableMainActivity.DataType.MYLIKE_FEED);
		meta.setShowType(((ZhiyueApplication) activity.getApplication()).getDefaultShowType());
		meta.setClipId(null);
		meta.setSub(ClipMeta.SubType.SP.ordinal());
		meta.setMain(false);
		meta.setPrivated(true);
		meta.setLbs(false);
		MainActivityFactory.startMainFrameNotOnlyPush(activity, meta);
	}
}
