/*
 * A second-hand trade contribution draft. It adds category ids and names, a trade type, sale and
 * original prices, a quality level with its description, and a free flag. Prices and quality level
 * are kept as strings. It reports the second-hand draft type.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

public class SecondHandTougaoDraft extends TougaoDraft {
	public static final String DEFAULT_TYPE_ID = "999999";
	/**
	 * Trade type values: 0 for sale, 1 for want, and -1 for invalid.
	 */
	public static final int VALUE_TRADETYPE_SALE = 0;
	public static final int VALUE_TRADETYPE_WANT = 1;
	public static final int VALUE_TRADETYPE_INVALID = -1;
	String typeId; // 分类编码
	int tradeType; // 交易类型
	String salePrice;// 售价
	String oldPrice;// 原价
	String qualityLevel;// 品质等级
	String qualityLevelDesc;
	String typeName;
	String subTypeName;
	boolean isFree;
	String parentTypeId;
	
	public SecondHandTougaoDraft() {

	}

	/**
	 * Fields are assigned directly after the implicit no-argument parent constructor. So post_time
	 * ends up exactly as passed, even zero, with no current-time substitution.
	 */
	public SecondHandTougaoDraft(long post_time, String postText,
			UploadStat uploadStat, String target, int tradeType, String entry) {
		this.post_time = post_time;
		this.postText = postText;
		this.uploadStat = uploadStat;
		this.target = target;
		this.tradeType = tradeType;
		this.entry = entry;
	}

	@Override
	public DraftType type() {
		return DraftType.SecondHand;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getQualityLevel() {
		return qualityLevel;
	}

	public void setQualityLevel(String qualityLevel) {
		this.qualityLevel = qualityLevel;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getSubTypeName() {
		return subTypeName;
	}

	public void setSubTypeName(String subTypeName) {
		this.subTypeName = subTypeName;
	}

	public String getQualityLevelDesc() {
		return qualityLevelDesc;
	}

	public void setQualityLevelDesc(String qualityLevelDesc) {
		this.qualityLevelDesc = qualityLevelDesc;
	}

	/**
	 * Stored separately; nothing in this class derives it from salePrice.
	 */
	public boolean isFree() {
		return isFree;
	}

	public void setFree(boolean free) {
		isFree = free;
	}
	public String getParentTypeId() {
		return parentTypeId;
	}

	public void setParentTypeId(String parentTypeId) {
		this.parentTypeId = parentTypeId;
	}
}
