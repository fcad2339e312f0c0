/*
 * Builds row holders for a load-more list of collected service products. Loading, paging and
 * layout handling go to GenericLoadMoreListController. This class looks up each row's portrait,
 * text fields and action buttons once per inflated view and returns them in a HoldeViewEvaluate.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

public class ServiceCollectionsController<ProductMeta> extends GenericLoadMoreListController<ProductMeta> {
    /**
     * Leaves the row layout choice to the superclass, while the other constructor passes an
     * explicit layoutId.
     */
    public ServiceCollectionsController(Activity context, LoadMoreListView listView, View filterView, SetViewCallBack callBack, LoadCallBack callLoad) {
        super(context, listView, filterView, callBack, callLoad);
    }

    public ServiceCollectionsController(Activity context, int layoutId, LoadMoreListView listView, View filterView, SetViewCallBack callBack, LoadCallBack callLoad) {
        super(context, layoutId, listView, filterView, callBack, callLoad);
    }

    /**
     * Called for each newly inflated row, so the layout must contain every id looked up here.
     */
    @Override
    public GenericListController.BaseHolderView genericHolderView(View convertView) {

        HoldeViewEvaluate holdeViewEvaluate = new HoldeViewEvaluate();

        holdeViewEvaluate.rivPortriat = (RoundImageView) convertView.findViewById(R.id.riv_isi_portrait);
        holdeViewEvaluate.tvName = (TextView) convertView.findViewById(R.id.tv_isi_name);
        holdeViewEvaluate.tvStatus = ((TextView) convertView.findViewById(R.id.tv_isi_status));
        holdeViewEvaluate.rivPortriatBig = (RoundImageView) convertView.findViewById(R.id.riv_isi_portrait_big);
        holdeViewEvaluate.tvDesc = (TextView) convertView.findViewById(R.id.tv_isi_desc);
        holdeViewEvaluate.tvMoney = (TextView) convertView.findViewById(R.id.tv_isi_money);
        holdeViewEvaluate.viewAction = convertView.findViewById(R.id.ll_isc_action);
        holdeViewEvaluate.btCancle = (Button) convertView.findViewById(R.id.bt_isc_cancle);
        holdeViewEvaluate.btPay = (Button) convertView.findViewById(R.id.bt_isc_order);
        holdeViewEvaluate.btShare = (Button) convertView.findViewById(R.id.bt_isc_share);


        return holdeViewEvaluate;
    }

    /**
     * Holds one row's views, including the action container and its cancel, order and share
     * buttons, for reuse when the row is rebound.
     */
    public class HoldeViewEvaluate extends GenericListController.BaseHolderView {
        public RoundImageView rivPortriat;
        public TextView tvName;
        public TextView tvStatus;
        public TextView tvDesc;
        public TextView tvMoney;
        public RoundImageView rivPortriatBig;
        public View viewAction;
        public Button btCancle;
        public Button btPay;
        public Button btShare;
    }
}
