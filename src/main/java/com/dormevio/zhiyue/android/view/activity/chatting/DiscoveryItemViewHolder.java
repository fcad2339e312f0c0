/*
 * An abstract holder for discover list rows: the constructor keeps the row view and looks up the
 * avatar and the four text views once. Subclasses only have to fill those views in setData.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

public abstract class DiscoveryItemViewHolder extends GenericListController.BaseHolderView {
	protected ImageView iv_di_avatar;
	protected TextView tv_di_region;
	protected TextView tv_di_name;
	protected TextView tv_di_title;
	protected TextView tv_di_desc;
	
	/**
	 * The row view itself is kept so subclasses can attach row-level listeners such as a click
	 * handler.
	 */
	protected View root;

	public DiscoveryItemViewHolder(View root) {
		this.root = root;
		init();
	}

	private void init() {
		iv_di_avatar =  (ImageView) root.findViewById(R.id.iv_di_avatar);
		tv_di_region = (TextView) root.findViewById(R.id.tv_di_region);
		tv_di_name = (TextView) root.findViewById(R.id.tv_di_name);
		tv_di_title = (TextView) root.findViewById(R.id.tv_di_title);
		tv_di_desc = (TextView) root.findViewById(R.id.tv_di_desc);
	}
	
	/**
	 * Called to bind one list item to the looked-up views.
	 */
	protected abstract void setData(Object meta);
	
}
