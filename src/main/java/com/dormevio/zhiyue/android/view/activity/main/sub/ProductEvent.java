/*
 * Lists a column's products through the model's ProductClipManager, either as plain products or,
 * with isProductGroup, as the group list. Both kinds are keyed by the column id and the tag, with
 * a null tag used as "". Each load, next page and hasMore check goes to the group or plain calls.
 * A next page returns the manager's whole updated list, or null when nothing was added. Rows show
 * the name and a ¥ price, and a tap opens the product's detail screen.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.view.ViewGroup;

import com.dormevio.zhiyue.android.model.manager.ProductClipManager;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.order.ProductClipMetas;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.order.OrderProductDetailInfoActivity;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

/**
 * A product column of the main screen (or, for a product group, its group list): the products
 * from ProductClipManager with name and price; a tap opens the product.
 */
public class ProductEvent extends ItemListEvent<OrderProductMeta> {

	/**
	 * Fixed at construction; it chooses between the manager's group calls and its plain product
	 * calls everywhere below.
	 */
	private final boolean isProductGroup;

	public ProductEvent(SlidingMenu menu, MainMeta metaData, MainFrameContext context, ViewGroup contentRoot,
			IMainFrameStatus frameStatus, boolean isProductGroup) {
		super(metaData, context, contentRoot);
		this.isProductGroup = isProductGroup;
	}

	ProductClipManager manager() {
		return context.getZhiyueModel().getOrderManagers().getProductClipManager();
	}

	String type() {
		// A missing tag becomes "", so the manager is always keyed by a non-null type.
		return metaData.getTag() == null ? "" : metaData.getTag();
	}

	private static List<OrderProductMeta> items(ProductClipMetas metas) {
		return metas == null ? null : metas.getItems();
	}

	@Override
	protected List<OrderProductMeta> loadFirst(boolean fresh) throws Exception {
		if (fresh) {
			// Both kinds share this clear call for the column and type before a fresh load.
			manager().clear(metaData.getClipId(), type());
		}
		if (isProductGroup) {
			return items(manager().loadGroupNew(metaData.getClipId(), type()));
		}
		// The four extra arguments are passed as empty strings.
		return items(manager().loadNew(metaData.getClipId(), type(), "", "", "", ""));
	}

	@Override
	protected List<OrderProductMeta> loadNext() throws Exception {
		if (isProductGroup) {
			// Each branch returns the whole cached list after more than zero items were added, and
			// null otherwise, which ends paging.
			return manager().loadGroupMore(metaData.getClipId(), type()) > 0
					? items(manager().getGroupItems(metaData.getClipId(), type())) : null;
		}
		return manager().loadMore(metaData.getClipId(), type(), "", "", "", "") > 0
				? items(manager().getItems(metaData.getClipId(), type())) : null;
	}

	@Override
	protected boolean hasMore() {
		ProductClipMetas metas = isProductGroup ? manager().getGroupItems(metaData.getClipId(), type())
				: manager().getItems(metaData.getClipId(), type());
		// The check is made on the same list, group or plain, that the loads fill.
		return metas != null && metas.hasMore();
	}

	@Override
	protected String titleOf(OrderProductMeta item) {
		return item.getName();
	}

	@Override
	protected String lineOf(OrderProductMeta item) {
		// A null price gives an empty line; a price of "12.5" shows as "¥12.5".
		return item.getPrice() == null ? "" : "¥" + item.getPrice();
	}

	@Override
	protected void open(OrderProductMeta item) {
		// The frame's context is cast to Activity, so this event must run inside an Activity.
		OrderProductDetailInfoActivity.start((android.app.Activity) context.getContext(), item.getId(), false, false);
	}
}
