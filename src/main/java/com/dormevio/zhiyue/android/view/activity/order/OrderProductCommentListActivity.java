/*
 * Lists each product of an order with its review state and a button that opens
 * ProductCommentCustomerActivity for that product. start puts the order id and the product list
 * into the intent. onCreate fetches the order's reviews asynchronously, and GetReviewsCallback
 * passes the result to initData. initData joins products to reviews by product id and inflates one
 * row per product into valuation_list. When a review screen returns RESULT_OK, the reviews are
 * fetched again and the list is rebuilt. The order id is then set as this activity's result.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductCountMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductExtMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductReviewMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductReviewMetas;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.slidingmenu.lib.SlidingMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderProductCommentListActivity extends FrameActivity {

    /**
     * Request code for the review screen; onActivityResult only reacts to this code.
     */
    final static int ProductCommentCustomer = 0;
    /**
     * Intent extra keys; the OrderId key is also reused in the result intent.
     */
    final static String OrderId = "OrderId";
    final static String ProductCountMetaList = "ProductCountMetaList";

    /**
     * Overwritten by each row that has an image, so after a rebuild it holds the first image id of
     * the last such row.
     */
    String imageId;
    String orderId;

    OrderOrderMeta meta;


    /**
     * The list is cast to Serializable, so the caller must pass a serializable list
     * implementation, or the cast throws ClassCastException.
     */
    public static void start(Activity activity, List<OrderProductCountMeta> meta, String orderId, int request) {
        Intent i = new Intent(activity, OrderProductCommentListActivity.class);
        i.putExtra(OrderId, orderId);
        i.putExtra(ProductCountMetaList, (Serializable) meta);

        activity.startActivityForResult(i, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_product_comment_list);
        ((TextView) findViewById(R.id.header_title))
                .setText(R.string.product_comment_order);
        super.initSlidingMenu();
        // With margin touch mode, the sliding menu opens only from a drag at the screen edge, not
        // from drags over the list.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        Intent i = getIntent();
        orderId = i.getStringExtra(OrderId);
        ProductReviewMetas prm = null;
        if (prm == null) {
            ZhiyueApplication app = (ZhiyueApplication) getApplication();
            // The reviews arrive in GetReviewsCallback, which draws the list only when the fetch
            // succeeds.
            new OrderAsyncTask(app.getZhiyueModel()).getReviews(orderId, true,
                    null, false, new GetReviewsCallback());

        } else {
            initData(prm);
        }
    }

    private void initData(ProductReviewMetas prm) {
        ((LinearLayout) findViewById(R.id.valuation_list)).removeAllViews();
        Intent intent = getIntent();
        // This is an unchecked cast of the extra; if the activity was started without the extra,
        // it is null and no rows are drawn.
        List<OrderProductCountMeta> pcmList = (List<OrderProductCountMeta>) intent.getSerializableExtra(ProductCountMetaList);
        if (pcmList != null) {
            Map<String, Object> hm = new HashMap<String, Object>();
            Map<String, Object> hmProductReview = new HashMap<String, Object>();
            List<ProductExtMeta> pem = new ArrayList<ProductExtMeta>();
            for (OrderProductCountMeta o : pcmList) {
                hm.put(o.getId(), o);
            }
            // With no reviews the map becomes null and every product gets a null review, so each
            // row offers to write one. A review repeated for the same product id overwrites the
            // earlier one in the map.
            if (prm.getItems().size() > 0) {
                for (ProductReviewMeta m : prm.getItems()) {
                    hmProductReview.put(m.getProductId(), m);
                }
            } else {
                hmProductReview = null;
            }
            // Rows follow the order of the intent's product list, not the order of the reviews.
            for (OrderProductCountMeta o : pcmList) {
                ProductExtMeta pe = new ProductExtMeta();
                pe.setOrderProductCountMeta(o);
                pe.setProductId(o.getId());
                pem.add(pe);
            }
            if (hmProductReview == null) {
                for (ProductExtMeta pm : pem) {

                    pm.setProductReviewMeta(null);
                }
            } else {
                // Products without a matching review get null from get. For example, with products
                // A and B and a review only for B, A shows "not reviewed" and B shows its review
                // state.
                for (ProductExtMeta pm : pem) {
                    pm.setProductReviewMeta((ProductReviewMeta) hmProductReview
                            .get(pm.getProductId()));
                }
            }
            for (ProductExtMeta pm : pem) {
                insertActivityView(pm);
            }
        }
    }

    private void insertActivityView(final ProductExtMeta productExtMeta) {
        View view = getLayoutInflater().inflate(R.layout.order_comment_list_item, null);
        final OrderProductCountMeta o = productExtMeta.getOrderProductCountMeta();
        ((TextView) view.findViewById(R.id.order_commodity_name)).setText(o.getName());
        ((TextView) view.findViewById(R.id.order_commodity_price)).setText(o.getPrice() + "元");
        ((TextView) view.findViewById(R.id.order_commodity_count)).setText("×" + Integer.valueOf(o.getNum()).toString());
        // A row has three states: no review prompts the user to write one, status "0" shows the
        // review as done, and any other status shows the deleted text. Every button opens the same
        // screen with the same request code.
        if (productExtMeta.getProductReviewMeta() == null) {
            ((TextView) view.findViewById(R.id.status_product_text)).setText(R.string.product_comment_none_text);
            ((Button) view.findViewById(R.id.btn_comment_product)).setText(R.string.product_commnet_goto);
            ((Button) view.findViewById(R.id.btn_comment_product)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProductCommentCustomerActivity.start(getActivity(),
                            productExtMeta.getOrderProductCountMeta(),
                            productExtMeta.getProductReviewMeta(),
                            orderId,
                            ProductCommentCustomer
                    );
                }
            });
        } else {
            if (StringUtils.equals(productExtMeta.getProductReviewMeta().getStatus(), "0")) {
                ((TextView) view.findViewById(R.id.status_product_text)).setText(R.string.product_comment_done_text);
                ((Button) view.findViewById(R.id.btn_comment_product)).setText(R.string.product_comment_lookup);
                ((Button) view.findViewById(R.id.btn_comment_product)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProductCommentCustomerActivity.start(getActivity(),
                                productExtMeta.getOrderProductCountMeta(),
                                productExtMeta.getProductReviewMeta(),
                                orderId,
                                ProductCommentCustomer
                        );
                    }
                });
            } else {
                ((TextView) view.findViewById(R.id.status_product_text)).setText(R.string.product_comment_text_delete);
                ((Button) view.findViewById(R.id.btn_comment_product)).setText(R.string.product_comment_lookup);
                ((Button) view.findViewById(R.id.btn_comment_product)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProductCommentCustomerActivity.start(getActivity(),
                                o, productExtMeta.getProductReviewMeta(), orderId,
                                ProductCommentCustomer
                        );
                    }
                });
            }
        }
        // 50dp converted to pixels; with density 2.0 this gives 100, used as both the width and
        // the height of the requested image.
        int imageWidth = (int) (50 * (((ZhiyueApplication) getApplication()).getDisplayMetrics().density));

        // A blank image field shows the placeholder view; otherwise the first entry of the images
        // array is loaded.
        if (StringUtils.isBlank(productExtMeta.getOrderProductCountMeta().getImage())) {
            view.findViewById(R.id.no_img_order_item).setVisibility(View.VISIBLE);
        } else {
            imageId = o.getImages()[0];
            ImageView iv = (ImageView) view.findViewById(R.id.img_order_commodity_item);
            initImageView(iv, imageId, imageWidth, imageWidth);
        }
        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Zero margins make the rows stack with no gaps.
        layParams.setMargins(0, 0, 0, 0);
        view.setLayoutParams(layParams);
        ((LinearLayout) findViewById(R.id.valuation_list)).addView(view);
    }

    /**
     * Blank ids are skipped. A new scoped fetcher is created for each image, and the load callback
     * does nothing extra.
     */
    private void initImageView(ImageView imageView, String imageId, int width,
                               int height) {
        if (!StringUtils.isBlank(imageId)) {
            String url = ZhiyueUrl.genImageUrl0(imageId, width, height);
            ((ZhiyueApplication) getApplication()).createScopedImageFetcher()
                    .loadImageByUrl(url, imageView, new ImageWorker.ImageQuery.Callback() {

                @Override
                public void handle(ImageWorker.ImageQuery query, Bitmap bitmap) {
                }
            });
        }
    }

    /**
     * onBegin shows the header spinner and handle hides it again, whether the fetch succeeded or
     * failed.
     */
    class GetReviewsCallback implements OrderAsyncTask.ProductReviewListCallback {

        @Override
        public void onBegin() {
            findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
        }

        @Override
        public void handle(Exception e, ProductReviewMetas result, int count,
                           boolean hasMore) {
            findViewById(R.id.header_progress).setVisibility(View.GONE);
            // A failure or a null result shows a notice with the error message after the colon, or
            // nothing after it when there is no exception.
            if (e == null && result != null) {
                initData(result);
            } else {
                Notice.notice(getActivity(), getString(R.string.product_comment_commenterror) + ":" + (e != null ? e.getMessage() : ""));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Once the activity is destroyed, the images held by the image views inside the list's
        // rows are recycled.
        super.onDestroy();
        View v = findViewById(R.id.valuation_list);
        ImageWorker.recycleImageViewChilds(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled review screens leave the list and the result
        // unchanged.
        if (requestCode == ProductCommentCustomer && resultCode == Activity.RESULT_OK) {
            this.resetComment();
            // The caller receives the order id under the OrderId key each time a review screen
            // reports success.
            Intent intent = buildResultIntent();
            this.setResult(RESULT_OK, intent);
        }
    }

    /**
     * This runs the same fetch as onCreate; because initData clears the list first, the rebuilt
     * rows replace the old ones.
     */
    private void resetComment() {
        ZhiyueApplication app = (ZhiyueApplication) getApplication();
        new OrderAsyncTask(app.getZhiyueModel()).getReviews(orderId, true, null, false, new GetReviewsCallback());
    }

    public Intent buildResultIntent() {
        Intent i = new Intent();
        i.putExtra(OrderId, orderId);
        return i;
    }
}
