/*
 * Holds one service product: its ids, contact phone, whether the provider comes to the customer, a
 * main image, two image lists, name, price, service radius and category. Most fields have setters,
 * so the same object serves both for reading a product and for editing one. product_id and
 * provider_id have getters only.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;
import java.util.List;

/**
 * A service product; come_to_provider 1 when the provider comes to the customer.
 */
public class ProductMeta implements Serializable {

	String product_id;
	String provider_id;
	String telephone;
	int come_to_provider;
	String image;
	/**
	 * Images shown for the product itself, each with its own sort_order.
	 */
	List<ImageStruct> product_images;
	/**
	 * Images of the description, kept apart from product_images.
	 */
	List<ImageStruct> description_images;
	String name;
	/**
	 * Price as a float; it stays 0 until set.
	 */
	float price;
	/**
	 * A value equal to SERVICE_RADIUS_NO_LIMIT (-1) means no limit. -1 is exact as a float, so an
	 * == check against it matches.
	 */
	float service_radius;
	String category_id;

	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public float getService_radius() {
		return service_radius;
	}
	public void setService_radius(float service_radius) {
		this.service_radius = service_radius;
	}

	public String getName() {
		return name;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public void setCome_to_provider(int come_to_provider) {
		this.come_to_provider = come_to_provider;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProvider_id() {
		return provider_id;
	}

	public String getTelephone() {
		return telephone;
	}

	public int getCome_to_provider() {
		return come_to_provider;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<ImageStruct> getProduct_images() {
		return product_images;
	}

	public void setProduct_images(List<ImageStruct> product_images) {
		this.product_images = product_images;
	}

	public List<ImageStruct> getDescription_images() {
		return description_images;
	}

	public void setDescription_images(List<ImageStruct> description_images) {
		this.description_images = description_images;
	}

	/**
	 * Service radius meaning no limit.
	 */
	public static final float SERVICE_RADIUS_NO_LIMIT = -1f;
}
