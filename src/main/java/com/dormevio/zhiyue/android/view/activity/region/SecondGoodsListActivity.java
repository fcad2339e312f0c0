package com.dormevio.zhiyue.android.view.activity.region;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandsListItems;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手商品列表：一个栏目下某个分类（或全部）的商品；带关键词时为搜索结果。按页加载。
 */
public class SecondGoodsListActivity extends ZhiyueActivity {
	static final String CLIP_ID = "clipId";
	static final String TYPE_ID = "typeId";
	static final String TYPE_NAME = "typeName";
	static final String KEY_WORD = "keyWord";
	/**
	 * Also the page length below which paging ends.
	 */
	static final int PAGE_SIZE = 20;

	ZhiyueModel zhiyueModel;
	ArrayAdapter<String> adapter;
	/**
	 * Kept in step with the adapter rows: row i shows items.get(i).
	 */
	final List<ArticleBvo> items = new ArrayList<ArticleBvo>();
	Button btnMore;
	TextView emptyView;

	public static void start(Context context, String clipId, String typeId, String typeName, String keyWord) {
		Intent intent = new Intent(context, SecondGoodsListActivity.class);
		intent.putExtra(CLIP_ID, clipId);
		intent.putExtra(TYPE_ID, typeId);
		intent.putExtra(TYPE_NAME, typeName);
		intent.putExtra(KEY_WORD, keyWord);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		setContentView(R.layout.activity_second_goods_list);
		TextView title = (TextView) findViewById(R.id.header_title);
		String keyWord = getIntent().getStringExtra(KEY_WORD);
		String typeName = getIntent().getStringExtra(TYPE_NAME);
		title.setText(StringUtils.isNotBlank(keyWord) ? getString(R.string.second_goods_search_title, keyWord)
				: (typeName == null ? "" : typeName));
		emptyView = (TextView) findViewById(R.id.text_goods_empty);
		ListView listView = (ListView) findViewById(R.id.list_goods);
		// Inflated against the list but not attached, so the footer gets the list's layout params.
		btnMore = (Button) getLayoutInflater().inflate(R.layout.list_footer_load_more, listView, false);
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next offset is the count already loaded: 40 after two full pages.
				load(items.size());
			}
		});
		listView.addFooterView(btnMore);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < items.size())   // the footer's 更多 is not a goods row
					new ArticleJumper(SecondGoodsListActivity.this).gotoArticleAction(items.get(position));
			}
		});
		load(0);
	}

	void load(final int offset) {
		final String clipId = getIntent().getStringExtra(CLIP_ID);
		final String typeId = getIntent().getStringExtra(TYPE_ID);
		final String keyWord = getIntent().getStringExtra(KEY_WORD);
		new GenericAsyncTask<SecondHandsListItems>() {
			@Override
			protected void query(Result result) throws Exception {
				// the model hands its last two on as the page's size, then its offset
				if (StringUtils.isNotBlank(keyWord)) {
					result.result = zhiyueModel.searchSecondHands(keyWord, clipId, typeId, "", 0, "", 0, 0, 0, 0,
							PAGE_SIZE, offset);
				} else {
					result.result = zhiyueModel.getSecondHands(clipId, typeId, "", 0, "", 0, 0, 0, 0, PAGE_SIZE,
							offset);
				}
			}
		}.setCallback(new GenericAsyncTask.Callback<SecondHandsListItems>() {
			@Override
			public void onBegin() {
				btnMore.setEnabled(false);
			}

			@Override
			public void handle(Exception e, SecondHandsListItems result, int count) {
				btnMore.setEnabled(true);
				// On error, the list and the footer are left as they were.
				if (e != null) {
					notice(StringUtils.isNotBlank(e.getMessage()) ? e.getMessage() : getString(R.string.load_fail));
					return;
				}
				// Offset 0 replaces the list; any other offset appends to it.
				if (offset == 0) {
					items.clear();
					adapter.clear();
				}
				List<ArticleBvo> page = result == null ? null : result.getItems();
				if (page != null) {
					for (ArticleBvo item : page) {
						items.add(item);
						// Only the title shows; the whole item stays in items for the tap.
						adapter.add(item.getTitle());
					}
				}
				// a list footer hidden with GONE keeps its row's height: with no more it leaves the list
				if (page == null || page.size() < PAGE_SIZE)
					((ListView) findViewById(R.id.list_goods)).removeFooterView(btnMore);
				// Shown only when nothing at all has been loaded.
				emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		}).execute();
	}
}
