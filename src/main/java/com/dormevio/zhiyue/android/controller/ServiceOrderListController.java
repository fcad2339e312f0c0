/*
 * Supplies the row view holder for a load-more list of online appointment orders. Loading, paging
 * and filling rows come from GenericLoadMoreListController and the SetViewCallBack and
 * LoadCallBack passed in. This class only looks up each row's child views once and keeps them in a
 * HoldeViewEvaluate, so the callbacks can reach them without searching the row again.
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

/**
 * @ClassName: ServiceOrderListController
 * @Description: 在线预约订单列表
 */
public class ServiceOrderListController<OrderDetailDataMeta> extends GenericLoadMoreListController<com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta> {
    /**
     * Passes every argument straight to the parent; no layout id is given, so the row layout is
     * whatever the parent uses for this form.
     */
    public ServiceOrderListController(Activity activity, LoadMoreListView listView, View reloadView, SetViewCallBack setViewCallBack, LoadCallBack loadCallBack) {
        super(activity, listView, reloadView, setViewCallBack, loadCallBack);
    }

    /**
     * Same as the other constructor but names the row layout. That layout must contain every
     * *_isol_* id looked up in genericHolderView, or the matching holder field is null.
     */
    public ServiceOrderListController(Activity activity, int layoutId, LoadMoreListView listView, View reloadView, SetViewCallBack setViewCallBack, LoadCallBack loadCallBack) {
        super(activity, layoutId, listView, reloadView, setViewCallBack, loadCallBack);
    }

    /**
     * Called with an inflated row view; each lookup happens once here and is cached in the
     * returned holder.
     */
    @Override
    public BaseHolderView genericHolderView(View contentView) {
        HoldeViewEvaluate holdeView = new HoldeViewEvaluate();
        holdeView.rivPortriat = (RoundImageView) contentView.findViewById(R.id.riv_isol_portrait);
        holdeView.tvName = (TextView) contentView.findViewById(R.id.tv_isol_name);
        holdeView.tvStatus = (TextView) contentView.findViewById(R.id.tv_isol_status);
        holdeView.rivPortriatBig = (RoundImageView) contentView.findViewById(R.id.riv_isol_portrait_big);
        holdeView.tvDesc = (TextView) contentView.findViewById(R.id.tv_isol_desc);
        holdeView.tvMoney = (TextView) contentView.findViewById(R.id.tv_isol_money);
        // Left as a plain View with no cast, so any view type can serve as the action container.
        holdeView.viewAction = contentView.findViewById(R.id.ll_isol_action);
        holdeView.btCancle = (Button) contentView.findViewById(R.id.bt_isol_cancle);
        holdeView.btPay = (Button) contentView.findViewById(R.id.bt_isol_pay);
        holdeView.tvRefund = (TextView) contentView.findViewById(R.id.tv_isol_refund_status);
        return holdeView;
    }

    /**
     * A non-static inner holder, so each instance is tied to a controller; its fields are public
     * so code outside this class can fill them directly.
     */
    public class HoldeViewEvaluate extends BaseHolderView {
        public RoundImageView rivPortriat;//头像
        public TextView tvName;
        public TextView tvStatus;
        public RoundImageView rivPortriatBig;
        public TextView tvDesc;
        public TextView tvMoney;
        public View viewAction;
        public Button btCancle;
        public Button btPay;
        public TextView tvRefund;
    }
}
