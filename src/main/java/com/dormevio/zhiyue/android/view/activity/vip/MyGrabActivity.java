/*
 * Lists the user's grab articles as plain titles in two tabs, created and attended. Each tab calls
 * load, which marks that tab selected and starts a GenericAsyncTask. The task clears the manager's
 * stored list for the type, then loads a page of PAGE_SIZE items. The callback refills items and
 * the adapter together, so a row's position is also its index in items, and a tap opens that
 * article. The created tab loads first.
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
import com.dormevio.zhiyue.android.model.manager.MyGrabManager;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.grab.GrabArticleMetas;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的抢楼：我发起的 / 我参与的，点一条打开抢楼文章。
 */
public class MyGrabActivity extends ZhiyueActivity {
	/**
	 * The page size is passed to loadMyGrabNew as a string.
	 */
	static final String PAGE_SIZE = "20";

	ArrayAdapter<String> adapter;
	/**
	 * Kept parallel to the adapter's titles: row i of the list view is items.get(i).
	 */
	final List<Article> items = new ArrayList<Article>();
	TextView emptyView;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, MyGrabActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_my_grab);
		addTab(R.id.btn_grab_create, MyGrabManager.MY_GRAB_TYPE_CREATE);
		addTab(R.id.btn_grab_attend, MyGrabManager.MY_GRAB_TYPE_ATTEND);
		emptyView = (TextView) findViewById(R.id.text_grab_empty);
		ListView list = (ListView) findViewById(R.id.list_grab);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Article article = items.get(position);
				// Wraps the article as an ARTICLE card, with null in the third place, for
				// ArticleActivityFactory. Like and share are on only when the article's flags
				// equal 1.
				CardMetaAtom meta = new CardMetaAtom(article.getItemId(), article, null,
						CardMetaAtom.ArticleType.ARTICLE);
				ArticleActivityFactory.start(getActivity(), article.getTitle(), meta, article.getLikeAble() == 1,
						article.getShare() == 1, false, true, false, ArticleActivityFactory.ShowType.NORMAL,
						article.getAction());
			}
		});
		load(MyGrabManager.MY_GRAB_TYPE_CREATE);
	}

	private void addTab(int tabId, final String type) {
		findViewById(tabId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(type);
			}
		});
	}

	void load(final String type) {
		// For either known type exactly one tab is selected; for any other type both are cleared.
		findViewById(R.id.btn_grab_create).setSelected(MyGrabManager.MY_GRAB_TYPE_CREATE.equals(type));
		findViewById(R.id.btn_grab_attend).setSelected(MyGrabManager.MY_GRAB_TYPE_ATTEND.equals(type));
		new GenericAsyncTask<GrabArticleMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				MyGrabManager manager = ((ZhiyueApplication) getApplication()).getZhiyueModel().getMyGrabManager();
				manager.clearMyGrab(type);
				result.result = manager.loadMyGrabNew(type, PAGE_SIZE);
			}
		}.setCallback(new GenericAsyncTask.Callback<GrabArticleMetas>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, GrabArticleMetas result, int count) {
				// Old rows are removed even when the load fails, so an error leaves an empty list,
				// the empty view and a load_fail notice.
				items.clear();
				adapter.clear();
				// An error does not stop result items from being shown; both checks run on their
				// own.
				if (e != null) {
					notice(R.string.load_fail);
				}
				if (result != null && result.getItems() != null) {
					for (Article article : result.getItems()) {
						items.add(article);
						adapter.add(article.getTitle());
					}
				}
				// items and the adapter always hold the same count, so either one decides the
				// empty view.
				emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		}).execute();
	}
}
