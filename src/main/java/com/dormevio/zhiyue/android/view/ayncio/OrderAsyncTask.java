/*
 * Each public method wraps one blocking call in a Query and passes it to run, which builds a fresh
 * GenericAsyncTask; the query's value becomes the task's result, and the result goes to the
 * GenericAsyncTask callback. Methods whose callers expect another callback shape use adapters
 * (adapt, runList and inline ones). These forward onBegin and reshape handle: they drop the task's
 * count, or replace it with the list size and a has-more flag. The class holds only the model.
 * Lists and member status are kept by the order managers, which are reached through the model on
 * each call.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.OrderDefinedListManager;
import com.dormevio.zhiyue.android.model.manager.OrderProductManager;
import com.dormevio.zhiyue.android.model.meta.article.LikeCommentMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMetas;
import com.dormevio.zhiyue.android.model.meta.order.AccountInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.BankInfoMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderDeliveryMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderRemoveMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductRecommendMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductReviewMetas;

import java.util.List;
import java.util.Map;

/**
 * Shop, order, member and account requests of the app, each run as one background task through
 * the model's order managers or the API; the callback gets onBegin first and then the answer or
 * the error on the main thread.
 */
public class OrderAsyncTask {

	/**
	 * Every paged list query here passes this text as its page size.
	 */
	static final String PAGE_SIZE = "20";

	public interface OrderItemCallback {
		void onBegin();

		void handle(Exception e, OrderItemMeta orderItemMeta);
	}

	public interface DefinedOrderListCallback {
		void onBegin();

		void handle(Exception e, OrderItemMetas result, int count, boolean hasMore);
	}

	public interface ProductReviewListCallback {
		void onBegin();

		void handle(Exception e, ProductReviewMetas result, int count, boolean hasMore);
	}

	final ZhiyueModel zhiyueModel;

	public OrderAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * A single blocking call that may throw. run calls it from the task's query step, so its
	 * exceptions leave through that step instead of reaching the caller of the public method.
	 */
	interface Query<T> {
		T query() throws Exception;
	}

	/** Runs a query as a GenericAsyncTask (which fails at once without a network). */
	private static <T> void run(final Query<T> query, GenericAsyncTask.Callback<T> callback) {
		new GenericAsyncTask<T>() {
			@Override
			protected void query(Result result) throws Exception {
				// The query's return value is stored in the task's Result; an exception thrown by
				// query() propagates out of this method to the task.
				result.result = query.query();
			}
		}.setCallback(callback).execute();
	}

	/**
	 * Fetched from ZhiyueApi.getInstance() on every call instead of being held in a field.
	 */
	private static ZhiyueApi api() {
		return ZhiyueApi.getInstance();
	}

	/**
	 * Looked up through the model each time, so the call uses whichever defined-order manager the
	 * model holds at that moment.
	 */
	private OrderDefinedListManager definedOrders() {
		return zhiyueModel.getOrderManagers().getOrderDefinedListManager();
	}

	/**
	 * Looked up the same way as definedOrders, through the model's order managers on each call.
	 */
	private OrderProductManager products() {
		return zhiyueModel.getOrderManagers().getOrderProductManager();
	}

	/**
	 * Adapts an OrderItemCallback to the generic callback. A null callback is allowed and ignored
	 * in both steps, and the generic count argument is dropped.
	 */
	private static GenericAsyncTask.Callback<OrderItemMeta> adapt(final OrderItemCallback callback) {
		return new GenericAsyncTask.Callback<OrderItemMeta>() {
			@Override
			public void onBegin() {
				if (callback != null) {
					callback.onBegin();
				}
			}

			@Override
			public void handle(Exception e, OrderItemMeta result, int count) {
				if (callback != null) {
					callback.handle(e, result);
				}
			}
		};
	}

	/**
	 * Used by callers that want one order item, either from the held list or from the item
	 * manager.
	 */
	public void getOrderInfo(final String itemId, final boolean remote, OrderItemCallback callback) {
		run(new Query<OrderItemMeta>() {
			public OrderItemMeta query() throws Exception {
				// If remote is false, an item held in the defined-order list is returned without a
				// request. Only a miss, or remote true, calls getOrderItem. Example: remote false
				// with the item held returns that held object; remote true always asks the item
				// manager.
				OrderItemMeta held = remote ? null : definedOrders().findOrderItem(itemId);
				return held != null ? held : zhiyueModel.getOrderManagers().getOrderItemManager().getOrderItem(itemId);
			}
		}, adapt(callback));
	}

	public void removeOrderInfo(final String itemId, final String withdraw,
			GenericAsyncTask.Callback<OrderRemoveMeta> callback) {
		run(new Query<OrderRemoveMeta>() {
			public OrderRemoveMeta query() throws Exception {
				// withdraw is passed to the defined-order manager unchanged, and that manager's
				// answer goes to the callback.
				return definedOrders().removeItem(itemId, withdraw);
			}
		}, callback);
	}

	/** The user's own shops (defined orders), first page; refresh drops what is held first. */
	public void loadNewDefinedOrders(DefinedOrderListCallback callback, final boolean refresh) {
		runList(new Query<OrderItemMetas>() {
			public OrderItemMetas query() throws Exception {
				// With refresh, the manager's held list is emptied before loadNew is called;
				// without it, loadNew runs against whatever is already held.
				if (refresh) {
					definedOrders().clear();
				}
				return definedOrders().loadNew(PAGE_SIZE);
			}
		}, callback);
	}

	/** The shops the user liked, first page; with forceRemote the held list is dropped first. */
	public void loadNewLiked(DefinedOrderListCallback callback, final boolean forceRemote) {
		runList(new Query<OrderItemMetas>() {
			public OrderItemMetas query() throws Exception {
				// If liked data is held and forceRemote is false, that data is returned and
				// nothing is requested. Otherwise loadNew fetches a first page; the held list is
				// not cleared beforehand.
				if (!forceRemote && zhiyueModel.getOrderManagers().getOrderLikeManager().getData() != null) {
					return zhiyueModel.getOrderManagers().getOrderLikeManager().getData();
				}
				return zhiyueModel.getOrderManagers().getOrderLikeManager().loadNew(PAGE_SIZE);
			}
		}, callback);
	}

	/** The next page of liked shops after last (the whole held list comes back). */
	public void loadMoreLiked(final OrderItemMetas last, DefinedOrderListCallback callback) {
		runList(new Query<OrderItemMetas>() {
			public OrderItemMetas query() throws Exception {
				// loadMore's own return value is ignored; the callback gets the manager's whole
				// held list, read back after the page is added.
				zhiyueModel.getOrderManagers().getOrderLikeManager().loadMore(last, PAGE_SIZE);
				return zhiyueModel.getOrderManagers().getOrderLikeManager().getData();
			}
		}, callback);
	}

	/**
	 * Adapts list results for DefinedOrderListCallback. count is the list size (0 for null), and
	 * hasMore is true when getLongNext is positive. Example: 20 items with longNext 40 gives count
	 * 20 and hasMore true; a null result gives 0 and false. The callback is used without a null
	 * check, so callers must pass one.
	 */
	private static void runList(Query<OrderItemMetas> query, final DefinedOrderListCallback callback) {
		run(query, new GenericAsyncTask.Callback<OrderItemMetas>() {
			@Override
			public void onBegin() {
				callback.onBegin();
			}

			@Override
			public void handle(Exception e, OrderItemMetas result, int count) {
				callback.handle(e, result, result == null ? 0 : result.size(),
						result != null && result.getLongNext() > 0);
			}
		});
	}

	/** Posts a notice to the members of a shop. */
	public void memberGroupNotice(final String notice, final String itemId, final ActionTask.ActionCallback callback) {
		run(new Query<ActionMessage>() {
			public ActionMessage query() throws Exception {
				// Sent straight through the API, not through an order manager, so no held state
				// changes.
				return api().memberGroupNotice(notice, itemId);
			}
		}, new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
				if (callback != null) {
					callback.onBegin();
				}
			}

			@Override
			public void handle(Exception e, ActionMessage result, int count) {
				// The generic count is dropped; the ActionCallback gets only the error and the
				// message.
				if (callback != null) {
					callback.handle(e, result);
				}
			}
		});
	}

	public void openMember(final String itemId, final String intro, OrderItemCallback callback) {
		run(new Query<OrderItemMeta>() {
			public OrderItemMeta query() throws Exception {
				// The defined-order manager's return value is the item passed to the
				// OrderItemCallback through adapt.
				return definedOrders().orderOpenMember(itemId, intro);
			}
		}, adapt(callback));
	}

	public void joinMember(final String itemId, ActionTask.ActionCallback callback) {
		member(itemId, true, callback);
	}

	public void unjoinMember(final String itemId, ActionTask.ActionCallback callback) {
		member(itemId, false, callback);
	}

	/**
	 * Shared by joinMember and unjoinMember. The flag picks the API call and also the status
	 * stored for the item.
	 */
	private void member(final String itemId, final boolean join, final ActionTask.ActionCallback callback) {
		run(new Query<ActionMessage>() {
			public ActionMessage query() throws Exception {
				ActionMessage message = join ? api().orderJoinMember(itemId) : api().orderRemoveMember(itemId);
				// The member-status manager is updated only when the answer is non-null with code
				// 0, so a failed or null answer leaves the held status unchanged. The message is
				// returned in every case.
				if (message != null && message.getCode() == 0) {
					zhiyueModel.getOrderManagers().getOrderMemberStatusManager().set(itemId, join);
				}
				return message;
			}
		}, new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
				if (callback != null) {
					callback.onBegin();
				}
			}

			@Override
			public void handle(Exception e, ActionMessage result, int count) {
				if (callback != null) {
					callback.handle(e, result);
				}
			}
		});
	}

	public void getMemberStatus(final List<String> ids, GenericAsyncTask.Callback<Map<String, String>> callback) {
		run(new Query<Map<String, String>>() {
			public Map<String, String> query() throws Exception {
				// All ids go to the member-status manager in one query, and its map is passed to
				// the callback as it comes.
				return zhiyueModel.getOrderManagers().getOrderMemberStatusManager().query(ids);
			}
		}, callback);
	}

	/**
	 * The products of a shop, first page. clearCache drops the held list first; byUser limits the
	 * list to the user's own products; onlyOnline leaves deleted products out.
	 */
	public void loadOrderProducts(final String itemId, final boolean clearCache, final boolean byUser,
			final boolean onlyOnline, final String order, final String asc, final String type, final String status,
			GenericAsyncTask.Callback<OrderProductMetas> callback) {
		run(new Query<OrderProductMetas>() {
			public OrderProductMetas query() throws Exception {
				// clearCache empties only the held products for this itemId before the new page is
				// requested.
				if (clearCache) {
					products().clear(itemId);
				}
				// byUser passes the current user id, else null. The manager receives the inverse
				// of onlyOnline: onlyOnline true passes false. order, asc, type and status pass
				// through unchanged.
				return products().loadNew(byUser ? zhiyueModel.getUserId() : null, itemId, !onlyOnline, PAGE_SIZE,
						order, asc, type, status);
			}
		}, callback);
	}

	public void productReceiveNotice(final String productId, GenericAsyncTask.Callback<ActionMessage> callback) {
		run(new Query<ActionMessage>() {
			public ActionMessage query() throws Exception {
				// Goes through the product manager rather than directly to the API.
				return products().productReceiveNotice(productId);
			}
		}, callback);
	}

	public void commitProductRecommend(final String words, final String productId,
			GenericAsyncTask.Callback<ProductRecommendMeta> callback) {
		run(new Query<ProductRecommendMeta>() {
			public ProductRecommendMeta query() throws Exception {
				// Sent straight through the API with the words and product id unchanged.
				return api().commitProductRecommend(words, productId);
			}
		}, callback);
	}

	/**
	 * Reviews of an order (or with isProductId of a product) after offset (null for the first
	 * page); refresh is accepted for the callers' sake, every call asks the server.
	 */
	public void getReviews(final String id, boolean refresh, final String offset, final boolean isProductId,
			final ProductReviewListCallback callback) {
		run(new Query<ProductReviewMetas>() {
			public ProductReviewMetas query() throws Exception {
				// The query has no refresh argument, so every call asks the API with id, offset
				// and the isProductId flag.
				return api().getReviews(id, offset, isProductId);
			}
		}, new GenericAsyncTask.Callback<ProductReviewMetas>() {
			@Override
			public void onBegin() {
				callback.onBegin();
			}

			@Override
			public void handle(Exception e, ProductReviewMetas result, int count) {
				// hasMore comes from the result's own hasMore, not from getLongNext as in runList.
				// A null result gives count 0 and hasMore false, and the callback needs no null
				// check removed because it is never checked.
				callback.handle(e, result, result == null ? 0 : result.size(), result != null && result.hasMore());
			}
		});
	}

	public void getOrderDelivery(final ContentProviderTemplateMethod.ExcuteType type, final String itemId,
			GenericAsyncTask.Callback<OrderDeliveryMeta> callback) {
		run(new Query<OrderDeliveryMeta>() {
			public OrderDeliveryMeta query() throws Exception {
				// type is passed to the API unchanged with the item id.
				return api().getOrderDelivery(type, itemId);
			}
		}, callback);
	}

	public void setOrderDelivery(final String itemId, final OrderDeliveryMeta meta,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		run(new Query<ActionMessage>() {
			public ActionMessage query() throws Exception {
				ActionMessage message = api().setOrderDelivery(itemId, meta);
				// updateOrderDelivery runs only after the server answers with code 0, so a
				// rejected save never reaches it. Its arguments are meta first, then itemId.
				if (message != null && message.getCode() == 0) {
					api().updateOrderDelivery(meta, itemId);
				}
				return message;
			}
		}, callback);
	}

	public void getAccountInfo(final String itemId, GenericAsyncTask.Callback<AccountInfoMeta> callback) {
		run(new Query<AccountInfoMeta>() {
			public AccountInfoMeta query() throws Exception {
				// Read straight from the API for the given item.
				return api().accountInfo(itemId);
			}
		}, callback);
	}

	public void accountSet(final String itemId, final String account, final String name, final String certId,
			final String bankName, final String branchName, final String code,
			GenericAsyncTask.Callback<AccountInfoMeta> callback) {
		run(new Query<AccountInfoMeta>() {
			public AccountInfoMeta query() throws Exception {
				// All account fields go to the API unchanged, and the answer is the same type that
				// getAccountInfo returns.
				return api().accountSet(itemId, account, name, certId, bankName, branchName, code);
			}
		}, callback);
	}

	public void accountSms(GenericAsyncTask.Callback<VoSendSmsResult> callback) {
		run(new Query<VoSendSmsResult>() {
			public VoSendSmsResult query() throws Exception {
				// Takes no arguments and goes straight to the API.
				return api().accountSms();
			}
		}, callback);
	}

	public void withdrawApply(final String itemId, final float amount, final String password,
			GenericAsyncTask.Callback<AccountInfoMeta> callback) {
		run(new Query<AccountInfoMeta>() {
			public AccountInfoMeta query() throws Exception {
				// amount and password are passed to the API as given.
				return api().withdrawApply(itemId, amount, password);
			}
		}, callback);
	}

	public void withdrawBanks(GenericAsyncTask.Callback<List<BankInfoMeta>> callback) {
		run(new Query<List<BankInfoMeta>>() {
			public List<BankInfoMeta> query() throws Exception {
				// The list comes straight from the API.
				return api().withdrawBanks();
			}
		}, callback);
	}

	public void smsCheck(final String phone, GenericAsyncTask.Callback<VoSendSmsResult> callback) {
		run(new Query<VoSendSmsResult>() {
			public VoSendSmsResult query() throws Exception {
				// phone goes to the API unchanged.
				return api().smsCheck(phone);
			}
		}, callback);
	}

	public void getGrabWinners(final String articleId, GenericAsyncTask.Callback<GrabWinnerMetas> callback) {
		run(new Query<GrabWinnerMetas>() {
			public GrabWinnerMetas query() throws Exception {
				// Winners are read straight from the API for the article id.
				return api().getGrabWinners(articleId);
			}
		}, callback);
	}

	public void shareArticle(final String articleItemId, final String articleId, final String channel,
			final String content, final String images, final int type, GenericAsyncTask.Callback<ActionMessage> callback) {
		run(new Query<ActionMessage>() {
			public ActionMessage query() throws Exception {
				// Goes through the model rather than directly to the API, with all the share
				// fields unchanged.
				return zhiyueModel.shareArticle(articleItemId, articleId, channel, content, images, type);
			}
		}, callback);
	}

	public void likeComment(final String commentId, final int action, GenericAsyncTask.Callback<LikeCommentMeta> callback) {
		run(new Query<LikeCommentMeta>() {
			public LikeCommentMeta query() throws Exception {
				// action is passed to the API as the given int.
				return api().likeComment(commentId, action);
			}
		}, callback);
	}

	public void collectPushLog(final String type, final String data, final String pushType,
			GenericAsyncTask.Callback callback) {
		// Nothing comes back from the log call, so the query returns null as the task's result.
		run(new Query<Object>() {
			public Object query() throws Exception {
				api().collectPushLog(type, data, pushType);
				return null;
			}
		}, callback);
	}

	public void collectPayLog(final String type, final String data, GenericAsyncTask.Callback callback) {
		run(new Query<Object>() {
			public Object query() throws Exception {
				// Like collectPushLog: the query returns null, and only a thrown exception reaches
				// the callback as an error.
				api().collectPayLog(type, data);
				return null;
			}
		}, callback);
	}

	public void traceOp(final String type, final String data, GenericAsyncTask.Callback callback) {
		run(new Query<Object>() {
			public Object query() throws Exception {
				// Like the other log calls: the query returns null after the API call.
				api().traceOp(type, data);
				return null;
			}
		}, callback);
	}
}
