/*
 * Keeps in-memory, page-by-page caches of a provider list, one provider's product list, one
 * product list per product type and one review list, and passes the other lookups straight to
 * ZhiyueApi. Each cached list follows one pattern. A loadFirst method returns the cached list when
 * it is non-empty; otherwise it fetches page firstPageIndex of countPerPage items and caches a
 * non-empty result. A loadMore method asks for the page after the cached page's cur_page and
 * appends it to the cached list, or falls back to loadFirst when nothing usable is cached. Clear
 * methods drop a cache so the next load fetches again, and reads and appends lock rwLocker for
 * product caches, providerRwLocker for the provider list and reviewRwLocker for the review list.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ThemeApp;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

/**
 * 服务商一些数据缓存和管理
 *
 */
public class ServiceProviderManager {

    /**
     * Read or write lock taken when getting, putting or appending to providerProductMetas, and by
     * every method that touches productMetasMap.
     */
    ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
    /**
     * Lock for the provider list cache providerMetas.
     */
    ReentrantReadWriteLock providerRwLocker = new ReentrantReadWriteLock();
    /**
     * Lock for reviewMetas, the one review cache shared by both pairs of review loaders.
     */
    ReentrantReadWriteLock reviewRwLocker = new ReentrantReadWriteLock();


    /**
     * The single cached provider list, kept regardless of the location, sort or filter used to
     * fetch it; null until loadFirstProviders gets a non-empty page, and again after
     * clearProviders.
     */
    ProviderMetas providerMetas;
    /**
     * Product list of the provider named by currentProviderId; only one provider is cached at a
     * time, so asking for another provider refetches and overwrites it.
     */
    ProductMetas providerProductMetas;
    /**
     * Cached review list, filled by either loadFirstProductReviews or loadFirstReviews; it is not
     * keyed by product or provider id.
     */
    ReviewMetas reviewMetas;

    /**
     * Id of the provider whose products sit in providerProductMetas; getProviderProductsItem
     * compares it with the requested id, and clearing sets it to an empty string.
     */
    String currentProviderId;

    /**
     * 当前的各个分类的items
     * 也是按照key-value储存
     */
    final Map<String, ProductMetas> productMetasMap = new TreeMap<String, ProductMetas>();

    /**
     * Page index sent by every loadFirst call; the loadMore methods then ask for the cached page's
     * cur_page plus one.
     */
    int firstPageIndex = 0;
    /**
     * Page size sent with every list request, for the first page and later pages alike.
     */
    int countPerPage = 20;

    /**
     * Fetched directly from the API on each call with no caching; HttpException and
     * DataParserException from the call propagate to the caller.
     */
    public ThemeApp getTheme(String app_id) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getTheme(app_id);
    }

    /**
     * Sends provider_id together with the running application's app id and returns the API's
     * string result, uncached.
     */
    public String addProviderCalls(String provider_id) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().addProviderCalls(provider_id, ZhiyueApplication.getApplication().getAppId());
    }

    /**
     * 服务商商品推荐列表
     *
     * @param lat
     * @param lng
     * @param puduct_id
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public ProductMetas listRecommendedProducts(String lat, String lng, String puduct_id) throws HttpException, DataParserException {
        // Like the other pass-through lookups here, nothing is cached, so each call is a fresh
        // network request.
        return ZhiyueApi.getInstance().listRecommendedProducts(lat, lng, puduct_id);
    }

    /**
     * 分类列表
     *
     * @param parent
     * @param level
     * @param app_id
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public ServiceCategoryMetas listCategories(String parent, int level, String app_id) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().listCategories(parent, level, app_id);
    }

    /**
     * 获取服务分类的内容
     *
     * @param category_id 分类的id
     * @return 获取的分类结果集
     * @throws HttpException
     * @throws DataParserException
     */
    public ServiceCategoryRespMeta getCategory(String category_id) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getCategory(category_id);
    }

    /**
     * 服务商详情
     *
     * @param provider_id 服务商ID
     * @param app_id      项目ID
     * @return json数据
     * @throws HttpException
     * @throws DataParserException
     */
    public ProviderRespMeta getProvider(String provider_id, String app_id) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getProvider(provider_id, app_id);
    }

    /**
     * 服务商所包含的分类列表
     *
     * @param provider_id 服务商id
     * @param app_id      项目id
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public ServiceCategoryMetas listProviderCategories(String provider_id, String app_id) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().listProviderCategories(provider_id, app_id);
    }

    /**
     * 服务商-产品列表，获取缓存数据
     *
     * @param provider_id
     * @return
     */
    public ProductMetas getProviderProductsItem(String provider_id) {
        // Returns null when nothing is cached or the cache belongs to a different provider, which
        // makes the loaders fetch from the server.
        if (providerProductMetas == null || !StringUtils.equals(currentProviderId, provider_id)) {
            return null;
        }

        try {
            rwLocker.readLock().lock();
            return providerProductMetas;
        } finally {
            rwLocker.readLock().unlock();
        }
    }

    /**
     * 服务商-产品列表，写入缓存数据
     *
     * @param provider_id
     * @param productMetas
     */
    private void putProviderProductsItem(String provider_id, ProductMetas productMetas) {
        // Replaces whatever provider's list was cached, setting the list and the id it belongs to
        // in one locked step.
        if (productMetasMap != null)
            try {
                rwLocker.writeLock().lock();
                providerProductMetas = productMetas;
                currentProviderId = provider_id;
            } finally {
                rwLocker.writeLock().unlock();
            }
    }

    /**
     * Setting providerProductMetas to null makes the next get return null, so
     * loadFirstProviderProducts fetches page firstPageIndex again.
     */
    public void clearProviderProductsItem() {
        providerRwLocker.writeLock().lock();
        providerProductMetas = null;
        currentProviderId = "";
        providerRwLocker.writeLock().unlock();
    }

    /**
     * 加载第一页的
     *
     * @param provider_id
     * @param app_id
     * @param sort_order
     * @param desc
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public ProductMetas loadFirstProviderProducts(String provider_id, String app_id, String sort_order, int desc) throws HttpException, DataParserException {
        // Reuses the cache only when it holds this provider's products; sort_order and desc are
        // not compared, so a cached list keeps the order it was fetched with.
        ProductMetas items = getProviderProductsItem(provider_id);

        if (items == null || items.size() <= 0) {
            // An exception from the request leaves the cache untouched; a null or empty result is
            // returned but not cached, so the next call asks the server again.
            items = ZhiyueApi.getInstance().listProviderProducts(provider_id, app_id, firstPageIndex, countPerPage, sort_order, desc);
            if (items != null && items.size() > 0)
                putProviderProductsItem(provider_id, items);
        }
        return items;
    }

    /**
     * 如果已经有缓存，就尝试读更多一页，更新到缓存中
     *
     * @param provider_id
     * @param app_id
     * @param sort_order
     * @param desc
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public int loadMoreProviderProducts(String provider_id, String app_id, String sort_order, int desc) throws HttpException, DataParserException {
        // Returns how many items were added: the next page's size, 0 when the cached page reports
        // no more data or the next page is empty, or the first page's size when nothing usable was
        // cached.
        ProductMetas items = getProviderProductsItem(provider_id), moreItems;
        int curPage, count = 0;

        if (items != null && items.size() > 0 && items.getPage() != null) {
            curPage = items.getPage().getCur_page();
            // Example: a cached page with cur_page 0 and more data requests page 1 of 20 items;
            // after the append the page meta is replaced, so the next call asks for page 2.
            if (items.getPage().hasMore()) {
                moreItems = ZhiyueApi.getInstance().listProviderProducts(provider_id, app_id, curPage + 1, countPerPage, sort_order, desc);
                if (moreItems != null && moreItems.size() > 0) {
                    try {
                        rwLocker.writeLock().lock();
                        // The new items and the new page meta are stored under one write lock, and
                        // setPage makes the next loadMore continue from the page just added.
                        items.getData().addAll(moreItems.getData());
                        items.setPage(moreItems.getPage());
                        count = moreItems.size();
                    } finally {
                        rwLocker.writeLock().unlock();
                    }
                }
            }
        } else {
            // If the cache is non-empty but has no page meta, loadFirstProviderProducts returns
            // that same cache without fetching, so the count is its existing size.
            items = loadFirstProviderProducts(provider_id, app_id, sort_order, desc);
            count = (items != null) ? items.size() : 0;
        }

        return count;
    }

    /**
     * 服务商列表，获取缓存数据
     *
     * @return
     */
    public ProviderMetas getProvidersItem() {
        // Returns the cached list with no argument check, so a list fetched for other coordinates
        // or filters is returned as is.
        try {
            providerRwLocker.readLock().lock();
            return providerMetas;
        } finally {
            providerRwLocker.readLock().unlock();
        }
    }

    /**
     * 服务商列表，写入缓存数据
     *
     * @param productMetas
     */
    private void putProvidersItem(ProviderMetas productMetas) {
        if (productMetasMap != null)
            try {
                providerRwLocker.writeLock().lock();
                providerMetas = productMetas;
            } finally {
                providerRwLocker.writeLock().unlock();
            }
    }

    /**
     * 加载第一页的
     *
     * @param location_latitude
     * @param location_longitude
     * @param app_id
     * @param sort_order
     * @param desc
     * @param filter_category
     * @param filter_name
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public ProviderMetas loadFirstProviders(String location_latitude, String location_longitude, String app_id, String sort_order
            , int desc, String filter_category, String filter_name) throws HttpException, DataParserException {
        // A cached non-empty list is returned whatever the location, sort or filter arguments are;
        // a caller that changes them must call clearProviders first to get a new list.
        ProviderMetas items = getProvidersItem();

        if (items == null || items.size() <= 0) {
            // Only a non-empty result is cached; null or empty results are returned but leave the
            // cache empty, so the next call fetches again.
            items = ZhiyueApi.getInstance().listProviders(location_latitude, location_longitude, app_id, firstPageIndex, countPerPage, sort_order, desc, filter_category, filter_name);
            if (items != null && items.size() > 0)
                putProvidersItem(items);
        }
        return items;
    }

    /**
     * 如果已经有缓存，就尝试读更多一页，更新到缓存中
     *
     * @param location_latitude
     * @param location_longitude
     * @param app_id
     * @param sort_order
     * @param desc
     * @param filter_category
     * @param filter_name
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public int loadMoreProviders(String location_latitude, String location_longitude, String app_id, String sort_order, int desc, String filter_category, String filter_name) throws HttpException, DataParserException {
        ProviderMetas items = getProvidersItem(), moreItems;
        int curPage, count = 0;

        // Example: a cached page with cur_page 1 that has more data leads to a request for page 2
        // with countPerPage items.
        if (items != null && items.size() > 0 && items.getPage() != null) {
            curPage = items.getPage().getCur_page();
            // Stops with 0 and no request once the server has reported the last page.
            if (!items.getPage().hasMore()) return 0;
            // The same location, sort and filter arguments are sent for the next page; they are
            // not checked against the ones used for the cached pages.
            moreItems = ZhiyueApi.getInstance().listProviders(location_latitude, location_longitude, app_id, curPage + 1, countPerPage, sort_order, desc, filter_category, filter_name);
            if (moreItems != null && moreItems.size() > 0) {
                try {
                    providerRwLocker.writeLock().lock();
                    items.getData().addAll(moreItems.getData());
                    items.setPage(moreItems.getPage());
                    count = moreItems.size();
                } finally {
                    providerRwLocker.writeLock().unlock();
                }
            }
        } else {
            // With nothing cached the first page is loaded, and its full size becomes the count.
            items = loadFirstProviders(location_latitude, location_longitude, app_id, sort_order, desc, filter_category, filter_name);
            count = (items != null) ? items.size() : 0;
        }

        return count;
    }

    /**
     * Forces the next loadFirstProviders or loadMoreProviders to fetch page firstPageIndex from
     * the server.
     */
    public void clearProviders() {
        providerRwLocker.writeLock().lock();
        providerMetas = null;
        providerRwLocker.writeLock().unlock();
    }

    /**
     * 商品详情
     *
     * @param product_id
     * @param attribute
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public ProductRespMeta getProduct(String product_id, String attribute) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getProduct(product_id, attribute);
    }

    /**
     * Product type whose value string is sent to the API as the product type and is also the key
     * of productMetasMap; SERVICE is the only constant.
     */
    public static enum ProductType {
        SERVICE("SERVICE");

        private String value;

        private ProductType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * 列出所有商品列表，获取缓存数据
     *
     * @param product_type
     * @return
     */
    public ProductMetas getProductsItem(ProductType product_type) {
        if (productMetasMap == null) return null;
        try {
            rwLocker.readLock().lock();
            // Looks up the TreeMap by the type's value string; the result is null when that type
            // has not been loaded or has been cleared.
            return productMetasMap.get(product_type.getValue());
        } finally {
            rwLocker.readLock().unlock();
        }
    }

    /**
     * 列出所有商品列表，写入缓存数据
     *
     * @param product_type
     * @param productMetas
     */
    private void putProductsItem(ProductType product_type, ProductMetas productMetas) {
        if (productMetasMap != null)
            try {
                rwLocker.writeLock().lock();
                // One cached list per product type; a later put for the same type replaces the
                // earlier list.
                productMetasMap.put(product_type.getValue(), productMetas);
            } finally {
                rwLocker.writeLock().unlock();
            }
    }

    /**
     * 列出所有商品列表，加载第一页的
     *
     * @param app_id
     * @param product_type
     * @param sort_order
     * @param desc
     * @param filter
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public ProductMetas loadFirstProducts(String app_id, ProductType product_type, String sort_order, int desc, String filter) throws HttpException, DataParserException {
        // Fetches only when this type has no non-empty cached list; filter, sort_order and desc
        // are not part of the cache key.
        ProductMetas items = getProductsItem(product_type);

        if (items == null || items.size() <= 0) {
            items = ZhiyueApi.getInstance().listProducts(app_id, product_type.getValue(), firstPageIndex, countPerPage, sort_order, desc, filter);
            if (items != null && items.size() > 0)
                putProductsItem(product_type, items);
        }
        return items;
    }

    /**
     * 列出所有商品列表，加载更多并且写入缓存
     *
     * @param app_id
     * @param product_type
     * @param sort_order
     * @param desc
     * @param filter
     * @return
     * @throws HttpException
     * @throws DataParserException
     */
    public int loadMoreProducts(String app_id, ProductType product_type, String sort_order, int desc, String filter) throws HttpException, DataParserException {
        ProductMetas items = getProductsItem(product_type), moreItems;
        int curPage, count = 0;

        if (items != null && items.size() > 0 && items.getPage() != null) {
            curPage = items.getPage().getCur_page();
            // Example: a cached page with cur_page 2 and no more data returns 0 at once; with more
            // data, page 3 of 20 items is requested and appended.
            if (!items.getPage().hasMore()) return 0;
            moreItems = ZhiyueApi.getInstance().listProducts(app_id, product_type.getValue(), curPage + 1, countPerPage, sort_order, desc, filter);
            if (moreItems != null && moreItems.size() > 0) {
                try {
                    rwLocker.writeLock().lock();
                    items.getData().addAll(moreItems.getData());
                    items.setPage(moreItems.getPage());
                    count = moreItems.size();
                } finally {
                    rwLocker.writeLock().unlock();
                }
            }
        } else {
            // With no usable cache the first page is loaded and its size is the count; a non-empty
            // cache without page meta is returned as is, with no request.
            items = loadFirstProducts(app_id, product_type, sort_order, desc, filter);
            count = (items != null) ? items.size() : 0;
        }

        return count;
    }

    /**
     * 清空此缓存数据，让其重新获取商品的列表
     *
     * @param product_type
     */
    public void clearProducts(ProductType product_type) {
        // Removes only this type's entry, so other product types keep their cached pages.
        rwLocker.writeLock().lock();
        if (productMetasMap != null) {
            productMetasMap.remove(product_type.getValue());
        }
        rwLocker.writeLock().unlock();
    }

    /**
     * 产品评论列表，获取缓存数据
     *
     * @return
     */
    public ReviewMetas getReviewsItem() {
        try {
            reviewRwLocker.readLock().lock();
            return reviewMetas;
        } finally {
            reviewRwLocker.readLock().unlock();
        }
    }

    /**
     * 产品评论列表，写入缓存数据
     *
     * @param reviewMetas
     */
    private void putReviewsItem(ReviewMetas reviewMetas) {
        // A null list is ignored, leaving any earlier review cache in place.
        if (reviewMetas != null)
            try {
                reviewRwLocker.writeLock().lock();
                this.reviewMetas = reviewMetas;
            } finally {
                reviewRwLocker.writeLock().unlock();
            }
    }

    /**
     * A review list cached for another product, or by loadFirstReviews, is returned as is until
     * clearReviews runs, because the cache is not tied to product_id.
     */
    public ReviewMetas loadFirstProductReviews(String product_id, String sort_order, int desc, String filter) throws HttpException, DataParserException {
        ReviewMetas items = getReviewsItem();

        if (items == null || items.size() <= 0) {
            items = ZhiyueApi.getInstance().listProductReviews(product_id, firstPageIndex, countPerPage, sort_order, desc, filter);
            if (items != null && items.size() > 0) {
                putReviewsItem(items);
            }
        }
        return items;
    }

    /**
     * Same paging as the other loadMore methods: the cached page meta picks the next page to
     * request from listProductReviews, and the result is the number of reviews appended.
     */
    public int loadMoreProductReviews(String product_id, String sort_order, int desc, String filter) throws HttpException, DataParserException {
        int curPage, count = 0;
        ReviewMetas items = getReviewsItem(), moreItems;

        if (items != null && items.size() > 0 && items.getPage() != null) {
            curPage = items.getPage().getCur_page();
            if (items.getPage().hasMore()) {
                moreItems = ZhiyueApi.getInstance().listProductReviews(product_id, curPage + 1, countPerPage, sort_order, desc, filter);
                if (moreItems != null && moreItems.size() > 0) {
                    try {
                        reviewRwLocker.writeLock().lock();
                        items.getData().addAll(moreItems.getData());
                        items.setPage(moreItems.getPage());
                        count = moreItems.size();
                    } finally {
                        reviewRwLocker.writeLock().unlock();
                    }
                }
            }
        } else {
            items = loadFirstProductReviews(product_id, sort_order, desc, filter);
            count = items != null ? items.size() : 0;
        }
        return count;
    }

    /**
     * Empties the review cache shared by both review loaders, so the next load of either kind
     * fetches from the server.
     */
    public void clearReviews() {
        reviewRwLocker.writeLock().lock();
        reviewMetas = null;
        reviewRwLocker.writeLock().unlock();
    }

    /**
     * Loads reviews filtered by provider and product through listReviews, using the same
     * reviewMetas slot as loadFirstProductReviews, so whichever filled the slot first decides what
     * both return until clearReviews.
     */
    public ReviewMetas loadFirstReviews(String provider_id, String product_id, String sort_order, int desc, String filter) throws HttpException, DataParserException {
        ReviewMetas items = getReviewsItem();

        if (items == null || items.size() <= 0) {
            items = ZhiyueApi.getInstance().listReviews(provider_id, product_id, firstPageIndex, countPerPage, sort_order, desc, filter);
            if (items != null && items.size() > 0) {
                putReviewsItem(items);
            }
        }
        return items;
    }

    /**
     * Returns the number of reviews appended, 0 when there is no further page, or the first page's
     * size when nothing was cached.
     */
    public int loadMoreReviews(String provider_id, String product_id, String sort_order, int desc, String filter) throws HttpException, DataParserException {
        int curPage;
        ReviewMetas items = getReviewsItem(), moreItems;
        int count = 0;

        if (items != null && items.size() > 0 && items.getPage() != null) {
            curPage = items.getPage().getCur_page();
            if (!items.getPage().hasMore()) return 0;
            moreItems = ZhiyueApi.getInstance().listReviews(provider_id, product_id, curPage + 1, countPerPage, sort_order, desc, filter);
            if (moreItems != null && moreItems.size() > 0) {
                try {
                    reviewRwLocker.writeLock().lock();
                    items.getData().addAll(moreItems.getData());
                    items.setPage(moreItems.getPage());
                    count = moreItems.size();
                } finally {
                    reviewRwLocker.writeLock().unlock();
                }
            }
        } else {
            items = loadFirstReviews(provider_id, product_id, sort_order, desc, filter);
            count = (items != null) ? items.size() : 0;
        }
        return count;
    }
}
