/*
 * Runs each service-platform request on a fresh GenericAsyncTask whose query fills a Result, and
 * hands that Result to the caller's Callback through setCallback and execute. Most calls go to the
 * model's service provider manager, and one goes to the user manager. Paged listings come in
 * pairs. A loadFirst method, when forceRemote is set, clears the manager's stored list before
 * loading. A loadMore method puts the load call's return value in result.count and then reads
 * result.result back from a manager getter. Tasks share no state with each other except the
 * managers reached through the model.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ServiceProviderManager.ProductType;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ThemeApp;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask.Callback;

/**
 * 服务平台异步交互
 */
public class ServiceProviderAsync {

    /**
     * Supplies the app id that most manager calls are scoped with; it is read inside each query
     * when the task runs, not when the public method is called.
     */
    final ZhiyueApplication zhiyueApplication;
    /**
     * Captured once in the constructor, so every task reaches the managers through the same model
     * instance.
     */
    final ZhiyueModel zhiyueModel;

    /**
     * The application must be non-null and already able to return its model, since getZhiyueModel
     * is called here a single time.
     */
    public ServiceProviderAsync(ZhiyueApplication zhiyueApplication) {
        this.zhiyueApplication = zhiyueApplication;
        this.zhiyueModel = zhiyueApplication.getZhiyueModel();
    }

    /**
     * Only result.result is filled; result.count keeps whatever default the Result has, so callers
     * should not rely on it here.
     */
    public void listCategories(final String parent, final int level, Callback<ServiceCategoryMetas> callback) {
        new GenericAsyncTask<ServiceCategoryMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                // parent and level go to the manager unchanged, and the app id is added as the
                // last argument.
                result.result = zhiyueModel.getServiceProviderManager().listCategories(parent, level, zhiyueApplication.getAppId());
            }
        }.setCallback(callback).execute();
    }

    /**
     * Unlike most calls here, the category lookup is by id alone and passes no app id.
     */
    public void getCategory(final String category_id, Callback<ServiceCategoryRespMeta> callback) {
        new GenericAsyncTask<ServiceCategoryRespMeta>() {
            @Override
            protected void query(Result result) throws Exception {
                result.result = zhiyueModel.getServiceProviderManager().getCategory(category_id);
            }
        }.setCallback(callback).execute();
    }

    /**
     * Fetches one provider by id, scoped to the current app id.
     */
    public void getProvider(final String provider_id, Callback<ProviderRespMeta> callback) {
        new GenericAsyncTask<ProviderRespMeta>() {
            @Override
            protected void query(Result result) throws Exception {
                result.result = zhiyueModel.getServiceProviderManager().getProvider(provider_id, zhiyueApplication.getAppId());
            }
        }.setCallback(callback).execute();
    }

    /**
     * Lists the categories of one provider, scoped to the current app id.
     */
    public void listProviderCategories(final String provider_id, Callback<ServiceCategoryMetas> callback) {
        new GenericAsyncTask<ServiceCategoryMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                result.result = zhiyueModel.getServiceProviderManager().listProviderCategories(provider_id, zhiyueApplication.getAppId());
            }
        }.setCallback(callback).execute();
    }

    /**
     * With forceRemote false, the load runs against whatever provider product list the manager
     * already holds.
     */
    public void loadFirstProviderProducts(final boolean forceRemote, final String provider_id, final String sort_order, final int desc, Callback<ProductMetas> callback) {
        new GenericAsyncTask<ProductMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                if (forceRemote) {
                    // The clear runs inside the same query and before the load, so the two always
                    // happen in this order on the task, never split across tasks.
                    zhiyueModel.getServiceProviderManager().clearProviderProductsItem();
                }
                result.result = zhiyueModel.getServiceProviderManager().loadFirstProviderProducts(provider_id, zhiyueApplication.getAppId(), sort_order, desc);
            }
        }.setCallback(callback).execute();
    }

    /**
     * Takes no forceRemote flag, so it never clears anything; use loadFirstProviderProducts to
     * reset the list.
     */
    public void loadMoreProviderProducts(final String provider_id, final String sort_order, final int desc, Callback<ProductMetas> callback) {
        new GenericAsyncTask<ProductMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                // The load call's return value is kept as the count. The list itself is fetched
                // separately by provider_id on the next line, so the callback gets the list the
                // manager holds after the load.
                result.count = zhiyueModel.getServiceProviderManager().loadMoreProviderProducts(provider_id, zhiyueApplication.getAppId(), sort_order, desc);
                result.result = zhiyueModel.getServiceProviderManager().getProviderProductsItem(provider_id);
            }
        }.setCallback(callback).execute();
    }

    /**
     * forceRemote sits between the location and sort arguments here, unlike the product loaders,
     * which take it first.
     */
    public void loadFirstProviders(final String location_latitude, final String location_longitude, final boolean forceRemote,
                                   final String sort_order, final int desc, final String filter_category, final String filter_name,
                                   Callback<ProviderMetas> callback) {
        new GenericAsyncTask<ProviderMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                if (forceRemote) {
                    // clearProviders takes no arguments, so a forced reload clears the providers
                    // list whatever location or filter was used before.
                    zhiyueModel.getServiceProviderManager().clearProviders();
                }
                // The app id is inserted between the location pair and the sort arguments; the
                // other arguments pass through as given.
                result.result = zhiyueModel.getServiceProviderManager().loadFirstProviders(location_latitude, location_longitude,
                        zhiyueApplication.getAppId(), sort_order, desc, filter_category, filter_name);
            }
        }.setCallback(callback).execute();
    }

    /**
     * Must be called with the same location, sort and filter values as the preceding
     * loadFirstProviders for the pages to line up in one list.
     */
    public void loadMoreProviders(final String location_latitude, final String location_longitude, final String sort_order, final int desc,
                                  final String filter_category, final String filter_name, Callback<ProviderMetas> callback) {
        new GenericAsyncTask<ProviderMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                result.count = zhiyueModel.getServiceProviderManager().loadMoreProviders(location_latitude, location_longitude,
                        zhiyueApplication.getAppId(), sort_order, desc, filter_category, filter_name);
                // getProvidersItem takes no key, so the list read back is not separated by
                // location or filter.
                result.result = zhiyueModel.getServiceProviderManager().getProvidersItem();
            }
        }.setCallback(callback).execute();
    }

    /**
     * attribute is passed straight to the manager alongside the product id; no app id is sent.
     */
    public void getProduct(final String product_id, final String attribute, Callback<ProductRespMeta> callback) {
        new GenericAsyncTask<ProductRespMeta>() {
            @Override
            protected void query(Result result) throws Exception {
                result.result = zhiyueModel.getServiceProviderManager().getProduct(product_id, attribute);
            }
        }.setCallback(callback).execute();
    }

    /**
     * clearProducts and loadFirstProducts both receive product_type, so a forced reload clears
     * only the list for that type.
     */
    public void loadFirstProducts(final boolean forceRemote, final ProductType product_type, final String sort_order, final int desc,
                                  final String filter, Callback<ProductMetas> callback) {
        new GenericAsyncTask<ProductMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                if (forceRemote) {
                    // Runs before the load in the same query, so the load starts from an emptied
                    // list for this type.
                    zhiyueModel.getServiceProviderManager().clearProducts(product_type);
                }
                result.result = zhiyueModel.getServiceProviderManager().loadFirstProducts(zhiyueApplication.getAppId(), product_type,
                        sort_order, desc, filter);
            }
        }.setCallback(callback).execute();
    }

    /**
     * Reads back getProductsItem(product_type) after the load, so the callback gets that type's
     * list.
     */
    public void loadMoreProducts(final ProductType product_type, final String sort_order, final int desc, final String filter,
                                 Callback<ProductMetas> callback) {
        new GenericAsyncTask<ProductMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                result.count = zhiyueModel.getServiceProviderManager().loadMoreProducts(zhiyueApplication.getAppId(), product_type, sort_order,
                        desc, filter);
                result.result = zhiyueModel.getServiceProviderManager().getProductsItem(product_type);
            }
        }.setCallback(callback).execute();
    }

    /**
     * clearReviews takes no argument and is shared with loadFirstProviderReviews, so forcing
     * either one clears the review list used by both.
     */
    public void loadFirstProductReviews(final boolean forceRemote, final String product_id, final String sort_order, final int desc,
                                        final String filter, Callback<ReviewMetas> callback) {
        new GenericAsyncTask<ReviewMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                if (forceRemote) {
                    zhiyueModel.getServiceProviderManager().clearReviews();
                }
                // Product reviews go through loadFirstProductReviews, which takes no app id.
                result.result = zhiyueModel.getServiceProviderManager().loadFirstProductReviews(product_id, sort_order, desc, filter);
            }
        }.setCallback(callback).execute();
    }

    public void loadMoreProductReviews(final String product_id, final String sort_order, final int desc, final String filter,
                                       Callback<ReviewMetas> callback) {
        new GenericAsyncTask<ReviewMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                // The count comes from the load call; the list is read from getReviewsItem, which
                // loadMoreProviderReviews also reads.
                result.count = zhiyueModel.getServiceProviderManager().loadMoreProductReviews(product_id, sort_order, desc, filter);
                result.result = zhiyueModel.getServiceProviderManager().getReviewsItem();
            }
        }.setCallback(callback).execute();
    }

    /**
     * Provider reviews use the general loadFirstReviews call rather than a provider-specific one.
     */
    public void loadFirstProviderReviews(final boolean forceRemote, final String provider_id, final String sort_order, final int desc,
                                         final String filter, Callback<ReviewMetas> callback) {
        new GenericAsyncTask<ReviewMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                if (forceRemote) {
                    zhiyueModel.getServiceProviderManager().clearReviews();
                }
                // The empty string fills loadFirstReviews' second argument; only provider_id
                // identifies what to load.
                result.result = zhiyueModel.getServiceProviderManager().loadFirstReviews(provider_id, "", sort_order, desc, filter);
            }
        }.setCallback(callback).execute();
    }

    public void loadMoreProviderReviews(final String provider_id, final String sort_order, final int desc, final String filter,
                                        Callback<ReviewMetas> callback) {
        new GenericAsyncTask<ReviewMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                // The same empty second argument as in the first-page call keeps the paging
                // arguments consistent.
                result.count = zhiyueModel.getServiceProviderManager().loadMoreReviews(provider_id, "", sort_order, desc, filter);
                // This is the same getReviewsItem list as for product reviews, so the two review
                // screens read back one shared list.
                result.result = zhiyueModel.getServiceProviderManager().getReviewsItem();
            }
        }.setCallback(callback).execute();
    }

    /**
     * The only call in this class that goes through the user manager; it takes no arguments.
     */
    public void getTokenInShop(Callback<TokenMeta> callback) {
        new GenericAsyncTask<TokenMeta>() {
            @Override
            protected void query(Result result) throws Exception {
                result.result = zhiyueModel.getUserManager().getTokenInShop();
            }
        }.setCallback(callback).execute();
    }

    /**
     * Fetches the app theme for the current app id.
     */
    public void getTheme(Callback<ThemeApp> callback) {
        new GenericAsyncTask<ThemeApp>() {
            @Override
            protected void query(Result result) throws Exception {
                result.result = zhiyueModel.getServiceProviderManager().getTheme(zhiyueApplication.getAppId());
            }
        }.setCallback(callback).execute();
    }

    /**
     * The callback receives whatever String addProviderCalls returns for this provider.
     */
    public void addProviderCalls(final String provider_id, Callback<String> callback) {
        new GenericAsyncTask<String>() {
            @Override
            protected void query(Result result) throws Exception {
                result.result = zhiyueModel.getServiceProviderManager().addProviderCalls(provider_id);
            }
        }.setCallback(callback).execute();
    }

    /**
     * Location is passed as strings, along with the product id; no app id is sent for
     * recommendations.
     */
    public void listRecommendedProducts(final String lat, final String lng, final String product_id, Callback<ProductMetas> callback) {
        new GenericAsyncTask<ProductMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                result.result = zhiyueModel.getServiceProviderManager().listRecommendedProducts(lat, lng, product_id);
            }
        }.setCallback(callback).execute();
    }

}
