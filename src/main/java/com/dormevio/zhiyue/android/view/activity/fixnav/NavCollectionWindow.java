/*
 * Pops up a list of the app's collection columns just above an anchor view. Each tap dismisses the
 * pop-up and passes the chosen ClipMeta to the listener set by init. Every showMoreWindow call
 * builds the rows and a new PopupWindow from the current model.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

import java.util.List;

/**
 * The pop-up of the middle tab ("收藏" columns): it lists the app's collection columns above the tab
 * bar, and a tap on one hands that column to the listener.
 */
public class NavCollectionWindow {

	private final Activity activity;
	private Navigation.CollectionClipListener listener;
	/**
	 * Replaced on every show; the row click handlers read it to dismiss the window.
	 */
	private PopupWindow window;

	public NavCollectionWindow(Activity activity) {
		this.activity = activity;
	}

	public void init(Navigation.CollectionClipListener listener) {
		this.listener = listener;
	}

	public void showMoreWindow(View anchor) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		LinearLayout list = (LinearLayout) inflater.inflate(R.layout.nav_collection_window, null);
		ClipMetaList clips = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getAppClips();
		// With no clip list, or no collection columns, the pop-up still opens, just with no rows.
		List<ClipMeta> collection = clips == null ? null : clips.getFixCollectionClip();
		if (collection != null) {
			for (final ClipMeta clip : collection) {
				TextView item = (TextView) inflater.inflate(R.layout.nav_collection_window_item, list, false);
				item.setText(clip.getName());
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
						if (listener != null) {
							listener.gotoClip(clip);
						}
					}
				});
				list.addView(item);
			}
		}
		window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
		// The view has not been laid out yet, so it is measured here to get its height for the
		// offset below.
		list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// showAsDropDown puts the window's top at the anchor's bottom. Moving it up by the anchor
		// height plus the list height makes the window's bottom meet the anchor's top: a 48 px
		// anchor and a 200 px list give an offset of -248.
		window.showAsDropDown(anchor, 0, -anchor.getHeight() - list.getMeasuredHeight());
	}
}
