/*
 * Drives a dropdown filter list under a filter button. Clicking the button toggles a
 * CommunityFilterDialog and animates the button's arrow open or closed. Tapping an item records
 * its position, closes the dialog, and notifies OnSwitchListener only if the position changed. The
 * list always starts with a default entry named by supperTitle whose tag id is null. The show
 * listener repaints the previous and current items each time the dialog opens.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.view.activity.community.CommunityFilterDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制筛选按钮的下拉菜单
 */
public class FilterDialogController {

	final Context context;
	final View filter;
	final CommunityFilterDialog filterDialog;
	final Animation openAnimation;
	final Animation closeAnimation;

	/**
	 * Positions in the adapter list, counting the leading default entry; both start at 0, which
	 * selects that default.
	 */
	int preSelectedIdx;
	int selectedIdx;

	OnSwitchListener switchListener;

	public FilterDialogController(final Context context, final View filter, final List<ClipMeta.Tag> tags, String supperTitle) {
		this.context = context;

		this.filter = filter;

		openAnimation = AnimationUtils.loadAnimation(context, R.anim.comment_filter_open);
		closeAnimation = AnimationUtils.loadAnimation(context, R.anim.comment_filter_close);

		// Shared by both animations; when either one ends, it clears the animation from the arrow
		// view.
		final Animation.AnimationListener listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				filter.findViewById(R.id.filter_arrow).clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		};

		openAnimation.setAnimationListener(listener);
		closeAnimation.setAnimationListener(listener);

		this.filter.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The dialog is assigned later in the constructor, but this handler only reads it
				// on a click, after construction has finished.
				if (filterDialog.isShowing()) {
					filterDialog.cancel();
					setFilterStyle(false);
				} else {
					filterDialog.show();
					setFilterStyle(true);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		filterDialog = new CommunityFilterDialog.Builder()
				.setAdapter(new FilterDialogAdapter(tags, supperTitle))
				.setMarginTop(SystemManagers.getDimensionPixelSize(context, R.dimen.banner_height)).create(context);

		// Handles dismissals not made through the button; isShowing is normally false by now,
		// which selects the close animation.
		filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 筛选按钮变成带箭头的样式
				setFilterStyle(filterDialog.isShowing());
			}
		});

		filterDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				// 标注筛选选项
				View preSelectedView = filterDialog.getItemView(preSelectedIdx);
				preSelectedView.findViewById(R.id.btn_item).setBackgroundResource(R.drawable.btn_comment_filter_dialog);
				// The previous choice is reset before the current one is highlighted, so when both
				// indices match, the active background wins.
				View curSelecteView = filterDialog.getItemView(selectedIdx);
				curSelecteView.findViewById(R.id.btn_item).setBackgroundResource(
						R.drawable.btn_comment_filter_dialog_active);
			}
		});

		preSelectedIdx = 0;
		selectedIdx = 0;
	}

	public void setSwitchListener(OnSwitchListener listener) {
		this.switchListener = listener;
	}

	/**
	 * 播放筛选箭头的打开或关闭动画
	 */
	private void setFilterStyle(boolean isFilterOpened) {
		if (isFilterOpened) {
			filter.findViewById(R.id.filter_arrow).startAnimation(openAnimation);
		} else {
			filter.findViewById(R.id.filter_arrow).startAnimation(closeAnimation);
		}
	}

	private void switch2filter(int filterPosition, ClipMeta.Tag tag) {
		// Example: with the selection at 0, tapping position 2 sets pre to 0 and selected to 2,
		// and the listener gets the tag at 2. Tapping 2 again sets both to 2, and nothing fires.
		preSelectedIdx = selectedIdx;
		selectedIdx = filterPosition;

		if (preSelectedIdx != selectedIdx) {
			if (switchListener != null)
				switchListener.onSwitch(tag);
		}
	}

	class FilterDialogAdapter implements CommunityFilterDialog.Builder.Adapter {
		final List<ClipMeta.Tag> tags;

		public FilterDialogAdapter(List<ClipMeta.Tag> tags, String supperTitle) {
			// Reserves one extra slot for the default entry; a null tag list yields a list holding
			// only that entry.
			int capacity = tags == null ? 1 : tags.size() + 1;
			this.tags = new ArrayList<ClipMeta.Tag>(capacity);
			ClipMeta.Tag tagDefault = new ClipMeta.Tag();
			tagDefault.setId(null);
			tagDefault.setName(supperTitle);
			this.tags.add(tagDefault);
			if (tags != null)
				this.tags.addAll(tags);
		}

		@Override
		public View getView(int position) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each call inflates a fresh item with the normal background; highlighting is applied
			// afterwards by the show listener through getItemView.
			final View view = inflater.inflate(R.layout.dialog_community_filter_item, null);
			final Button btn = (Button) view.findViewById(R.id.btn_item);
			btn.setText(tags.get(position).getName());
			btn.setBackgroundResource(R.drawable.btn_comment_filter_dialog);

			final int filterPosition = position;
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The selection is recorded before cancel, so the dismiss and the next show
					// see the new indices.
					switch2filter(filterPosition, tags.get(filterPosition));
					filterDialog.cancel();
					setFilterStyle(false);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			return view;
		}

		@Override
		public int getCount() {
			return tags == null ? 0 : tags.size();
		}
	}

	public static interface OnSwitchListener {
		public void onSwitch(ClipMeta.Tag tag);
	}
}
