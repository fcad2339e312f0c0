/*
 * Builds holders for rows of a load-more review list, like ServiceEvaluateController, but hides
 * the reply view of every row it binds. Both constructors forward their arguments unchanged to
 * GenericLoadMoreListController. genericHolderView finds each child view by id on the row and
 * fills a HoldeViewEvaluate, hiding the reply text on the way. setHolderView keeps the parent's
 * behaviour.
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
 * ReviewMeta is this class's type parameter for the item type; it is not tied to any concrete
 * class.
 */
public class ServiceEvaluateListController<ReviewMeta> extends
        GenericLoadMoreListController<ReviewMeta> {
    public ServiceEvaluateListController(Activity activity,
            LoadMoreListView listView, View parent,
            GenericListController.SetViewCallBack<ReviewMeta> setViewCallBack,
            LoadCallBack loadCallBack) {
        super(activity, listView, parent, setViewCallBack, loadCallBack);
    }

    public ServiceEvaluateListController(Activity activity, int layoutId,
            LoadMoreListView listView, View parent,
            SetViewCallBack<ReviewMeta> setViewCallBack, LoadCallBack loadCallBack) {
        super(activity, layoutId, listView, parent, setViewCallBack,
                loadCallBack);
    }

    /**
     * The lookup order does not matter, except that tvEvaluate must be assigned before its
     * visibility is changed. The holder is returned as the base type, so its fields need a cast
     * back to HoldeViewEvaluate.
     */
    @Override
    public GenericListController.BaseHolderView genericHolderView(View v) {
        HoldeViewEvaluate holdeView = new HoldeViewEvaluate();
        holdeView.rivPortriat = (RoundImageView) v
                .findViewById(R.id.riv_ise_portrait);
        holdeView.tvName = (TextView) v.findViewById(R.id.tv_ise_name);
        holdeView.tvLevel = (TextView) v.findViewById(R.id.tv_ise_user_level);
        holdeView.tvHour = (TextView) v.findViewById(R.id.tv_ise_time);
        holdeView.tvDesc = (TextView) v.findViewById(R.id.tv_ise_evaluation);
        holdeView.tvCount = (TextView) v.findViewById(R.id.tv_ise_like);
        holdeView.tvEvaluate = (TextView) v.findViewById(R.id.tv_ise_reply);
        // GONE rather than INVISIBLE, so the reply view also takes up no space in the row. This
        // needs tv_ise_reply in the row layout; otherwise findViewById gives null and this call
        // throws NullPointerException.
        holdeView.tvEvaluate.setVisibility(View.GONE);
        holdeView.rivPortriat1 = (RoundImageView) v.findViewById(R.id.riv_ise_1);
        holdeView.rivPortriat2 = (RoundImageView) v.findViewById(R.id.riv_ise_2);
        holdeView.rivPortriat3 = (RoundImageView) v.findViewById(R.id.riv_ise_3);
        holdeView.rivPortriat4 = (RoundImageView) v.findViewById(R.id.riv_ise_4);
        holdeView.rivPortriat5 = (RoundImageView) v.findViewById(R.id.riv_ise_5);
        return holdeView;
    }

    /**
     * Delegates only, so the parent's handling applies unchanged.
     */
    @Override
    public void setHolderView(GenericListController.BaseHolderView baseHolder) {
        super.setHolderView(baseHolder);
    }

    /**
     * Inner class, so each holder is bound to the controller instance that created it. It has the
     * same widget fields as the other controller's holder, plus tvLocation.
     */
    public class HoldeViewEvaluate extends GenericListController.BaseHolderView {
        public RoundImageView rivPortriat;
        public TextView tvName;
        public TextView tvLevel;
        public TextView tvHour;
        public TextView tvDesc;
        public TextView tvLocation;
        public TextView tvCount;
        public TextView tvEvaluate;
        public RoundImageView rivPortriat1;
        public RoundImageView rivPortriat2;
        public RoundImageView rivPortriat3;
        public RoundImageView rivPortriat4;
        public RoundImageView rivPortriat5;
        public HorizontalScrollView scrollView;
    }
}
