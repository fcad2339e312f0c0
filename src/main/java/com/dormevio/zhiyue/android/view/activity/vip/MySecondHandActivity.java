/*
 * Shows the user's second-hand posts as a list of titles, loaded once in onCreate. A
 * GenericAsyncTask asks the model's second-hand manager for the current user's posts of ALL_TYPES.
 * The callback fills items and the adapter in the same order, and a tap hands the matching
 * ArticleBvo to ArticleJumper.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMetas;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的交易：我发布的二手信息（MySecondHandManager 加载）。
 */
public class MySecondHandActivity extends ZhiyueActivity {
	static final String ALL_TYPES = "";

	ArrayAdapter<String> adapter;
	/**
	 * Index-aligned with the adapter's titles; the item click relies on this.
	 */
	final List<ArticleBvo> items = new ArrayList<ArticleBvo>();
	TextView emptyView;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MySecondHandActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_my_second_hand);
		emptyView = (TextView) findViewById(R.id.text_second_hand_empty);
		ListView list = (ListView) findViewById(R.id.list_second_hand);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new ArticleJumper(MySecondHandActivity.this).gotoArticleAction(items.get(position));
			}
		});
		// Read once here and captured by the task's query.
		final ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new GenericAsyncTask<ArticleMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = model.getMySecondHandManager().loadNew(model.getUserId(), ALL_TYPES);
			}
		}.setCallback(new GenericAsyncTask.Callback<ArticleMetas>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ArticleMetas result, int count) {
				// Both lists are cleared before the refill, even on error, so a failed load shows
				// the empty view along with a load_fail notice.
				items.clear();
				adapter.clear();
				if (e != null) {
					notice(R.string.load_fail);
				}
				if (result != null && result.getItems() != null) {
					for (ArticleBvo item : result.getItems()) {
						items.add(item);
						adapter.add(item.getTitle());
					}
				}
				// The adapter count equals the size of items here, so the empty view shows when no
				// post came back.
				emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		}).execute();
	}
}
