/*
 * Provides a facade over the API for placed orders: listing and paging, reviews, confirmation,
 * refunds, cancellation and placing orders. Most methods pass their arguments straight to the API
 * and let HttpException and DataParserException propagate. The class keeps two pieces of state.
 * The cancellation reason list is cached after the first non-empty fetch, behind cancelRWLocker.
 * The form data of a placed order is saved into user settings for the logged-in user. The paging
 * methods loadMore and getMoreReviews do not build new containers: they append the next page to
 * the one the caller passes in and advance its cursor.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderOrderMetas;
import com.dormevio.zhiyue.android.model.meta.order.ProductReviewMetas;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class OrderPlacedListManager {
    final ZhiyueApi api;
    final UserManager userManager;
    final UserSettings userSettings;
    ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
    ReentrantReadWriteLock cancelRWLocker = new ReentrantReadWriteLock();
    /**
     * Starts empty, so the first getCancelReasons call always goes to the server.
     */
    List<String> reasons = new ArrayList<String>();

    public OrderPlacedListManager(ZhiyueApi api, UserManager userManager,
                                  UserSettings userSettings) {
        this.api = api;
        this.userManager = userManager;
        this.userSettings = userSettings;
    }

    public void clear() {
    }

    public OrderOrderMetas loadNew(String type, String status, String size)
            throws HttpException, DataParserException {
        // Offset "0" asks for the first page; the next cursor of the returned container is what
        // loadMore later sends as its offset.
        return api.getOrderOrders(type, status, "0", size);
    }

    public ProductReviewMetas getReviews(String id, String offset,
                                         boolean isProductId) throws HttpException, DataParserException {
        return api.getReviews(id, offset, isProductId);
    }

    public ProductReviewMetas getMoreReviews(String id,
                                             ProductReviewMetas metas, boolean isProductId) throws HttpException,
            DataParserException {
        // The caller's container supplies the offset through getNext(). A null or empty page
        // returns metas untouched with its cursor unchanged, so calling again requests the same
        // offset.
        ProductReviewMetas reviewMetas = api.getReviews(id,
                metas.getNext(), isProductId);
        if (reviewMetas == null || reviewMetas.size() == 0)
            return metas;
        // Appends in place and returns the same object, so every holder of metas sees the grown
        // list and the new cursor.
        metas.getItems().addAll(reviewMetas.getItems());
        metas.setNext(reviewMetas.getNext());
        return metas;
    }

    public OrderOrderMeta confirmOrder(String orderId) throws HttpException,
            DataParserException {
        return api.orderConfirm(orderId);
    }

    public ActionMessage finishOrder(String orderId) throws HttpException,
            DataParserException {
        return api.finishOrder(orderId);
    }

    public OrderOrderMeta previewOrder(String orderNum) throws HttpException,
            DataParserException {
        return api.previewOrder(orderNum);
    }

    public SpItem getSpShopInfo(String shopId) throws HttpException,
            DataParserException {
        return api.getSpShopInfo(shopId);
    }

    public ActionMessage postOrder(String orderId) throws HttpException,
            DataParserException {
        return api.postOrder(orderId);
    }

    public ActionMessage refundApply(String id) throws HttpException,
            DataParserException {
        return api.refundApply(id);
    }

    public ActionMessage refundComplain(String id, String reason)
            throws HttpException, DataParserException {
        return api.refundComplain(id, reason);
    }

    public ActionMessage refundConfirm(String id) throws HttpException,
            DataParserException {
        return api.refundConfirm(id);
    }

    public ActionMessage refundDeny(String id) throws HttpException,
            DataParserException {
        return api.refundDeny(id);
    }

    public ActionMessage orderCancel(String orderId, String reason, String remark) throws HttpException,
            DataParserException {
        return api.orderCancel(orderId, reason, remark);
    }

    public List<String> getCancelReasons() throws HttpException, DataParserException {
        List<String> reasons = getReasonItems();
        // A null or empty cached list counts as a miss. Whatever the server returns, even null or
        // empty, is stored, and a null or empty value misses again on the next call.
        if (null == reasons || reasons.size() == 0) {
            reasons = api.getCancelReasons();
            resetReasonList(reasons);
        }
        return reasons;
    }

    public ActionMessage addReview(String productId, String orderId,
                                   String review, String images, int rate) throws HttpException,
            DataParserException {
        return api.addReview(productId, orderId, review, images, rate);
    }

    public ActionMessage removeReview(String productId, String reviewId)
            throws HttpException, DataParserException {
        return api.removeReview(productId, reviewId);
    }

    public void removeItem(String type, String status, String orderId) {
    }

    public OrderOrderMeta placeOrder(String itemId, String rev, String data, String pids, String amounts, String types, String codes, String payMethod) throws HttpException, DataParserException {
        OrderOrderMeta placeOrder = api.orderPlace(itemId, rev, data, pids, amounts, types, codes, payMethod);
        // The data string is saved under the user's id whether or not the API returned an order.
        // With no logged-in user nothing is saved, but the order is still returned.
        if (userManager.getUser() != null) {
            userSettings.setOrderUserData(userManager.getUser().getId(), data);
        }
        return placeOrder;
    }

    public OrderOrderMeta findOrder(String type, String orderId) {
        return null;
    }

    public OrderOrderMetas loadMore(String type, String status, OrderOrderMetas current,
                                    String size) throws HttpException,
            DataParserException {
        // current must be non-null: its getNext() cursor is the offset for this request.
        OrderOrderMetas tmpDatas = api.getOrderOrders(type, status,
                current.getNext(), size);
        // A null or empty page leaves current unchanged, including its cursor.
        if (tmpDatas == null || tmpDatas.size() == 0) {
            return current;
        }

        // For example, if current holds 20 orders and the page brings 10, current ends with 30 and
        // takes the page's cursor.
        current.getItems().addAll(tmpDatas.getItems());
        current.setNext(tmpDatas.getNext());
        return current;
    }

    public OrderOrderMetas orderGroupOrders(String orderId, String status) throws HttpException, DataParserException {
        return api.orderGroupOrders(orderId, status);
    }

    public List<String> getReasonItems() {
        try {
            cancelRWLocker.readLock().lock();
            // Returns the live list reference, so a caller that modifies it also modifies the
            // cache.
            return reasons;
        } finally {
            cancelRWLocker.readLock().unlock();
        }
    }

    private void resetReasonList(List<String> reasons) {
        try {
            cancelRWLocker.readLock().lock();
            this.reasons = reasons;
        } finally {
            cancelRWLocker.readLock().unlock();
        }
    }
}
