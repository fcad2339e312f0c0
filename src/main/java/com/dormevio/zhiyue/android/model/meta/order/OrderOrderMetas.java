/*
 * Holds one page of orders with total, next cursor and a badge map of counts kept as strings, and
 * can drop an order, parse the cursor and sum the badges.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class OrderOrderMetas {
  String total;
  String next;
  List<OrderOrderMeta> items;
  // 角标
  Map<String, String> badge;

  public OrderOrderMetas() {
    super();
  }

  public OrderOrderMetas(List<OrderOrderMeta> items) {
    this.items = items != null ? items : new ArrayList<OrderOrderMeta>(0);
  }

  public int size() {
    return items.size();
  }

  public OrderOrderMeta get(int idx) {
    return items.get(idx);
  }

  /**
   * Removes by equals, which OrderOrderMeta does not override, so only the same instance matches;
   * returns false when it is absent.
   */
  public boolean remove(OrderOrderMeta orderItemMeta) {
    return items.remove(orderItemMeta);
  }

  public String getTotal() {
    return total;
  }

  public String getNext() {
    return next;
  }

  /**
   * Returns -1 when next is null or not numeric; for example, "15" gives 15.
   */
  public long getLongNext() {
    long next = -1;
    try {
      next = Long.valueOf(this.next);
    } catch (NumberFormatException e) {
    }
    return next;
  }

  public List<OrderOrderMeta> getItems() {
    return items;
  }

  public void setNext(String next) {
    this.next = next;
  }

  public Map<String, String> getBadge() {
    return badge;
  }

  /**
   * Sums every badge value that parses as an int and skips the rest; for example,
   * {"a":"2","b":"x","c":"3"} gives 5. A sum past Integer.MAX_VALUE wraps around.
   */
  public int getBadgeCount() {
    int count = 0;
    if (badge == null) {
      return 0;
    }

    Collection<String> ls = badge.values();
    for (String strBadgeNum : ls) {
      try {
        count += Integer.parseInt(strBadgeNum);
      } catch (Exception e) {

      }
    }
    return count;
  }

  public void setBadge(Map<String, String> badge) {
    this.badge = badge;
  }

}
