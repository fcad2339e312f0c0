/*
 * Holds one page of member entries with its total and next cursor as strings. size and get index
 * the list directly, so they need it set, which the list constructor guarantees by replacing null
 * with an empty list.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.List;

public class OrderMemberMetas {
  String total;
  String next;
  List<OrderMemberMeta> items;

  public OrderMemberMetas() {
    super();
  }

  public OrderMemberMetas(List<OrderMemberMeta> items) {
    this.items = items != null ? items : new ArrayList<OrderMemberMeta>(0);
  }

  public int size() {
    return items.size();
  }

  public OrderMemberMeta get(int idx) {
    return items.get(idx);
  }

  public List<OrderMemberMeta> getItems() {
    return items;
  }

  public String getTotal() {
    return total;
  }

  public String getNext() {
    return next;
  }
}
