/*
 * User profile model that is Serializable and filled either from a VoUserMe response or through
 * its setters. The VoUserMe constructor turns int flags into booleans, replaces the placeholder
 * description with an empty string and wraps vendors in a Vendors list that points back to this
 * user. createTime and expireSeconds together decide expiry, which isVip and isAnonymous check on
 * every call, so their answers can change over time without any field changing.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.api.model.meta.UserAd;
import com.dormevio.zhiyue.android.api.model.meta.UserExtInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserMeAdminUrls;
import com.dormevio.zhiyue.android.api.model.meta.UserShareMeta;
import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.api.model.meta.VoUserStat;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
	// 用户的昵称状态
	public static final int VALUE_NICKSTATUS_NORMAL = 0;
	public static final int VALUE_NICKSTATUS_ILLEGAL = 1;
	public static final int VALUE_NICKSTATUS_SPECIAL = 2;
	public static final String VALUE_GENDER_BOY = "1";
	public static final String VALUE_GENDER_GIRL = "2";
	/**
	 * Values compared against the shop and coupon fields.
	 */
	public static int USER_NOT_CREATED_SHOP = 0;// 用户未开店
	public static int USER_HAVE_CREATED_SHOP = 1;// 用户已开店
	public static int USER_NOT_VERIFY_COUPON = 0;// 用户无验证券权限
	public static int USER_HAVE_VERIFY_COUPON = 1;// 用户有验证券权限

	public User() {
	}

	/**
	 * voUserMe must be non-null. anonymous becomes true only when the source value is exactly 1,
	 * while blocked, block and following become true for any non-zero value; a source value of 2
	 * gives anonymous false but blocked true.
	 */
	public User(VoUserMe voUserMe) {
		this.id = voUserMe.getUserId();
		this.name = voUserMe.getName();

		this.avatar = voUserMe.getAvatar();

		this.createTime = voUserMe.getCreateTime();
		this.anonymous = voUserMe.getAnonymous() == 1;
		this.blockComment = voUserMe.getBlockComment();
		this.role = voUserMe.getRole();
		this.roleTitle = voUserMe.getRoleTitle();
		this.expireSeconds = voUserMe.getExpireSeconds();
		this.vip = voUserMe.getVip();
		// A null vendor list stays null; otherwise each entry is copied into a Vender, and the
		// list keeps a reference to this user.
		this.vendors = voUserMe.getVendors() == null ? null : new Vendors(voUserMe.getVendors(), this);
		// Same placeholder handling as setDesc, done inline because this path assigns the field
		// directly.
		if (StringUtils.equals(voUserMe.getDesc(), "暂无简介"))
			this.desc = "";
		else
			this.desc = voUserMe.getDesc();
		this.blocked = voUserMe.getBlocked() != 0;
		this.block = voUserMe.getBlock() != 0;
		this.phone = voUserMe.getPhone();
		this.following = !(voUserMe.getFollowing() == 0);
		this.region = voUserMe.getRegion();
		this.addr = voUserMe.getAddr();
		this.shop = voUserMe.getShop();
		this.coupon = voUserMe.getCoupon();
		this.weiboId = voUserMe.getWeiboId();
		this.provider = voUserMe.getProvider();

		this.score = voUserMe.getScore();
		this.level = voUserMe.getLevel();
		this.product = voUserMe.getProduct();
		this.nextProduct = voUserMe.getNextProduct();
		this.imToken = voUserMe.getImToken();
		this.adminUrls = voUserMe.getAdminUrls();
		this.nickStatus = voUserMe.getNickStatus();
		this.gender = voUserMe.getGender();
		this.birth = voUserMe.getBirth();

		// userSign is not taken from voUserMe here; only setUserSign assigns it.
		this.functions = voUserMe.getFunctions();
		this.userLevelName = voUserMe.getUserLevelName();
		this.shareUser = voUserMe.getShareUser();
		this.socialShare = voUserMe.getSocialShare();
		this.userLevelImage = voUserMe.getUserLevelImage();
		this.extInfo = voUserMe.getExtInfo();
		this.userAd = voUserMe.getUserAd();
		this.stat = voUserMe.getStat();
	}

	String id;
	String name;
	String avatar;
	/**
	 * Read by expired() as a Unix time in seconds, since it is subtracted from
	 * currentTimeMillis()/1000.
	 */
	long createTime;
	boolean anonymous;
	int blockComment;
	int role;
	String roleTitle;
	
	/**
	 * -1 means the user never expires; any other value is a lifetime in seconds counted from
	 * createTime.
	 */
	long expireSeconds;
	
	int vip;
	Vendors vendors;
	String desc;
	/**
	 * blocked and block are separate flags, each set from its own source value.
	 */
	boolean blocked;
	boolean block;
	String phone;
	boolean following;
	PortalRegion region;
	String addr;

	// 1有开店权限，0未开店但无权限，
	int shop;
	// 0无验证券权限，1有验证券权限
	int coupon;

	String weiboId;
	String provider;

	VoScore score;
	int level;
	List<OrderProductMeta> product;
	int nextProduct;
	String imToken;
	UserMeAdminUrls adminUrls;

	// 昵称状态(0-正常;1-非法昵称;2-特殊昵称)
	int nickStatus;

	// 性别(1-男，2-女)
	String gender;

	// 生日
	String birth;
	
	// 实名认证
	VoUserSign userSign;

	// 运营功能图标
	List<ClipMeta> functions;

	// 用户等级
	String userLevelName;

	// 用户等级图标
	String userLevelImage;

	UserShareMeta shareUser;

	SocialShare socialShare;

	// 保存用户扩展信息
	UserExtInfo extInfo;

	UserAd userAd;

	VoUserStat stat;

	public UserMeAdminUrls getAdminUrls() {
		return adminUrls;
	}

	public void setAdminUrls(UserMeAdminUrls adminUrls) {
		this.adminUrls = adminUrls;
	}

	public PortalRegion getRegion() {
		return region;
	}

	/**
	 * Returns an empty string rather than null when no region is set.
	 */
	public String getRegionName() {
		return region == null ? "" : region.getName();
	}

	public void setRegion(PortalRegion region) {
		this.region = region;
	}

	public int getShop() {
		return shop;
	}

	public void setShop(int shop) {
		this.shop = shop;
	}

	public int getCoupon() {
		return coupon;
	}

	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}

	/**
	 * Changing createTime or expireSeconds moves the expiry point that isVip and isAnonymous
	 * check.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public void setBlockComment(int blockComment) {
		this.blockComment = blockComment;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getRoleTitle() {
		return roleTitle;
	}

	public void setRoleTitle(String roleTitle) {
		this.roleTitle = roleTitle;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isFollowing() {
		return following;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isBlock() {
		return block;
	}

	public void setBlock(boolean block) {
		this.block = block;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * The placeholder description is stored as an empty string; any other value is stored as
	 * given.
	 */
	public void setDesc(String desc) {
		if (StringUtils.equals(desc, "暂无简介"))
			this.desc = "";
		else
			this.desc = desc;
	}

	public Vendors getVendors() {
		return vendors;
	}

	public void setVendors(Vendors vendors) {
		this.vendors = vendors;
	}

	public long getExpireSeconds() {
		return expireSeconds;
	}

	public void setExpireSeconds(long expireSeconds) {
		this.expireSeconds = expireSeconds;
	}
	public int getVip() {
		return vip;
	}

	/**
	 * VIP only while vip equals 1 and the user has not expired. For example, vip 1 with
	 * expireSeconds 3600 and createTime 4000 seconds ago gives false. Marked for Jackson to
	 * ignore, as it is derived rather than stored.
	 */
	@JsonIgnore
	public boolean isVip() {
		return vip == 1 && !expired();
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * True only when avatar equals "defaultavatar" exactly.
	 */
	public boolean isDefaultAvatar() {
		return StringUtils.isNotBlank(avatar) && StringUtils.equals(avatar, "defaultavatar");
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * An expired user counts as anonymous even when the anonymous flag is false.
	 */
	public boolean isAnonymous() {
		return anonymous || expired();
	}

	/**
	 * Binding here means a non-blank phone number, separate from the Vendors list.
	 */
	public boolean isBinded() {
		return StringUtils.isNotBlank(phone);
	}

	public int getBlockComment() {
		return blockComment;
	}

	public int getRole() {
		return role;
	}

	/**
	 * Only role 1 counts as admin; every other role value gives false.
	 */
	public boolean isAdmin() {
		return this.role == 1;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Example: expireSeconds 86400 and createTime 90000 seconds ago gives 90000 > 86400, so the
	 * user is expired. At exactly 86400 seconds the user is not yet expired, and -1 never expires.
	 */
	private boolean expired() {
		return getExpireSeconds() != -1 && (System.currentTimeMillis() / 1000 - createTime) > getExpireSeconds();
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public VoScore getScore() {
		return score;
	}

	public void setScore(VoScore score) {
		this.score = score;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public List<OrderProductMeta> getProduct() {
		return product;
	}

	public void setProduct(List<OrderProductMeta> product) {
		this.product = product;
	}

	public int getNextProduct() {
		return nextProduct;
	}

	public void setNextProduct(int nextProduct) {
		this.nextProduct = nextProduct;
	}

	/**
	 * True only for a positive nextProduct; zero and negative values give false.
	 */
	public boolean getHaveNextProduct() {
		return nextProduct > 0;
	}

	public String getImToken() {
		return imToken;
	}

	public void setImToken(String imToken) {
		this.imToken = imToken;
	}
	
	public VoUserSign getUserSign() {
		return userSign;
	}

	public void setUserSign(VoUserSign userSign) {
		this.userSign = userSign;
	}

	public int getNickStatus() {
		return nickStatus;
	}

	public void setNickStatus(int nickStatus) {
		this.nickStatus = nickStatus;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public List<ClipMeta> getFunctions() {
		return functions;
	}

	public void setFunctions(List<ClipMeta> functions) {
		this.functions = functions;
	}

	public String getUserLevelName() {
		return userLevelName;
	}

	public void setUserLevelName(String userLevelName) {
		this.userLevelName = userLevelName;
	}

	public String getUserLevelImage() {
		return userLevelImage;
	}

	public void setUserLevelImage(String userLevelImage) {
		this.userLevelImage = userLevelImage;
	}

	public UserShareMeta getShareUser() {
		return shareUser;
	}

	public void setShareUser(UserShareMeta shareUser) {
		this.shareUser = shareUser;
	}

	public UserExtInfo getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(UserExtInfo extInfo) {
		this.extInfo = extInfo;
	}

	public UserAd getUserAd() {
		return userAd;
	}

	public void setUserAd(UserAd userAd) {
		this.userAd = userAd;
	}

	public SocialShare getSocialShare() {
		return socialShare;
	}

	public void setSocialShare(SocialShare socialShare) {
		this.socialShare = socialShare;
	}


	public VoUserStat getStat() {
		return stat;
	}

	public void setStat(VoUserStat stat) {
		this.stat = stat;
	}
}
