/*
 * Builds an order preview screen out of four sub-views for time and clip, shop, products and shop
 * cart. The constructor creates all four once, from fixed flags. initView then fills them together
 * from one OrderShopInfo. The controller keeps the activity and the flags; other calls are
 * forwarded to the shop view or the product view that owns the state. initView looks up views by
 * id on the activity, so it needs the activity's layout to be set first.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.order.OrderShopInfo;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.TreeMap;

public class OrderPreviewViewController {
    Activity activity;
    ZhiyueScopedImageFetcher imageFetcher;
    OrderPreviewTimeClipView timeClipView;
    OrderPreviewShopView shopView;
    OrderPreviewProductView productView;
    OrderPreviewShopCartView shopCartView;
    boolean needTime, canMessage, canCall, canEdit, needShopCart;
    int requestCodeLoginForChatting;

    /**
     * The flags are handed to the sub-views by value at construction, so what each sub-view shows
     * or allows is fixed for this controller's lifetime.
     */
    public OrderPreviewViewController(Activity activity,
            ZhiyueScopedImageFetcher imageFetcher, boolean needBuyer,
            boolean needProduct, boolean needTime, boolean canMessage,
            boolean canCall, boolean canEdit, boolean needShopCart, int requestCodeLoginForChatting) {
        this.activity = activity;
        this.imageFetcher = imageFetcher;
        this.needTime = needTime;
        this.canMessage = canMessage;
        this.canCall = canCall;
        this.canEdit = canEdit;
        this.needShopCart = needShopCart;
        this.requestCodeLoginForChatting = requestCodeLoginForChatting;
        timeClipView = new OrderPreviewTimeClipView(activity, needTime);
        shopView = new OrderPreviewShopView(activity, imageFetcher,
                canMessage, canCall, requestCodeLoginForChatting);
        productView = new OrderPreviewProductView(activity, needProduct, canEdit);
        shopCartView = new OrderPreviewShopCartView(activity, needShopCart);
    }

    /**
     * Only the shop view gets results, so a login started for chatting with
     * requestCodeLoginForChatting is handled there.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shopView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The placeholder info uses empty strings, -1 for both times and null for two object fields,
     * so every sub-view can be laid out without a loaded order.
     */
    public void initEmptyView() {
        OrderShopInfo info = new OrderShopInfo("", "", "", -1L, -1L, "", "", "",
                "", "", "", "", "", false, null, "", "", "", "", null);
        initView(info);
    }

    public void initView(OrderShopInfo info) {
        // In edit mode a touch-down anywhere on the body hides the soft keyboard.
        if (canEdit)
            activity.findViewById(R.id.body).setOnTouchListener(
                    new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                ViewUtils.hideSoftInputMode(v, activity, true);
                            }
                            // Returning false leaves the touch unconsumed, so child views such as
                            // inputs and buttons still receive it.
                            return false;
                        }
                    });

        // The notice is shown only in read-only mode.
        if (canEdit) {
            ((TextView) activity.findViewById(R.id.text_order_preview_notice))
                    .setVisibility(View.GONE);
        } else {
            ((TextView) activity.findViewById(R.id.text_order_preview_notice))
                    .setVisibility(View.VISIBLE);
        }
        timeClipView.initView(info.getCreateTime(), info.getUpdateTime(),
                info.getClip(), info.getTag());
        shopView.initView(info);
        productView.initView(info.getOrderId());
        // The shop cart view is handed the product view itself, and it is set up after the product
        // view has received the order id.
        shopCartView.initView(productView, info.getMeta());
    }

    /**
     * Only the shop and product views are recycled.
     */
    public void recycleView() {
        shopView.recycleView();
        productView.recycleView();
    }

    public void initLike(Boolean hasFavor, ProgressBar progressBar,
            int requestCodeLoginForFavorite, int requestCodeLoginForUnFavorite) {
        shopView.initLike(hasFavor, progressBar, requestCodeLoginForFavorite,
                requestCodeLoginForUnFavorite);
    }

    public boolean getIsLiked() {
        return shopView.getIsLiked();
    }

    /**
     * Cart contents live in the product view and come back keyed by string, in the TreeMap's
     * sorted key order.
     */
    public TreeMap<String, ShopCartItem> getShopCartProductInfo() {
        return productView.getShopCartProductInfo();
    }

    public void initShopCartProductInfo() {
        productView.initShopCartProductInfo();
    }
}
