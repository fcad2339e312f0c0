/*
 * Holds a submission draft. The base draft state (post time, text, upload status) goes to super,
 * and this class adds target, orders, images, contact, title, clip and tag labels, entry, issue
 * and URL data. The constructors chain so that each richer overload first runs the five-argument
 * one and then sets one extra field. name(), clipTagName(), type() and imageResult() override base
 * methods to derive display values from these fields, falling back to a default name, an empty
 * label or null when fields are blank or missing.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

/**
 * 稿件草稿内容
 *
 */
public class TougaoDraft extends Draft {
    /**
     * These entry codes are plain strings, and this class never compares the entry field against
     * them itself.
     */
    public final static String ENTRY_FIX_NAV_PLUS = "20000";
    public final static String ENTRY_CLIP_BUTTON = "20001";
    public final static String ENTRY_MENU_ITEM = "20002";
    public final static String ENTRY_ISSUE_ITEM = "20003";

    /**
     * 标题
     */
    String title;
    /**
     * 要发布到的版块
     */
    String target;

    /**
     * 订单list
     */
    List<OrderItemMeta> orders;
    List<ImageDraftImpl> images;
    Contact contact;

    /** 草稿名 */
    String name;

    String entry;
    String issueId;

    public TougaoDraft() {
    }

    /**
     * Runs the base constructor first, then sets target and orders; the orders list is stored by
     * reference, so later changes the caller makes to it show through getOrders().
     */
    public TougaoDraft(long post_time, String postText, UploadStat uploadStat, String target, List<OrderItemMeta> orders) {
        super(post_time, postText, uploadStat);
        this.target = target;
        this.orders = orders;
    }

    /**
     * Builds the base draft through the five-argument constructor, then records itemId.
     */
    public TougaoDraft(long post_time, String postText, UploadStat uploadStat, String target, List<OrderItemMeta> orders, String itemId) {
        this(post_time, postText, uploadStat, target, orders);
        this.itemId = itemId;
    }

    /**
     * Here the extra String comes before the list, while the itemId overload takes it last; that
     * position is what tells the two six-argument overloads apart.
     */
    public TougaoDraft(long post_time, String postText, UploadStat uploadStat, String target, String entry,List<OrderItemMeta> orders) {
        this(post_time, postText, uploadStat, target, orders);
        this.entry = entry;
    }

    /**
     * Chains through the entry constructor, so target, orders and entry are all set before
     * issueId.
     */
    public TougaoDraft(long post_time, String postText, UploadStat uploadStat, String target, String entry,List<OrderItemMeta> orders,String issueId) {
        this(post_time, postText, uploadStat, target, entry,orders);
        this.issueId = issueId;
    }

    public List<OrderItemMeta> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderItemMeta> orders) {
        this.orders = orders;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * These label fields are read by clipTagName(); tagId and tagName only count there when both
     * are non-blank.
     */
    String tagId;
    String clipName;
    String tagName;
    String itemId;
    String loc;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getClipName() {
        return clipName;
    }

    public void setClipName(String clipName) {
        this.clipName = clipName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ImageDraftImpl> getImages() {
        return images;
    }

    public void setImages(List<ImageDraftImpl> images) {
        this.images = images;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String name() {
        // Falls back to the fixed label "投稿" when the stored name fails StringUtils.isNotBlank, so
        // callers get the default instead of an empty name.
        return StringUtils.isNotBlank(getName()) ? getName() : "投稿";
    }

    @Override
    public String clipTagName() {
        // Starts empty so that a draft without a target or clip name yields "" rather than null.
        String name = "";
        // The clip label needs both a target and a clip name; e.g. clipName "Life" with tagId set
        // and tagName "Food" gives "Life/Food", while a blank target gives "" even if clipName is
        // set.
        if (StringUtils.isNotBlank(getTarget())
                && StringUtils.isNotBlank(getClipName())) {
            name = getClipName();
            // The tag part is appended only when both its id and its name are present; a tag name
            // without an id leaves just the clip name.
            if (StringUtils.isNotBlank(getTagId())
                    && StringUtils.isNotBlank(getTagName())) {
                name += "/" + getTagName();
            }
        }
        return name;
    }

    @Override
    public DraftType type() {
        return DraftType.tougao;
    }

    @Override
    public ImageResult imageResult() {
        // Summarises only the first image (its path and local flag) plus the total count, e.g.
        // three images give the first path and 3; a null or empty list returns null, which callers
        // must handle.
        if (images != null && !images.isEmpty()) {
            return new ImageResult(images.get(0).getPath(), images.get(0).local, images.size());
        }
        return null;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    /**
     * urlType is not interpreted anywhere in this class and stays 0 until set.
     */
    int urlType;
    String url;

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
