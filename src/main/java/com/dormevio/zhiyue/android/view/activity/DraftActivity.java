package com.dormevio.zhiyue.android.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱: the drafts kept by DraftManager, newest first, each with its kind, text and upload
 * state. A tap sends a draft again (DraftUploadService); a long press offers to delete it. The
 * list follows the upload broadcasts.
 */
public class DraftActivity extends ZhiyueActivity {

	private DraftManager draftManager;
	private final List<Draft> drafts = new ArrayList<Draft>();
	private BaseAdapter adapter;

	private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reload();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draft);
		((TextView) findViewById(R.id.header_title)).setText(R.string.draft_title);
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_header_refresh).setVisibility(View.GONE);
		draftManager = ((ZhiyueApplication) getApplication()).getDraftManager();
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.draft_empty));
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return drafts.size();
			}

			@Override
			public Object getItem(int position) {
				return drafts.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.main_item_row, parent, false);
				}
				Draft draft = drafts.get(position);
				((TextView) view.findViewById(R.id.item_title)).setText(draft.viewPostText());
				((TextView) view.findViewById(R.id.item_line)).setText(draft.name() + "  " + stateText(draft));
				return view;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Draft draft = drafts.get(position);
				if (draft.getUploadStat() != UploadStat.UPLOADING) {
					DraftUploadService.start(DraftActivity.this, draft, draft.getUploadStat() == UploadStat.UPLOAD_FAILED);
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final Draft draft = drafts.get(position);
				new AlertDialog.Builder(DraftActivity.this).setMessage(R.string.draft_delete_question)
						.setPositiveButton(R.string.btn_delete, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (drafts.remove(draft)) {
									draftManager.settle(new ArrayList<Draft>(drafts));
									adapter.notifyDataSetChanged();
								}
							}
						}).setNegativeButton(R.string.btn_cancel, null).show();
				return true;
			}
		});
		registerReceiver(uploadReceiver, new IntentFilter(DraftActivityFactory.buildReceiverIntent().getAction()));
		reload();
	}

	private String stateText(Draft draft) {
		UploadStat stat = draft.getUploadStat();
		if (stat == UploadStat.UPLOAD_FAILED) {
			return draft.getReason() == null ? getString(R.string.draft_state_failed)
					: getString(R.string.draft_state_failed_reason, draft.getReason());
		}
		if (stat == UploadStat.UPLOADING) {
			return getString(R.string.draft_state_uploading);
		}
		return getString(R.string.draft_state_unsent);
	}

	private void reload() {
		drafts.clear();
		drafts.addAll(draftManager.getViewDraftList());
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(uploadReceiver);
		super.onDestroy();
	}
}
