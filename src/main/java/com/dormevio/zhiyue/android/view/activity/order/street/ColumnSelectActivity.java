/*
 * Shows a grid of columns, each one a ClipMeta, and opens the column the user taps. start
 * serialises the list to JSON and adds two flags, inStreet and inGroup, as extras. onCreate parses
 * the list back and hands it to GalleryAdapter. The adapter binds each cell's name, image, divider
 * and badge. It also reads the activity's inStreet and inGroup fields to choose the badge call and
 * the statistics location. A tap reloads content through Reloader and records a clip view.
 */
package com.dormevio.zhiyue.android.view.activity.order.street;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.ayncio.ViewClipCommiter;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ColumnSelectActivity extends FrameActivityBase {

	static public String ClipMetas = "ClipMetas";
	public static String InStreet = "InStreet";
	public static String InGroup = "InGroup";
	List<ClipMeta> clipMetaList;
	ZhiyueScopedImageFetcher imageFetcher;
	boolean inStreet;
	boolean inGroup;

	public static void start(Context context, List<ClipMeta> clips, boolean isStreet, boolean isGroup) {
		Intent intent = new Intent(context, ColumnSelectActivity.class);

		// If serialisation throws, the extra stays an empty string; parsing then fails in onCreate
		// and the grid shows no items.
		String clipsJson = "";
		try {
			clipsJson = JsonWriter.writeValue(clips);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
		}

		intent.putExtra(ClipMetas, clipsJson);
		intent.putExtra(InStreet, isStreet);
		intent.putExtra(InGroup, isGroup);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.column_select);

		this.initSlidingMenu(false);

		String clipMetas = getIntent().getStringExtra(ClipMetas);
		// Both flags default to false when the extra is absent.
		this.inStreet = getIntent().getBooleanExtra(InStreet, false);
		this.inGroup = getIntent().getBooleanExtra(InGroup, false);
		try {
			// Parse errors are swallowed, so clipMetaList can stay null; the adapter's null checks
			// then report a count of 0.
			clipMetaList = JsonParser.getArrayEx(clipMetas, ClipMeta.class);
		} catch (Exception e) {
		}

		ZhiyueApplication app = (ZhiyueApplication) getApplication();
		imageFetcher = app.createScopedImageFetcher();
		initGrid();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// super.onDestroy runs first, and the grid's image views are passed to
		// recycleImageViewChilds only after it.
		ImageWorker.recycleImageViewChilds(findViewById(R.id.grid));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initGrid() {
		GridView grid = (GridView) findViewById(R.id.grid);
		// The adapter receives the parsed list and this activity; the inStreet and inGroup flags
		// are read from the outer instance when each cell is bound.
		grid.setAdapter(new GalleryAdapter(clipMetaList, this));
	}

	@Override
	public void btnActionHeaderLeft(View v) {
		finish();
	}

	class GalleryAdapter extends BaseAdapter {

		private final List<ClipMeta> clipMetaList;
		private Activity activity;

		public GalleryAdapter(final List<ClipMeta> clipMetaList, Activity a) {
			this.clipMetaList = clipMetaList;
			this.activity = a;
		}

		@Override
		public int getCount() {
			// A null list means an empty grid rather than an exception.
			return clipMetaList == null ? 0 : clipMetaList.size();
		}

		@Override
		public Object getItem(int position) {
			return clipMetaList == null ? null : clipMetaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ClipMeta clipMeta = (ClipMeta) getItem(position);
			if (clipMeta == null) {
				return null;
			}
			View view = convertView;
			ViewHolder vh = null;
			// A new cell is inflated and tagged with its holder. A reused cell first has its image
			// views passed to recycleImageViewChilds and then yields the holder stored in its tag.
			if (convertView == null) {
				convertView = view = createView();
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				ImageWorker.recycleImageViewChilds(convertView);
				vh = (ViewHolder) convertView.getTag();
			}

			vh.getClipName().setText(clipMeta.getName());
			// A blank image URL skips loading, so the cell only gets whatever state recycling
			// left.
			if (StringUtils.isNotBlank(clipMeta.getImage()))
				ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(clipMeta.getImage(), vh.getClipImage(),
						ImageLoaderZhiyue.getSplitMenuImageOptions());

			// This assumes four columns: positions 3, 7 and 11 give (position + 1) % 4 == 0, so
			// the rightmost cells hide their divider.
			if ((position + 1) % 4 == 0) { // 每行最后一列不显示右侧分隔线
				vh.rightLine.setVisibility(View.GONE);
			} else {
				vh.rightLine.setVisibility(View.VISIBLE);
			}

			GridView grid = (GridView) findViewById(R.id.grid);
			// Positions 0–7, the first two rows of four, use registerStreetItemBadge with a final
			// true. Position 8 and later use registerStreetMoreItemBadge with false.
			if (position > 7) {
				BadgeRegister.registerStreetMoreItemBadge(activity, grid, position, clipMeta, inStreet, inGroup, false);
			} else {
				BadgeRegister.registerStreetItemBadge(activity, grid, position, clipMeta, inStreet, inGroup, true);
			}

			// The listener is set on every bind, so a reused cell always opens the clip currently
			// bound to it.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					String appClipId = clipMeta.getId();
					String appTitle = clipMeta.getName();
					ClipMeta.ColumnType type = clipMeta.getColumnType();
					Reloader reloader = new Reloader(activity);
					// The template picks the show type, with the application's default show type
					// given as the fallback.
					CardLink.ShowType showType = CardLink.ShowType.getType(clipMeta.getTemplate(),
							((ZhiyueApplication) getApplication()).getDefaultShowType());
					// A column type of privated is passed to reload as a true flag; every other
					// type passes false.
					reloader.reload(showType, appTitle, IReLoadableMainActivity.DataType.CLIP_FEED, appClipId,
							clipMeta.getFirstTag(), clipMeta.getSort(), clipMeta.getSub(), clipMeta.isLbs(),
							type == ClipMeta.ColumnType.privated, true, clipMeta.getTags(), false, clipMeta.getParams());
					// Opening from a group records GROUP_MENU. Any other case, street or neither,
					// records STREET_MENU.
					if (ColumnSelectActivity.this.inGroup) {
						StatisticalUtil.clipViewCommit(new ViewClipCommiter.ViewClipStamp(ViewClipCommiter.ClipLoc.GROUP_MENU, clipMeta));
					} else {
						StatisticalUtil.clipViewCommit(new ViewClipCommiter.ViewClipStamp(ViewClipCommiter.ClipLoc.STREET_MENU, clipMeta));
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			// view and convertView are the same object in both branches.
			return view;
		}

		private View createView() {
			return getLayoutInflater().inflate(R.layout.column_grid_item, null);
		}

	}

	/**
	 * Caches the cell's view lookups once per inflated layout; the adapter reads rightLine
	 * directly as a field.
	 */
	class ViewHolder {

		ViewHolder(View convertView) {
			this.clipImage = (ImageView) convertView.findViewById(R.id.column_img);
			this.clipCueRound = (ImageView) convertView.findViewById(R.id.cue_round);
			this.clipName = (TextView) convertView.findViewById(R.id.column_name);
			this.rightLine = convertView.findViewById(R.id.right_line);
		}

		public ImageView getClipImage() {
			return clipImage;
		}

		public void setClipImage(ImageView clipImage) {
			this.clipImage = clipImage;
		}

		public ImageView getClipCueRound() {
			return clipCueRound;
		}

		public void setClipCueRound(ImageView clipCueRound) {
			this.clipCueRound = clipCueRound;
		}

		public TextView getClipName() {
			return clipName;
		}

		public void setClipName(TextView clipName) {
			this.clipName = clipName;
		}

		ImageView clipImage, clipCueRound;
		TextView clipName;
		View rightLine;
	}

}
