/*
 * Builds one instance of each order-related manager and hands them out through getters. Every
 * manager that takes an API gets the ZhiyueApi singleton. The item manager and the published-list
 * manager are made as field initialisers, so the latter can share the item cache; the rest are
 * built in the constructor, some with user state, settings, article transforms or an image width
 * limit. clear calls clear on twelve of the fifteen managers, and the item, shops and coupon clip
 * managers are not among them.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.UserSettings;

public class OrderManagers {

	/**
	 * Created first because the published-list manager below takes it, so both share one item
	 * cache.
	 */
	OrderItemManager orderItemManager = new OrderItemManager(ZhiyueApi.getInstance());
	/**
	 * Field initialisers run before the constructor body, so these two exist before the others are
	 * built.
	 */
	OrderDefinedListManager orderDefinedListManager = new OrderDefinedListManager(ZhiyueApi.getInstance(),
			orderItemManager);
	OrderPlacedListManager orderPlacedListManager;
	OrderProductManager orderProductManager;
	OrderShopsManager orderShopsManager;

	OrderLikeManager orderLikeManager;
	OrderStatusManager orderStatusManager;
	OrderMemberStatusManager orderMemberStatusManager;
	CouponListManager couponListManager;
	CouponClipManager couponClipManager;
	UserOrderManager userOrderManager;
	OrderAccountManager orderAccountManager;

	OrderWxPayResultManager orderWxPayResultManager;
	ProductClipManager productClipManager;

	StreetManager streetManager;

	/**
	 * Builds the remaining managers. The user manager and settings go to the placed-list and shops
	 * managers, and the transforms and maxArticleImageWidthPixels go to the product clip and
	 * street managers.
	 */
	public OrderManagers(UserManager userManager, UserSettings globalSettings,
			ArticleAbstractTransform abstractTransform, HtmlParserImpl htmlParser, int maxArticleImageWidthPixels) {
		orderPlacedListManager = new OrderPlacedListManager(ZhiyueApi.getInstance(), userManager, globalSettings);
		orderProductManager = new OrderProductManager(ZhiyueApi.getInstance());
		orderShopsManager = new OrderShopsManager(ZhiyueApi.getInstance(), userManager, globalSettings);
		orderLikeManager = new OrderLikeManager(ZhiyueApi.getInstance());
		orderStatusManager = new OrderStatusManager(ZhiyueApi.getInstance());
		orderMemberStatusManager = new OrderMemberStatusManager(ZhiyueApi.getInstance());
		couponListManager = new CouponListManager(ZhiyueApi.getInstance());
		couponClipManager = new CouponClipManager(ZhiyueApi.getInstance());
		userOrderManager = new UserOrderManager(ZhiyueApi.getInstance());
		orderAccountManager = new OrderAccountManager(ZhiyueApi.getInstance());

		// This manager is built without an API instance.
		orderWxPayResultManager = new OrderWxPayResultManager();
		productClipManager = new ProductClipManager(ZhiyueApi.getInstance(), abstractTransform, htmlParser,
				maxArticleImageWidthPixels);
		streetManager = new StreetManager(ZhiyueApi.getInstance(), abstractTransform, htmlParser,
				maxArticleImageWidthPixels);

	}

	/**
	 * Clears the managers one after another, starting with the published list.
	 */
	public void clear() {
		orderDefinedListManager.clear();
		orderPlacedListManager.clear();
		orderProductManager.clear();
		orderLikeManager.clear();
		orderStatusManager.clear();
		orderMemberStatusManager.clear();
		couponListManager.clear();
		userOrderManager.clear();
		orderAccountManager.clear();
		orderWxPayResultManager.clear();
		productClipManager.clear();
		streetManager.clear();
	}

	public OrderItemManager getOrderItemManager() {
		return orderItemManager;
	}

	public CouponClipManager getCouponClipManager() {
		return couponClipManager;
	}

	public OrderMemberStatusManager getOrderMemberStatusManager() {
		return orderMemberStatusManager;
	}

	public OrderStatusManager getOrderStatusManager() {
		return orderStatusManager;
	}

	public OrderLikeManager getOrderLikeManager() {
		return orderLikeManager;
	}

	public OrderShopsManager getOrderShopsManager() {
		return orderShopsManager;
	}

	public OrderDefinedListManager getOrderDefinedListManager() {
		return orderDefinedListManager;
	}

	public OrderPlacedListManager getOrderPlacedListManager() {
		return orderPlacedListManager;
	}

	public OrderProductManager getOrderProductManager() {
		return orderProductManager;
	}

	public CouponListManager getCouponListManager() {
		return couponListManager;
	}

	public UserOrderManager getUserOrderManager() {
		return userOrderManager;
	}

	public OrderAccountManager getOrderAccountManager() {
		return orderAccountManager;
	}

	public OrderWxPayResultManager getOrderWxPayResultManager() {
		return orderWxPayResultManager;
	}

	public ProductClipManager getProductClipManager() {
		return productClipManager;
	}

	public StreetManager getStreetManager() {
		return streetManager;
	}

}
