/*
 * Wraps a list of order field metas; the list constructor replaces a null list with an empty one,
 * so size and get can always index it.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.List;

public class OrderDefaultsMeta {
  List<OrderFieldMeta> fields;

  public OrderDefaultsMeta() {
    super();
  }

  public OrderDefaultsMeta(List<OrderFieldMeta> fields) {
    this.fields = fields != null ? fields : new ArrayList<OrderFieldMeta>(0);
  }

  public int size() {
    return fields.size();
  }

  public OrderFieldMeta get(int idx) {
    return fields.get(idx);
  }

  public List<OrderFieldMeta> getFields() {
    return fields;
  }

}
