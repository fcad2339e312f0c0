/*
 * Builds row holders for a load-more list of service providers, where each row has three square
 * image cells side by side. The superclass receives the layout, list, filter view and callbacks;
 * this class computes the cell size once from the screen metrics and creates a HoldView for each
 * inflated row through genericHolderView. Callers can read that same size through getItemWidth.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

public class ServiceAroundController<ProviderMeta> extends GenericLoadMoreListController<ProviderMeta> {

    /**
     * Horizontal space in dp around the three cells: left margin, the gaps between cells and right
     * margin. Their sum, 106 dp, is converted to pixels in the constructor.
     */
    private int left = 60 + 11;
    private int mid = 14 + 6;
    private int right = 15;

    private int itemWidth = 0;

    float density;

    public ServiceAroundController(Activity context, int layoutId, LoadMoreListView listView, View filterView, GenericListController.SetViewCallBack callBack, LoadCallBack callLoad) {
        super(context, layoutId, listView, filterView, callBack, callLoad);

        density = context.getResources().getDisplayMetrics().density;
        int width = context.getResources().getDisplayMetrics().widthPixels;


        // The reserved dp are scaled by density, and the remaining width is split three ways. For
        // example, a width of 1080 px at density 3 gives (1080 - 318) / 3 = 254 px per cell.
        itemWidth = (int) ((width - (left + mid + right) * density) / 3);
    }


    /**
     * Returns the pixel side length fixed in the constructor. It is not recomputed if the screen
     * width changes later.
     */
    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public GenericListController.BaseHolderView genericHolderView(View convertView) {
        HoldView holdView = new HoldView();

        holdView.roundImageView = (RoundImageView) convertView.findViewById(R.id.riv_isa);
        holdView.tv_sub = (TextView) convertView.findViewById(R.id.tv_isa_sub);
        holdView.iv_v = (ImageView) convertView.findViewById(R.id.iv_isa_v);
        holdView.tv_age = (TextView) convertView.findViewById(R.id.tv_isa_age);
        holdView.tv_fan_attention = (TextView) convertView.findViewById(R.id.tv_isa_attention);
        holdView.tv_fan_number = (TextView) convertView.findViewById(R.id.tv_isa_number);
        holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_isa_name);
        holdView.tv_service_obj = (TextView) convertView.findViewById(R.id.tv_isa_service_obj);
        holdView.tv_service_1 = (TextView) convertView.findViewById(R.id.tv_isa_service1);
        holdView.tv_service_2 = (TextView) convertView.findViewById(R.id.tv_isa_service2);
        holdView.tv_service_3 = (TextView) convertView.findViewById(R.id.tv_isa_service3);
        holdView.tv_distance = (TextView) convertView.findViewById(R.id.tv_isa_distance);
        holdView.tv_desc = (TextView) convertView.findViewById(R.id.tv_isa_desc);
        holdView.iv_1 = (RoundImageView) convertView.findViewById(R.id.iv_isa_image1);
        holdView.iv_2 = (RoundImageView) convertView.findViewById(R.id.iv_isa_image2);
        holdView.iv_3 = (RoundImageView) convertView.findViewById(R.id.iv_isa_image3);
        holdView.tv_money1 = (TextView) convertView.findViewById(R.id.tv_isa_money1);
        holdView.tv_money2 = (TextView) convertView.findViewById(R.id.tv_isa_money2);
        holdView.tv_money3 = (TextView) convertView.findViewById(R.id.tv_isa_money3);
        holdView.fl1 = (FrameLayout) convertView.findViewById(R.id.fl_isa_image1);
        holdView.fl2 = (FrameLayout) convertView.findViewById(R.id.fl_isa_image2);
        holdView.fl3 = (FrameLayout) convertView.findViewById(R.id.fl_isa_image3);
        holdView.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_isa_image_container);

        // Each frame gets its own params of itemWidth by itemWidth, so every cell is square, and
        // weight 1 shares any leftover width equally.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(itemWidth, itemWidth, 1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(itemWidth, itemWidth, 1);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(itemWidth, itemWidth, 1);
        holdView.fl1.setLayoutParams(lp1);
        holdView.fl2.setLayoutParams(lp2);
        holdView.fl3.setLayoutParams(lp3);

        holdView.tvSalerCount = (TextView) convertView.findViewById(R.id.tv_isa_order_number);
        holdView.rbScore = (RatingBar) convertView.findViewById(R.id.rb_isa_number);
        holdView.tvTelephoneCount = (TextView) convertView.findViewById(R.id.tv_isa_telephone);
        holdView.tvGuan = (TextView) convertView.findViewById(R.id.tv_isa_guan);
        holdView.viewCall = convertView.findViewById(R.id.ll_isa_call);

        return holdView;
    }

    /**
     * Carries every child view of one provider row for reuse across binds. The three image, price
     * and frame fields map to the three cells, left to right.
     */
    public class HoldView extends GenericListController.BaseHolderView {
        public RoundImageView roundImageView;
        public TextView tv_sub;
        public ImageView iv_v;
        public TextView tv_age;
        public TextView tv_fan_attention;
        public TextView tv_fan_number;
        public TextView tv_name;
        public TextView tv_service_obj;
        public TextView tv_service_1;
        public TextView tv_service_2;
        public TextView tv_service_3;
        public TextView tv_distance;
        public TextView tv_desc;
        public RoundImageView iv_1;
        public RoundImageView iv_2;
        public RoundImageView iv_3;
        public TextView tv_money1;
        public TextView tv_money2;
        public TextView tv_money3;
        public TextView tvSalerCount;
        public RatingBar rbScore;
        public TextView tvTelephoneCount;
        public FrameLayout fl1;
        public FrameLayout fl2;
        public FrameLayout fl3;
        public LinearLayout llContainer;
        public View viewCall;
        public TextView tv_suggestion;
        public TextView tvGuan;
    }

}
