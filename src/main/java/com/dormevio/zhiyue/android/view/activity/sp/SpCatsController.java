/*
 * Drives the category screen. onCreate sets the header title from SpCatsActivity.Meta, adds a
 * footer to the list, starts a query through SpTask and wires the header buttons. Both the initial
 * query and each refresh report to the shared callback. The callback toggles the progress
 * indicator, installs a fresh SpCatsAdapter built from the result's sons, and scrolls to
 * oldPosition. onSaveInstanceState stores the adapter's last tapped section under OLD_POSITION,
 * and onCreate reads it back after the query has been started.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatList;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.ayncio.SpTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class SpCatsController extends ActivityController {

	private static String OLD_POSITION = "SP_OLD_POSITION";

	ZhiyueModel zhiyueModel;

	boolean created = false;

	private int oldPosition;

	/**
	 * Shared by loadData and onRefresh. It reads oldPosition at the moment a result arrives, not
	 * when the request was made.
	 */
	SpTask.SpCatsCallback callback = new SpTask.SpCatsCallback() {

		@Override
		public void onBegin() {

			findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_header_refresh).setVisibility(View.GONE);

		}

		@Override
		public void handle(Exception e, SpCatList spCats) {

			findViewById(R.id.header_progress).setVisibility(View.GONE);
			findViewById(R.id.btn_header_refresh).setVisibility(View.VISIBLE);

			// On an error or a null result, only a notice is shown and the list keeps its previous
			// adapter.
			if (e == null && spCats != null) {

				ListView listView = (ListView) activity.findViewById(R.id.sp_cat_list);

				SpCatsAdapter adapter = new SpCatsAdapter(spCats.getSons(), false, activity.getLayoutInflater(),
						getActivity());
				listView.setAdapter(adapter);
				// Values of 0 or below, including the adapter's initial -1, are not applied.
				if (oldPosition > 0) {
					listView.setSelection(oldPosition);
				}

				// Issued with no callback, so its result is not shown by this screen.
				new SpTask(zhiyueModel).updateSpCats(false, null);

			} else {
				notice(R.string.error_query_data_failed);
			}

		}
	};

	public SpCatsController(Activity activity) {
		super(activity, null);
	}

	public SpCatsController(Activity activity, View baseOuterView, int requestIdInit) {
		super(activity, baseOuterView);
	}

	@Override
	public boolean isCreated() {
		return created;
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object incomingArg) {
		super.onCreate(savedInstanceState, incomingArg);

		if (isNeedSlideMenu()) {
			new MenuSetter(getActivity()).initSlidingMenu(0);
		}

		if (incomingArg instanceof SpCatsActivity.Meta) {
			SpCatsActivity.Meta meta = (SpCatsActivity.Meta) incomingArg;

			TextView title = (TextView) findViewById(R.id.header_title);
			title.setText(meta.title);
		}

		ZhiyueApplication app = (ZhiyueApplication) getApplication();
		zhiyueModel = app.getZhiyueModel();

		ListView listView = (ListView) activity.findViewById(R.id.sp_cat_list);
		View footView = activity.getLayoutInflater().inflate(R.layout.list_footer_item_for_refresh, null);

		// Adding a footer makes ListView wrap the adapter in a HeaderViewListAdapter.
		// onSaveInstanceState relies on that wrapper when it casts. The footer is also added
		// before any adapter is set, which older ListView versions require.
		listView.addFooterView(footView);

		loadData();

		findViewById(R.id.btn_header_refresh).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				onRefresh();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		findViewById(R.id.btn_header_right_0).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				gotoItemLikedList();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// Restores the section to scroll to. If there is no saved state, oldPosition keeps its
		// default of 0 and no scroll happens.
		if (savedInstanceState != null) {

			oldPosition = savedInstanceState.getInt(OLD_POSITION);
		}

		// The back button is shown and closes the activity only when isNeedFinish() is true;
		// otherwise it is hidden.
		if (isNeedFinish()) {

			findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					getActivity().finish();
					NBSEventTraceEngine.onClickEventExit();
				}
			});

		} else {

			findViewById(R.id.btn_back).setVisibility(View.GONE);
		}

		created = true;
		return true;

	}

	/**
	 * Intentionally empty; data is reloaded only by the refresh button and by onReEntry.
	 */
	@Override
	public void onResume(Object inputArgs, boolean skipCreate) {

	}

	/**
	 * Passes true, unlike the follow-up call in the callback, and routes the result through the
	 * same callback, which redraws the list.
	 */
	private void onRefresh() {

		new SpTask(zhiyueModel).updateSpCats(true, callback);

	}

	private void gotoItemLikedList() {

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

	private void loadData() {

		new SpTask(zhiyueModel).querySpCats(callback);
	}

	@Override
	public void finish() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		if (!activity.isFinishing() && activity != null) {

			ListView listView = (ListView) activity.findViewById(R.id.sp_cat_list);

			if (listView != null && listView.getAdapter() != null) {
				// Takes the SpCatsAdapter out of the HeaderViewListAdapter that the footer caused.
				SpCatsAdapter adapter = (SpCatsAdapter) ((HeaderViewListAdapter) listView.getAdapter())
						.getWrappedAdapter();
				if (adapter != null) {
					int selectedPosition = adapter.getClickedId();
					outState.putInt(OLD_POSITION, selectedPosition);
				}
			}
		}

	}

	/**
	 * Coming back to this screen always triggers a refresh.
	 */
	@Override
	public void onReEntry() {
		super.onReEntry();

		onRefresh();
	}
}
