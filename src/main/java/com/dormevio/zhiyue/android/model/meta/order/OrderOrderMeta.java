/*
 * Describes one order as the client sees it: item, buyer, products, prices kept as strings,
 * payment details, status, and a string data map of flags. A second group of fields, from id to
 * pay_params, has getters only and is touched by no other method here. updateItem refreshes a held
 * order from a newer copy. The nested status class lists single status values alongside the query
 * codes that each stand for a set of them.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.model.meta.pay.PayInfoDataMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OrderOrderMeta implements Serializable {

	public static final String QRCODE_PREFIX = "order://";

	public static final String QRCODE_SERVICE_PREFIX = "service_order://";

	public static final int ORDER_RUSH_TYPE = 1;

	public static final int ORDER_GROUP_TYPE = 2;

	public static final int ORDER_GROUP_SET_TYPE = 3;

	public static final int TYPE_CASH = 0;

	/**
	 * 在线支付
	 */
	public static final int TYPE_ONLINE_PAY = 1;

	public static final String SHARE_CODE = "shareCode";

	public static final String SHARE_URL = "shareUrl";

	public static final String SHARE_NAME = "shareName";

	public static final String SHARE_TEXT = "shareText";

	public static final String SHARE_DESC = "shareDesc";

	public static final String NAME = "name";

	public static final String ADD = "addr";

	public static final String TEL = "tel";

	public static final String MEMO = "memo";

	public static final String DATA_SHARE_DISCOUNT = "shareDiscount";

	public static final String GROUP_STATUS = "groupStatus";

	public static final String ACTION = "action";

	String orderId;
	OrderItemMeta item;
	VoUserMe buyer;
	int status;
	long createTime;
	long confirmTime;
	/**
	 * Flag map read by getIsShareDiscount, getIsGroupStatus and getIsAction under the three keys
	 * declared just above.
	 */
	Map<String, String> data;
	String partnerId;
	/**
	 * Stored separately from item, so this id and the item's own id can differ, for example after
	 * updateItem replaces item.
	 */
	String itemId;
	String title;
	List<OrderProductCountMeta> products;
	String amount; // 折扣后的价钱
	String turnover; // 原价
	String discount; // 折扣折数
	OrderPayMeta pay;
	String reason;
	String sellerMemo;
	String statusMessage;
	String notice;
	String num;
	PayInfoDataMeta payInfo;

	int code;
	String message;
	int type;
	// 拼团
	OrderGroupMeta group;
	// answer of the pay call: the order, whether it may be paid, and how
	String id;
	int status_code;
	String status_reason;
	String pay_type;
	OrderPayParams pay_params;

	/**
	 * The getters below return the raw pay-call fields. status_code and status_reason are separate
	 * from status and statusMessage, which are the fields updateItem and setStatusMessage change.
	 */
	public String getId() {
		return id;
	}

	public int getStatus_code() {
		return status_code;
	}

	public String getStatus_reason() {
		return status_reason;
	}

	public String getPay_type() {
		return pay_type;
	}

	public OrderPayParams getPay_params() {
		return pay_params;
	}

	/**
	 * Copies only status, the two times, item, title and amount from the newer order, by
	 * reference, so both orders then share one item object. Products, pay, buyer, data and the
	 * pay-call fields keep their old values.
	 */
	public void updateItem(OrderOrderMeta orderOrderMeta) {
		status = orderOrderMeta.status;
		createTime = orderOrderMeta.createTime;
		confirmTime = orderOrderMeta.confirmTime;
		item = orderOrderMeta.item;
		title = orderOrderMeta.title;
		amount = orderOrderMeta.amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public OrderItemMeta getItem() {
		return item;
	}

	public VoUserMe getBuyer() {
		return buyer;
	}

	public int getStatus() {
		return status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getConfirmTime() {
		return confirmTime;
	}

	public Map<String, String> getData() {
		return data;
	}

	/**
	 * True only when data exists and its shareDiscount entry matches "1"; a missing map, a missing
	 * key, or a value such as "0" gives false. The next two checks follow the same rule with their
	 * own keys.
	 */
	public boolean getIsShareDiscount() {
		return data != null && StringUtils.equals(data.get(DATA_SHARE_DISCOUNT), "1");
	}

	public boolean getIsGroupStatus() {
		return data != null && StringUtils.equals(data.get(GROUP_STATUS), "1");
	}

	public boolean getIsAction() {
		return data != null && StringUtils.equals(data.get(ACTION), "1");
	}

	public String getTitle() {
		return title;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getItemId() {
		return itemId;
	}

	public List<OrderProductCountMeta> getProducts() {
		return products;
	}

	public String getAmount() {
		return amount;
	}

	public String getTurnover() {
		return turnover;
	}

	public String getDiscount() {
		return discount;
	}

	public OrderPayMeta getPay() {
		return pay;
	}

	public void setPay(OrderPayMeta pay) {
		this.pay = pay;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getSellerMemo() {
		return sellerMemo;
	}

	public void setSellerMemo(String sellerMemo) {
		this.sellerMemo = sellerMemo;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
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

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public OrderGroupMeta getGroup() {
		return group;
	}

	public void setGroup(OrderGroupMeta group) {
		this.group = group;
	}

	public PayInfoDataMeta getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(PayInfoDataMeta payInfo) {
		this.payInfo = payInfo;
	}

	// order status code
	public class OrderOrderMetaStatus {
		/**
		 * Values 0 to 26 and 10003 are single statuses. The values -99, 101 to 105 and 201 to 204
		 * are query codes, each standing for the set of statuses its comment lists. The two ranges
		 * do not overlap, so a value is never both.
		 */
		public static final int USER_OFFLINE = 0;
		public static final int UNGROUP_BUYING = 10003;

		public static final int SHOP_CONFIRMED = 1;

		public static final int USER_ONLINE = 2;

		public static final int SHOP_UNCONFIRM = 3;
		public static final int USER_CONFIRMED = 10;

		/* 商家确认买单，发送二维码给客户 */
		public static final int ORDER_DONE = 11;

		/** 客户单方取消 **/
		public static final int USER_CANCEL = 12;

		/**
		 * 商家主动取消,商家退单
		 **/
		public static final int SHOP_CANCEL = 13;

		/** 客户待评价 **/
		public static final int USER_UNREVIEW = 14; // 用户待评价

		public static final int USER_REVIEWED = 15;// 用户已评价

		/** 商家待处理 ,客户申请退款后，商家的表现状态 **/
		public static final int SHOP_REFUND = 21;

		/**
		 * The four refund values 20 to 23 are declared out of numeric order. Per the comments,
		 * customer query 202 covers all four, while shop query 105 covers only 20 and 21.
		 */
		public static final int REFUNDING = 20;
		public static final int REFUNDED = 23;
		public static final int SHOP_UNREFUND = 22;

		/**
		 * 客户 24 买单过后，客户投诉
		 */
		public static final int USER_COMPLAIN = 24;

		/**
		 * 商家 25 客户投诉后，商户冻结款项。交中间打款商户进行处理 则会再增加一个状态。商户处理打款带后界面的“处理完毕”
		 */
		public static final int FREEZED = 25;

		/**
		 * 中间第三方，处理选择不退款后，商家 则会再增加一个状态。中间打款商户知道处理完毕
		 */
		public static final int REMIT_DONE = 26;

		/**
		 * 查询条件为全部
		 */
		public static final int QUERY_CUSTOMER_ALL = -99;

		/**
		 * 客户：除取消订单以外的所有订单
		 */
		public static final int QUERY_CUSTOMER_BUYING = 201;

		/**
		 * 客户：退款中的所有订单状态: 20 21 22 23
		 */
		public static final int QUERY_CUSTOMER_REFUNDING = 202;

		/**
		 * 客户：关闭订单的所有订单状态: 12 13 25
		 */
		public static final int QUERY_CUSTOMER_CLOSED = 203;

		/**
		 * 客户：待评价订单 14 15
		 */
		public static final int QUERY_CUSTOMER_REVIEW = 204;

		/*
		 * 100-199都是商家的
		 */
		/**
		 * 商家： 待确认订单: 3
		 */
		public static final int QUERY_SHOPER_UNCONFIRM = 101;

		/**
		 * 商家： 待处理订单：1 2 10 入状态
		 */
		public static final int QUERY_SHOPER_CONFIRMED = 102;

		/**
		 * 商家： 完成订单: 11 和 26
		 */
		public static final int QUERY_SHOPER_DONE = 103;

		/**
		 * 商家：关闭的订单：12 13
		 */
		public static final int QUERY_SHOPER_CLOSED = 104;

		/**
		 * 商家：退款中的订单: 20 21
		 */
		public static final int QUERY_SHOPER_REFUNDING = 105;

	}
}
