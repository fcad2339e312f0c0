/*
 * Holds one orderable item: its owner, clip, place, times, form fields, and a string-to-string
 * params map of switches. Most getters return fields directly. The owner and clip getters read
 * through nested objects and return empty strings, zero, false or null when a link is absent, so
 * views can bind values without null checks. The params checks turn flag values into booleans with
 * defaults, and getDataMap parses the raw data string into a map on demand.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.api.model.meta.ArticleStatBvo;
import com.dormevio.zhiyue.android.api.model.meta.ClipBasic;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderItemMeta implements Serializable {

	public static final String PARAM_MEMBER = "member";

	public static final String PARAM_COUPON = "coupon";

	public static final String PARAM_CASH = "cash";

	public static final String PARAM_PAY = "pay";

	public static final String PARAM_MSG = "msg";

	public static final String PARAM_AREA = "area";

	public static final String PARAM_COUPON_DISABLED = "coupon_disabled";

	public static final String PARAM_MEMBERINTRO = "memberIntro";

	public static final String PARAM_MEMBER_ENABLED = "member_enabled";

	public static final int ORDER_ITEM_STATUS_WAIT_CONFIRM = 11;

	/**
	 * Form fields of the item. size and get index this list directly, so they need a non-null
	 * list, which only the list constructor guarantees.
	 */
	List<OrderFieldMeta> fields;

	String itemId;
	String data;
	List<ClipMeta.Tag> tags;
	OrderOwnerMeta owner;
	String title;
	String memo;
	long createTime;
	long updateTime;
	int status;
	String type;
	int times;
	ClipBasic clip;
	String imageId;
	String rev;
	String lng;
	String lat;
	String openTime;
	String closeTime;
	/**
	 * Switches keyed by the PARAM_ names above, read by canMessage, canPay, canCash and
	 * getParamArea.
	 */
	Map<String, String> params;
	List<ImageInfo> pics;

	String cuttURL;
	
	ArticleStatBvo stat;
	
	// 销售统计
	SellStatMeta sellStat;

	public OrderItemMeta() {
		super();
	}

	public OrderItemMeta(List<OrderFieldMeta> fields) {
		this.fields = fields != null ? fields : new ArrayList<OrderFieldMeta>(0);
	}

	/**
	 * Copies every field except itemId from the given item by reference. Lists, maps and nested
	 * objects become shared with it rather than duplicated, so a later change to either item's
	 * fields list or params map shows in both.
	 */
	public void assgin(OrderItemMeta orderItemMeta) {
		owner = orderItemMeta.owner;
		title = orderItemMeta.title;
		memo = orderItemMeta.memo;
		createTime = orderItemMeta.createTime;
		updateTime = orderItemMeta.updateTime;
		status = orderItemMeta.status;
		type = orderItemMeta.type;
		data = orderItemMeta.data;
		times = orderItemMeta.times;
		fields = orderItemMeta.fields;
		imageId = orderItemMeta.imageId;
		clip = orderItemMeta.clip;
		tags = orderItemMeta.tags;
		rev = orderItemMeta.rev;
		lng = orderItemMeta.lng;
		lat = orderItemMeta.lat;
		openTime = orderItemMeta.openTime;
		closeTime = orderItemMeta.closeTime;
		params = orderItemMeta.params;
		pics = orderItemMeta.pics;
		cuttURL = orderItemMeta.cuttURL;
		stat = orderItemMeta.stat;
		sellStat = orderItemMeta.sellStat;
	}

	public int size() {
		return fields.size();
	}

	public OrderFieldMeta get(int idx) {
		return fields.get(idx);
	}

	public List<ClipMeta.Tag> getTags() {
		return tags;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getTimes() {
		return times;
	}

	public String getRev() {
		return rev;
	}

	public ClipBasic getClip() {
		return clip;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getOpenTime() {
		return openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	/**
	 * Yields an empty string rather than null when no clip is attached, so callers can compare or
	 * display it directly.
	 */
	public String getClipId() {
		return clip == null ? "" : clip.getId();
	}

	public String getClipName() {
		return clip == null ? "" : clip.getName();
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public List<ImageInfo> getPics() {
		return pics;
	}

	/**
	 * Messaging is on by default: the result is true when params or the msg entry is missing,
	 * otherwise true only for exactly "1", so "0" or "true" give false.
	 */
	public boolean canMessage() {// 默认msg=1
		return params == null || params.get(PARAM_MSG) == null || params.get(PARAM_MSG).equals("1");
	}

	/**
	 * Unlike canMessage, payment defaults to off: a missing params map or pay entry gives false,
	 * and only a value matching "1" gives true.
	 */
	public boolean canPay() {
		return params == null || params.get(PARAM_PAY) == null ? false : StringUtils.equals(params.get(PARAM_PAY), "1");
	}

	public boolean canCash() {
		return params == null || params.get(PARAM_CASH) == null ? false : StringUtils.equals(params.get(PARAM_CASH),
				"1");
	}

	public String getParamArea() {
		return params == null || params.get(PARAM_AREA) == null ? "" : params.get(PARAM_AREA);
	}

	public OrderOwnerMeta getOwner() {
		return owner;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getTitle() {
		return title;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public int getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public String getItemId() {
		return itemId;
	}

	public String getData() {
		return data;
	}

	/**
	 * Returns an empty map when data is blank. Any exception thrown while parsing is swallowed and
	 * the same empty map is returned, so the caller cannot tell bad JSON from no data.
	 */
	public Map<String, String> getDataMap() {
		Map<String, String> result = new HashMap<String, String>();
		try {
			if (StringUtils.isNotBlank(data)) {
				result = JsonParser.getValueEx(data, Map.class);
			}
		} catch (Exception ex) {
		}
		return result;
	}

	public List<OrderFieldMeta> getFields() {
		return fields;
	}

	/**
	 * The owner getters below share one rule: a missing owner, or a missing owner user for the
	 * user-based ones, gives an empty string, 0, false or null instead of an exception.
	 */
	public String getOwnerName() {
		return owner == null ? "" : owner.getName();
	}

	public String getOwnerAvatar() {
		return owner == null || owner.getUser() == null ? "" : owner.getUser().getAvatar();
	}

	public String getOwnerMemo() {
		return owner == null ? "" : owner.getMemo();
	}

	public String getOwnerTel() {
		return owner == null ? "" : owner.getTel();
	}

	public String getOwnerQq() {
		return owner == null ? "" : owner.getQq();
	}

	public String getOwnerAddress() {
		return owner == null ? "" : owner.getAddress();
	}

	public String getOwnerEmail() {
		return owner == null ? "" : owner.getEmail();
	}

	public String getOwnerUserName() {
		return owner == null || owner.getUser() == null ? "" : owner.getUser().getName();
	}

	public int getOwnerUserLevel() {
		return owner == null || owner.getUser() == null ? 0 : owner.getUser().getLevel();
	}

	public String getOwnerUserId() {
		return owner == null || owner.getUser() == null ? "" : owner.getUser().getUserId();
	}

	/**
	 * Returns null rather than an empty value, unlike the string owner getters, so callers must
	 * check before using the user.
	 */
	public VoUserMe getOwnerUser() {
		return owner == null ? null : owner.getUser();
	}

	public String getCuttURL() {
		return cuttURL;
	}

	public void setCuttURL(String cuttURL) {
		this.cuttURL = cuttURL;

	}

	public ArticleStatBvo getStat() {
		return stat;
	}

	public void setStat(ArticleStatBvo stat) {
		this.stat = stat;
	}

	

	public SellStatMeta getSellStat() {
		return sellStat;
	}

	public void setSellStat(SellStatMeta sellStat) {
		this.sellStat = sellStat;
	}

	public boolean getOwnerIsAdmin() {
		return owner == null || owner.getUser() == null ? false : owner.getUser().isAdmin();
	}

	public String getOwnerRoleTitle() {
		return owner == null || owner.getUser() == null ? null : owner.getUser().getRoleTitle();
	}

}
