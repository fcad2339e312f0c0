/*
 * Turns a review list row's child views into a holder object, for a load-more list controller over
 * items of type ReviewMeta. Both constructors pass their arguments straight to
 * GenericLoadMoreListController; the second also passes a layout resource id. genericHolderView
 * looks up each child by id on the given row view and stores it in a HoldeViewEvaluate.
 * setHolderView adds nothing to the parent's behaviour.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

/**
 * ReviewMeta is this class's own type parameter for the list item type, not a concrete class, and
 * it is passed through unchanged to the superclass.
 */
public class ServiceEvaluateController<ReviewMeta> extends GenericLoadMoreListController<ReviewMeta> {

    public ServiceEvaluateController(Activity activity, LoadMoreListView listView,
                                     View parent, GenericListController.SetViewCallBack<ReviewMeta> setViewCallBack, LoadCallBack loadCallBack) {
        super(activity,  listView, parent, setViewCallBack,
                loadCallBack);

    }
    public ServiceEvaluateController(Activity activity, int layoutId,
                                     LoadMoreListView listView, View parent, SetViewCallBack<ReviewMeta> setViewCallBack, LoadCallBack loadCallBack) {
        super(activity, layoutId, listView, parent, setViewCallBack,
                loadCallBack);
    }
    /**
     * Each findViewById result is cast to the field's type, so a layout whose id points at another
     * widget type throws ClassCastException here. An id missing from the row gives null, which is
     * stored as is. The return type is the base holder, so code that needs these fields must cast
     * back to HoldeViewEvaluate.
     */
    @Override
    public GenericListController.BaseHolderView genericHolderView(View v) {
        HoldeViewEvaluate holdeView = new HoldeViewEvaluate();
        holdeView.rivPortriat = (RoundImageView) v.findViewById(R.id.riv_ise_portrait);
        holdeView.tvName = (TextView) v.findViewById(R.id.tv_ise_name);
        holdeView.tvLevel = (TextView) v.findViewById(R.id.tv_ise_user_level);
        holdeView.tvHour = (TextView) v.findViewById(R.id.tv_ise_time);
        holdeView.tvDesc = (TextView) v.findViewById(R.id.tv_ise_evaluation);
        holdeView.tvCount = (TextView) v.findViewById(R.id.tv_ise_like);
        holdeView.tvEvaluate = (TextView) v.findViewById(R.id.tv_ise_reply);
        // The horizontal strip and the five numbered image views come from the same row layout as
        // the header views above.
        holdeView.scrollView = (HorizontalScrollView) v.findViewById(R.id.hsv_ise);
        holdeView.rivPortriat1 = (RoundImageView) v.findViewById(R.id.riv_ise_1);
        holdeView.rivPortriat2 = (RoundImageView) v.findViewById(R.id.riv_ise_2);
        holdeView.rivPortriat3 = (RoundImageView) v.findViewById(R.id.riv_ise_3);
        holdeView.rivPortriat4 = (RoundImageView) v.findViewById(R.id.riv_ise_4);
        holdeView.rivPortriat5 = (RoundImageView) v.findViewById(R.id.riv_ise_5);
        return holdeView;
    }

    /**
     * Only forwards to the superclass, so behaviour is the same as if this override were absent.
     */
    @Override
    public void setHolderView(GenericListController.BaseHolderView baseHolder) {
        super.setHolderView(baseHolder);
    }


    /**
     * Non-static inner class: every instance keeps a reference to the enclosing controller, so it
     * can only be created through a controller, as genericHolderView does. Each field holds one
     * widget of a single row.
     */
    public class HoldeViewEvaluate extends GenericListController.BaseHolderView {
        public RoundImageView rivPortriat;
        public TextView tvName;
        public TextView tvLevel;
        public TextView tvHour;
        public TextView tvDesc;
        public TextView tvCount;
        public TextView tvEvaluate;
        public HorizontalScrollView scrollView;
        public RoundImageView rivPortriat1;
        public RoundImageView rivPortriat2;
        public RoundImageView rivPortriat3;
        public RoundImageView rivPortriat4;
        public RoundImageView rivPortriat5;
    }
}
