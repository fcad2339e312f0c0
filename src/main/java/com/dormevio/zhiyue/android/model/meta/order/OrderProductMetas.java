/*
 * Wraps one page of products with a total and a next-page cursor, and edits the list in place to
 * mirror user actions: removing, replacing, inserting, pinning and taking products offline. Each
 * edit matches items by getId and stops at the first match.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.utils.NumberUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderProductMetas {

	List<OrderProductMeta> items;

	String total;
	String next;
	
	public OrderProductMetas() {
		super();
	}

	/**
	 * Replaces a null list with an empty one so size and get work; the no-argument constructor
	 * leaves items null.
	 */
	public OrderProductMetas(List<OrderProductMeta> items) {
		super();
		if (items == null) {
			this.items = new ArrayList<OrderProductMeta>(0);
		} else {
			this.items = items;
		}
	}

	public int size() {
		return items.size();
	}

	public OrderProductMeta get(int idx) {
		return items.get(idx);
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getNext() {
		return next;
	}
	
	/**
	 * Parses next as a long and returns -1 when it is null or not numeric; "40" gives 40 and "end"
	 * gives -1.
	 */
	public  long getLongNext(){
		long offset=-1;
		
		try {
			offset=Long.valueOf(next);
		} catch (NumberFormatException e) {
			 
		}
		return offset;
		
	}

	public void setNext(String next) {
		this.next = next;
	}

	public List<OrderProductMeta> getItems() {
		return items;
	}

	public void setItems(List<OrderProductMeta> items) {
		this.items = items;
	}
	
	/**
	 * The break right after the removal stops the for-each loop from advancing its iterator over
	 * the changed list, which would throw ConcurrentModificationException.
	 */
	public void removeItem(String productId) {
		if (items != null && items.size() > 0) {
			for (OrderProductMeta item : items) {
				if (!StringUtils.equals(productId, item.getId()))
					continue;
				items.remove(item);
				break;
			}
		}
	}
	
	public void updateItem(OrderProductMeta productMeta) {
		if (items != null && items.size() > 0) {
			for (OrderProductMeta item : items) {
				if (!StringUtils.equals(productMeta.getId(), item.getId()))
					continue;
				int pos = items.indexOf(item);
				items.set(pos, productMeta);
				break;
			}
		}
	}
	
	public void addItem(OrderProductMeta meta) {
		if (items != null) {		
			items.add(0, meta);		
		}
	}
	
	/**
	 * Counts every pinned item and inserts at that index. With [pinned, pinned, plain], the new
	 * product lands at position 2, after the pinned ones when they sit at the front.
	 */
	public void addNewItem(OrderProductMeta meta) {
		if (items != null) {		
			//新增需要去掉置顶
			int pos=0;
			for (OrderProductMeta item : items) {
				if(item.isProductPin()   ){
					pos++;
				}
				 
			} 
			items.add(pos, meta);		
		}
	}
	
	/**
	 * Marks the match as pinned and moves it to the front through addItem.
	 */
	public void pinItem(String productId) {
		if (items != null && items.size() > 0) {
			for (OrderProductMeta item : items) {
				if (!StringUtils.equals(productId, item.getId()))
					continue;
				item.setPin("1");
				items.remove(item);
				addItem(item);
				break;
			}
		}
	}

	/**
	 * Adds the offline bit to the status and moves the product to the front, as pinItem does.
	 */
	public void offItem(String productId) {
		if (items != null && items.size() > 0) {
			for (OrderProductMeta item : items) {
				if (!StringUtils.equals(productId, item.getId()))
					continue;
				// 添加下架标识
				item.setStatus(NumberUtils
						.setFlag(item.getStatus(),
								OrderProductMeta.PRODUCT_STATUS_OFFLINE_FLAG));
				items.remove(item);
				addItem(item);
				break;
			}
		}
	}

}
