/*
 * Holds one page of items with its total and next cursor, and adds a status filter, an id list and
 * a numeric cursor.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderItemMetas {
  String total;
  String next;
  List<OrderItemMeta> items;
  String data;

  public OrderItemMetas() {
    super();
  }

  public OrderItemMetas(List<OrderItemMeta> items) {
    this.items = items != null ? items : new ArrayList<OrderItemMeta>(0);
  }

  public int size() {
    return items.size();
  }

  public OrderItemMeta get(int idx) {
    return items.get(idx);
  }

  /**
   * Drops items whose status is -1 through the iterator, which removes from the list while walking
   * it without a ConcurrentModificationException.
   */
  public void filter() {
    if (items != null && items.size() != 0) {
      Iterator<OrderItemMeta> iterator = items.iterator();
      while (iterator.hasNext()) {
        OrderItemMeta orderItemMeta = iterator.next();
        if (orderItemMeta.getStatus() == -1)
          iterator.remove();
      }
    }
  }

  /**
   * Skips null entries, so the result may be shorter than size(). An item with a null id still
   * adds a null.
   */
  public List<String> getIds() {
	    List<String> ids = new ArrayList<String>(size());
	    for (OrderItemMeta item : items){
	    	if(item != null)
	    		ids.add(item.getItemId());
	    }
	    return ids;
	  }
  
  public List<OrderItemMeta> getItems() {
    return items;
  }

  public String getTotal() {
    return total;
  }

  public String getNext() {
    return next;
  }

  /**
   * Returns -1 when next is null or not a whole number; for example, "40" gives 40 and "abc" gives
   * -1.
   */
  public long getLongNext() {
    long next = -1;
    try {
      next = Long.valueOf(this.next);
    } catch (NumberFormatException e) {
    }
    return next;
  }

  public void setNext(String next) {
    this.next = next;
  }

  public String getData() {
    return data;
  }

}
