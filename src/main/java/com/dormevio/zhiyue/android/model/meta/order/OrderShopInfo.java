/*
 * Flattens a shop into plain display values, taken either from explicit arguments or from an
 * OrderItemMeta. The meta route copies identity, timestamps, location and opening hours, and keeps
 * the first tag's name. It blanks owner details when no owner user exists, and wraps the icon and
 * gallery image ids as ImageDraftImpl objects. getMeta then returns that source, while the
 * explicit constructor leaves it null.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

import java.util.ArrayList;
import java.util.List;

public class OrderShopInfo {

	String orderId;
	String orderTitle;
	String orderMemo;
	long createTime;
	long updateTime;
	String clip;
	String tag;
	
	String ownerId;
	String ownerName;
	String ownerNickName;
	String ownerPhone;
	String ownerAddress;
	String ownerMemo;
	
	boolean canMessage;
	
	ImageDraftImpl icon;
	String lat;
	String lng;
	String shopHoursBegin;
	String shopHoursEnd;
	List<ImageDraftImpl> pics;
	
	OrderItemMeta meta;
	
	/**
	 * Stores each argument as given, including a possibly null pics list, and records no source
	 * meta.
	 */
	public OrderShopInfo(String orderId, String orderTitle, String orderMemo, long createTime, long updateTime,
			String clip, String tag, String ownerId, String ownerName, String ownerNickName, String ownerPhone,
			String ownerAddress, String ownerMemo, boolean canMessage, ImageDraftImpl icon, String lat, String lng,
			String shopHoursBegin, String shopHoursEnd, List<ImageDraftImpl> pics) {
		super();
		this.orderId = orderId;
		this.orderTitle = orderTitle;
		this.orderMemo = orderMemo;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.clip = clip;
		this.tag = tag;
		this.ownerId = ownerId;
		this.ownerName = ownerName;
		this.ownerNickName = ownerNickName;
		this.ownerPhone = ownerPhone;
		this.ownerAddress = ownerAddress;
		this.ownerMemo = ownerMemo;
		this.canMessage = canMessage;
		this.icon = icon;
		this.lat = lat;
		this.lng = lng;
		this.shopHoursBegin = shopHoursBegin;
		this.shopHoursEnd = shopHoursEnd;
		this.pics = pics;
		this.meta = null;
	}
		
	/**
	 * meta must not be null, since its getters are called straight away.
	 */
	public OrderShopInfo(final OrderItemMeta meta) {
		super();
		this.meta = meta;
		this.orderId = meta.getItemId();
		this.orderTitle = meta.getTitle();
		this.orderMemo = meta.getMemo();
		this.createTime = meta.getCreateTime();
		this.updateTime = meta.getUpdateTime();
		this.clip = meta.getClipName();
		// Only the first tag's name is kept; tag stays null when the meta has no tags.
		if (meta.getTags() != null && meta.getTags().size() > 0) {
			this.tag = meta.getTags().get(0).getName();
		}
		// Owner fields come from meta only when both the owner and its user are present; otherwise
		// each becomes an empty string, so the getters return "" rather than null.
		if (meta.getOwner() != null && meta.getOwner().getUser() != null) {
			this.ownerId = meta.getOwnerUserId();
			this.ownerName = meta.getOwnerName();
			this.ownerNickName = meta.getOwnerUserName();
			this.ownerPhone = meta.getOwnerTel();
			this.ownerAddress = meta.getOwnerAddress();
			this.ownerMemo = meta.getOwnerMemo();
		} else {
			this.ownerId = "";
			this.ownerName = "";
			this.ownerNickName = "";
			this.ownerPhone = "";
			this.ownerAddress = "";
			this.ownerMemo = "";
		}

		this.canMessage = meta.canMessage();
		// The icon and each gallery picture are wrapped by image id, with false as the second
		// argument.
		this.icon = new ImageDraftImpl(meta.getImageId(), false);
		this.lat = meta.getLat();
		this.lng = meta.getLng();
		this.shopHoursBegin = meta.getOpenTime();
		this.shopHoursEnd = meta.getCloseTime();
		
		// pics is always a list here, empty when the meta has no pictures.
		List<ImageDraftImpl> pics = new ArrayList<ImageDraftImpl>();
		if (meta.getPics() != null) {
			for (final ImageInfo imageInfo : meta.getPics()) {
				pics.add(new ImageDraftImpl(imageInfo.getImageId(), false));
			}
		}
		this.pics = pics;
	}
	
	public OrderItemMeta getMeta() {
		return meta;
	}

	public boolean isCanMessage() {
		return canMessage;
	}

	public String getOrderId() {
		return orderId;
	}
	public String getOrderTitle() {
		return orderTitle;
	}
	public String getOrderMemo() {
		return orderMemo;
	}
	public long getCreateTime() {
		return createTime;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public String getClip() {
		return clip;
	}
	public String getTag() {
		return tag;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public String getOwnerNickName() {
		return ownerNickName;
	}
	public String getOwnerPhone() {
		return ownerPhone;
	}
	public String getOwnerAddress() {
		return ownerAddress;
	}
	public String getOwnerMemo() {
		return ownerMemo;
	}
	public ImageDraftImpl getIcon() {
		return icon;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getShopHoursBegin() {
		return shopHoursBegin;
	}
	public String getShopHoursEnd() {
		return shopHoursEnd;
	}
	public List<ImageDraftImpl> getPics() {
		return pics;
	}
}
