/*
 * Shows the tag filters of one clip as a list of groups, each with a grid of child tags, and
 * reloads the clip's main view filtered by a tapped tag. start packs the clip id, name and, if
 * given, the main meta as JSON into the intent. onCreateImpl builds the list controller in init,
 * then loadData fetches the tags in a background task and hands them to the controller, whose row
 * callback reuses a grid adapter per row. The header button and a tag tap both parse the main meta
 * from the intent again and do nothing without one.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub.tagfilter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.clip.ClipTagFilterMeta;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ZhiyueSlideActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ClipTagFilterSelectorActivity extends ZhiyueSlideActivity {

	GenericListController<ClipTagFilterMeta> listController;
	List<ClipTagFilterMeta> tagFilterInfos = null;

	/**
	 * Intent extra keys shared by start and the readers below.
	 */
	private static final String MAIN_META = "MAIN_META";
	private static final String CLIP_NAME = "CLIP_NAME";
	private static final String CLIP_ID = "CLIP_ID";
	private String clipId = "";
	private String clipName = "";

	public static void start(Context context, String clipId, String clipName,
			MainMeta metaData) {
		Intent intent = new Intent(context, ClipTagFilterSelectorActivity.class);
		intent.putExtra(CLIP_NAME, clipName);
		intent.putExtra(CLIP_ID, clipId);

		if (metaData != null) {
			// If serialization throws, the trace is printed and this initial value is still stored
			// under MAIN_META.
			String metaJson = "";
			try {
				metaJson = JsonWriter.writeValue(metaData);
			} catch (JsonFormaterException e) {
				e.printStackTrace();
			}
			intent.putExtra(MAIN_META, metaJson);
		}
		context.startActivity(intent);

	}

	/**
	 * Any exception from parsing is swallowed, and null is returned in that case.
	 */
	public static MainMeta getMainMeta(Intent intent) {

		MainMeta metaData = null;
		String metaJson = intent.getStringExtra(MAIN_META);
		try {
			metaData = JsonParser.getValueEx(metaJson, MainMeta.class);
		} catch (Exception e) {

		}
		return metaData;
	}

	/**
	 * The layout must be set before init looks up views, and init must create listController
	 * before loadData's callback hands it data.
	 */
	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		this.setContentView(R.layout.layout_tag_filter_all);

		initSlidingMenu();

		init();

		loadData();
	}

	/**
	 * getMainMeta can return null here, in which case nothing is started.
	 */
	public void btnActionHeaderRight0(View view) {
		MainMeta mainMeta = getMainMeta(getIntent());
		if (mainMeta == null) {
			return;
		}
		try {

			// Each tap creates a new draft stamped with the current time for the meta's clip; a
			// JsonFormaterException is caught silently, so a failure shows nothing.
			PublishActivityFactory.startTougaoAutoSaveToClip(
					getActivity(),
					new TougaoDraft(System.currentTimeMillis(), "",
							UploadStat.UN_PROCESS, "", "20001", null),
					mainMeta.getClipId(), "");

		} catch (JsonFormaterException e) {
		}

	}

	// ------------------------------------init

	private void init() {

		// clipId read here is the one loadData's query later fetches tags for.
		clipId = getIntent().getStringExtra(CLIP_ID);
		clipName = getIntent().getStringExtra(CLIP_NAME);

		TextView tv = (TextView) findViewById(R.id.header_title);
		tv.setText(clipName);

		// Hidden until loadData's onBegin shows it, and hidden again in handle.
		findViewById(R.id.header_progress).setVisibility(View.GONE);

		listController = new GenericListController<ClipTagFilterMeta>(
				getActivity(), R.layout.tag_filter_group_item, null, null,
				(ListView) findViewById(R.id.dt),
				new SimpleSetViewCallBack<ClipTagFilterMeta>() {
					@Override
					public void setData(View childView, ClipTagFilterMeta data) {
						// Returning early on a null group leaves a reused row showing its previous
						// title and tags.
						if (data == null) {
							return;
						}
						HolderView vh = (HolderView) childView.getTag();
						vh.tv_clt_title.setText(data.getName());

						// the grid adapter is cached on the grid view for reuse
						TagFilterGridAdapter adpter = (TagFilterGridAdapter) vh.gv_tfgi_tags
								.getTag(R.drawable.key_ico);
						if (adpter == null) {
							adpter = new TagFilterGridAdapter(getActivity());
							// View.setTag with a key needs an app resource id, so a drawable id
							// serves as the key.
							vh.gv_tfgi_tags.setTag(R.drawable.key_ico, adpter);
						}
						adpter.setList(data.getChildren());
						vh.gv_tfgi_tags.setAdapter(adpter);
						adpter.notifyDataSetChanged();
					}

				}) {

			@Override
			public BaseHolderView genericHolderView(View view) {

				HolderView vh = new HolderView();
				vh.root = view;
				vh.gv_tfgi_tags = (GridView) view
						.findViewById(R.id.gv_tfgi_tags);
				vh.tv_clt_title = (TextView) view
						.findViewById(R.id.tv_clt_title);
				return vh;
			}
		};
	}

	// -----------------------------load data
	private void loadData() {

		new GenericAsyncTask<List<ClipTagFilterMeta>>() {

			@Override
			protected void query(
					GenericAsyncTask<List<ClipTagFilterMeta>>.Result result)
					throws Exception {

				// Runs in the task's background step; the result or the thrown exception reaches
				// handle.
				result.result = ZhiyueApplication
						.getApplication().getZhiyueModel().getClipTags(
						clipId);
			}
		}.setCallback(
				new GenericAsyncTask.Callback<List<ClipTagFilterMeta>>() {

					@Override
					public void onBegin() {
						findViewById(R.id.header_progress).setVisibility(
								View.VISIBLE);
					}

					@Override
					public void handle(Exception e,
							List<ClipTagFilterMeta> result, int flag) {
						findViewById(R.id.header_progress).setVisibility(
								View.GONE);
						// An exception and a null result both end in the same error notice, and
						// the list keeps its previous content.
						if (e == null && result != null) {
							setListData(result);
						} else {
							Notice.notice(getActivity(),
									R.string.error_get_fail);
						}
					}

				}).execute();
	}

	/**
	 * Row view references built once in genericHolderView and read back from the row's tag in
	 * setData.
	 */
	class HolderView extends GenericListController.BaseHolderView {

		public TextView tv_clt_title;
		public View root;
		public GridView gv_tfgi_tags;

	}

	private void setListData(List<ClipTagFilterMeta> result) {
		listController.setData(result);
	}

	/**
	 * Grid adapter for one group's child tags: each cell shows the name, a hot marker and, for low
	 * positions, a top border, and a tap reloads the main view filtered by that tag.
	 */
	class TagFilterGridAdapter extends BaseAdapter {

		private Context context;
		private List<ClipTagFilterMeta> list;

		public TagFilterGridAdapter(Context context) {
			this.context = context;
		}

		public void setList(List<ClipTagFilterMeta> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A list that was never set counts as zero cells, so getItem and getView are not
			// reached without one.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ClipTagFilterMeta meta = list.get(position);
			Holder holder = null;
			View convertViewTmp = convertView;
			// New cells are inflated and their child views cached in a Holder tag; recycled cells
			// reuse it, so every visibility below is set in both branches.
			if (convertView == null) {
				convertViewTmp = View.inflate(context,
						R.layout.clip_tag_filter_grid_item, null);
				holder = new Holder();
				holder.ivHot = (ImageView) convertViewTmp
						.findViewById(R.id.iv_ctfgi_hot);
				holder.tv = (TextView) convertViewTmp
						.findViewById(R.id.tv_ctfgi_title);
				holder.v_top_border = convertViewTmp
						.findViewById(R.id.v_top_border);
				convertViewTmp.setTag(holder);
			} else {
				holder = (Holder) convertViewTmp.getTag();
			}
			holder.tv.setText(meta.getName());

			// only the first row shows the top border
			if (position >= 4) {
				holder.v_top_border.setVisibility(View.GONE);
			} else {
				holder.v_top_border.setVisibility(View.VISIBLE);
			}

			if (meta.isHot()) {
				holder.ivHot.setVisibility(View.VISIBLE);
			} else {
				holder.ivHot.setVisibility(View.GONE);
			}

			// A new listener is set on every bind so the captured meta matches the position a
			// recycled cell now shows.
			convertViewTmp.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The main meta is parsed again from the intent on each tap; without one nothing
					// is reloaded.
					MainMeta mainMeta = getMainMeta(getIntent());
					if (mainMeta != null) {
						new Reloader(context).reloadWithFilter(mainMeta, meta.getTagId(), meta.getName(), true);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			return convertViewTmp;
		}

		class Holder {
			TextView tv;
			ImageView ivHot;
			View v_top_border;
		}
	}

}
