/*
 * Shows the shops the user has liked in a pull-to-refresh, load-more list. onCreate attaches an
 * initially empty OrderShopAdapter to the list and hands the list and the header progress view to
 * a ShopLikedListLoader, whose constructor starts the first load. Each page the loader delivers is
 * set on the adapter and followed by a member-status request for the returned ids. A result from a
 * started screen either reloads the list, when it reports an item as no longer liked, or puts the
 * list into its refreshing state.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.OrderPreviewActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class ShopLikedListActivity extends FrameActivity {

    static final int REQUEST_CODE_SHOW_SHOP = 0;

    LayoutInflater layoutInflater;
    OrderShopAdapter adapter;
    LoadMoreListView listView;
    ShopLikedListLoader shopLikedListLoader;

    OrderItemMetas lastResult = null;

    /**
     * Takes no extras, so the screen always opens on a fresh first load.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ShopLikedListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                OrderPreviewActivityFactory.getOrderItemIdForResult(data);
                // Only the liked flag decides what happens next; reload(false) requests the first
                // page again with the same force flag as the initial load.
                Boolean isLiked = OrderPreviewActivityFactory.getIsLikedForResult(data);
                // 如果某订单取消了喜欢，则刷新
                if (!isLiked) {
                    shopLikedListLoader.reload(false);
                }
            } else {
                // refresh
                listView.setRefreshing();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_liked_list);

        super.initSlidingMenu();
        // Margin touch mode lets the sliding menu be opened only by a swipe from the screen edge,
        // leaving list gestures to the list.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        listView = (LoadMoreListView) findViewById(R.id.list_order);
        TextView textHeaderTitle = (TextView) findViewById(R.id.text_header_title);

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter starts empty and is filled only through the loader callback below; the same
        // header_progress view is also given to the loader.
        adapter = new OrderShopAdapter(new ArrayList(0), "", true, true, this, ((ZhiyueApplication) getApplication())
                .createScopedImageFetcher(), (ProgressBar) findViewById(R.id.header_progress), 0);
        listView.setAdapter(adapter);

        final ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
        // Constructing the loader registers the list's refresh and scroll listeners and
        // immediately calls reload(false), so the first request starts here and its outcome
        // arrives through this callback.
        shopLikedListLoader = new ShopLikedListLoader(zhiyueModel, listView, findViewById(R.id.header_progress), new ShopLikedListLoader.Callback() {

            @Override
            public void onNewData(OrderItemMetas result, boolean hasMore) {
                adapter.setList(result.getItems(), hasMore);
                lastResult = result;

                // A member-status request for the delivered ids follows every successful load; its
                // callback is null, so nothing here consumes the answer.
                OrderAsyncTask orderAsyncTask = new OrderAsyncTask(zhiyueModel);
                orderAsyncTask.getMemberStatus(result.getIds(), null);
            }

            @Override
            public void onFail(String errorString) {
                // The loader passes the exception's message, which is appended directly to the
                // localized failure prefix.
                notice(ShopLikedListActivity.this.getString(R.string.shop_get_liked_list_failed) + errorString);
            }
        });
    }
}
