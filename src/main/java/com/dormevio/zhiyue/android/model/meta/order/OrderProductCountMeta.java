/*
 * Holds one product line of an order: id, name, count, unit price, total and images, with price
 * and total kept as strings.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.Serializable;

/**
 * 商品总和信息
 */
public class OrderProductCountMeta implements Serializable {

  String id; // id,可用来查询有商品列表中商品的原始信息

  String name; // 商品名称

  int num; // 商品数量

  String price; // 单个商品价格

  String total; // 商品总价

  String image;

  // 如果用户要购买的商品在商户中已修改，会标记。商户会有一个商品通知栏，的确认界面，起到通知消费者的作用
  int status;

  public String getId() {
    return id;
  }

  public int getNum() {
    return num;
  }

  public String getPrice() {
    return price;
  }

  public String getTotal() {
    return total;
  }

  public int getStatus() {
    return status;
  }

  public String getName() {
    return name;
  }

  public String getImage() {
    return image;
  }

  /**
   * image holds several image references joined by ';', and this splits them apart.
   */
  public String[] getImages() {
    return StringUtils.split(image, ";");
  }

  /**
   * An unparsable price such as "abc" yields 0.0, while "12.5" yields 12.5.
   */
  public Double getDoublePrice() {
    Double price = 0d;
    try {
      price = Double.valueOf(this.price);
    } catch (NumberFormatException e) {
    }
    return price;
  }

}
