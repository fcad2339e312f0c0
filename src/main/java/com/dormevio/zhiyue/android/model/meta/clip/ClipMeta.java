/*
 * Describes one clip as a serializable bean: an int type that indexes ColumnType, an int sub that
 * toSubType decodes into SubType, layout numbers such as hpos, lnkPos and centerPos, a string
 * params map read by flag helpers, and a list of nested Tag values. Static helpers turn raw ints
 * into enum values and classify types. equals compares nearly every field, with tags matched by
 * tagsEqual regardless of order. ClipMetaList reads these fields to decide which of its lists each
 * clip joins.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClipMeta implements Serializable {

	public static final String CHATTING = "1005";
	public static final String CONTRIB = "1003";
	public static final String SEARCH = "1004";
	public static final String USER_CENTER = "1013";
	public static final String USER_FEED_ID = "1001";
    public static final String TAOGAO = "1009";
    public static final String REGION_COLLECTION = "1028";

    public static final String VIP_CENTER_SHARE_APP="1019";
    public static final String VIP_CENTER_MY_ORDER="1029";
    public static final String VIP_CENTER_MY_WALLET="1030";
    public static final String VIP_CENTER_MY_SERVICE="1031";
    public static final String VIP_CENTER_INVITE="1032";
    public static final String VIP_CENTER_MY_GRAB="1033";
    public static final String VIP_CENTER_MY_MORE="1034";
    public static final String VIP_CENTER_MY_QR="1035";
	// 挂件类型：type 字段的取值即 ColumnType 的序号

    public static final int TEMPLATE_PLUGIN_BROWSER_FULL_GREEN = 1;



	/**
	 * Stored type values depend on declaration order, because type N maps to values()[N];
	 * inserting or reordering constants shifts every stored type, and max sits at ordinal 38,
	 * bounding the valid range to 0..37.
	 */
	public static enum ColumnType {
		normal, plugin, feed, user, contrib, search, chatting, splitter, cover, coverHistory, post, privated, article, setting, usercenter, publish, qr, order, square, sp, shareApp, street,newProduct,group,yuliu,grab,points,servicearound,yuliu28,yuliu29,
	    //vip center
		vip_center_order,vip_center_wallet,vip_center_service,vip_center_invite,vip_center_grab,vip_center_more,vip_center_secondHand,
        subjectItem,max
	}

	/**
	 * toSubType and the is* checks rely on ordinals 0..7 matching the switch below; MAX is the
	 * catch-all for any other value.
	 */
	public static enum SubType {
		NO_SUB, ORDER, SP, COUPON, PRODUCT, NEW_PRODUCT, GROUP,CHATTING_GROUP, MAX;
	}

	/**
	 * Maps 0..7 to the SubType with that ordinal, for example 4 to PRODUCT; anything else, such as
	 * 8 or -1, yields MAX, which ClipMetaList treats as a clip to drop.
	 */
	public static SubType toSubType(int val) {
		switch (val) {
		case 0:
			return SubType.NO_SUB;
		case 1:
			return SubType.ORDER;
		case 2:
			return SubType.SP;
		case 3:
			return SubType.COUPON;
		case 4:
			return SubType.PRODUCT;
		case 5:
			return SubType.NEW_PRODUCT;
		case 6:
			return SubType.GROUP;
		case 7:
			return SubType.CHATTING_GROUP;
		default:
			return SubType.MAX;
		}
	}

	public static final String PRIVATE_ID = "1010";

	int type;
	String itemId;
	String name;
	String image;
	int showOrder;
	int editable;
	int template;
	String desc;
	String bg;
	int showType;
	String icon;
	int role;
	int isNew;
	List<Tag> tags;
	String url;
	/**
	 * ClipMetaList routes on this in fix-nav mode: 0 goes to the main list, 10 or more to
	 * moreClip, and anything else to fixClip or moreClip depending on the type.
	 */
	int hpos;
	String htext;
	/**
	 * Raw SubType ordinal; compared directly against ordinals in isShop, isCoupon and isProduct
	 * and decoded with toSubType elsewhere.
	 */
	int sub;
	int following;
	/**
	 * Read by ClipMetaList's collection filter: 0 excludes the clip, 1 admits it, and other values
	 * admit it only for the normal type.
	 */
	int contrib;
	/**
	 * The flag helpers below read string values from this map and treat a null map as all flags
	 * off.
	 */
	Map<String, String> params;
	/**
	 * Only values above 0 admit a clip to ClipMetaList's collection list, which is kept in
	 * ascending lnkPos order.
	 */
	int lnkPos;
	/**
	 * A value of 1 makes ClipMetaList take this clip out of normal routing and place it as the
	 * center clip.
	 */
	int centerPos;
	private String unCheckIcon;
	private String checkIcon;
	String sort;

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public void setContrib(int contrib) {
		this.contrib = contrib;
	}

	public ClipMeta() {
	}

	public ClipMeta(String id, String name, String image) {
		itemId = id;
		this.name = name;
		this.image = image;

	}

	public void setSub(int sub) {
		this.sub = sub;
	}

	public int getSub() {
		return sub;
	}

	/**
	 * Compares the raw sub with an ordinal, so sub 1 is a shop, 3 a coupon and 4 a product; values
	 * outside 0..7 match none of the three.
	 */
	public boolean isShop() {
		return sub == ClipMeta.SubType.ORDER.ordinal();
	}

	public boolean isCoupon() {
		return sub == ClipMeta.SubType.COUPON.ordinal();
	}

	public boolean isProduct() {
		return sub == ClipMeta.SubType.PRODUCT.ordinal();
	}

	/**
	 * Each flag helper is true only when params exists and holds exactly the string shown; a
	 * missing key, another value or a null map gives false.
	 */
	public boolean isLbs() {
		return params == null ? false : "1".equals(params.get("lbs"));
	}

	public boolean isNoneAll() {
		return params == null ? false : "1".equals(params.get("noneAll"));
	}

	public boolean isProductSelected() {
		return params == null ? false : "1".equals(params.get("streetType"));
	}

	/**
	 * streetType "1" and "2" are exclusive, so at most one of isProductSelected and isProductGroup
	 * is true; any other value leaves both false.
	 */
	public boolean isProductGroup() {
		return params == null ? false : "2".equals(params.get("streetType"));
	}

	/**
	 * Returns the first tag's id only when the noneAll flag is on and tags is non-empty, otherwise
	 * null; getFirstTagR skips the flag check.
	 */
	public String getFirstTag() {
		if (isNoneAll()) {
			if (tags != null && tags.size() > 0) {
				return tags.get(0).getId();
			}
		}
		return null;
	}

	public String getFirstTagR() {
		if (tags != null && tags.size() > 0) {
			return tags.get(0).getId();
		}
		return null;
	}

	/**
	 * Linear scan returning the first tag whose id matches under StringUtils.equals; null when
	 * tags is null, empty or has no match.
	 */
	public Tag getTag(String tagId) {
		if (tags != null && tags.size() > 0) {
			for (Tag tag : tags) {
				if (StringUtils.equals(tag.getId(), tagId)) {
					return tag;
				}
			}
		}
		return null;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public int getContrib() {
		return contrib;
	}

	public int getFollowing() {
		return following;
	}

	public void setFollowing(int following) {
		this.following = following;
	}

	public int getHpos() {
		return hpos;
	}

	public void setHpos(int hpos) {
		this.hpos = hpos;
	}

	public String getHtext() {
		return htext;
	}

	public void setHtext(String htext) {
		this.htext = htext;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	/**
	 * Alias of getIsNew and setIsNew over the same isNew field; equals reads it through this
	 * getter.
	 */
	public int getNew() {
		return isNew;
	}

	public void setNew(int aNew) {
		isNew = aNew;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getIcon() {
		return icon;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public int getCenterPos() {
		return centerPos;
	}

	public void setCenterPos(int centerPos) {
		this.centerPos = centerPos;
	}

	public int getTemplate() {
		return template;
	}

	public void setTemplate(int template) {
		this.template = template;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public int getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(int showOrder) {
		this.showOrder = showOrder;
	}

	public int getEditable() {
		return editable;
	}

	public void setEditable(int editable) {
		this.editable = editable;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * getId and setId read and write itemId, the same field as getItemId and setItemId and the key
	 * ClipMetaList uses in its id map.
	 */
	public String getId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public void setId(String id) {
		this.itemId = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getLnkPos() {
		return lnkPos;
	}

	public void setLnkPos(int lnkPos) {
		this.lnkPos = lnkPos;
	}

	public String getCheckIcon() {
		return checkIcon;
	}

	public void setCheckIcon(String checkIcon) {
		this.checkIcon = checkIcon;
	}

	public String getUnCheckIcon() {
		return unCheckIcon;
	}

	public void setUnCheckIcon(String unCheckIcon) {
		this.unCheckIcon = unCheckIcon;
	}

	/**
	 * 
	 * @return 挂件对应的类型，type 不小于 max 的序号时返回null
	 */
	public ColumnType getColumnType() {
		// Example: type 2 gives feed, 37 gives subjectItem, and 38 (the ordinal of max) or higher
		// gives null.
		return type >= ColumnType.max.ordinal() ? null : ColumnType.values()[type];
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}



	/**
	 * Compares ids, names, images, layout ints, flags and URLs field by field, with tags matched
	 * by tagsEqual; params, sort, checkIcon and unCheckIcon are not part of the comparison.
	 */
	@Override
	public boolean equals(Object obj) {
		ClipMeta anotherClipMeta = (ClipMeta) obj;
		if (StringUtils.equals(itemId, anotherClipMeta.getId()) && StringUtils.equals(name, anotherClipMeta.getName()) && StringUtils.equals(image, anotherClipMeta.getImage())
				&& type == anotherClipMeta.getType() && showOrder == anotherClipMeta.getShowOrder() && editable == anotherClipMeta.getEditable()
				&& template == anotherClipMeta.getTemplate() && StringUtils.equals(desc, anotherClipMeta.getDesc()) && StringUtils.equals(bg, anotherClipMeta.getBg())
				&& showType == anotherClipMeta.getShowType() && StringUtils.equals(icon, anotherClipMeta.getIcon()) && role == anotherClipMeta.getRole()
				&& isNew == anotherClipMeta.getNew() && tagsEqual(anotherClipMeta) && StringUtils.equals(url, anotherClipMeta.getUrl()) && hpos == anotherClipMeta.getHpos()
				&& StringUtils.equals(htext, anotherClipMeta.getHtext()) && following == anotherClipMeta.getFollowing() && contrib == anotherClipMeta.getContrib() && sub == anotherClipMeta.getSub() && lnkPos == anotherClipMeta.getLnkPos() && centerPos == anotherClipMeta.getCenterPos()) {
			return true;
		}
		return false;
	}

	/**
	 * Uses only fields that equals compares exactly; tags are left out because tagsEqual compares
	 * them as a set.
	 */
	@Override
	public int hashCode() {
		int result = itemId != null ? itemId.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + type;
		result = 31 * result + showOrder;
		result = 31 * result + template;
		result = 31 * result + sub;
		return result;
	}

	/**
	 * Order-insensitive: two null lists match and a null list never matches a non-null one;
	 * otherwise the sizes must agree and each of this clip's tags must be in a HashSet built from
	 * the other's, using Tag.equals on id and name, so [A,B] equals [B,A].
	 */
	private boolean tagsEqual(ClipMeta anotherClipMeta) {
		List<Tag> tags = anotherClipMeta.getTags();
		if (this.tags == null)
			return tags == null;

		if (tags == null || tags.size() != this.tags.size())
			return false;

		HashSet<Tag> tagsMap = new HashSet<Tag>(tags.size());
		tagsMap.addAll(tags);

		for (Tag tag : this.tags) {
			if (!tagsMap.contains(tag))
				return false;
		}

		return true;
	}

	/**
	 * Returns false for the eight built-in types listed and true for every other constant,
	 * including max.
	 */
	public static boolean userDefinedType(ColumnType type) {
		switch (type) {
		case feed:
		case user:
		case contrib:
		case chatting:
		case post:
		case order:
		case sp:
		case shareApp:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Tag identity is id plus name; icon is ignored by both equals and hashCode, so two tags
	 * differing only in icon are treated as the same in tagsEqual's set.
	 */
	public static class Tag implements Serializable {

		private String id;

		private String name;

		private String icon;

		public Tag() {
		}

		public Tag(String id, String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Requires an exact class match, so a subclass instance never equals a Tag; a null id or
		 * name equals only another null.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;

			if (o == null || getClass() != o.getClass())
				return false;

			Tag tag = (Tag) o;

			if (id != null ? !id.equals(tag.id) : tag.id != null)
				return false;

			if (name != null ? !name.equals(tag.name) : tag.name != null)
				return false;

			return true;
		}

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

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

	}

}
