/*
 * Builds a load-more list controller for second-hand listings. Each row holds two listings, left
 * and right, each with a portrait, title, price, location and time. genericHolderView collects
 * those views from a row into a SecondHoldView. Because that holder is returned as the generic
 * base holder type, code that fills it must cast it back to reach these fields.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

public class SecondHandsListController<SecondHandsListItemClazz> extends GenericLoadMoreListController<SecondHandsListItemClazz> {


	public SecondHandsListController(Activity activity, LoadMoreListView loadMoreListView, View EmptyView,
			GenericListController.SetViewCallBack setViewCallBack, GenericLoadMoreListController.LoadCallBack loadCallBack) {
		super(activity, loadMoreListView, EmptyView, setViewCallBack, loadCallBack);
	}

	/**
	 * The given row layout must contain every id looked up in genericHolderView, or the matching
	 * holder fields end up null.
	 */
	public SecondHandsListController(Activity activity, int layoutResId, LoadMoreListView loadMoreListView, View EmptyView,
			GenericListController.SetViewCallBack setViewCallBack, GenericLoadMoreListController.LoadCallBack loadCallBack) {
		super(activity, layoutResId, loadMoreListView, EmptyView, setViewCallBack, loadCallBack);
	}

	/**
	 * Each of the ten lookups fills one holder field: five views for the left listing and five
	 * with the _right suffix for the right one.
	 */
	@Override
	public GenericListController.BaseHolderView genericHolderView(View inflater) {
		SecondHoldView holdView = new SecondHoldView();
		holdView.riv = (RoundImageView) inflater.findViewById(R.id.riv_isg_portrait);
		holdView.title = (TextView) inflater.findViewById(R.id.tv_isg_title);
		holdView.money = (TextView) inflater.findViewById(R.id.tv_isg_money);
		holdView.location = (TextView) inflater.findViewById(R.id.tv_isg_location);
		holdView.time = (TextView) inflater.findViewById(R.id.tv_isg_time);
		holdView.riv_right = (RoundImageView) inflater.findViewById(R.id.riv_isg_portrait_right);
		holdView.title_right= (TextView) inflater.findViewById(R.id.tv_isg_title_right);
		holdView.money_right= (TextView) inflater.findViewById(R.id.tv_isg_money_right);
		holdView.location_right= (TextView) inflater.findViewById(R.id.tv_isg_location_right);
		holdView.time_right= (TextView) inflater.findViewById(R.id.tv_isg_time_right);
		
		return holdView;
	}

	/**
	 * All fields are public, so whatever fills a row can write to them directly after casting.
	 */
	public class SecondHoldView extends GenericListController.BaseHolderView {
		public RoundImageView riv;
		public TextView title, money, location, time, title_right, money_right, location_right, time_right;
		public RoundImageView riv_right;
	}



}
