/*
 * Shows the current user's blocked users and lets each be removed. onCreate reuses the draft
 * screen's layout with its own title and empty text, then load fetches the list through
 * ContribManagers. The users list is the source of truth: show rebuilds the adapter's names from
 * it in order, so a row position is also an index into users. The item click uses that index to
 * pick whom unblock sends to contribRemoveBlock, and a successful unblock removes that user
 * locally instead of reloading.
 */
package com.dormevio.zhiyue.android.view.activity.community.blocklist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.contrib.BlockedUser;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单: the users this user blocked in the community (ContribManagers), each can be taken off
 * the list, after which their posts show again.
 */
public class BlockListActivity extends ZhiyueActivity {

	/**
	 * Passed unchanged as the second argument of queryNewBlockedUsers.
	 */
	private static final String PAGE = "50";

	/**
	 * Kept in the same order as the adapter's rows.
	 */
	private final List<BlockedUser> users = new ArrayList<BlockedUser>();
	private ArrayAdapter<String> adapter;
	private ZhiyueModel zhiyueModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draft);
		((TextView) findViewById(R.id.header_title)).setText(R.string.block_list_title);
		((TextView) findViewById(R.id.draft_empty)).setText(R.string.block_list_empty);
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The draft layout's refresh button has no use here.
		findViewById(R.id.btn_header_refresh).setVisibility(View.GONE);
		zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		// Starts empty; rows arrive only through show.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.list);
		// The empty text shows both before the first load finishes and when nobody is blocked.
		list.setEmptyView(findViewById(R.id.draft_empty));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(BlockListActivity.this).setMessage(R.string.block_list_remove_question)
						.setPositiveButton(R.string.block_list_remove, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// position is read when the confirm button is pressed, against
								// users as it stands then.
								unblock(users.get(position));
							}
						}).setNegativeButton(R.string.btn_cancel, null).show();
			}
		});
		// Loads once per creation, since the refresh button is hidden.
		load();
	}

	private void load() {
		new GenericAsyncTask<List<BlockedUser>>() {
			@Override
			protected void query(GenericAsyncTask<List<BlockedUser>>.Result result) throws Exception {
				result.result = zhiyueModel.getContribManagers()
						.queryNewBlockedUsers(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST, PAGE);
			}
		}.setCallback(new GenericAsyncTask.Callback<List<BlockedUser>>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, List<BlockedUser> result, int count) {
				// An error is shown but does not stop the update: users is still replaced with
				// whatever arrived, so a failed load with no result leaves the list empty.
				if (e != null) {
					Notice.noticeException(BlockListActivity.this, e);
				}
				users.clear();
				if (result != null) {
					users.addAll(result);
				}
				show();
			}
		}).execute();
	}

	private void show() {
		adapter.clear();
		for (BlockedUser user : users) {
			// Only names are shown; the BlockedUser behind a row is found through users.
			adapter.add(user.getName());
		}
		adapter.notifyDataSetChanged();
	}

	private void unblock(final BlockedUser user) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(GenericAsyncTask<ActionMessage>.Result result) throws Exception {
				result.result = zhiyueModel.getContribManagers().contribRemoveBlock(user.getUserId());
			}
		}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage message, int count) {
				if (e == null && message != null && message.getCode() == 0) {
					// Removes the very object that was tapped, then redraws; on failure the row
					// stays.
					users.remove(user);
					show();
				} else {
					Notice.notice(BlockListActivity.this, R.string.action_fail);
				}
			}
		}).execute();
	}
}
