/*
 * Holds one string key and value, k and v, with a plain getter and setter for each.
 */
package com.dormevio.zhiyue.android.model.meta.order;

public class OrderPayParam {
  String k;
  String v;

  public String getK() {
    return k;
  }

  public void setK(String key) {
    this.k = key;
  }

  public String getV() {
    return v;
  }

  public void setV(String value) {
    this.v = value;
  }

}
