/*
 * Binds a SingleMenuAdapter over the app clips to a grid. Through IDataSetChanger, callers can
 * later swap in a new clip list without replacing the adapter.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import android.widget.GridView;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.navigation.adapter.SingleMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.MenuAdapterContext;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;

public class VerticalMenuPaperController implements IDataSetChanger {

	private final SingleMenuAdapter adapter;

	public VerticalMenuPaperController(MenuAdapterContext context,
			ClipMetaList appClips, GridView appsGrid) {
		adapter = new SingleMenuAdapter(context, appClips);
		appsGrid.setAdapter(adapter);
	}
	
	@Override
	public void onDataSetChanged(ClipMetaList appClips) {
		// Resets the data on the same adapter instance, so the grid keeps the adapter it was given
		// in the constructor.
		adapter.resetData(appClips);
	}
}
