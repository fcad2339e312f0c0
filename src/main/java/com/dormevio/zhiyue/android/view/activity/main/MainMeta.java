/*
 * Describes one main-screen page: which clip, tag, tag list, data type, show type and request
 * params it loads. It also holds one-shot jump data (notice type, notice JSON, draft) and display
 * switches for sorting, filtering and sliding. Callers build it with the constructor, reuse it
 * with reset when switching pages, or copy it with clone. Derived queries read these fields:
 * getCurLastUpdateName picks a key per data type, the product checks read the streetType
 * parameter, needSortView checks tag and filter, and getTagInfoFilters gives the filter to clip
 * item managers through the IClipItemFiler interface.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import com.dormevio.zhiyue.android.model.manager.AbstractClipItemManager;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 主页面装配号的元数据，用于装配字段和载入信息读取
 */
public class MainMeta implements AbstractClipItemManager.IClipItemFiler {

    public String userId;
    public String clipId;
    public String tag;
    public List<ClipMeta.Tag> tags;
    public String title;
    public IReLoadableMainActivity.DataType dataType;
    public CardLink.ShowType showType;

    /**
     * 是否为主tab <br>
     * false: 为主tab下的子菜单
     */
    public boolean main;

    public boolean privated;
    public boolean isRemote;

    public String noticeType;
    public String noticeJson;
    public String draft;

    public boolean hideOpenMenu;

    /**
     * Plain integer with no range check here; it stays 0 until set by reset, setSub or clone.
     */
    public int sub;

    public boolean lbs;
    public Map<String, String> params;
    /**
     * Defaults to true, unlike the other switches; neither constructor changes it, and reset keeps
     * whatever value it already has.
     */
    public boolean needSlide = true;
    public String sort;
    public String filter;


    public MainMeta() {
    }

    public MainMeta(String clipId, String title, IReLoadableMainActivity.DataType dataType,
                    CardLink.ShowType showType, boolean main, boolean privated,
                    List<ClipMeta.Tag> tags, Map<String, String> params) {
        super();
        this.clipId = clipId;
        this.title = title;
        this.dataType = dataType;
        this.showType = showType;
        this.main = main;
        this.privated = privated;
        this.tags = tags;
        this.hideOpenMenu = false;
        this.lbs = false;
        this.params = params;
    }

    /**
     * The copy is shallow for collections: the tags list and params map are the same instances as
     * in this object, so changing one through the copy also changes it here. Every other field,
     * including userId, isRemote, draft and needSlide, is copied through its setter.
     */
    public MainMeta clone() {
        MainMeta result = new MainMeta(clipId, title, dataType, showType,
                main, privated, tags, params);
        result.setTag(tag);
        result.setDraft(draft);
        result.setNoticeJson(noticeJson);
        result.setNoticeType(noticeType);
        result.setUserId(userId);
        result.setRemote(isRemote);
        result.setHideOpenMenu(hideOpenMenu);
        result.setSub(sub);
        result.setLbs(lbs);
        result.setNeedSlide(needSlide);
        result.setSort(sort);
        result.setFilter(filter);

        return result;
    }

    /**
     * Reuses this object for another page and returns it for chaining. It clears the notice fields
     * and hideOpenMenu but keeps main, userId, isRemote, draft, needSlide, sort and filter, so a
     * caller that needs those changed must set them separately.
     */
    public MainMeta reset(String clipId, String tag, String title, IReLoadableMainActivity.DataType dataType, CardLink.ShowType showType,
                          boolean privated, List<ClipMeta.Tag> tags, int sub, boolean lbs, Map<String, String> params) {
        this.clipId = clipId;
        this.title = title;
        this.dataType = dataType;
        this.showType = showType;
        this.privated = privated;
        this.tags = tags;
        this.tag = tag;
        this.noticeJson = null;
        this.noticeType = null;

        this.hideOpenMenu = false;
        this.sub = sub;
        this.lbs = lbs;
        this.params = params;
        return this;
    }

    public boolean isLbs() {
        return lbs;
    }

    public void setLbs(boolean lbs) {
        this.lbs = lbs;
    }

    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public boolean isHideOpenMenu() {
        return hideOpenMenu;
    }

    public MainMeta setHideOpenMenu(boolean hideOpenMenu) {
        this.hideOpenMenu = hideOpenMenu;
        return this;
    }

    public boolean isRemote() {
        return isRemote;
    }

    public void setRemote(boolean isRemote) {
        this.isRemote = isRemote;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<ClipMeta.Tag> getTags() {
        return tags;
    }

    public void setTags(List<ClipMeta.Tag> tags) {
        this.tags = tags;
    }

    public boolean isPrivated() {
        return privated;
    }

    public void setPrivated(boolean privated) {
        this.privated = privated;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public String getNoticeJson() {
        return noticeJson;
    }

    public void setNoticeJson(String noticeJson) {
        this.noticeJson = noticeJson;
    }

    /**
     * Clears only the one-shot jump data; note that draft is cleared here but not by reset.
     */
    public void clearJumpData() {
        this.noticeType = null;
        this.noticeJson = null;
        this.draft = null;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public IReLoadableMainActivity.DataType getDataType() {
        return dataType;
    }

    public void setDataType(IReLoadableMainActivity.DataType dataType) {
        this.dataType = dataType;
    }

    public CardLink.ShowType getShowType() {
        return showType;
    }

    public void setShowType(CardLink.ShowType showType) {
        this.showType = showType;
    }

    /**
     * 按数据类型返回最后更新记录的名称
     */
    public String getCurLastUpdateName() {
        // dataType must be non-null, since switching on a null enum throws NullPointerException.
        // Any type other than the three listed gives null. For CLIP_FEED the key is the clip id
        // itself, so it is null when clipId is null.
        String curLastUpdateName = null;

        switch (dataType) {
            case USER_FEED:
                curLastUpdateName = "user-feed";
                break;

            case MYLIKE_FEED:
                curLastUpdateName = "my-liked";
                break;

            case CLIP_FEED:
                curLastUpdateName = clipId;
                break;

            default:
                break;
        }

        return curLastUpdateName;

    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> stringStringMap) {
        params = stringStringMap;
    }

    public boolean isNeedSlide() {
        return needSlide;
    }

    public void setNeedSlide(boolean needSlide) {
        this.needSlide = needSlide;
    }

    public boolean isProductSelected() {
        // Both product checks return false for a null map or a missing streetType;
        // isProductSelected matches "1" and isProductGroup matches "2", so at most one of them
        // holds at a time.
        return params == null ? false : ("1".equals(params.get("streetType")));
    }

    public boolean isProductGroup() {
        return params == null ? false : ("2".equals(params.get("streetType")));
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    // 未选标签且无筛选条件时显示排序栏
    public boolean needSortView() {
        return StringUtils.isBlank(tag) && StringUtils.isBlank(filter);
    }

    /**
     * Gives the same filter string that needSortView checks to the clip item managers, so
     * setFilter changes both the sort bar rule and what those managers filter by.
     */
    @Override
    public String getTagInfoFilters() {
        return filter;
    }
}
