/*
 * Runs the typed keyword through ZhiyueModel.searchMoreArticles on a GenericAsyncTask and lists
 * the found article titles, with a footer row that loads more. Paging state is the offset token
 * next returned in each result. A new search starts at "0" and replaces the list, while "more"
 * continues from next and appends. getClipId, empty here, is passed as the column to search in.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: the typed words are searched among the app's articles (ZhiyueModel.searchMoreArticles),
 * in one column when a column id is given; the articles found are listed, "more" loads the next
 * page, and a tap opens the article.
 */
public class SearchResultActivity extends ZhiyueActivity {

	private final List<ArticleBvo> results = new ArrayList<ArticleBvo>();
	private BaseAdapter adapter;
	private EditText input;
	private TextView more;
	private String keyword;
	/**
	 * Offset token of the next page. null or "-1" means no more pages and hides the footer.
	 */
	private String next = "0";

	protected String getClipId() {
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		input = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, and blank input starts no search.
				String word = input.getText().toString().trim();
				if (StringUtils.isBlank(word)) {
					return;
				}
				ViewUtils.hideSoftInputMode(input, SearchResultActivity.this, true);
				// Kept, so "more" keeps searching the same words even after the input is edited.
				keyword = word;
				search(true);
			}
		});
		ListView list = (ListView) findViewById(R.id.list);
		// The footer reuses the result row layout and stays hidden until a page reports more.
		more = (TextView) getLayoutInflater().inflate(R.layout.search_history_item, list, false);
		more.setText("加载更多");
		more.setVisibility(View.GONE);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(false);
			}
		});
		list.addFooterView(more);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return results.size();
			}

			@Override
			public Object getItem(int position) {
				return results.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.search_history_item, parent, false);
				}
				((TextView) view).setText(results.get(position).getTitle());
				return view;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits at position results.size(), so taps on it are ignored here and
				// handled by its own listener.
				if (position < results.size()) {
					new ArticleJumper(SearchResultActivity.this).gotoArticleItemIdAction(results.get(position).getItemId());
				}
			}
		});
	}

	private void search(final boolean first) {
		final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		// Offset and word are captured before the task runs, so later changes to next or keyword
		// do not affect this query.
		final String offset = first ? "0" : next;
		final String word = keyword;
		new GenericAsyncTask<VoSearchResult>() {
			@Override
			protected void query(GenericAsyncTask<VoSearchResult>.Result result) throws Exception {
				result.result = zhiyueModel.searchMoreArticles(word, offset, getClipId());
			}
		}.setCallback(new GenericAsyncTask.Callback<VoSearchResult>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, VoSearchResult result, int count) {
				findViewById(R.id.header_progress).setVisibility(View.GONE);
				// On failure the results, next and the footer are left as they were.
				if (e != null) {
					Notice.noticeException(SearchResultActivity.this, e);
					return;
				}
				if (first) {
					// A new search replaces the old results only once it succeeds.
					results.clear();
				}
				if (result != null && result.getItems() != null) {
					results.addAll(result.getItems());
				}
				// A null result counts as the last page, "-1", and hides the footer.
				next = result == null ? "-1" : result.getNext();
				more.setVisibility(next == null || "-1".equals(next) ? View.GONE : View.VISIBLE);
				adapter.notifyDataSetChanged();
				// The empty notice is shown only for a first page with nothing found, not when
				// "more" adds nothing.
				if (first && results.isEmpty()) {
					Notice.notice(SearchResultActivity.this, "没有找到相关内容");
				}
			}
		}).execute();
	}
}
