/*
 * Wraps calls to the ZhiyueApi singleton for service products, orders, reviews, favorites, likes,
 * providers and addresses; most methods pass their arguments and results straight through. Four
 * paged lists (products, placed orders, incoming orders and reviews) are cached in fields, and
 * each field has its own read-write lock. A loadFirst method fetches page zero only when its cache
 * is null or empty. The matching loadMore method appends the next page to that cached object and
 * replaces its page info, and the clear methods drop a cache so the next load fetches again.
 * Address areas are fetched once and split into a province list plus city and area lists keyed by
 * parent id, which the getters then read.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AccountMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressAreaMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AddressDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.AreaMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanFavorMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanLikeMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateOrderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProviderCategoryMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderModifyMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.PostReviewMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.ProductModifyMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.ZoneMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class ServiceAccountManager {
	/**
	 * Page index that every cached list requests first; loadMore methods fall back to it when
	 * nothing usable is cached.
	 */
	int firstPageIndex = 0;
	/**
	 * Page size passed to every paged list call in this class except listFavors, which passes its
	 * own literal 20.
	 */
	int countPerPage = 20;
	/**
	 * Cache for loadFirstOrderDetailMetas and loadMoreOrderDetailMetas; read and replaced only
	 * under orderDetailRwLocker.
	 */
	OrderDetailMetas orderDetailMetas;
	ProductMetas productMetas;
	/**
	 * Cache for incoming orders from listInOrders, kept apart from orderDetailMetas so the two
	 * lists never overwrite each other.
	 */
	OrderDetailMetas inOrderDetailMetas;
	ReviewMetas reviewMetas;
	/**
	 * Country id sent by addressesAreas; nothing in this class changes it.
	 */
	String defaultCountryId = "44";
	
	/**
	 * Filled by addressesAreas with one entry per zone in response order; while it is null or
	 * empty, addressesAreas fetches again.
	 */
	ArrayList<IdNameMeta> provinceList;
	/**
	 * Keyed by province (zone) id; holds the areas whose parent id is a province. Stays null until
	 * addressesAreas stores its first city.
	 */
	TreeMap<String, ArrayList<IdNameMeta>> cityListMap;
	/**
	 * Keyed by the parent id of each area whose parent is not a province. Stays null until such an
	 * area is seen.
	 */
	TreeMap<String, ArrayList<IdNameMeta>> areaListMap;
	
	/**
	 * One lock per cached list, so work on one list never blocks readers of another; the address
	 * fields take no lock.
	 */
	ReentrantReadWriteLock orderDetailRwLocker = new ReentrantReadWriteLock();
	ReentrantReadWriteLock productMetasRwLocker = new ReentrantReadWriteLock();
	ReentrantReadWriteLock inOrderDetailRwLocker = new ReentrantReadWriteLock();
	ReentrantReadWriteLock reviewMetasRwLocker = new ReentrantReadWriteLock();
	
	/**
	 * This and the other one-line methods delegate to ZhiyueApi.getInstance(); they cache nothing
	 * and let HttpException and DataParserException reach the caller unchanged.
	 */
	public CanFavorMeta productsCanFavor(String product_id)
    throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().productsCanFavor(product_id);
	}

	public ActionMessage productsDoFavor(String product_id)
    throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().productsDoFavor(product_id);
	}

	public ActionMessage productsUndoFavor(String product_id)
    throws HttpException, DataParserException{
		return ZhiyueApi.getInstance().productsUndoFavor(product_id);
	}

	public ActionMessage accountFavorsInvalid()
    throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().accountFavorsInvalid();
	}

	public OrderDetailMeta getOrder(String order_id)
    throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getOrder(order_id);
	}

	public ActionMessage modifyOrder(String order_id, OrderModifyMeta orderModifyMeta)
    throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().modifyOrder(order_id, orderModifyMeta);
	}

	public ProviderRespMeta getProvider(String app_id)
    throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getProvider(app_id);
	}

	public ActionMessage modifyProvider(Object modifyMeta)
    throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().modifyProvider(modifyMeta);
	}
	
	public ActionMessage updateProvider(ProviderMeta providerMeta)
    throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().updateProvider(providerMeta);
	}
	
	public AccountMeta getAccount()
			 throws HttpException, DataParserException {
			return ZhiyueApi.getInstance().getAccount();
		}
	
	public ActionMessage createProviderCategory(
			CreateProviderCategoryMeta createProviderCategoryMeta)
    throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().createProviderCategory(createProviderCategoryMeta);
	}

	public ActionMessage deleteProviderCategory(String category_id)
    throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().deleteProviderCategory(category_id);
	}

	public CreateProductRespMeta createServiceProduct(ProductMeta productMeta)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().createServiceProduct(productMeta);
	}

	/**
	 * Dropping the cache makes the next loadFirstProducts or loadMoreProducts fetch page zero
	 * again.
	 */
	public void clearProductMetas() {
		productMetasRwLocker.writeLock().lock();
		productMetas = null;
		productMetasRwLocker.writeLock().unlock();
	}
	
	/**
	 * The lock covers only reading the field. The caller gets the same object that
	 * loadMoreProducts later appends to under the write lock.
	 */
	public ProductMetas getProductMetas() {
		try {
			productMetasRwLocker.readLock().lock();
			return productMetas;
		} finally {
			productMetasRwLocker.readLock().unlock();
		}
	}

	/**
	 * A null argument is ignored, so a failed fetch never wipes a list that is already cached.
	 */
	private void putProductMetas(ProductMetas productMetas) {
		if (productMetas != null) {
			try {
				productMetasRwLocker.writeLock().lock();
				this.productMetas = productMetas;
			} finally {
				productMetasRwLocker.writeLock().unlock();
			}
		}
	}
	
	/**
	 * Returns the cached list whenever it has items, without a network call. Otherwise it fetches
	 * page firstPageIndex with countPerPage items. Only a non-empty result is stored, so an empty
	 * result is returned but leaves the cache unset, and the next call asks the server again.
	 */
	public ProductMetas loadFirstProducts() throws HttpException,
			DataParserException {
		ProductMetas productMetas = getProductMetas();
		if (productMetas == null || productMetas.size() <= 0) {
			productMetas = ZhiyueApi.getInstance().listProducts(
					firstPageIndex, countPerPage);
			if (productMetas != null && productMetas.size() > 0) {
				putProductMetas(productMetas);
			}
		}
		return productMetas;
	}

	/**
	 * Returns how many items were added. For example, with a cached list whose page reports
	 * cur_page 2 and hasMore, it requests page 3; if 20 items come back they are appended and 20
	 * is returned. If hasMore is false or the new page is empty, it returns 0.
	 */
	public int loadMoreProducts() throws HttpException, DataParserException {
		int count = 0;
		ProductMetas productMetas = getProductMetas();
		int nextPageIndex = firstPageIndex;
		// Without cached items or page info, it falls back to loadFirstProducts. If items are
		// cached but page info is null, loadFirstProducts just returns that cache, and its full
		// size is reported as the count without any fetch.
		if (productMetas != null && productMetas.size() > 0
				&& productMetas.getPage() != null) {
			nextPageIndex = productMetas.getPage().getCur_page();
			if (productMetas.getPage().hasMore()) {
				// The fetch runs before the write lock is taken, so readers are blocked only while
				// the results are merged.
				ProductMetas moreProductMetas = ZhiyueApi.getInstance()
						.listProducts(nextPageIndex + 1, countPerPage);
				if (moreProductMetas != null && moreProductMetas.size() > 0) {
					try {
						productMetasRwLocker.writeLock().lock();
						productMetas.getData().addAll(
								moreProductMetas.getData());
						// Replacing the page info makes the next call continue from the new
						// cur_page and obey its hasMore.
						productMetas.setPage(moreProductMetas.getPage());
						count = moreProductMetas.size();
					} finally {
						productMetasRwLocker.writeLock().unlock();
					}
				}
			}
		} else {
			productMetas = loadFirstProducts();
			if (productMetas != null) {
				count = productMetas.size();
			}
		}

		return count;
	}
	
	/**
	 * Makes the next loadFirstInOrders or loadMoreInOrders fetch page zero again, for example
	 * after changing app_id or filter_status.
	 */
	public void clearInOrderDetailMetas() {
		inOrderDetailRwLocker.writeLock().lock();
		inOrderDetailMetas = null;
		inOrderDetailRwLocker.writeLock().unlock();
	}

	public OrderDetailMetas getInOrderDetailMetas() {
		try {
			inOrderDetailRwLocker.readLock().lock();
			return inOrderDetailMetas;
		} finally {
			inOrderDetailRwLocker.readLock().unlock();
		}
	}

	/**
	 * Null is ignored, as in putProductMetas, so a failed fetch keeps any incoming orders already
	 * cached.
	 */
	private void putInOrderDetailMetas(OrderDetailMetas inOrderDetailMetas) {
		if (inOrderDetailMetas != null) {
			try {
				inOrderDetailRwLocker.writeLock().lock();
				this.inOrderDetailMetas = inOrderDetailMetas;
			} finally {
				inOrderDetailRwLocker.writeLock().unlock();
			}
		}
	}

	/**
	 * The cache is not keyed by app_id or filter_status. A non-empty cache is returned whatever
	 * arguments are passed, so clearInOrderDetailMetas must run first for new arguments to take
	 * effect. Only a non-empty response is stored.
	 */
	public OrderDetailMetas loadFirstInOrders(String app_id, String filter_status)
			throws HttpException, DataParserException {
		OrderDetailMetas inOrderDetailMetas = getInOrderDetailMetas();
		if (inOrderDetailMetas == null || inOrderDetailMetas.size() <= 0) {
			inOrderDetailMetas = ZhiyueApi.getInstance().listInOrders(app_id, filter_status,
					firstPageIndex, countPerPage);
			if (inOrderDetailMetas != null && inOrderDetailMetas.size() > 0) {
				putInOrderDetailMetas(inOrderDetailMetas);
			}
		}
		return inOrderDetailMetas;
	}

	/**
	 * Same paging as loadMoreProducts: it requests cur_page + 1 with the given app_id and
	 * filter_status only while hasMore is set, appends under the write lock, and returns the
	 * number of items added.
	 */
	public int loadMoreInOrders(String app_id, String filter_status) throws HttpException,
			DataParserException {
		int count = 0;
		OrderDetailMetas inOrderDetailMetas = getInOrderDetailMetas();
		int nextPageIndex = firstPageIndex;
		if (inOrderDetailMetas != null && inOrderDetailMetas.size() > 0
				&& inOrderDetailMetas.getPage() != null) {
			nextPageIndex = inOrderDetailMetas.getPage().getCur_page();
			if (inOrderDetailMetas.getPage().hasMore()) {
				OrderDetailMetas moreInOrderDetailMetas = ZhiyueApi
						.getInstance().listInOrders(app_id, filter_status, nextPageIndex + 1,
								countPerPage);
				if (moreInOrderDetailMetas != null
						&& moreInOrderDetailMetas.size() > 0) {
					try {
						inOrderDetailRwLocker.writeLock().lock();
						inOrderDetailMetas.getData().addAll(
								moreInOrderDetailMetas.getData());
						inOrderDetailMetas.setPage(moreInOrderDetailMetas
								.getPage());
						count = moreInOrderDetailMetas.size();
					} finally {
						inOrderDetailRwLocker.writeLock().unlock();
					}
				}
			}
		} else {
			// With no usable cache it loads the first page instead and reports that page's size,
			// or 0 when the server returns null.
			inOrderDetailMetas = loadFirstInOrders(app_id, filter_status);
			if (inOrderDetailMetas != null) {
				count = inOrderDetailMetas.size();
			}
		}

		return count;
	}

	public OrderDetailMeta getInOrder(String order_id)
    throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getInOrder(order_id);
	}

	public ActionMessage modifyInOrder(String order_id, OrderModifyMeta orderModifyMeta)
    throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().modifyInOrder(order_id, orderModifyMeta);
	}

	/**
	 * Dropping this cache makes the next order-list load start again from page zero.
	 */
	public void clearOrderDetailMetas() {
		orderDetailRwLocker.writeLock().lock();
		orderDetailMetas = null;
		orderDetailRwLocker.writeLock().unlock();;
	}
	
	public OrderDetailMetas getOrderDetailMetas() {
		try {
			orderDetailRwLocker.readLock().lock();
			return orderDetailMetas;
		} finally {
			orderDetailRwLocker.readLock().unlock();
		}
	}

	private void putOrderDetailMetas(OrderDetailMetas orderDetailMetas) {
		if (orderDetailMetas != null) {
			try {
				orderDetailRwLocker.writeLock().lock();
				this.orderDetailMetas = orderDetailMetas;
			} finally {
				orderDetailRwLocker.writeLock().unlock();
			}
		}
	}

	/**
	 * Takes filter_status before app_id, while listServiceOrders expects app_id last; the
	 * arguments are reordered at the call below. As with incoming orders, a non-empty cache is
	 * returned whatever the arguments are.
	 */
	public OrderDetailMetas loadFirstOrderDetailMetas(String filter_status, String app_id) throws HttpException,
			DataParserException {
		OrderDetailMetas orderDetailMetas = getOrderDetailMetas();
		if (orderDetailMetas == null || orderDetailMetas.size() <= 0) {
			orderDetailMetas = ZhiyueApi.getInstance().listServiceOrders(
					filter_status, firstPageIndex, countPerPage, app_id);
			if (orderDetailMetas != null && orderDetailMetas.size() > 0) {
				putOrderDetailMetas(orderDetailMetas);
			}
		}
		return orderDetailMetas;
	}

	/**
	 * Works like loadMoreInOrders, but on the orderDetailMetas cache and listServiceOrders. The
	 * count is the size of the appended page, or of the first page when that is loaded instead.
	 */
	public int loadMoreOrderDetailMetas(String filter_status, String app_id) throws HttpException,
			DataParserException {
		int count = 0;
		OrderDetailMetas orderDetailMetas = getOrderDetailMetas();
		int nextPageIndex = firstPageIndex;
		if (orderDetailMetas != null && orderDetailMetas.size() > 0
				&& orderDetailMetas.getPage() != null) {
			nextPageIndex = orderDetailMetas.getPage().getCur_page();
			if (orderDetailMetas.getPage().hasMore()) {
				OrderDetailMetas moreOrderDetailMetas = ZhiyueApi.getInstance()
						.listServiceOrders(filter_status, nextPageIndex + 1,
								countPerPage, app_id);
				if (moreOrderDetailMetas != null
						&& moreOrderDetailMetas.size() > 0) {
					try {
						orderDetailRwLocker.writeLock().lock();
						orderDetailMetas.getData().addAll(
								moreOrderDetailMetas.getData());
						orderDetailMetas.setPage(moreOrderDetailMetas.getPage());
						count = moreOrderDetailMetas.size();
					} finally {
						orderDetailRwLocker.writeLock().unlock();
					}
				}
			}
		} else {
			orderDetailMetas = loadFirstOrderDetailMetas(filter_status, app_id);
			if (orderDetailMetas != null) {
				count = orderDetailMetas.size();
			}
		}

		return count;
	}

	public CreateOrderRespMeta createServiceOrder(CreateOrderMeta createOrderMeta)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().createServiceOrder(createOrderMeta);
	}

	public ActionMessage cancelServiceOrder(String order_id)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().cancelServiceOrder(order_id);
	}

	public ProductRespMeta getProduct(String product_id)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getProduct(product_id);
	}

	public ActionMessage modifyServiceProduct(String product_id, ProductModifyMeta productModifyMeta)
    throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().modifyServiceProduct(product_id, productModifyMeta);
	}

	public ActionMessage deleteServiceProduct(String product_id)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().deleteServiceProduct(product_id);
	}
	
	public ActionMessage updataServiceProduct(String product_id, ProductMeta productMeta)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().updataServiceProduct(product_id, productMeta);
	}
	
	public CanLikeMeta productsCanLike(String product_id)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().productsCanLike(product_id);
	}
	
	public ActionMessage productsDoLike(String product_id)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().productsDoLike(product_id);
	}
	
	public ActionMessage postReview(PostReviewMeta postReviewMeta)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().postReview(postReviewMeta);
	}
	
	/**
	 * Makes the next review load start again from page zero.
	 */
	public void clearReviewMetas() {
		reviewMetasRwLocker.writeLock().lock();
		reviewMetas = null;
		reviewMetasRwLocker.writeLock().unlock();
	}
	
	public ReviewMetas getReviewMetas() {
		try {
			reviewMetasRwLocker.readLock().lock();
			return reviewMetas;
		} finally {
			reviewMetasRwLocker.readLock().unlock();
		}
	}

	private void putReviewMetas(ReviewMetas reviewMetas) {
		if (reviewMetas != null) {
			try {
				reviewMetasRwLocker.writeLock().lock();
				this.reviewMetas = reviewMetas;
			} finally {
				reviewMetasRwLocker.writeLock().unlock();
			}
		}
	}
	
	/**
	 * Works like loadFirstProducts on the review cache: it fetches page zero through listReview
	 * only when the cache is null or empty, and stores only a non-empty result.
	 */
	public ReviewMetas loadFirstReviewMetas() throws HttpException,
			DataParserException {
		ReviewMetas reviewMetas = getReviewMetas();
		if (reviewMetas == null || reviewMetas.size() <= 0) {
			reviewMetas = ZhiyueApi.getInstance().listReview(
					firstPageIndex, countPerPage);
			if (reviewMetas != null && reviewMetas.size() > 0) {
				putReviewMetas(reviewMetas);
			}
		}
		return reviewMetas;
	}

	/**
	 * Appends the next review page when the cached page reports hasMore, and returns how many
	 * reviews were added (0 when none). With no usable cache it loads the first page and reports
	 * that page's size.
	 */
	public int loadMoreReviewMetas() throws HttpException, DataParserException {
		int count = 0;
		ReviewMetas reviewMetas = getReviewMetas();
		int nextPageIndex = firstPageIndex;
		if (reviewMetas != null && reviewMetas.size() > 0
				&& reviewMetas.getPage() != null) {
			nextPageIndex = reviewMetas.getPage().getCur_page();
			if (reviewMetas.getPage().hasMore()) {
				ReviewMetas moreReviewMetas = ZhiyueApi
						.getInstance().listReview(nextPageIndex + 1, countPerPage);
				if (moreReviewMetas != null && moreReviewMetas.size() > 0) {
					try {
						reviewMetasRwLocker.writeLock().lock();
						reviewMetas.getData().addAll(
								moreReviewMetas.getData());
						reviewMetas.setPage(moreReviewMetas.getPage());
						count = moreReviewMetas.size();
					} finally {
						reviewMetasRwLocker.writeLock().unlock();
					}
				}
			}
		} else {
			reviewMetas = loadFirstReviewMetas();
			if (reviewMetas != null) {
				count = reviewMetas.size();
			}
		}

		return count;
	}
	
	public ActionMessage acceptInOrder(String out_order_id,
			String accept_key) throws HttpException,
			DataParserException {
		return ZhiyueApi.getInstance().acceptInOrder(out_order_id, accept_key);
	}
	
	public ActionMessage deleteReview(String review_id)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().deleteReview(review_id);
	}
	
	public AddressDetailMetas listAddress() throws HttpException,
			DataParserException {
		return ZhiyueApi.getInstance().listAddress();
	}
	
	public ActionMessage createAddress(AddressDetailMeta addressDetailMeta) 
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().createAddress(addressDetailMeta);
	}
	
	public ActionMessage modifyAddress(AddressDetailMeta addressDetailMeta)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().modifyAddress(addressDetailMeta);
	}
	
	public ActionMessage deleteAddress(String id)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().deleteAddress(id);
	}
	
	public ActionMessage setDefaultAddress(String id)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().setDefaultAddress(id);
	}
	
	/**
	 * Returns true when the lists were already loaded or this call filled them. It returns false
	 * when the response is null, has a non-zero code, or lacks data, zones or areas. Each zone
	 * becomes a province. For example, with zone "z1", area "a1" with parent "z1", and area "a2"
	 * with parent "a1": "a1" goes into the city list of "z1", and "a2" goes into areaListMap under
	 * "a1".
	 */
	public boolean addressesAreas() throws HttpException, DataParserException {
		boolean result = true;
		
		if (provinceList == null || provinceList.size() <= 0) {
			AddressAreaMetas addressAreaMetas = null;
			
			addressAreaMetas = ZhiyueApi.getInstance().addressesAreas(defaultCountryId);
			if (addressAreaMetas != null && addressAreaMetas.getCode() == 0
					&& addressAreaMetas.getData() != null
					 && addressAreaMetas.getData().getZones() != null 
					 && addressAreaMetas.getData().getAreas() != null) {
				// The province list is rebuilt here, but cityListMap and areaListMap keep any
				// entries they already hold.
				provinceList = new ArrayList<IdNameMeta>();
				// Used only as a set of province ids for the parent lookup below; each value
				// equals its key.
				TreeMap<String, String> provinceMap = new TreeMap<String, String>();
				for (ZoneMeta zoneMeta : addressAreaMetas.getData().getZones()) {
					provinceList.add(new IdNameMeta(zoneMeta.getZone_id(), zoneMeta.getName()));
					provinceMap.put(zoneMeta.getZone_id(), zoneMeta.getZone_id());
				}
				for (AreaMeta areaMeta : addressAreaMetas.getData().getAreas()) {
					// An area counts as a city only if its parent is one of the zones just read.
					// Every other area is filed under its parent id, whether or not that id is a
					// known city.
					if (provinceMap.get(areaMeta.getParent_id()) != null) {
						if (cityListMap == null) {
							cityListMap = new TreeMap<String, ArrayList<IdNameMeta>>();
						}
						
						appendToListInTreeMap(cityListMap, areaMeta.getParent_id(), 
								new IdNameMeta(areaMeta.getArea_id(), areaMeta.getName()));
					} else {
						if (areaListMap == null) {
							areaListMap = new TreeMap<String, ArrayList<IdNameMeta>>();
						}
						
						appendToListInTreeMap(areaListMap, areaMeta.getParent_id(), 
								new IdNameMeta(areaMeta.getArea_id(), areaMeta.getName()));
					}
				}
			} else {
				// On failure the province list is left untouched, so a later call tries the
				// request again.
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Creates the list for a parent id the first time that id is seen, so areas keep their
	 * response order within each parent. Does nothing when the map is null.
	 */
	private void appendToListInTreeMap(TreeMap<String, ArrayList<IdNameMeta>> listTreeMap,
			String parentId, IdNameMeta idNameMeta) {
		if (listTreeMap != null) {
			ArrayList<IdNameMeta> items = listTreeMap.get(parentId);
			if (items == null) {
				items = new ArrayList<IdNameMeta>();
				listTreeMap.put(parentId, items);
			}
			items.add(idNameMeta);
		}
	}
	
	/**
	 * Null until addressesAreas has succeeded once.
	 */
	public ArrayList<IdNameMeta> getProvinceList() {
		return provinceList;
	}
	
	/**
	 * Returns null when no areas are loaded, or when the province id has no cities.
	 */
	public ArrayList<IdNameMeta> getCityList(String provinceId) {
		if (cityListMap != null) {
			return cityListMap.get(provinceId);
		}
		
		return null;
	}
	
	/**
	 * Returns null when no lower-level areas are loaded, or when the city id has none.
	 */
	public ArrayList<IdNameMeta> getAreaList(String cityId) {
		if (areaListMap != null) {
			return areaListMap.get(cityId);
		}
		
		return null;
	}
	
	/**
	 * Fetches one page of 20 favorites directly from the server each time; the result is not
	 * cached and ignores countPerPage.
	 */
	public ProductMetas listFavors(int page)
			throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().listFavors(page, 20);
	}
}
