/*
 * Wraps coupon operations of the model in one-off background tasks and delivers each outcome to a
 * callback supplied by the caller. Two private templates share the flow: CouponItemTask for calls
 * that return a single coupon and CouponListTask for calls that return a list plus a count. Most
 * public methods subclass one of them inline, fill in query, set the callback and call execute.
 * Exceptions thrown by query are stored in the result object, so they reach handle instead of
 * escaping. Create and update first upload local images and join their names into one
 * semicolon-separated string.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponClipMetas;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.service.draft.SyncImageUploader;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;

import java.io.IOException;
import java.util.List;

public class CouponAsyncTask {
    final ZhiyueModel zhiyueModel;

    public CouponAsyncTask(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
    }

    /**
     * Template for single-coupon calls: subclasses supply query, which runs inside doInBackground.
     * onBegin is signalled in onPreExecute and handle in onPostExecute, each only when a callback
     * was set.
     */
    abstract private class CouponItemTask extends AsyncTask<Void, Void, CouponItemResult> {
        abstract protected CouponItemMeta query() throws Exception;

        /**
         * Every public method here sets this before calling execute, so onBegin can fire in
         * onPreExecute.
         */
        CouponItemCallback callback;

        public CouponItemTask setCallback(CouponItemCallback cb) {
            callback = cb;
            return this;
        }

        @Override
        protected void onPostExecute(CouponItemResult result) {
            super.onPostExecute(result);
            if (callback != null) {
                callback.handle(result.e, result.result);
            }
        }

        @Override
        protected CouponItemResult doInBackground(Void... params) {
            // Any Exception from query, including the IOException from a failed image upload,
            // lands in result.e and leaves result.result null.
            CouponItemResult result = new CouponItemResult();
            try {
                result.result = query();
            } catch (Exception e) {
                result.e = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onBegin();
            }
        }
    }

    class CouponItemResult {
        Exception e;
        CouponItemMeta result;
    }

    /**
     * handle receives the error first and the coupon second; onBegin precedes it.
     */
    public interface CouponItemCallback {
        abstract public void handle(Exception e, CouponItemMeta coupon);

        abstract public void onBegin();
    }

    /**
     * Loads the first page of the user's own coupons with the given status, preferring the remote
     * source (REMOTE_FIRST).
     */
    public void loadMyCouponsNew(final int status, CouponListCallback cb) {
        new CouponListTask() {
            @Override
            protected void query(ShopCouponListResult result) throws Exception {

                result.result = zhiyueModel.getMyExtensionDataManager().getMyCouponManager().loadNew(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST, status);
                // The count is the size of the returned list, or 0 when the list is null.
                result.count = result.result == null ? 0 : result.result.size();
            }
        }.setCallback(cb).execute();

    }

    /**
     * Loads the next page. count is the value loadMore returns, and the list given to the callback
     * is read back with getItems for the same status, so that read must come after loadMore.
     */
    public void loadMyCouponsMore(final int status, CouponListCallback cb) {
        new CouponListTask() {
            @Override
            protected void query(ShopCouponListResult result) throws Exception {
                result.count = zhiyueModel.getMyExtensionDataManager().getMyCouponManager().loadMore(status);
                result.result = zhiyueModel.getMyExtensionDataManager().getMyCouponManager().getItems(status);
            }
        }.setCallback(cb).execute();

    }

    /**
     * The coupon id and the caller's coordinates, as strings, are passed straight through to the
     * coupon manager.
     */
    public void getCouponForCustomer(final String couponId, final String lat, final String lon, CouponItemCallback cb) {
        new CouponItemTask() {
            @Override
            protected CouponItemMeta query() throws Exception {
                return zhiyueModel.getMyExtensionDataManager().getMyCouponManager().getCouponForCustomer(couponId, lat, lon);
            }
        }.setCallback(cb).execute();
    }

    public void removeCouponForCustomer(final String couponId, final int status, CouponItemCallback cb) {
        new CouponItemTask() {
            @Override
            protected CouponItemMeta query() throws Exception {
                return zhiyueModel.getMyExtensionDataManager().getMyCouponManager().removeCouponForCustomer(couponId, status);
            }
        }.setCallback(cb).execute();
    }

    /**
     * With cleanup, the stored list for this shop item and status is cleared before loadNew
     * fetches it again; without it, the clear step is skipped.
     */
    public void loadShopCoupons(final String shopItemId, final int status, CouponListCallback cb, final boolean cleanup) {
        new CouponListTask() {
            @Override
            protected void query(ShopCouponListResult result) throws Exception {
                if (cleanup) {
                    zhiyueModel.getOrderManagers().getCouponListManager().clear(shopItemId, status);
                }

                result.result = zhiyueModel.getOrderManagers().getCouponListManager().loadNew(shopItemId, status);
                // The count is the list size, or 0 when loadNew returns null.
                result.count = result.result == null ? 0 : result.result.size();
            }
        }.setCallback(cb).execute();
    }

    /**
     * Reads every coupon except deleted ones from the model; the count is the list size, or 0 for
     * a null list.
     */
    public void loadAllShopCoupons(CouponListCallback cb) {
        new CouponListTask() {
            @Override
            protected void query(ShopCouponListResult result) throws Exception {
                result.result = zhiyueModel.getAllCouponExcludeDeleted();
                result.count = result.result == null ? 0 : result.result.size();
            }
        }.setCallback(cb).execute();
    }

    public void createCoupon(final String shopItemId, final String desc, final List<ImageDraftImpl> imgs, final String amount, final String requirement, final String couponItemIds,
                             final int status, final String beginDate, CouponItemCallback cb) {
        new CouponItemTask() {
            @Override
            protected CouponItemMeta query() throws Exception {
                // Images are uploaded inside the background task before submitNewItem runs, so a
                // failed upload aborts the create and reaches handle as its exception.
                return zhiyueModel.getOrderManagers().getCouponListManager()
                        .submitNewItem(shopItemId, desc, uploadImages(imgs, zhiyueModel.getSystemManagers()), amount, requirement, couponItemIds, status, beginDate);
            }
        }.setCallback(cb).execute();
    }

    /**
     * Same flow as createCoupon but through submitUpdateItem, with the coupon id and without a
     * begin date.
     */
    public void updateCoupon(final String shopItemId, final String id, final String desc, final List<ImageDraftImpl> imgs, final String amount, final String requirement, final String couponItemIds, final int status, CouponItemCallback cb) {
        new CouponItemTask() {
            @Override
            protected CouponItemMeta query() throws Exception {
                return zhiyueModel.getOrderManagers().getCouponListManager()
                        .submitUpdateItem(shopItemId, id, desc, uploadImages(imgs, zhiyueModel.getSystemManagers()), amount, requirement, couponItemIds, status);
            }
        }.setCallback(cb).execute();
    }

    /**
     * This method and the three after it forward their arguments unchanged to the model and pass
     * the returned coupon to handle.
     */
    public void previewCoupon(final String couponId, CouponItemCallback cb) {
        new CouponItemTask() {
            @Override
            protected CouponItemMeta query() throws Exception {
                return zhiyueModel.previewCoupon(couponId);
            }
        }.setCallback(cb).execute();
    }

    public void verifyCoupon(final String couponId, CouponItemCallback cb) {
        new CouponItemTask() {
            @Override
            protected CouponItemMeta query() throws Exception {
                return zhiyueModel.verifyCoupon(couponId);
            }
        }.setCallback(cb).execute();
    }

    public void getCouponInfo(final String itemId, CouponItemCallback cb) {
        new CouponItemTask() {
            @Override
            protected CouponItemMeta query() throws Exception {
                return zhiyueModel.getCouponInfo(itemId);
            }
        }.setCallback(cb).execute();
    }

    public void updateCouponParam(final String couponInstanceId, final String key, final String value, CouponItemCallback cb) {
        new CouponItemTask() {
            @Override
            protected CouponItemMeta query() throws Exception {
                return zhiyueModel.updateCouponParam(couponInstanceId, key, value);
            }
        }.setCallback(cb).execute();
    }

    /**
     * List outcome. How count is set depends on the caller: the list size for first loads, or
     * loadMore's return value for further pages.
     */
    class ShopCouponListResult {
        Exception e;
        CouponItemMetas result;
        int count;
    }

    public interface CouponListCallback {
        abstract public void handle(Exception e, CouponItemMetas coupons, int count);

        abstract public void onBegin();
    }

    /**
     * Mirrors CouponItemTask for lists. Here query fills the result object itself, so each caller
     * can set result and count in the order it needs.
     */
    private abstract class CouponListTask extends AsyncTask<Void, Void, ShopCouponListResult> {

        abstract protected void query(ShopCouponListResult result) throws Exception;

        CouponListCallback callback;

        public CouponListTask setCallback(CouponListCallback cb) {
            callback = cb;
            return this;
        }

        @Override
        protected void onPostExecute(ShopCouponListResult result) {
            super.onPostExecute(result);
            if (callback != null) {
                callback.handle(result.e, result.result, result.count);
            }
        }

        @Override
        protected ShopCouponListResult doInBackground(Void... params) {
            ShopCouponListResult result = new ShopCouponListResult();
            try {
                query(result);
            } catch (Exception e) {
                result.e = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onBegin();
            }
        }
    }

    /**
     * Uses the shared GenericAsyncTask. isNew chooses between a fresh load, cleared first when
     * cleanup is set, and loading more, where the count comes from loadMore and the items from
     * getItems. When isNew is false, cleanup is ignored.
     */
    public void loadClipCoupons(final String clipId, final String action, final boolean isNew, final boolean cleanup, GenericAsyncTask.Callback<CouponClipMetas> cb) {
        new GenericAsyncTask<CouponClipMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                if (isNew) {
                    if (cleanup) {
                        zhiyueModel.getOrderManagers().getCouponClipManager().clear(clipId, action);
                    }
                    result.result = zhiyueModel.getOrderManagers().getCouponClipManager().loadNew(clipId, action, null);
                    result.count = result.result == null ? 0 : result.result.size();
                } else {
                    result.count = zhiyueModel.getOrderManagers().getCouponClipManager().loadMore(clipId, action, null);
                    result.result = zhiyueModel.getOrderManagers().getCouponClipManager().getItems(clipId, action);
                }
            }
        }.setCallback(cb).execute();
    }

    /**
     * Upload an image to the server, and get the name that used to identify it.
     *
     * @return image name
     */
    private String uploadImage(ImageDraftImpl draft, SystemManagers systemManagers) throws IOException {

        // An absent draft, or one with no path, yields this empty string, which uploadImages still
        // joins into the list.
        String milestone = "";
        if (draft == null || draft.getPath() == null) {
            return milestone;
        }

        // The upload goes through SyncImageUploader, working in the app image directory, with a
        // DraftImageUploader bound to the model.
        SyncImageUploader uploader = new SyncImageUploader(systemManagers.getAppImageDir().getAbsolutePath(),
                new DraftImageUploader(zhiyueModel));

        ImagePostResult result = uploader.execute(draft).postResult;

        // A missing result or a non-zero action code counts as failure. The IOException then
        // carries the server message, or null when there was no result at all.
        if (result == null || result.getActionMessage().getCode() != 0) {
            throw new IOException(result == null ? null : result.getActionMessage().getMessage());
        }

        // On success, the action message text is the image name handed back to the caller.
        milestone = result.getActionMessage().getMessage();
        return milestone;
    }

    /**
     * Builds one semicolon-separated string: each local draft is uploaded and replaced by its
     * returned name, and any other draft contributes its path. For example, a local draft named
     * "a" plus a remote path "b" gives "a;b;" in the loop, then "a;b". A null or empty list yields
     * "", and an upload failure throws and ends the loop.
     */
    private String uploadImages(List<ImageDraftImpl> imgs, SystemManagers systemManagers) throws IOException {
        String images = "";
        if (imgs != null && imgs.size() > 0) {
            for (ImageDraftImpl img : imgs) {
                if (img.isLocal())
                    images += uploadImage(img, systemManagers);
                else
                    images += img.getPath();
                images += ";";
            }
            // Each loop pass appends ";", so this drops exactly the final separator.
            if (images.length() > 0)
                images = images.substring(0, images.length() - 1);
        }
        return images;
    }

    /**
     * Uses the shared ActionTask; the callback receives the action message from removeCouponItem.
     */
    public void removeCoupon(final String shopItemId, final int status, final String couponInstanceId, ActionTask.ActionCallback callback) {
        new ActionTask() {

            @Override
            protected ActionMessage query() throws Exception {
                return zhiyueModel.getOrderManagers().getCouponListManager().removeCouponItem(shopItemId, status, couponInstanceId);
            }

        }.setCallback(callback).execute();
    }
}
