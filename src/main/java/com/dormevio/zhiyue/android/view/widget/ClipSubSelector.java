/*
 * Lays out clip tags as two-column rows of icon-and-name cells inside one root and calls the
 * Handle with the tapped Tag. Each row is inflated from an item layout with a left half and a
 * right half. Even positions fill the left half and odd positions the right, after which a new row
 * starts. With more than six tags and the list not yet expanded, only the first five tags are
 * shown; the sixth cell becomes a more button that sets showAllSub and rebuilds the whole view in
 * place.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta.Tag;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ClipSubSelector {
	private ZhiyueApplication application;
	private List<ClipMeta.Tag> tags;
	private ViewGroup root;
	private Handle handle;
	/**
	 * Once true, inflaterView lists every tag instead of the first five plus a more cell; nothing
	 * sets it back to false.
	 */
	private boolean showAllSub = false;

	public ClipSubSelector(final List<ClipMeta.Tag> tags, Handle handle) {
		if (tags != null && tags.size() > 0) {
			this.tags = tags;
			this.handle = handle;
			application = ZhiyueApplication.getApplication();
			inflaterView();
		}
	}

	private void inflaterView() {
		final LayoutInflater layoutInflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (root == null) {
			root = (ViewGroup) layoutInflater.inflate(R.layout.clip_sub_selector_root, null);
		} else {
			// Rebuilding reuses the same root, so the view already returned by getView stays valid
			// after expansion.
			root.removeAllViews();
		}
		int i = 0;
		int allCount = 6;
		// For example, with 9 tags, positions 0 to 4 are tags, position 5 becomes the more cell,
		// and position 6 stops the loop; exactly 6 tags are all shown with no more cell.
		boolean needAllItem = tags.size() > allCount && !showAllSub;
		ViewGroup tempRoot = null;
		boolean isLast = false;
		for (Tag tag : tags) {
			if (needAllItem) {
				if (i >= allCount) {
					break;
				} else if (i == (allCount - 1)) {
					isLast = true;
				}
			}

			if (tempRoot == null) {
				tempRoot = (ViewGroup) layoutInflater.inflate(R.layout.clip_sub_selector_item, null);
				root.addView(tempRoot);

			}

			ItemHolder itemHolder;
			boolean isRightItem = i % 2 == 1;

			LinearLayout itemRoot = (LinearLayout) (isRightItem ? tempRoot.findViewById(R.id.cssi_ll_right) : tempRoot.findViewById(R.id.cssi_ll_left));

			itemHolder = new ItemHolder(itemRoot);
			// Once a right half is filled the row is released, so the next tag inflates a new row;
			// an odd count leaves the right half of the last row untouched.
			if (isRightItem) {
				tempRoot = null;
			}
			itemRoot.setVisibility(View.VISIBLE);
			itemHolder.subName.setTextColor(application.getResources().getColor(ThemeUtils.themingResInFrame(application, R.color.iOS7_a)));

			if (isLast) {
				ImageLoaderZhiyue.getInstance().displayImage("drawable://2130837870", itemHolder.subIco);
				itemHolder.subName.setText(application.getString(R.string.more_comments));
				itemRoot.setGravity(Gravity.CENTER);
				itemRoot.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						showAllSub = true;
						inflaterView();
						NBSEventTraceEngine.onClickEventExit();
					}
				});

			} else {
				if (StringUtils.isNotBlank(tag.getIcon())) {
					final ItemHolder finalItemHolder = itemHolder;
					ImageLoaderZhiyue.getInstance().displayImageDefaultSize(tag.getIcon(), itemHolder.subIco,ImageLoaderZhiyue.getClipSubIcoImageOptions(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							int maxSize = (int) (50 * ZhiyueApplication.getApplication().getDisplayMetrics().density + 0.5);
							int edge = 100;
							// Icons smaller than 100 px on either side are resized to half their
							// shorter side, scaled by density. A 60 by 80 bitmap at density 3 gets
							// 60 / 2 * 3 = 90 px square; the halving is integer division, so a
							// shorter side of 61 also halves to 30.
							if (bitmap != null && (bitmap.getWidth() < edge || bitmap.getHeight() < edge)) {
								int size = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth();
								size = (int) (size / 2 * ZhiyueApplication.getApplication().getDisplayMetrics().density + 0.5);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
								finalItemHolder.subIco.setLayoutParams(params);
							}
						}


						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
				} else {
					ImageLoaderZhiyue.getInstance().displayImage("drawable://2130837869", itemHolder.subIco);
				}
				itemHolder.subName.setText(tag.getName());
				itemHolder.root.setOnClickListener(new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						NBSEventTraceEngine.onClickEventEnter(v, this);
						if (handle != null) {
							handle.onclick(tag);
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}
			i++;

		}

	}

	public View getView() {
		return root;
	}

	/**
	 * Picks the left or right text and icon views by the id of the half it wraps.
	 */
	class ItemHolder {
		public ViewGroup root;
		public TextView subName;
		public ImageView subIco;

		public ItemHolder(final ViewGroup root) {
			this.root = root;
			if (root.getId() == R.id.cssi_ll_right) {
				subName = (TextView) root.findViewById(R.id.cssi_tv_right);
				subIco = (ImageView) root.findViewById(R.id.cssi_iv_right);
			} else {
				subName = (TextView) root.findViewById(R.id.cssi_tv_left);
				subIco = (ImageView) root.findViewById(R.id.cssi_iv_left);
			}
		}
	}

	/**
	 * Tapping the more cell never reaches the Handle; it only expands the list.
	 */
	public interface Handle {

		/**
		 * 点击事件
		 * 
		 * @param tag
		 *            点击的Tag
		 */
		void onclick(Tag tag);

	}

}
