/*
 * Renders each top-level SpCatList as a list row whose child categories are laid out in grid rows
 * of four cells. getView reuses a convertView only when its tag is an SP_CAT holder, and
 * ViewHolder.setData fills it. A parent item of type SpCatItemExt marks the section as a clip
 * section; checkSons then drops children whose item kind doesn't match, and inflateSons lays out
 * the rest. Tapping a child stores the section position in clickedId, which the controller saves
 * for restoring scroll, and opens a feed screen described by a MainMeta through
 * MainActivityFactory.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatItemExt;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Iterator;
import java.util.List;

public class SpCatsAdapter extends BaseAdapter {

	private enum ViewHolderType {
		MY_LIKED, SP_CAT
	}

	class ViewHolder {

		ViewHolderType viewHolderType;
		View view;

		public ViewHolder(ViewHolderType viewHolderType, View view) {
			this.viewHolderType = viewHolderType;
			this.view = view;
		}

		/**
		 * position is kept only so that child taps can record it in clickedId. When data is null,
		 * an SP_CAT view is left untouched, including any children from an earlier binding of a
		 * reused view.
		 */
		public void setData(final int position, SpCatList data) {

			ImageLoaderZhiyue imageLoader = ImageLoaderZhiyue.getInstance();

			if (viewHolderType == ViewHolderType.MY_LIKED) {

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						gotoItemLikedList();
						NBSEventTraceEngine.onClickEventExit();
					}
				});

			} else {

				if (data != null) {

					// A null item falls through to the non-clip branch, which titles the section
					// with data.getName().
					final SpCatItem item = data.getCatItem();

					boolean isClip = false;

					if (item != null && item instanceof SpCatItemExt) {

						final SpCatItemExt itemExt = (SpCatItemExt) item;
						if (StringUtils.isNotBlank(data.getIcon())) {

							view.findViewById(R.id.img_sp_cat_item).setVisibility(View.VISIBLE);
							imageLoader.displayImagePortrait37to37(data.getIcon(),
									(ImageView) view.findViewById(R.id.img_sp_cat_item), null);

						} else {
							view.findViewById(R.id.img_sp_cat_item).setVisibility(View.GONE);
						}

						// A shop (TYPE_SHOP) shows the shop label and store icon, overriding any icon loaded
						// from data.getIcon() above. Other types clear the title and hide the icon
						// even when an icon URL was loaded.
						if (itemExt.getType() == SpCatItemExt.TYPE_SHOP) {

							((TextView) view.findViewById(R.id.text_spcat_title)).setText(R.string.shop);

							view.findViewById(R.id.img_sp_cat_item).setVisibility(View.VISIBLE);
							((ImageView) view.findViewById(R.id.img_sp_cat_item)).setImageResource(R.drawable.ico_store);

						} else {

							((TextView) view.findViewById(R.id.text_spcat_title)).setText("");

							view.findViewById(R.id.img_sp_cat_item).setVisibility(View.GONE);

						}

						// In clip mode checkSons keeps only SpCatItemExt children; otherwise it
						// keeps only plain items.
						isClip = true;

					} else {

						((TextView) view.findViewById(R.id.text_spcat_title)).setText(data.getName());

						if (StringUtils.isNotBlank(data.getIcon())) {

							view.findViewById(R.id.img_sp_cat_item).setVisibility(View.VISIBLE);
							imageLoader.displayImagePortrait37to37(data.getIcon(),
									(ImageView) view.findViewById(R.id.img_sp_cat_item), null);

						} else {
							view.findViewById(R.id.img_sp_cat_item).setVisibility(View.GONE);
						}

						isClip = false;

					}

					((ViewGroup) view.findViewById(R.id.lay_spcat_sons)).removeAllViews();
					// The container is emptied just above so that a reused view does not keep the
					// previous rows. Note that inflateSons filters data.getSons() in place, so the
					// model's list itself loses the removed entries.
					inflateSons(position, (ViewGroup) view.findViewById(R.id.lay_spcat_sons), data.getSons(), isClip);
				}

			}

		}

		/**
		 * Removes entries whose item is null in both modes. In clip mode it also removes plain
		 * items, and otherwise it removes SpCatItemExt items. Removal goes through the iterator so
		 * the list can be changed while walking it. sons must be non-null.
		 */
		private void checkSons(List<SpCatList> sons, boolean isClip) {

			for (Iterator<SpCatList> iterator = sons.iterator(); iterator.hasNext();) {

				SpCatList list = (SpCatList) iterator.next();
				SpCatItem catItem = list.getCatItem();

				if (catItem == null) {
					iterator.remove();

				} else if (catItem instanceof SpCatItemExt) {
					if (!isClip) {
						iterator.remove();
					}

				} else {
					if (isClip) {
						iterator.remove();
					}
				}

			}
		}

		/**
		 * Son i goes into cell i % 4 of grid row i / 4, and a new row is inflated whenever i is a
		 * multiple of 4. For example, 6 sons give row 0 with all four cells and row 1 with the
		 * left and middle cells filled.
		 */
		private void inflateSons(final int position, ViewGroup viewGroup, List<SpCatList> sons, boolean isClip) {

			checkSons(sons, isClip);

			View currLinerView = null;
			TextView currTextView = null;
			View currLayout = null;

			for (int i = 0; i < sons.size(); i++) {
				SpCatList li = sons.get(i);

				SpCatItem catItem = li.getCatItem();

				if (i % 4 == 0) {

					currLinerView = layoutInflater.inflate(R.layout.spcat_list_linear_layout_item, null);
					viewGroup.addView(currLinerView);

					currTextView = (TextView) currLinerView.findViewById(R.id.text_left);
					currLayout = currLinerView.findViewById(R.id.lay_left);

				} else if (i % 4 == 1) {

					currTextView = (TextView) currLinerView.findViewById(R.id.text_middle);
					currLayout = currLinerView.findViewById(R.id.lay_middle);

				} else if (i % 4 == 2) {

					currTextView = (TextView) currLinerView.findViewById(R.id.text_right);
					currLayout = currLinerView.findViewById(R.id.lay_right);

				} else {

					currTextView = (TextView) currLinerView.findViewById(R.id.text_four);
					currLayout = currLinerView.findViewById(R.id.lay_four);

					// The divider below a row is shown only when the fourth cell holds the last
					// son. With 8 sons, i = 7 shows it; with 6 sons, i = 3 hides it because 3 is
					// not 5.
					if (i == sons.size() - 1) {
						currLinerView.findViewById(R.id.line_in_below).setVisibility(View.VISIBLE);
					} else {
						currLinerView.findViewById(R.id.line_in_below).setVisibility(View.GONE);
					}
				}

				// Only cells that receive a son are made visible; unused cells in the last row
				// keep the layout's default visibility.
				currLayout.setVisibility(View.VISIBLE);

				// Captured as final for the click listener. After checkSons it is non-null.
				final SpCatItem item = catItem;

				// Both branches fill the cell the same way and differ only in the screen they
				// open: clip items go to gotoClipItemList and plain items go to gotoItemList.
				if (item != null && item instanceof SpCatItemExt) {

					currTextView.setVisibility(View.VISIBLE);
					currTextView.setText(li.getName());
					currTextView.setOnClickListener(new View.OnClickListener() {

						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							// Records the section's list position, not the child index, because
							// the controller scrolls the list back to it after recreation.
							clickedId = position;

							final SpCatItemExt itemExt = (SpCatItemExt) item;
							gotoClipItemList(itemExt);
							NBSEventTraceEngine.onClickEventExit();
						}
					});

				} else {

					currTextView.setVisibility(View.VISIBLE);
					currTextView.setText(li.getName());
					currTextView.setOnClickListener(new View.OnClickListener() {

						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							clickedId = position;
							gotoItemList(item);
							NBSEventTraceEngine.onClickEventExit();
						}
					});

				}

			}

		}

	}

	private LayoutInflater layoutInflater;
	private Activity activity;
	private List<SpCatList> spCatList;
	private boolean hasMore;

	/**
	 * Stays -1 until a child is tapped. The controller restores only positive values, so section 0
	 * is never scrolled to.
	 */
	private int clickedId = -1;

	public int getClickedId() {
		return clickedId;
	}

	public SpCatsAdapter(List<SpCatList> spCatList, boolean hasMore, LayoutInflater layoutInflater, Activity activity) {
		this.spCatList = spCatList;
		this.hasMore = hasMore;
		this.layoutInflater = layoutInflater;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return spCatList.size();
	}

	@Override
	public Object getItem(int position) {
		return spCatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		SpCatList data = (SpCatList) getItem(position);

		View view = convertView;

		// A view is rebuilt when it is missing, has no holder, or holds a non-SP_CAT holder, so a
		// view is reused only if it has the same holder kind.
		if (view == null || view.getTag() == null || ((ViewHolder) view.getTag()).viewHolderType != ViewHolderType.SP_CAT) {

			view = createSpCatView();
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		holder.setData(position, data);

		return view;
	}

	private View createMyLikedView() {

		View view = layoutInflater.inflate(R.layout.spcat_liked_item, null);
		ViewHolder holder = new ViewHolder(ViewHolderType.MY_LIKED, view);

		view.setTag(holder);

		return view;
	}

	private View createSpCatView() {

		View view = layoutInflater.inflate(R.layout.spcat_list_item, null);
		ViewHolder holder = new ViewHolder(ViewHolderType.SP_CAT, view);

		view.setTag(holder);

		return view;
	}

	/**
	 * Opens a clip feed for the item. Shop-type items use the ORDER sub type and all others use
	 * NO_SUB. A column-enter event is logged before launching.
	 */
	private void gotoClipItemList(SpCatItemExt itemExt) {

		MainMeta meta = new MainMeta();
		meta.setTitle(itemExt.getName());
		meta.setDataType(IReLoadableMainActivity.DataType.CLIP_FEED);
		meta.setShowType(((ZhiyueApplication) activity.getApplication()).getDefaultShowType());
		meta.setClipId(itemExt.getId());
		if (itemExt.getType() == SpCatItemExt.TYPE_SHOP) {
			meta.setSub(ClipMeta.SubType.ORDER.ordinal());
		} else {
			meta.setSub(ClipMeta.SubType.NO_SUB.ordinal());
		}
		meta.setMain(false);
		meta.setPrivated(false);
		meta.setLbs(itemExt.isLbs());

		((ZhiyueApplication) activity.getApplication()).getZhiyueModel().log(LoggerProvider.Type.column,
				LoggerProvider.Action.enter, itemExt.getId(), null, null);

		MainActivityFactory.startMainFrameNotOnlyPush(activity, meta);
	}

	/**
	 * Same launch as gotoClipItemList, but always with the SP sub type and the plain item's id,
	 * name and lbs flag.
	 */
	private void gotoItemList(SpCatItem item) {

		MainMeta meta = new MainMeta();
		meta.setTitle(item.getName());
		meta.setDataType(IReLoadableMainActivity.DataType.CLIP_FEED);
		meta.setShowType(((ZhiyueApplication) activity.getApplication()).getDefaultShowType());
		meta.setClipId(item.getId());
		meta.setSub(ClipMeta.SubType.SP.ordinal());
		meta.setMain(false);
		meta.setPrivated(false);
		meta.setLbs(item.isLbs());

		((ZhiyueApplication) activity.getApplication()).getZhiyueModel().log(LoggerProvider.Type.column,
				LoggerProvider.Action.enter, item.getId(), null, null);

		MainActivityFactory.startMainFrameNotOnlyPush(activity, meta);

	}

	/**
	 * Opens the private liked feed. It has no clip id, so nothing is logged.
	 */
	public void gotoItemLikedList() {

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
}
