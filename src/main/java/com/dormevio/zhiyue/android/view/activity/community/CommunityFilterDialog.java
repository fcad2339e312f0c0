/*
 * Builds a title-less dialog whose content is a vertical stack of views taken from a
 * Builder.Adapter. The dialog is pinned to the top of the window at marginTop and spans its width.
 * The Builder only collects the adapter and margin; create hands them to the package-private
 * constructor. The created item views are kept in adapter order so callers can reach one through
 * getItemView.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down of filter choices under a screen's header: one view per choice, from the
 * Builder's Adapter, stacked from the top (below the given margin). A tap outside closes it.
 */
public class CommunityFilterDialog extends Dialog {

	/**
	 * Same order as the adapter positions, index i holding getView(i).
	 */
	private final List<View> itemViews = new ArrayList<View>();

	CommunityFilterDialog(Context context, Builder.Adapter adapter, int marginTop) {
		super(context);
		// Must come before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_community_filter);
		LinearLayout list = (LinearLayout) findViewById(R.id.lay_filter_items);
		// A null adapter gives a dialog with no items.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i);
			itemViews.add(item);
			list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			// Transparent so only the item views are visible.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = Gravity.TOP;
			// With TOP gravity, y is the offset in pixels from the top of the window.
			lp.y = marginTop;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
	}

	/**
	 * Index is an adapter position; any index outside 0 to count minus 1 throws.
	 */
	public View getItemView(int index) {
		return itemViews.get(index);
	}

	public static class Builder {

		public interface Adapter {
			View getView(int position);

			int getCount();
		}

		private Adapter adapter;
		private int marginTop;

		public Builder setAdapter(Adapter adapter) {
			this.adapter = adapter;
			return this;
		}

		public Builder setMarginTop(int marginTop) {
			this.marginTop = marginTop;
			return this;
		}

		public CommunityFilterDialog create(Context context) {
			return new CommunityFilterDialog(context, adapter, marginTop);
		}
	}
}
