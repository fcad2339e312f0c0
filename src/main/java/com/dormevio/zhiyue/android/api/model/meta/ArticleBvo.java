/*
 * Holds one article as a serializable bean: text, media, comments, topic ids, trade data in a
 * nested SecondHand, and countdown fields, each kept in a field with a getter and setter. Most
 * accessors hand the field back as stored. A few derive values: the sale price and trade type are
 * read from SecondHand and fall back to 0, the closed flag is tested against 1, the topic id falls
 * back to the first entry of topicIds, and canContribute is matched as text. The two refresh
 * methods turn the relative remainSeconds and endSeconds into absolute client times, so those
 * seconds must be set before either refresh is called.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.article.ArticleCreatorInfo;
import com.dormevio.zhiyue.android.model.meta.article.ArticleGrabRule;
import com.dormevio.zhiyue.android.model.meta.grab.GrabShareMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerFloorMeta;
import com.dormevio.zhiyue.android.model.meta.pay.PayInfoDataMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable is declared here as well as inherited through the parent type, so every field type
 * held here, including the nested SecondHand, has to be serializable for an instance to be written
 * out.
 */
public class ArticleBvo extends ArticleImageBvo implements Serializable {
    private int action;
    private int share;
    private String itemId;
    private String cuttURL;
    private String clipId;
    private String abs;
    private int showType;
    /**
     * comments and cmts are kept side by side with different types, a list of CommentBvo and a
     * CommentBvos; neither accessor fills one from the other.
     */
    private List<CommentBvo> comments;
    /**
     * imageIds and images are likewise independent: setting one does not update the other.
     */
    private List<String> imageIds;
    private List<ImageInfo> images;
    private String title;
    private VoSource source;
    private int sourcesCount;
    private int type;
    private int href;
    private String content;
    private List<VideoBvo> videos;
    private CommentBvos cmts;
    private int cmtAble;
    private int likeAble;
    private int closed;
    private String prefix;
    private List<VoUserMe> users;
    private List<RelatedArticleList> related;
    /**
     * May be null; getSalePrice and getTradeType check for that, while getSecondHand returns the
     * null unchanged.
     */
    private SecondHand secondHand;
    private SellItem sellItem;

    public SecondHand getSecondHand() {
        return secondHand;
    }

    /**
     * Passing null clears the trade data, after which both derived getters below return 0.
     */
    public void setSecondHand(SecondHand secondHand) {
        this.secondHand = secondHand;
    }

    /**
     * Reads salePrice directly from the nested object and returns 0 when there is none, so this
     * value alone does not tell a missing SecondHand from a price of 0.
     */
    public double getSalePrice() {
        return secondHand == null ? 0 : secondHand.salePrice;
    }

    /**
     * Without SecondHand this returns 0, which is the same value as SecondHand.TRADE_TYPE_SELL, so
     * an article with no trade data reads as a sell listing here.
     */
    public int getTradeType() {
        return secondHand != null ? secondHand.getTradeType() : 0;
    }

    private int pin;

    /**
     * A value of 0 is treated as unset by getTopicId, which then looks at topicIds.
     */
    private long topicId;
    private List<Long> topicIds;
    private int direct;
    private String orgUrl;
    private String cmtWords;
    private UserInfo creator;
    private String desc;
    private long endTime;
    private boolean win;
    /**
     * remainSeconds and endSeconds count seconds from the moment a refresh method runs; the
     * refresh methods multiply them by 1000 to get milliseconds.
     */
    private long remainSeconds;
    private long endSeconds;
    private int amount;
    private int fee;
    private int status;
    private int subscribed;

    private List<UserInfo> winners;
    private ArticleGrabRule rule;
    private long startTime;
    private String issueUrl;
    /**
     * Held as text rather than a number; isCanContributeEq1 is the only method here that
     * interprets it.
     */
    private String canContribute;
    /**
     * Absolute times in milliseconds on the System.currentTimeMillis clock; they change only
     * through their setters or the two refresh methods.
     */
    private long clientStartTime;
    private long clientEndTime;
    private ArticleCreatorInfo contact;
    /**
     * ad has a getter but no setter in this class.
     */
    private Ad ad;
    private boolean starred;
    private boolean agreed;
    private List<AgreeUser> agreeUsers;
    private String contentShowType;
    private int shared;
    private int times;
    private int requireShare;
    private int extraTimes;
    List<Integer> wins;
    int remainTimes;

    public CommentBvos getCmts() {
        return cmts;
    }

    public void setCmts(CommentBvos cmts) {
        this.cmts = cmts;
    }

    public ArticleCreatorInfo getContact() {
        return contact;
    }

    public void setContact(ArticleCreatorInfo contact) {
        this.contact = contact;
    }

    public Ad getAd() {
        return ad;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public void setSellItem(SellItem sellItem) {
        this.sellItem = sellItem;
    }

    public void setCreator(UserInfo creator) {
        this.creator = creator;
    }

    private int cat;

    public void setCat(int cat) {
        this.cat = cat;
    }

    private String entity;

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public int getCat() {
        return cat;
    }

    public String getEntity() {
        return entity;
    }

    public UserInfo getCreator() {
        return creator;
    }

    public SellItem getSellItem() {
        return sellItem;
    }

    public int getPin() {
        return pin;
    }

    public List<VoUserMe> getUsers() {
        return users;
    }

    public void setUsers(List<VoUserMe> users) {
        this.users = users;
    }

    public List<RelatedArticleList> getRelated() {
        return related;
    }

    public void setRelated(List<RelatedArticleList> related) {
        this.related = related;
    }

    public int getCmtAble() {
        return cmtAble;
    }

    public void setCmtAble(int cmtAble) {
        this.cmtAble = cmtAble;
    }

    public int getLikeAble() {
        return likeAble;
    }

    public void setLikeAble(int likeAble) {
        this.likeAble = likeAble;
    }

    public int getClosed() {
        return closed;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    /**
     * Only closed == 1 counts as closed; 0 or any other value reads as open. The check uses the
     * article-level closed field, not SecondHand.tradeColse.
     */
    public boolean isTradeClosed() {
        return getClosed() == 1;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCuttURL() {
        return cuttURL;
    }

    public void setCuttURL(String cuttURL) {
        this.cuttURL = cuttURL;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getAbs() {
        return abs;
    }

    public void setAbs(String abs) {
        this.abs = abs;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public List<CommentBvo> getComments() {
        return comments;
    }

    public void setComments(List<CommentBvo> comments) {
        this.comments = comments;
    }

    public List<String> getImageIds() {
        return imageIds;
    }

    public void setImageIds(List<String> imageIds) {
        this.imageIds = imageIds;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VoSource getSource() {
        return source;
    }

    public void setSource(VoSource source) {
        this.source = source;
    }

    public int getSourcesCount() {
        return sourcesCount;
    }

    public void setSourcesCount(int sourcesCount) {
        this.sourcesCount = sourcesCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHref() {
        return href;
    }

    public void setHref(int href) {
        this.href = href;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public List<VideoBvo> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoBvo> videos) {
        this.videos = videos;
    }

    /**
     * A nonzero topicId always wins; only when it is 0 does the first element of topicIds stand
     * in. Example: topicId 0 with topicIds [42, 7] returns 42, topicId 5 with the same list
     * returns 5, and topicId 0 with a null or empty list returns 0. The fallback does not write
     * back into topicId.
     */
    public long getTopicId() {
        if (topicId == 0 && topicIds != null && topicIds.size() > 0) {
            return topicIds.get(0);
        } else {
            return topicId;
        }
    }

    /**
     * Setting 0 here brings the topicIds fallback in getTopicId back into effect.
     */
    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public List<Long> getTopicIds() {
        return topicIds;
    }

    /**
     * The list is stored without copying, so changes the caller later makes to it change what
     * getTopicId falls back to.
     */
    public void setTopicIds(List<Long> topicIds) {
        this.topicIds = topicIds;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public String getOrgUrl() {
        return orgUrl;
    }

    public void setOrgUrl(String orgUrl) {
        this.orgUrl = orgUrl;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getCmtWords() {
        return cmtWords;
    }

    public void setCmtWords(String cmtWords) {
        this.cmtWords = cmtWords;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isWin() {
        return win;
    }

    public void setWin(boolean win) {
        this.win = win;
    }

    public long getRemainSeconds() {
        return remainSeconds;
    }

    public void setRemainSeconds(long remainSeconds) {
        this.remainSeconds = remainSeconds;
    }

    public long getEndSeconds() {
        return endSeconds;
    }

    public void setEndSeconds(long endSeconds) {
        this.endSeconds = endSeconds;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<UserInfo> getWinners() {
        return winners;
    }

    public void setWinners(List<UserInfo> winners) {
        this.winners = winners;
    }

    public int getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    public ArticleGrabRule getRule() {
        return rule;
    }

    public void setRule(ArticleGrabRule rule) {
        this.rule = rule;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * endTime is not read by refreshClientEndTime, which works from endSeconds only.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getIssueUrl() {
        return issueUrl;
    }

    public void setIssueUrl(String issueUrl) {
        this.issueUrl = issueUrl;
    }

    public String getCanContribute() {
        return canContribute;
    }

    public void setCanContribute(String canContribute) {
        this.canContribute = canContribute;
    }

    /**
     * Compares the stored text with "1" through StringUtils.equals instead of parsing it as a
     * number.
     */
    public boolean isCanContributeEq1() {
        return StringUtils.equals(canContribute, "1");
    }

    public long getClientStartTime() {
        return clientStartTime;
    }

    public void setClientStartTime(long clientStartTime) {
        this.clientStartTime = clientStartTime;
    }

    public long getClientEndTime() {
        return clientEndTime;
    }

    public void setClientEndTime(long clientEndTime) {
        this.clientEndTime = clientEndTime;
    }

    /**
     * Anchors the end of the countdown to now. Example: at now = 1,000,000 ms with endSeconds =
     * 90, clientEndTime becomes 1,090,000. If the method is called again later with the same
     * endSeconds, the end moves forward by the time that passed between the calls.
     */
    public void refreshClientEndTime() {
        long now = System.currentTimeMillis();
        // endSeconds is a long, so the product with 1000 is computed in long arithmetic.
        clientEndTime = now + (endSeconds * 1000);
    }

    /**
     * Uses the same scheme as refreshClientEndTime, but starts from remainSeconds. With
     * remainSeconds = 30 at now = 1,000,000 ms, clientStartTime becomes 1,030,000; a remainSeconds
     * of zero or below puts the start at or before now.
     */
    public void refreshClientStartTime() {
        long now = System.currentTimeMillis();
        clientStartTime = now + (remainSeconds * 1000);
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public List<AgreeUser> getAgreeUsers() {
        return agreeUsers;
    }

    public void setAgreeUsers(List<AgreeUser> agreeUsers) {
        this.agreeUsers = agreeUsers;
    }

    public String getContentShowType() {
        return contentShowType;
    }

    public void setContentShowType(String contentShowType) {
        this.contentShowType = contentShowType;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getRequireShare() {
        return requireShare;
    }

    public void setRequireShare(int requireShare) {
        this.requireShare = requireShare;
    }

    public int getExtraTimes() {
        return extraTimes;
    }

    public void setExtraTimes(int extraTimes) {
        this.extraTimes = extraTimes;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    String owner;

    public List<Integer> getWins() {
        return wins;
    }

    public void setWins(List<Integer> wins) {
        this.wins = wins;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    private PayInfoDataMeta payInfo;

    public PayInfoDataMeta getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfoDataMeta payInfo) {
        this.payInfo = payInfo;
    }

    GrabShareMeta shareInfo;
    String shareTitle;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    private int pinType;


    public int getPinType() {
        return pinType;
    }

    public void setPinType(int pinType) {
        this.pinType = pinType;
    }

    private String weiboShareText;

    public String getWeiboShareText() {
        return weiboShareText;
    }

    public void setWeiboShareText(String weiboShareText) {
        this.weiboShareText = weiboShareText;
    }

    private int shareExtScore;
    private String shareExtScoreText;

    public int getShareExtScore() {
        return shareExtScore;
    }

    public void setShareExtScore(int shareExtScore) {
        this.shareExtScore = shareExtScore;
    }

    public String getShareExtScoreText() {
        return shareExtScoreText;
    }

    public void setShareExtScoreText(String shareExtScoreText) {
        this.shareExtScoreText = shareExtScoreText;
    }

    private ArticleUrl urls;

    public ArticleUrl getUrls() {
        return urls;
    }

    public void setUrls(ArticleUrl urls) {
        this.urls = urls;
    }

    private String clipName;

    public String getClipName() {
        return clipName;
    }

    public void setClipName(String clipName) {
        this.clipName = clipName;
    }

    private boolean deleted;

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    private String summary;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    private List<ArticleRecommend> recommends;

    public List<ArticleRecommend> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<ArticleRecommend> recommends) {
        this.recommends = recommends;
    }

    List<GrabWinnerFloorMeta> bonus;

    public List<GrabWinnerFloorMeta> getBonus() {
        return bonus;
    }

    public void setBonus(List<GrabWinnerFloorMeta> bonus) {
        this.bonus = bonus;
    }

    public GrabShareMeta getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(GrabShareMeta shareInfo) {
        this.shareInfo = shareInfo;
    }

    private SubjectArticleInfo subjectInfo;

    public SubjectArticleInfo getSubjectInfo() {
        return subjectInfo;
    }

    public void setSubjectInfo(SubjectArticleInfo subjectInfo) {
        this.subjectInfo = subjectInfo;
    }

    private String address;
    private SocialShare socialShare;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public SocialShare getSocialShare() {
        return socialShare;
    }

    public void setSocialShare(SocialShare socialShare) {
        this.socialShare = socialShare;
    }
    /**
     * Trade details nested in the article; ArticleBvo reads salePrice and tradeType from it for
     * its getSalePrice and getTradeType.
     */
    public static class SecondHand implements Serializable{
        double salePrice;
        int qualityLevel;
        long esposureTime;
        /**
         * Reference values for tradeType, 0 for sell and 1 for buy; setTradeType stores any int
         * without checking it against them.
         */
        public static int TRADE_TYPE_SELL = 0;
        public static int TRADE_TYPE_BUY = 1;
        int tradeType;
        double oldPrice;
        /**
         * Kept apart from ArticleBvo.closed; isTradeClosed does not consult this flag.
         */
        boolean tradeColse;

        public double getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(double salePrice) {
            this.salePrice = salePrice;
        }

        public long getEsposureTime() {
            return esposureTime;
        }

        public void setEsposureTime(long esposureTime) {
            this.esposureTime = esposureTime;
        }

        public int getTradeType() {
            return tradeType;
        }

        public void setTradeType(int tradeType) {
            this.tradeType = tradeType;
        }

        public double getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(double oldPrice) {
            this.oldPrice = oldPrice;
        }

        public int getQualityLevel() {
            return qualityLevel;
        }

        public void setQualityLevel(int qualityLevel) {
            this.qualityLevel = qualityLevel;
        }

        public boolean isTradeColse() {
            return tradeColse;
        }

        public void setTradeColse(boolean tradeColse) {
            this.tradeColse = tradeColse;
        }
    }



    private int full;

    public int getFull() {
        return full;
    }

    public void setFull(int full) {
        this.full = full;
    }
}
