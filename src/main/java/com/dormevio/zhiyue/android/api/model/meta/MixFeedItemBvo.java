/*
 * A feed entry whose string type decides which of its many payload fields holds the data.
 * typeSwitch reads that type and passes the matching fields, usually together with feedInfo, to
 * one callback of an ITypeSwitchHandle. As a LinkJumper.LinkMeta, the entry answers link type, id
 * and data from link first, falling back to article or subject. The nested Type enum supplies the
 * accepted type strings, and RefArticle and Agree are plain Serializable holders used as payloads.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.UserDynamic;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;

import java.io.Serializable;
import java.util.Map;

public class MixFeedItemBvo implements Serializable,LinkJumper.LinkMeta{
    /**
     * Holds one of the Type values as a plain string. isType, typeSwitch, getLinkType and
     * isTypeValid all compare against it, so it decides which payload fields are read.
     */
    String type;
    VoArticleDetail article;
    MultiUserBvo multiUser;
    MultiArticleBvo multiArticle;
    MultiSubjectBvo multiSubject;
    CommentBvo comment;
    FeedAdMeta ad;
    RefArticle refArticle;
    Agree agree;
    ShowBvo show;

    /**
     * When link is set, getLinkType, getLinkId and getLinkData use it ahead of any article or
     * subject data.
     */
    LinkBvo link;
    TopicListBean subject;
    ClipInfo clip;
    UserDynamic userDynamicBvo;
    FeedInfoBvo feedInfo;
    ClipMeta clipMeta;

    int postion;

    /**
     * Starts as "other", so getFrom returns "other" until setFrom is called.
     */
    String from="other";

    boolean showComment;


    @Override
    public String getLinkType() {
        // Falls back to type only when link is null. For example, type "article" gives the value
        // of AppLinkType.article, while type "comment" gives null.
        return link!=null?link.getLinkType():(StringUtils.equals(type, Type.article.getValue())?LinkJumper.AppLinkType.article.getValue():null);
    }

    @Override
    public String getLinkId() {
        // Tries link, then article, then subject, and returns null if none is set. type is not
        // checked here, so an item holding both article and subject returns the article id.
        return link!=null?link.getLinkId():(article!=null?article.getId():subject!=null?subject.getSubjectId():null);
    }

    @Override
    public String getClipId() {
        // The clip id comes from subject when it is set, otherwise the result is null.
        if(subject!=null){
            return subject.getClipId();
        }
        return null;
    }

    @Override
    public boolean needLoginIn() {
        // Returns false for every item, whatever its type or link.
        return false;
    }
    @Override
    public Map<String, String> getLinkData() {
        // Only link supplies link data, so without it the result is null even for an article item.
        return link!=null?link.getLinkData():null;
    }

    /**
     * 类型验证
     */
    public boolean isType(Type type){
        // Matches the exact stored string against the constant's value, so "Article" does not
        // match Type.article.
        return StringUtils.equals(this.type,type.getValue());
    }

    /**
     * 类型处理
     */
    public void typeSwitch(ITypeSwitchHandle iTypeSwitchHandle){
        // Each call invokes exactly one callback. The Type values are all distinct, so the order
        // of the branches does not change which one matches. Fields are passed as they are and may
        // be null if they were never set.
        if(isType(Type.article)){
            iTypeSwitchHandle.articleHandle(this.article,clipMeta,feedInfo);
        }else if(isType(Type.comment)){
            iTypeSwitchHandle.commentHandle(this.comment,this.refArticle,this.clip,feedInfo);
        }else if(isType(Type.agree)){
            iTypeSwitchHandle.agreeHandle(this.agree,this.clip,this.refArticle,feedInfo);
        }else if(isType(Type.agreeComment)){
            iTypeSwitchHandle.agreeCommentHandle(this.agree,this.clip,this.comment,this.refArticle,feedInfo);
        }else if(isType(Type.subject)){
            iTypeSwitchHandle.subjectHandle(this.subject,feedInfo);
        }else if(isType(Type.subjectArticle)){
            iTypeSwitchHandle.subjectArticleHandle(this.subject,feedInfo);
        }else if(isType(Type.ad)){
            iTypeSwitchHandle.adHandle(this.ad,feedInfo);
        }else if(isType(Type.headline)){
            iTypeSwitchHandle.headlineHandle(this.show,this.link,feedInfo);
        }else if(isType(Type.any)){
            iTypeSwitchHandle.anyHandle(this.show,this.link,feedInfo);
        }else if(isType(Type.multiUser)){
            iTypeSwitchHandle.multiUserHandle(this.multiUser,feedInfo);
        }else if(isType(Type.multiArticle)){
            iTypeSwitchHandle.multiArticleHandle(this.multiArticle,feedInfo);
        }else if(isType(Type.multiSubject)){
            iTypeSwitchHandle.multiSubjectHandle(this.multiSubject,feedInfo);
        }else if(isType(Type.userDynamic)){
            // Unlike every other callback, this one receives no feedInfo.
            iTypeSwitchHandle.userDynamic(this.userDynamicBvo);
        }else {
            // Reached for any type string outside the listed values.
            iTypeSwitchHandle.invalidTypeHandle();
        }
    }

    /**
     * list item类型处理接口
     */
    public interface ITypeSwitchHandle{
        /**
         * An implementation gets one of these calls per typeSwitch, chosen by the item's type.
         */
        void articleHandle(VoArticleDetail article, ClipMeta clipMeta, FeedInfoBvo fInfoBvo);
        void multiUserHandle(MultiUserBvo bvo,FeedInfoBvo fInfoBvo);
        void multiArticleHandle(MultiArticleBvo bvo,FeedInfoBvo fInfoBvo);
        void multiSubjectHandle(MultiSubjectBvo bvo,FeedInfoBvo fInfoBvo);
        void commentHandle(CommentBvo comment, RefArticle refArticle, ClipInfo clip,FeedInfoBvo fInfoBvo);
        void agreeHandle(Agree agree,ClipInfo clipInfo,RefArticle refArticle,FeedInfoBvo fInfoBvo);
        void agreeCommentHandle(Agree agree,ClipInfo clipInfo,CommentBvo comment,RefArticle refArticle,FeedInfoBvo fInfoBvo);
        void subjectHandle(TopicListBean subject,FeedInfoBvo fInfoBvo);
        void subjectArticleHandle(TopicListBean subject,FeedInfoBvo fInfoBvo);
        void adHandle(FeedAdMeta ad,FeedInfoBvo fInfoBvo);
        void headlineHandle(ShowBvo show,LinkBvo link,FeedInfoBvo fInfoBvo);
        void anyHandle(ShowBvo show,LinkBvo link,FeedInfoBvo fInfoBvo);
        void multiPostsHandle();
        void invalidTypeHandle();
        void userDynamic(UserDynamic dynamic);
    }

    /**
     * Each constant's value equals its own name. Because of this, isTypeValid returns true for
     * exactly the strings that Type.valueOf accepts.
     */
    public enum Type{
        /**
         * 一条文章。数据在article字段
         */
        article("article"),
        /**
         * 一条评论。数据在comment,refArticle字段
         */
        comment("comment"),
        /**
         * 一条赞。数据在agree字段
         */
        agree("agree"),
        /**
         * 一条赞的评论。数据在agree，comment字段
         */
        agreeComment("agreeComment"),
        /**
         * 一个话题。数据等同：TopicListBean
         */
        subject("subject"),
        /**
         * 一条通过话题分享的文章。数据等同：TopicListBean
         */
        subjectArticle("subjectArticle"),
        /**
         * 广告
         */
        ad("ad"),
        /**
         * 头条文章。数据在show，link字段
         */
        headline("headline"),
        /**
         *通用
         */
        any("any"),
        /**
         * 一组用户关联。数据在multiUser字段
         */
        multiUser("multiUser"),
        /**
         * 一组文章关联。数据在multiArticle字段
         */
        multiArticle("multiArticle"),
        /**
         * 一组话题关联。数据在multiSubject字段
         */
        multiSubject("multiSubject"),

        /**
         * 个人动态
         */
        userDynamic("userDynamic")
        ;

        /**
         * The constants are shared by all items. Calling setValue therefore changes what isType
         * and typeSwitch match for every MixFeedItemBvo.
         */
        private String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
    public VoArticleDetail getArticle() {
        return article;
    }

    public void setArticle(VoArticleDetail article) {
        this.article = article;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MultiUserBvo getMultiUser() {
        return multiUser;
    }

    public void setMultiUser(MultiUserBvo multiUser) {
        this.multiUser = multiUser;
    }

    public MultiArticleBvo getMultiArticle() {
        return multiArticle;
    }

    public void setMultiArticle(MultiArticleBvo multiArticle) {
        this.multiArticle = multiArticle;
    }

    public MultiSubjectBvo getMultiSubject() {
        return multiSubject;
    }

    public void setMultiSubject(MultiSubjectBvo multiSubject) {
        this.multiSubject = multiSubject;
    }

    public CommentBvo getComment() {
        return comment;
    }

    public void setComment(CommentBvo comment) {
        this.comment = comment;
    }

    public FeedAdMeta getAd() {
        return ad;
    }

    public void setAd(FeedAdMeta ad) {
        this.ad = ad;
    }
    public RefArticle getRefArticle() {
        return refArticle;
    }

    public void setRefArticle(RefArticle refArticle) {
        this.refArticle = refArticle;
    }

    public ClipInfo getClip() {
        return clip;
    }

    public void setClip(ClipInfo clip) {
        this.clip = clip;
    }

    public TopicListBean getSubject() {
        return subject;
    }

    public void setSubject(TopicListBean subject) {
        this.subject = subject;
    }

    public Agree getAgree() {
        return agree;
    }

    public void setAgree(Agree agree) {
        this.agree = agree;
    }

    /**
     * Reports whether type names a Type constant whose value is the same string.
     */
    public boolean isTypeValid() {
        boolean isValid=false;
        try {
            // Type.valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException for a null type. Both are caught, leaving false. For example,
            // "agree" gives true, and "Agree" gives false because enum names are case-sensitive.
            isValid= StringUtils.equals(type,Type.valueOf(Type.class,type).getValue());
        }catch (Exception e){}
        return isValid;
    }

    public ShowBvo getShow() {
        return show;
    }

    public void setShow(ShowBvo show) {
        this.show = show;
    }

    public LinkBvo getLink() {
        return link;
    }

    public void setLink(LinkBvo link) {
        this.link = link;
    }

    public UserDynamic getUserDynamicBvo() {
        return userDynamicBvo;
    }

    public void setUserDynamicBvo(UserDynamic userDynamicBvo) {
        this.userDynamicBvo = userDynamicBvo;
    }

    public FeedInfoBvo getFeedInfo() {
        return feedInfo;
    }

    public void setFeedInfo(FeedInfoBvo feedInfo) {
        this.feedInfo = feedInfo;
    }

    public ClipMeta getClipMeta() {
        return clipMeta;
    }

    public void setClipMeta(ClipMeta clipMeta) {
        this.clipMeta = clipMeta;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isShowComment() {
        return showComment;
    }

    public void setShowComment(boolean showComment) {
        this.showComment = showComment;
    }

    /**
     * Plain holder for the article an item refers to. When these fields are not set, action stays
     * 0 and deleted stays false.
     */
    public static class RefArticle implements Serializable {
        private int action;
        private String id;
        private String imageId;
        private String itemId;
        private String title;
        private boolean deleted;

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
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

        public boolean isDeleted() {
            return deleted;
        }

        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }
    }
    /**
     * Plain holder for an agree record. createTime is a long, and the int fields default to 0 when
     * unset.
     */
    public static class Agree implements Serializable {
        private String appId;
        private String articleId;
        private String categoryId;
        private long createTime;
        private int entityType;
        private int likeType;
        private String refId;
        private String userId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getEntityType() {
            return entityType;
        }

        public void setEntityType(int entityType) {
            this.entityType = entityType;
        }

        public int getLikeType() {
            return likeType;
        }

        public void setLikeType(int likeType) {
            this.likeType = likeType;
        }

        public String getRefId() {
            return refId;
        }

        public void setRefId(String refId) {
            this.refId = refId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
