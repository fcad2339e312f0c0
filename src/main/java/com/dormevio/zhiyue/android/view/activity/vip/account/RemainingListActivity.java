/*
 * Pages through the user's account history 20 entries at a time and opens a detail screen for a
 * tapped entry. load(true) starts from offset "0" and replaces the list, and the footer button
 * calls load(false), which continues from the next cursor of the last page. items holds the
 * entries in the same order as the adapter's row strings, so a list position finds the entry. The
 * footer is removed once the server signals no further pages.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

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
import com.dormevio.zhiyue.android.model.meta.AccountHistory;
import com.dormevio.zhiyue.android.model.meta.AccountHistoryItem;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额明细：按页取账户流水，点一条看详情（RemainingDetailActivity）。
 */
public class RemainingListActivity extends ZhiyueActivity {
	static final String PAGE_SIZE = "20";

	final List<AccountHistoryItem> items = new ArrayList<AccountHistoryItem>();
	ArrayAdapter<String> adapter;
	Button btnMore;
	TextView emptyView;
	/**
	 * Cursor returned with the last page and sent as the offset of the next load; it becomes null
	 * when a result is missing.
	 */
	String next = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_activity_remaining_list);
		emptyView = (TextView) findViewById(R.id.text_remaining_empty);
		ListView listView = (ListView) findViewById(R.id.list_remaining);
		// The load-more button is a list footer, so it scrolls with the rows and takes the
		// position right after the last item.
		btnMore = (Button) getLayoutInflater().inflate(R.layout.list_footer_load_more, listView, false);
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(false);
			}
		});
		listView.addFooterView(btnMore);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer's click also reaches this listener with position equal to
				// items.size(), and this check keeps it from being read as an entry.
				if (position < items.size()) {
					Intent intent = new Intent(getActivity(), RemainingDetailActivity.class);
					intent.putExtra(RemainingDetailActivity.ACCOUNT_HISTORY_ITEM, items.get(position));
					startActivity(intent);
				}
			}
		});
		load(true);
	}

	void load(final boolean first) {
		// The offset is fixed when the load starts, so a cursor changed by another load does not
		// affect this request.
		final String offset = first ? "0" : next;
		new GenericAsyncTask<AccountHistory>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ((ZhiyueApplication) getApplication()).getZhiyueModel().getAccountHistory(offset,
						PAGE_SIZE);
			}
		}.setCallback(new GenericAsyncTask.Callback<AccountHistory>() {
			@Override
			public void onBegin() {
				// The button is disabled during a load so a second tap cannot fetch the same page
				// twice.
				btnMore.setEnabled(false);
			}

			@Override
			public void handle(Exception e, AccountHistory result, int count) {
				btnMore.setEnabled(true);
				// On an exception the existing rows and the cursor stay as they were, so the user
				// can tap load-more again.
				if (e != null) {
					notice(StringUtils.isNotBlank(e.getMessage()) ? e.getMessage() : getString(R.string.load_fail));
					return;
				}
				// Only a first load replaces the list; a later page is appended.
				if (first) {
					items.clear();
					adapter.clear();
				}
				List<AccountHistoryItem> page = result == null ? null : result.getItems();
				if (page != null) {
					for (AccountHistoryItem item : page) {
						items.add(item);
						// as RemainingDetailActivity shows it: the cents /100, "+" for a positive type
						double money = Double.valueOf(item.getAmount()) / 100;
						adapter.add(item.getTitle() + "  " + (Integer.valueOf(item.getType()) > 0 ? "+" : "") + money + "\n"
								+ DateUtils.dateyyyy_MM_dd_HH_mm(Long.parseLong(item.getTime())));
					}
				}
				// A missing result clears the cursor, which the check below treats as no more
				// pages.
				next = result == null ? null : result.getNext();
				// a list footer hidden with GONE keeps its row's height: with no more it leaves the list
				if (StringUtils.isBlank(next) || "-1".equals(next) || page == null || page.isEmpty())
					((ListView) findViewById(R.id.list_remaining)).removeFooterView(btnMore);
				// The empty message appears only when no entries are held after this load.
				emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		}).execute();
	}
}
