/*
 * Holds the profile of the signed-in user as one serializable bean: identity, role, statistics,
 * region, vendors, products, admin links, sharing data and many numeric flags. Each getter returns
 * its field, and each setter overwrites it, with no checks. There are two exceptions. setDesc
 * changes one placeholder text before storing it. isAdmin and expired compute answers from stored
 * fields. The fields have no access modifier, so code in the same package can read and write them
 * directly, without going through the accessors.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a member changes it, and copies serialized before the change then fail to
 * deserialize. Default serialization also writes every non-null field object, so each referenced
 * type must itself be serializable.
 */
public class VoUserMe implements Serializable {

    /**
     * The getter and setter pass this list reference straight through, so changes a caller makes
     * to the returned list are seen by this object. The same holds for navi, vendors and product.
     */
    List<ClipMeta> functions;

    String userId;
    String name;
    String avatar;
    /**
     * Read by expired() as seconds since the epoch, because it is compared with the current time
     * divided by 1000.
     */
    long createTime;
    VoUserStat stat;

    int audio;
    int blockComment;
    /**
     * Only the value 1 makes isAdmin() true; the default 0 and every other value count as not
     * admin.
     */
    int role;
    String roleTitle;
    VoScore score;
    int nextProduct;
    String imToken;
    int nickStatus;
    /**
     * A value of -1 makes expired() always false; any other value is the allowed age in seconds
     * measured from createTime.
     */
    long expireSeconds;
    List<ClipMeta> navi;
    String weiboId;
    String addr;
    String desc;
    PortalRegion region;

    String appId;
    List<VoVendor> vendors;
    int block;
    int blocked;
    String phone;
    int following;
    int coupon;
    int shop;
    int anonymous;
    int vip;
    String provider;
    String gender;
    String birth;
    String userLevelName;
    String userLevelImage;
    UserExtInfo extInfo;
    UserMeAdminUrls adminUrls;
    UserAd userAd;
    SocialShare socialShare;
    UserShareMeta shareUser;

    int level;
    List<OrderProductMeta> product;


    /**
     * The accessors that follow read or write one field each; setDesc is the only setter that can
     * store something other than its argument.
     */
    public PortalRegion getRegion() {
        return region;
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
    public int getFollowing() {
        return following;
    }
    public void setFollowing(int following) {
        this.following = following;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public int getBlock() {
        return block;
    }
    public void setBlock(int block) {
        this.block = block;
    }
    public int getBlocked() {
        return blocked;
    }
    public void setBlocked(int blocked) {
        this.blocked = blocked;
    }
    public String getDesc() {
        return desc;
    }
    /**
     * Any text other than the placeholder is stored unchanged. getDesc can therefore return the
     * placeholder only if the field was set directly within the package.
     */
    public void setDesc(String desc) {
        // the placeholder text "no bio yet" is stored as empty
        if(StringUtils.equals(desc, "暂无简介")){
            this.desc = "";
        } else {
            this.desc = desc;
        }
    }
    public int getAnonymous() {
        return anonymous;
    }
    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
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
    public void setVip(int vip) {
        this.vip = vip;
    }
    public List<VoVendor> getVendors() {
        return vendors;
    }
    public void setVendors(List<VoVendor> vendors) {
        this.vendors = vendors;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public VoUserStat getStat() {
        return stat;
    }

    public void setStat(VoUserStat stat) {
        this.stat = stat;
    }

    public int getAudio() {
        return audio;
    }

    public void setAudio(int audio) {
        this.audio = audio;
    }

    public int getBlockComment() {
        return blockComment;
    }

    public void setBlockComment(int blockComment) {
        this.blockComment = blockComment;
    }

    public int getRole() {
        return role;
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

    /**
     * Computes its answer from role alone, so it changes as soon as setRole is called.
     */
    public boolean isAdmin() {
        return role == 1;
    }

    /**
     * True only when an expiry is set and the age has passed it. For example, with createTime
     * 1000, a current time of 1100 s and expireSeconds 60, the age is 100 and 100 > 60 gives true.
     * With an age exactly equal to expireSeconds the result is still false, because the comparison
     * is strict.
     */
    private boolean expired() {
        return getExpireSeconds() != -1 && System.currentTimeMillis() / 1000 - createTime > getExpireSeconds();
    }
    public List<ClipMeta> getNavi() {
        return navi;
    }
    public void setNavi(List<ClipMeta> navi) {
        this.navi = navi;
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
    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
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
    public String getImToken() {
        return imToken;
    }
    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public UserMeAdminUrls getAdminUrls() {
        return adminUrls;
    }
    public void setAdminUrls(UserMeAdminUrls adminUrls) {
        this.adminUrls = adminUrls;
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
}
