/*
 * Wraps service-account operations in one-off GenericAsyncTask instances: addresses, area lists,
 * favors, likes, orders, provider, products and reviews. Each query override calls a manager from
 * the shared ZhiyueModel and stores the return in result.result, then the caller's callback is set
 * and the task executed. Paged lists come in first/more pairs: the first call may clear the
 * manager's stored list when forceRemote is set, and the more call puts the loader's return in
 * result.count and reads the stored list back into result.result. Product and review submissions
 * upload image drafts inside the same task before sending, writing the uploaded images onto the
 * caller's meta object.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AccountMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanFavorMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanLikeMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProviderCategoryMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.ImageReviews;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderModifyMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.PostReviewMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.ProductModifyMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state beyond the two fields; each public method creates a fresh task, so any
 * method can be called repeatedly without reusing a task instance.
 */
public class ServiceAccountAsync {

	/**
	 * Kept for getAppId lookups, which getProvider and the order list loaders pass to the manager
	 * along with their own arguments.
	 */
	final ZhiyueApplication zhiyueApplication;
	/**
	 * Read once in the constructor; every task this instance creates goes through this model's
	 * managers rather than asking the application again.
	 */
	final ZhiyueModel zhiyueModel;

	public ServiceAccountAsync(ZhiyueApplication zhiyueApplication) {
		this.zhiyueApplication = zhiyueApplication;
		zhiyueModel = zhiyueApplication.getZhiyueModel();
	}

	/**
	 * The only operation that goes to the user manager instead of the service account manager; the
	 * callback gets the Boolean that handleTokenChanged returns.
	 */
	public void handleTokenChanged(Callback<Boolean> callback) {
		// Same shape as every method below: an anonymous task overrides query, and setCallback is
		// chained before execute so the callback is attached before the task is started.
		new GenericAsyncTask<Boolean>() {

			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getUserManager().handleTokenChanged();
			}
		}.setCallback(callback).execute();
	}

	public void listAddress(Callback<AddressDetailMetas> callback) {
		new GenericAsyncTask<AddressDetailMetas>() {

			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().listAddress();
			}
		}.setCallback(callback).execute();
	}

	/**
	 * addressDetailMeta is captured by the anonymous task without the final keyword, which
	 * compiles only while the parameter stays effectively final, so it must not be reassigned in
	 * this method.
	 */
	public void createAddress(AddressDetailMeta addressDetailMeta, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {

			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().createAddress(addressDetailMeta);
			}
		}.setCallback(callback).execute();
	}

	public void modifyAddress(AddressDetailMeta addressDetailMeta, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().modifyAddress(addressDetailMeta);
			}
		}.setCallback(callback).execute();
	}

	public void deleteAddress(final String id, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().deleteAddress(id);
			}
		}.setCallback(callback).execute();
	}

	public void setDefaultAddress(final String id, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().setDefaultAddress(id);
			}
		}.setCallback(callback).execute();
	}

	public void getProvinceList(Callback<ArrayList<IdNameMeta>> callback) {
		new GenericAsyncTask<ArrayList<IdNameMeta>>() {
			@Override
			protected void query(Result result) throws Exception {
				// The area data has to be prepared first: if addressesAreas returns false the
				// province list is never read and result.result is left unassigned, so the
				// callback has to cope with getting no list.
				boolean init = zhiyueModel.getServiceAccountManager().addressesAreas();
				if (init) {
					result.result = zhiyueModel.getServiceAccountManager().getProvinceList();
				}
			}
		}.setCallback(callback).execute();
	}

	public void getCityList(final String provinceId, Callback<ArrayList<IdNameMeta>> callback) {
		new GenericAsyncTask<ArrayList<IdNameMeta>>() {
			@Override
			protected void query(Result result) throws Exception {
				// The province id is passed straight to the manager with no check here; the same
				// holds for city_id in getAreaList.
				result.result = zhiyueModel.getServiceAccountManager().getCityList(provinceId);
			}
		}.setCallback(callback).execute();
	}

	public void getAreaList(final String city_id, Callback<ArrayList<IdNameMeta>> callback) {
		new GenericAsyncTask<ArrayList<IdNameMeta>>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().getAreaList(city_id);
			}
		}.setCallback(callback).execute();
	}

	/*	favors*/
	public void productsCanFavor(final String product_id, Callback<CanFavorMeta> callback) {
		// The favor check takes only the product id and returns CanFavorMeta, while the do and
		// undo calls below return an ActionMessage.
		new GenericAsyncTask<CanFavorMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().productsCanFavor(product_id);
			}
		}.setCallback(callback).execute();
	}

	public void productsDoFavor(final String product_id, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().productsDoFavor(product_id);
			}

		}.setCallback(callback).execute();
	}

	public void productsUndoFavor(final String product_id, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {

			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().productsUndoFavor(product_id);
			}

		}.setCallback(callback).execute();
	}

	public void accountFavorsInvalid(Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().accountFavorsInvalid();
			}
		}.setCallback(callback).execute();
	}

	/**
	 * page is passed through unchanged; unlike the first/more loaders further down, no paging
	 * position or stored list is handled in this class for favors.
	 */
	public void listFavors(final int page, Callback<ProductMetas> callback) {
		new GenericAsyncTask<ProductMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().listFavors(page);
			}
		}.setCallback(callback).execute();
	}


	/*OrderDetails*/
	public void getOrder(final String order_id, Callback<OrderDetailMeta> callback) {
		new GenericAsyncTask<OrderDetailMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// Plain order lookup through getOrder; the In variants further down use separate
				// manager methods and must not be swapped with these.
				result.result = zhiyueModel.getServiceAccountManager().getOrder(order_id);
			}
		}.setCallback(callback).execute();
	}

	public void modifyOrder(final String order_id, final OrderModifyMeta orderModifyMeta, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().modifyOrder(order_id, orderModifyMeta);
			}
		}.setCallback(callback).execute();
	}

	/*provider*/
	public void getProvider(Callback<ProviderRespMeta> callback) {
		new GenericAsyncTask<ProviderRespMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// The provider is fetched by the application's app id, not by an argument, so
				// callers cannot choose which provider is loaded.
				result.result = zhiyueModel.getServiceAccountManager().getProvider(zhiyueApplication.getAppId());
			}
		}.setCallback(callback).execute();
	}

	public void modifyProvider(final Object modifyMeta, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				// modifyMeta is typed Object and handed over untouched; no type check is made
				// here.
				result.result = zhiyueModel.getServiceAccountManager().modifyProvider(modifyMeta);
			}
		}.setCallback(callback).execute();
	}


	public void updateProvider(final ProviderMeta providerMeta, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().updateProvider(providerMeta);
			}
		}.setCallback(callback).execute();
	}

	public void getAccount(Callback<AccountMeta> callback) {
		new GenericAsyncTask<AccountMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().getAccount();
			}
		}.setCallback(callback).execute();
	}

	public void createProviderCategory(final CreateProviderCategoryMeta createProviderCategoryMeta, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				// The category meta is sent as the caller built it; deletion below needs only the
				// category id.
				result.result = zhiyueModel.getServiceAccountManager().createProviderCategory(createProviderCategoryMeta);

			}
		}.setCallback(callback).execute();
	}

	public void deleteProviderCategory(final String category_id, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().deleteProviderCategory(category_id);

			}
		}.setCallback(callback).execute();
	}


	/*product*/
	public void createServiceProduct(final ProductMeta productMeta, final List<ImageDraftImpl> product_images,
	                                 final List<ImageDraftImpl> description_images, Callback<CreateProductRespMeta> callback) {
		new GenericAsyncTask<CreateProductRespMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// Uploads run inside the task before submission; the returned lists replace
				// whatever image lists the caller had on productMeta, so the caller's object is
				// changed in place.
				productMeta.setProduct_images(uploadImagesForJson(product_images));
				productMeta.setDescription_images(uploadImagesForJson(description_images));
				//add image
				String s = (productMeta.getProduct_images() != null && productMeta.getProduct_images().size() > 0) ?
					productMeta.getProduct_images().get(0).getImage() : "";
				// The first product image becomes the main image: with three uploaded product
				// images the image at index 0 is used, and with a null or empty list the main
				// image is set to an empty string.
				productMeta.setImage(s);

				// Reached only after both uploads finish; an exception from an upload ends query
				// before the product is created.
				result.result = zhiyueModel.getServiceAccountManager().createServiceProduct(productMeta);
			}
		}.setCallback(callback).execute();
	}


	public void loadFirstProducts(final boolean forceRemote, Callback<ProductMetas> callback) {
		new GenericAsyncTask<ProductMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// forceRemote only decides whether the manager's stored product list is cleared
				// before loadFirstProducts runs; when false the stored list is left as it is.
				if (forceRemote) {
					zhiyueModel.getServiceAccountManager().clearProductMetas();
				}

				result.result = zhiyueModel.getServiceAccountManager().loadFirstProducts();
			}
		}.setCallback(callback).execute();
	}


	public void loadMoreProducts(Callback<ProductMetas> callback) {
		new GenericAsyncTask<ProductMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// The loader runs before the getter so the list read back reflects this call;
				// count carries the loader's return value and result the list from
				// getProductMetas.
				result.count = zhiyueModel.getServiceAccountManager().loadMoreProducts();
				result.result = zhiyueModel.getServiceAccountManager().getProductMetas();
			}
		}.setCallback(callback).execute();
	}


	public void loadFirstInOrders(final boolean forceRemote, final String filter_status, Callback<OrderDetailMetas> callback) {
		new GenericAsyncTask<OrderDetailMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				if (forceRemote) {
					// Clears the in-order list, which is kept apart from the plain order list
					// cleared in loadFirstOrderListMetas.
					zhiyueModel.getServiceAccountManager().clearInOrderDetailMetas();
				}

				// Argument order here is app id then filter, while loadFirstOrderDetailMetas below
				// takes filter then app id; keep each order when editing.
				result.result = zhiyueModel.getServiceAccountManager().loadFirstInOrders(zhiyueApplication.getAppId(), filter_status);
			}
		}.setCallback(callback).execute();
	}


	public void loadMoreInOrders(final String filter_status, Callback<OrderDetailMetas> callback) {
		new GenericAsyncTask<OrderDetailMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// The filter must match the one used for the first page, because count and the
				// list read back both come from the manager's in-order state for this call.
				result.count = zhiyueModel.getServiceAccountManager().loadMoreInOrders(zhiyueApplication.getAppId(), filter_status);
				result.result = zhiyueModel.getServiceAccountManager().getInOrderDetailMetas();
			}
		}.setCallback(callback).execute();
	}

	public void getInOrder(final String order_id, Callback<OrderDetailMeta> callback) {
		new GenericAsyncTask<OrderDetailMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// In-order lookups and changes use getInOrder and modifyInOrder, separate from
				// getOrder and modifyOrder above.
				result.result = zhiyueModel.getServiceAccountManager().getInOrder(order_id);
			}
		}.setCallback(callback).execute();
	}



	public void modifyInOrder(final String order_id, final OrderModifyMeta orderModifyMeta, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().modifyInOrder(order_id, orderModifyMeta);
			}
		}.setCallback(callback).execute();

	}

	public void loadFirstOrderListMetas(final boolean forceRemote, final String filter_status, Callback<OrderDetailMetas> callback) {
		new GenericAsyncTask<OrderDetailMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				if (forceRemote) {
					zhiyueModel.getServiceAccountManager().clearOrderDetailMetas();
				}
				// Filter comes first and app id second here, the reverse of the in-order loader.
				result.result = zhiyueModel.getServiceAccountManager().loadFirstOrderDetailMetas(filter_status, zhiyueApplication.getAppId());
			}
		}.setCallback(callback).execute();
	}


	public void loadMoreOrderListMetas(final String filter_status, Callback<OrderDetailMetas> callback) {
		new GenericAsyncTask<OrderDetailMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// Loader before getter again: result.count gets the loader's return and
				// result.result the list read through getOrderDetailMetas afterwards.
				result.count = zhiyueModel.getServiceAccountManager().loadMoreOrderDetailMetas(filter_status, zhiyueApplication.getAppId());
				result.result = zhiyueModel.getServiceAccountManager().getOrderDetailMetas();
			}
		}.setCallback(callback).execute();
	}


	/*orders*/
	public void createServiceOrder(final CreateOrderMeta orderMeta, Callback<CreateOrderRespMeta> callback) {
		new GenericAsyncTask<CreateOrderRespMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// The order meta is sent as built by the caller; unlike product creation, nothing
				// is uploaded first.
				result.result = zhiyueModel.getServiceAccountManager().createServiceOrder(orderMeta);
			}
		}.setCallback(callback).execute();
	}

	public void cancelServiceOrder(final String order_id, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				// Only the order id is needed to cancel; the callback gets the manager's
				// ActionMessage.
				result.result = zhiyueModel.getServiceAccountManager().cancelServiceOrder(order_id);
			}
		}.setCallback(callback).execute();
	}

	public void getProduct(final String product_id, Callback<ProductRespMeta> callback) {
		new GenericAsyncTask<ProductRespMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// Returns a ProductRespMeta for the id, not the ProductMeta used when creating or
				// updating.
				result.result = zhiyueModel.getServiceAccountManager().getProduct(product_id);
			}
		}.setCallback(callback).execute();
	}

	public void modifyServiceProduct(final String product_id, final ProductModifyMeta productModifyMeta, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				// Sends a ProductModifyMeta without uploading images; use updataServiceProduct
				// when image drafts must be uploaded.
				result.result = zhiyueModel.getServiceAccountManager().modifyServiceProduct(product_id, productModifyMeta);
			}
		}.setCallback(callback).execute();

	}

	public void deleteServiceProduct(final String product_id, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				// Deletion takes only the product id; nothing is cleared from the stored product
				// list here.
				result.result = zhiyueModel.getServiceAccountManager().deleteServiceProduct(product_id);
			}
		}.setCallback(callback).execute();

	}


	/**
	 * Same image handling as createServiceProduct, then the product id is sent with the rebuilt
	 * meta; the callback receives an ActionMessage instead of a CreateProductRespMeta.
	 */
	public void updataServiceProduct(final String product_id, final ProductMeta productMeta, final List<ImageDraftImpl> product_images,
	                                 final List<ImageDraftImpl> description_images, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				productMeta.setProduct_images(uploadImagesForJson(product_images));
				productMeta.setDescription_images(uploadImagesForJson(description_images));
				//add image
				String s = (productMeta.getProduct_images() != null && productMeta.getProduct_images().size() > 0) ?
					productMeta.getProduct_images().get(0).getImage() : "";
				// Same rule as product creation: first uploaded product image, or an empty string
				// when there is none.
				productMeta.setImage(s);

				result.result = zhiyueModel.getServiceAccountManager().updataServiceProduct(product_id, productMeta);
			}
		}.setCallback(callback).execute();
	}

	public void productsCanLike(final String product_id, Callback<CanLikeMeta> callback) {
		new GenericAsyncTask<CanLikeMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// Like check returns CanLikeMeta; productsDoLike below returns an ActionMessage.
				result.result = zhiyueModel.getServiceAccountManager().productsCanLike(product_id);
			}
		}.setCallback(callback).execute();

	}

	public void productsDoLike(final String product_id, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getServiceAccountManager().productsDoLike(product_id);
			}
		}.setCallback(callback).execute();

	}

	/*review*/
	public void postReview(final PostReviewMeta postReviewMeta, final List<ImageDraftImpl> imageDrafts, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				// Images are uploaded only when drafts are given; with a null or empty list
				// postReviewMeta keeps whatever images it already had and is posted as is.
				if (imageDrafts != null && imageDrafts.size() > 0) {
					String uploadResult = uploadImages(imageDrafts);
					// The upload result is treated as one semicolon-separated string and split
					// back into one entry per image.
					String[] images = uploadResult.split(";");
					if (images != null) {
						List<ImageReviews> imageses = new ArrayList<>();
						for (int i = 0; i < images.length; i++) {
							ImageReviews imageReviews = new ImageReviews();
							imageReviews.setImage(images[i]);
							// Sort order is the index as a string, so a result of "a;b;c" gives
							// three entries with sort orders "0", "1" and "2" in the order the
							// upload returned them.
							imageReviews.setSort_order("" + i);
							imageses.add(imageReviews);
						}
						// Replaces any image list already set on postReviewMeta, so the caller's
						// object is changed in place before posting.
						postReviewMeta.setImages(imageses);
					}
				}


				// Posted only after the upload and the image list are done; an upload exception
				// ends query before the review is sent.
				result.result = zhiyueModel.getServiceAccountManager().postReview(postReviewMeta);
			}
		}.setCallback(callback).execute();

	}

	public void loadFirstReviewMetas(final boolean forceRemote, Callback<ReviewMetas> callback) {
		new GenericAsyncTask<ReviewMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				if (forceRemote) {
					// As with products, forceRemote only controls whether the stored review list
					// is cleared before the first load.
					zhiyueModel.getServiceAccountManager().clearReviewMetas();
				}
				result.result = zhiyueModel.getServiceAccountManager().loadFirstReviewMetas();


			}
		}.setCallback(callback).execute();
	}

	public void loadMoreReviewMetas(Callback<ReviewMetas> callback) {
		new GenericAsyncTask<ReviewMetas>() {
			@Override
			protected void query(Result result) throws Exception {
				// Loader before getter: result.count gets loadMoreReviewMetas' return,
				// result.result the list from getReviewMetas.
				result.count = zhiyueModel.getServiceAccountManager().loadMoreReviewMetas();
				result.result = zhiyueModel.getServiceAccountManager().getReviewMetas();
			}
		}.setCallback(callback).execute();
	}

	public void deleteReview(final String review_id, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				// Deletion takes only the review id and does not touch the stored review list in
				// this class.
				result.result = zhiyueModel.getServiceAccountManager().deleteReview(review_id);
			}
		}.setCallback(callback).execute();

	}


	public void acceptInOrder(final String order_id, final String accept_key, Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {

			@Override
			protected void query(Result result) throws Exception {
				// accept_key is passed along with the order id unchanged; nothing here checks it.
				result.result = zhiyueModel.getServiceAccountManager().acceptInOrder(order_id, accept_key);
			}
		}.setCallback(callback).execute();

	}
}
