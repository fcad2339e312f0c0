/*
 * Holds one product as delivered in JSON: identity, prices, images, stock, its shop, reviews and
 * comments, admin rights, and the fields of a timed group or rush sale. parserFromJsonString and
 * toJsonString move it to and from JSON through the project's mapper and writer. The second
 * offsets remainSeconds and endSeconds must be turned into absolute client times by
 * reFreshClientStartTime and reFreshClientEndTime before getCurrentGroupStatus runs, because that
 * method reads only the stored client times. Related products nest further instances of the same
 * type.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OrderProductMeta implements Serializable {

	/**
	 * Bit values for the status field; OrderProductMetas.offItem passes the offline one to
	 * NumberUtils.setFlag together with the current status.
	 */
	public static final int PRODUCT_STATUS_OFFLINE_FLAG = 1;
	public static final int PRODUCT_STATUS_CONFIRMING_FLAG = 2;

	String id;
	String itemId;
	String productId;
	String name;
	String desc;
	String price;
	String regularPrice;
	String pin;
	/**
	 * When non-empty, its first entry takes precedence over imageId in getImageId.
	 */
	List<ImageInfo> images;

	String imageId;
	ImageInfo imageInfo;
	int stock;
	int distance;
	OrderProductStateMeta stat;
	OrderItemMeta shop;
	List<ProductReviewMeta> reviews;
	List<CommentBvo> comments;
	ProductAdminMeta admin;

	String groupPrice;
	int groupLimit;
	String groupStartTime;
	long groupStartDateTime;
	String groupCloseTime;
	String groupNotice;
	int groupMinAmount;
	int groupMaxAmount;
	int groupSellAmount;
	int groupStatus;
	int groupWantAmount;
	int groupUnpayAmount;

	int type;
	int groupWanted;

	String refId;

	/**
	 * The refresh methods add these second offsets to the current time to fill clientStartTime and
	 * clientEndTime in milliseconds; -1 or any negative value means no time.
	 */
	long remainSeconds;
	long endSeconds;
	long clientStartTime;
	long clientEndTime;
	int code;
	String message;

	SimpleShopMeta simpleShop;

	ProductRecommendInfoMeta recommend;

	List<OrderProductMeta> relatedProducts;
	String deliveryArea;
	long deliveryTime;
	int status;
	public static final String SHARE_DISCOUNT = "shareDiscount";
	public static final String SHARE_FLOW_ID = "shareFlowIid";
	public static final String SHARE_FLOW_IMAGE = "shareFlowImage";
	public static final String SHARE_FLOW_URL = "shareFlowUrl";
	public static final String RICHDESC = "richDesc";
	/**
	 * Extra string values; the constants above name possible keys, and getIsShareDiscount reads
	 * the SHARE_DISCOUNT entry.
	 */
	Map<String, String> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<ImageInfo> getImages() {
		return images;
	}

	public String getItemId() {
		return itemId;
	}

	public String getPrice() {
		return price;
	}

	public String getRegularPrice() {
		return regularPrice;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	/**
	 * Only the exact string "1" counts as pinned; null, "0" or any other text is unpinned.
	 * OrderProductMetas.pinItem writes this value.
	 */
	public boolean isProductPin() {
		return StringUtils.equals(pin, "1");
	}

	/**
	 * Parses the price text and falls back to 0.0 when it is not a number, so "12.50" gives 12.5
	 * and "abc" gives 0.0.
	 */
	public Double getDoublePrice() {
		Double price;
		try {
			price = Double.valueOf(this.price);
		} catch (NumberFormatException e) {
			price = 0d;
		}

		return price;

	}

	public String getId() {
		return id;
	}

	/**
	 * Uses the id of the first entry in images, and falls back to the standalone imageId only when
	 * that list is null or empty.
	 */
	public String getImageId() {
		if (images != null && images.size() > 0) {
			return images.get(0).getImageId();
		}
		return imageId;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public int getStock() {
		return stock;
	}

	public OrderProductStateMeta getStat() {
		return stat;
	}

	/**
	 * Returns null for blank input, and also when the mapper throws an IOException after printing
	 * the stack trace, so callers must check for null.
	 */
	public static OrderProductMeta parserFromJsonString(String jsonStr) {
		if (StringUtils.isNotBlank(jsonStr)) {
			try {
				return JsonObjectMapper.getObjectMapper().readValue(jsonStr, OrderProductMeta.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Unlike the parser, failures surface as JsonFormaterException instead of a null result.
	 */
	public String toJsonString() throws JsonFormaterException {
		return JsonWriter.writeValue(this);
	}

	/**
	 * Always reports false; no field of this class marks a product as deleted.
	 */
	public boolean isDeleted() {
		return false;
	}

	public void setStat(OrderProductStateMeta stat) {
		this.stat = stat;
	}

	public OrderItemMeta getShop() {
		return shop;
	}

	public void setShop(OrderItemMeta shop) {
		this.shop = shop;
	}

	public List<ProductReviewMeta> getReviews() {
		return reviews;
	}

	public void setReviews(List<ProductReviewMeta> reviews) {
		this.reviews = reviews;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public List<CommentBvo> getComments() {
		return comments;
	}

	public void setComments(List<CommentBvo> comments) {
		this.comments = comments;
	}

	public String getGroupPrice() {
		return groupPrice;
	}

	public void setGroupPrice(String groupPrice) {
		this.groupPrice = groupPrice;
	}

	public int getGroupLimit() {
		return groupLimit;
	}

	public void setGroupLimit(int groupLimit) {
		this.groupLimit = groupLimit;
	}

	public String getGroupStartTime() {
		return groupStartTime;
	}

	public void setGroupStartTime(String groupStartTime) {
		this.groupStartTime = groupStartTime;
	}

	public String getGroupCloseTime() {
		return groupCloseTime;
	}

	public void setGroupCloseTime(String groupCloseTime) {
		this.groupCloseTime = groupCloseTime;
	}

	public String getGroupNotice() {
		return groupNotice;
	}

	public void setGroupNotice(String groupNotice) {
		this.groupNotice = groupNotice;
	}

	public int getGroupMinAmount() {
		return groupMinAmount;
	}

	public void setGroupMinAmount(int groupMinAmount) {
		this.groupMinAmount = groupMinAmount;
	}

	public int getGroupSellAmount() {
		return groupSellAmount;
	}

	public void setGroupSellAmount(int groupSellAmount) {
		this.groupSellAmount = groupSellAmount;
	}

	public int getGroupStatus() {
		return groupStatus;
	}

	public void setGroupStatus(int groupStatus) {
		this.groupStatus = groupStatus;
	}

	public int getGroupWantAmount() {
		return groupWantAmount;
	}

	public void setGroupWantAmount(int groupWantAmount) {
		this.groupWantAmount = groupWantAmount;
	}

	public boolean getProductTypeGroup() {
		return getType() == PRODUCT_TYPE_GROUP;
	}

	public boolean getProductTypeRush() {
		return getType() == PRODUCT_TYPE_RUSH;
	}

	public boolean getProductTypeGroupOrRush() {
		return getProductTypeRush() || getProductTypeGroup();
	}

	public long getRemainSeconds() {
		return remainSeconds;
	}

	public void setRemainSeconds(long remainSeconds) {
		this.remainSeconds = remainSeconds;
	}

	public long getEndSeconds() {
		return endSeconds;
	}

	public void setEndSeconds(long endSeconds) {
		this.endSeconds = endSeconds;
	}

	public long getClientStartTime() {
		return clientStartTime;
	}

	public void setClientStartTime(long clientStartTime) {
		this.clientStartTime = clientStartTime;
	}

	/**
	 * Sentinel -1 stored in clientStartTime or clientEndTime when the matching seconds value is
	 * missing or negative.
	 */
	public static long TIME_VALID = -1;

	/**
	 * Turns remainSeconds into an absolute start time in milliseconds. With remainSeconds 90 and a
	 * clock of 1,000,000 ms, the result is 1,090,000; -1 or any negative value stores TIME_VALID
	 * instead. The result is anchored to the moment of the call, so call it again after each fresh
	 * server response.
	 */
	public void reFreshClientStartTime() {
		long clientStartTime = TIME_VALID;
		if (this.getRemainSeconds() != TIME_VALID && this.getRemainSeconds() >= 0) {
			clientStartTime = System.currentTimeMillis() + this.getRemainSeconds() * 1000;
		}
		setClientStartTime(clientStartTime);

	}

	public long getClientEndTime() {
		return clientEndTime;
	}

	public void setClientEndTime(long clientEndTime) {
		this.clientEndTime = clientEndTime;
	}

	/**
	 * Applies the same conversion to endSeconds for clientEndTime; 3600 seconds becomes now plus
	 * 3,600,000 ms.
	 */
	public void reFreshClientEndTime() {
		long clientEndTime = TIME_VALID;
		if (this.getEndSeconds() != TIME_VALID && this.getEndSeconds() >= 0) {
			clientEndTime = System.currentTimeMillis() + this.getEndSeconds() * 1000;
		}
		setClientEndTime(clientEndTime);

	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public SimpleShopMeta getSimpleShop() {
		return simpleShop;
	}

	public void setSimpleShop(SimpleShopMeta simpleShop) {
		this.simpleShop = simpleShop;
	}

	public ProductRecommendInfoMeta getRecommend() {
		return recommend;
	}

	public void setRecommend(ProductRecommendInfoMeta recommend) {
		this.recommend = recommend;
	}

	/**
	 * Returns 0 for products that are neither group nor rush. Otherwise it always returns one of
	 * the three group phase codes, checked in priority order. Closed wins when the server says
	 * closed or the end time has passed, so an unrefreshed clientEndTime of 0 or TIME_VALID reads
	 * as closed. Next, a server status of doing or a clock inside [start, end) gives doing, and
	 * what remains lies before the start, which is waiting. Example: server status waiting, start
	 * 60 s ahead and end an hour ahead yields PRODUCT_GROUP_STATUS_WAITING.
	 */
	public int getCurrentGroupStatus() {
		int status = 0;
		long start = clientStartTime;
		long end = clientEndTime;

		long now = System.currentTimeMillis();

		if (type == PRODUCT_TYPE_GROUP || type == PRODUCT_TYPE_RUSH) {

			if (groupStatus == PRODUCT_GROUP_STATUS_CLOSED || now >= end) {
				status = PRODUCT_GROUP_STATUS_CLOSED;
			} else if (groupStatus == PRODUCT_GROUP_STATUS_DOING || (now >= start && now < end)) {
				status = PRODUCT_GROUP_STATUS_DOING;
			} else if (groupStatus == PRODUCT_GROUP_STATUS_WAITING || now < start) {
				status = PRODUCT_GROUP_STATUS_WAITING;
			}

		}

		return status;

	}

	public int getGroupWanted() {
		return groupWanted;
	}

	public void setGroupWanted(int groupWanted) {
		this.groupWanted = groupWanted;
	}

	/**
	 * Only the value 1 counts as wanted.
	 */
	public boolean checkGroupWanted() {
		return groupWanted == 1;
	}


	public List<OrderProductMeta> getRelatedProducts() {
		return relatedProducts;
	}

	public void setRelatedProducts(List<OrderProductMeta> relatedProducts) {
		this.relatedProducts = relatedProducts;
	}

	public ProductAdminMeta getAdmin() {
		return admin;
	}

	public void setAdmin(ProductAdminMeta admin) {
		this.admin = admin;
	}

	/**
	 * Editable unless an admin record exists with editable below 1, so a product without admin
	 * data is treated as editable.
	 */
	public boolean isProductEditable() {
		if (admin != null && admin.getEditable() < 1) {
			return false;
		}
		return true;
	}

	/**
	 * Unlike editability, a missing admin record means not clipped; only cliped of 1 or more
	 * returns true.
	 */
	public boolean isProductCliped() {
		if (admin != null) {
			return admin.getCliped() >= 1;

		}
		return false;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public int getGroupMaxAmount() {
		return groupMaxAmount;
	}

	public void setGroupMaxAmount(int groupMaxAmount) {
		this.groupMaxAmount = groupMaxAmount;
	}

	/**
	 * Because && binds tighter than ||, this reads as: stock at or below 0 on a non-group product,
	 * or a group or rush product whose sold amount has reached a positive groupMaxAmount. Example:
	 * a rush product with stock 0 is sold out through the first clause, while a group product with
	 * stock 0, max 10 and 4 sold is not.
	 */
	public boolean isSellOut() {

		return ((stock <= 0 && !getProductTypeGroup())
				|| (getProductTypeGroupOrRush() && groupSellAmount >= groupMaxAmount) && groupMaxAmount > 0);
	}

	public int getGroupUnpayAmount() {
		return groupUnpayAmount;
	}

	public void setGroupUnpayAmount(int groupUnpayAmount) {
		this.groupUnpayAmount = groupUnpayAmount;
	}

	public long getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(long deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getDeliveryArea() {
		return deliveryArea;
	}

	public void setDeliveryArea(String deliveryArea) {
		this.deliveryArea = deliveryArea;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	/**
	 * True only when data exists and its SHARE_DISCOUNT entry equals PRODUCT_SHARE_DISCOUNT ("1");
	 * a missing map or key gives false.
	 */
	public boolean getIsShareDiscount() {
		if (data != null) {
			if (StringUtils.equals(data.get(SHARE_DISCOUNT), PRODUCT_SHARE_DISCOUNT)) {
				return true;
			}
		}

		return false;
	}

	public long getGroupStartDateTime() {
		return groupStartDateTime;
	}

	public void setGroupStartDateTime(long groupStartDateTime) {
		this.groupStartDateTime = groupStartDateTime;
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	/**
	 * Id and name pair with value equality on both fields.
	 */
	public static class Tag {
		private String id;
		private String name;

		public Tag() {
			super();
		}

		public Tag(String id, String name) {
			super();
			this.id = id;
			this.name = name;
		}

		/**
		 * Compares id and name in a null-safe way; the getClass check means a subclass instance
		 * never equals a plain Tag.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;
			Tag tag = (Tag) o;
			return (id != null ? id.equals(tag.id) : tag.id == null) && (name != null ? name.equals(tag.name) : tag.name == null);
		}

		/**
		 * Computes 31 * hash(id) + hash(name), counting null as 0, which keeps it consistent with
		 * equals.
		 */
		@Override
		public int hashCode() {
			int result = id != null ? id.hashCode() : 0;
			result = 31 * result + (name != null ? name.hashCode() : 0);
			return result;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public static final String COMMITMENT = "commitment";
	
	public static final String REFER = "refer";

	public static final String REFER_VALUE = "1";
	
	public final static int PRODUCT_TYPE_NORMAL = 0;
	public final static int PRODUCT_TYPE_RUSH = 1;// 抢购
	public final static int PRODUCT_TYPE_GROUP = 2;// 团购

	/**
	 * Phase codes returned by getCurrentGroupStatus for both group and rush products; the rush
	 * constants below carry the same numbers.
	 */
	public final static int PRODUCT_GROUP_STATUS_WAITING = 1;// 抢团未开始
	public final static int PRODUCT_GROUP_STATUS_DOING = 2;// 抢团中
	public final static int PRODUCT_GROUP_STATUS_CLOSED = 3;// 抢团结束

	public final static int PRODUCT_RUSH_STATUS_WAITING = 1;// 抢团未开始
	public final static int PRODUCT_RUSH_STATUS_DOING = 2;// 抢团中
	public final static int PRODUCT_RUSH_STATUS_CLOSED = 3;// 抢团结束

	public final static String PRODUCT_SHARE_DISCOUNT = "1";// 0不打折价1打折价

}
