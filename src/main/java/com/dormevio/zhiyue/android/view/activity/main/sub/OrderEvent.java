/*
 * Lists the shops of one column and tag through the model's OrderShopsManager, 20 per request. A
 * fresh first load clears the manager's cached list for that column and tag before loading anew. A
 * next page is appended inside the manager, and the whole cached list is handed back to
 * ItemListEvent. hasMore is read from the same cached list. After each load the frame's refreshing
 * flag is reset.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.view.ViewGroup;

import com.dormevio.zhiyue.android.model.manager.OrderShopsManager;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.view.activity.factory.OrderPreviewActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameStatus;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

import java.util.List;

/**
 * A shop (order) column of the main screen: the column's shops, 20 a page, from
 * OrderShopsManager, the memo under each title; a tap opens the shop's preview.
 */
public class OrderEvent extends ItemListEvent<OrderItemMeta> {

	/**
	 * Page size, passed to the manager as a string.
	 */
	private static final String PAGE = "20";

	private final IMainFrameStatus frameStatus;

	public OrderEvent(MainMeta metaData, MainFrameContext context, ViewGroup contentRoot, IMainFrameStatus frameStatus) {
		super(metaData, context, contentRoot);
		this.frameStatus = frameStatus;
	}

	private OrderShopsManager manager() {
		return context.getZhiyueModel().getOrderManagers().getOrderShopsManager();
	}

	private static List<OrderItemMeta> items(OrderItemMetas metas) {
		return metas == null ? null : metas.getItems();
	}

	@Override
	protected List<OrderItemMeta> loadFirst(boolean fresh) throws Exception {
		if (fresh) {
			// A fresh load first drops the cached list for this column and tag, so loadNew starts
			// from an empty list.
			manager().clear(metaData.getClipId(), metaData.getTag());
		}
		return items(manager().loadNew(metaData.getClipId(), metaData.getTag(), PAGE));
	}

	@Override
	protected List<OrderItemMeta> loadNext() throws Exception {
		OrderItemMetas current = manager().getItems(metaData.getClipId(), metaData.getTag());
		// loadMore gets the current cached list and reports how many shops it added.
		int added = manager().loadMore(metaData.getClipId(), metaData.getTag(), current, PAGE);
		// When nothing was added the result is null, which ItemListEvent treats as the end of the
		// list. Otherwise the whole updated list is returned.
		return added > 0 ? items(manager().getItems(metaData.getClipId(), metaData.getTag())) : null;
	}

	@Override
	protected boolean hasMore() {
		OrderItemMetas metas = manager().getItems(metaData.getClipId(), metaData.getTag());
		// Paging continues while the cached list's next cursor is positive; no cached list means
		// no more.
		return metas != null && metas.getLongNext() > 0;
	}

	@Override
	protected String titleOf(OrderItemMeta item) {
		return item.getTitle();
	}

	@Override
	protected String lineOf(OrderItemMeta item) {
		return item.getMemo();
	}

	/** The main screen's refresh (goRefresh) may run again. */
	@Override
	protected void loaded() {
		// Runs after every load, failed ones included, so the frame's refreshing flag never stays
		// set.
		frameStatus.setRefreshing(false);
	}

	@Override
	protected void open(OrderItemMeta item) {
		// Opens the shop's preview by its title and item id.
		start(OrderPreviewActivityFactory.buildIntent(context.getContext(), item.getTitle(), item.getItemId()));
	}
}
