/*
 * Builds a grid of column shortcuts from a list of ClipMeta and reports taps on them to a
 * Listerner. The caller passes the list through setData, which compares it with the list already
 * shown. Only when they differ does it store the list and attach a fresh ClipGroupAdapter to the
 * grid inside the inflated layout returned by getView. The adapter shows at most eight cells. Once
 * the list has eight or more entries, the eighth cell becomes an "all" entry that opens
 * ColumnSelectActivity and hands the entries from index 7 onward to the application model.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.order.street.ColumnSelectActivity;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class MainListColumnSelector {

	final static String TAG = "MainListColumnSelector";

	/**
	 * Receives the ClipMeta of a tapped ordinary cell; the "all" cell opens ColumnSelectActivity
	 * instead and never calls it.
	 */
	final Listerner listerner;
	final Context context;
	final LayoutInflater inflater;
	final ZhiyueScopedImageFetcher imageFetcher;
	List<HeadLine> listHeadLine;
	ViewGroup v;

	List<ClipMeta> clipMetasAll;

	private final int width;
	private int height;

	/**
	 * Both flags are passed to badge registration and to the column activity; inGroup also decides
	 * which model setter receives the overflow entries.
	 */
	Boolean inStreet;
	Boolean inGroup;

	public interface Listerner {
		void onColumnClick(ClipMeta clipMeta);
	}

	public MainListColumnSelector(Context context, int width,
			ZhiyueScopedImageFetcher imageFetcher,
			List<HeadLine> listHeadLine, Listerner listerner,
			boolean inStreet, boolean inGroup) {
		this.listerner = listerner;
		this.context = context;
		this.imageFetcher = imageFetcher;
		this.listHeadLine = listHeadLine;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.width = width;
		this.inStreet = inStreet;
		this.inGroup = inGroup;

		// Inflated once with no parent; the grid inside it is kept across reloads and only its
		// adapter is replaced.
		v = (ViewGroup) this.inflater.inflate(R.layout.column_selector, null);
	}

	public void setPagerHeight(int height) {
		this.height = height;
	}

	/**
	 * Returns true when the lists differ: one is null and the other is not, the sizes differ, or
	 * any pair at the same index is not equal by equals. Two nulls, or lists equal element by
	 * element, give false; an empty list against null gives true.
	 */
	private boolean diff(List<ClipMeta> data, List<ClipMeta> newData) {
		boolean needRefresh = true;
		if (data != null && newData != null) {
			if (data.size() == newData.size()) {
				for (int i = 0; i < data.size(); i++) {
					ClipMeta clipMetaB = data.get(i);
					ClipMeta clipMetaA = newData.get(i);
					if (!clipMetaB.equals(clipMetaA)) {
						return needRefresh;
					}
				}
				needRefresh = false;
			}
		} else {
			if (data == null && newData == null) {
				needRefresh = false;
			}
		}

		return needRefresh;
	}

	/**
	 * Replaces the shown list only when diff reports a change, so passing an equal list again
	 * keeps the current adapter and its cells. The list is stored by reference and read by the
	 * adapter on every call.
	 */
	public void setData(List<ClipMeta> clipMetaList) {
		boolean needRefresh = diff(clipMetaList, this.clipMetasAll);
		Log.d(TAG, "needRefresh = " + needRefresh);
		if (needRefresh) {
			if (this.clipMetasAll != null && this.clipMetasAll.size() > 0) {
				this.destoryAllImage();
			}
			this.clipMetasAll = clipMetaList;
			reloadColumn();
		}
	}

	private void reloadColumn() {
		GridView gridView = (GridView) v.findViewById(R.id.grid_clip_group);
		gridView.setAdapter(new ClipGroupAdapter());
	}

	private void destoryAllImage() {
		Log.d(TAG, "ViewUtils.recycleImageViewChilds(selector)");
	}

	class ClipGroupAdapter extends android.widget.BaseAdapter {

		@Override
		public int getCount() {
			// Caps the grid at eight cells: 5 entries give 5 cells, while 12 entries give 8, the
			// last of which is the "all" cell.
			return clipMetasAll.size() > 7 ? 8 : clipMetasAll.size();
		}

		@Override
		public Object getItem(int position) {
			return clipMetasAll.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		View tmpView;
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled cell is reused as is; both branches below set its text and click listener
			// again, so a reused cell shows its new entry.
			View itemView = null;
			if (convertView != null) {
				itemView = convertView;
			} else {
				itemView = inflater.inflate(R.layout.column_selector_item,
						null);
			}
			final ClipMeta clipMeta = clipMetasAll.get(position);
			// Position 7 exists only when there are eight or more entries. Its own entry's name
			// and image are replaced by the "all" label and icon.
			if (position == 7) {
				ImageView img = (ImageView) itemView
						.findViewById(R.id.column_img);
				TextView name = (TextView) itemView
						.findViewById(R.id.column_name);
				name.setText(R.string.vip_message_type_all);
				img.setImageResource(R.drawable.column_all_ico);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// Passes the whole list, not only the overflow entries.
						ColumnSelectActivity.start(context, clipMetasAll,
								inStreet, inGroup);
						NBSEventTraceEngine.onClickEventExit();
					}
				});
				BadgeRegister.registerStreetMoreBadge(context,
						(ViewGroup) itemView, inStreet, inGroup);

				// Collects the entries from index 7 onward and registers a badge for each; for
				// example, 10 entries give indices 7, 8 and 9.
				ArrayList<ClipMeta> moreClips = new ArrayList<ClipMeta>();
				for (int i = 7; i < clipMetasAll.size(); i++) {
					ClipMeta clipMetaInMore = clipMetasAll.get(i);
					moreClips.add(clipMetaInMore);
					BadgeRegister.registerStreetMoreItemBadge(context, null,
							position, clipMetaInMore, inStreet, inGroup, true);
				}
				// Requires the context to be an Activity whose application is a ZhiyueApplication;
				// otherwise this cast throws.
				ZhiyueApplication ctx = (ZhiyueApplication) ((Activity) context)
						.getApplication();
				ZhiyueModel model = ctx.getZhiyueModel();
				if (inGroup) {
					model.setGroupMoreClips(moreClips);
				} else {
					model.setSelectMoreClips(moreClips);
				}
			} else {
				ImageView img = (ImageView) itemView
						.findViewById(R.id.column_img);
				TextView name = (TextView) itemView
						.findViewById(R.id.column_name);
				name.setText(clipMeta.getName());
				// With a blank image URL no load is started, so the view keeps the image it
				// already has.
				if (StringUtils.isNotBlank(clipMeta.getImage())) {
					ImageLoaderZhiyue.getInstance()
							.displayImagePortrait60to60(clipMeta.getImage(),
									img, ImageLoaderZhiyue.getSplitMenuImageOptions());
				}
				// The grid is looked up again from the root layout on each call, to pass it to
				// badge registration.
				GridView gridView = (GridView) v
						.findViewById(R.id.grid_clip_group);
				BadgeRegister.registerStreetItemBadge(context, gridView,
						position, clipMeta, inStreet, inGroup, false);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						listerner.onColumnClick(clipMeta);
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}

			return itemView;
		}
	}

	public ViewGroup getView() {
		return v;
	}
}
