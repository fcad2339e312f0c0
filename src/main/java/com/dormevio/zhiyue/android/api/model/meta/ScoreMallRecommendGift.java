/*
 * Serializable recommended gift with a name, an image string, a product id, a price and a detail
 * prefix. Every field is a string, the price included, so a caller that needs a number must parse
 * it and handle null or non-numeric text. The accessors keep the underscore names of the fields.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class ScoreMallRecommendGift implements Serializable {

	public ScoreMallRecommendGift() {
		super();
	}

	private String image;
	private String jifen_detail_prefix;
	private String jifen_price;
	private String name;
	private String product_id;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getJifen_detail_prefix() {
		return jifen_detail_prefix;
	}

	public void setJifen_detail_prefix(String jifen_detail_prefix) {
		this.jifen_detail_prefix = jifen_detail_prefix;
	}

	public String getJifen_price() {
		return jifen_price;
	}

	public void setJifen_price(String jifen_price) {
		this.jifen_price = jifen_price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
}
