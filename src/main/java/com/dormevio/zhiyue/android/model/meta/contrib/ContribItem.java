/*
 * Community contribution model that also carries the community fields: counters, comments, share
 * data, title, type, pin and an optional linked Article. build turns a server ContribBvo plus
 * creator details into an item and returns null when the attached article fails to parse. merge
 * folds a newer copy of the same id into this instance. likeNegation toggles the like state and
 * the shared like counter together.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ArticleStatBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.LocationDetecter;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

import java.util.List;

/**
 * 贡献物品基础类
 * 
 */
public class ContribItem extends ContribMeta implements CommunityItem {
	long updateTime;
	ContribContent content;
	ArticleStat stat;
	UserStat userStat;
	List<ArticleComment> comments;
	String shareText;
	String shareUrl;
	String title;
	int type;
	boolean pin;
	int blocked;
	/**
	 * 社区的贡献是要和Article关联的，这里加在这里。
	 */
	Article article;
	
	public int getBlocked() {
		return blocked;
	}

	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public Article toArticle() {
		return ArticleBuilder.make(this);
	}

	/**
	 * Returns the linked article when there is one. Otherwise it creates a new stub each call with
	 * only id and stat, so edits to that stub are not kept.
	 */
	public Article getArticle() {
		Article result;
		if (article != null) {
			result = article;
		} else {
			result = new Article();
			result.setId(getId());
			result.setStat(getStat());
		}
		return result;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public ContribItem(String id, String creater, String createrName, int createrLevel, int createrRole, String roleTitle, String createrImageId,
			long createTime, String target, String loc) {
		super(id, creater, createrName, createrLevel, createrRole, roleTitle, createrImageId, createTime, target, loc);
	}

	/**
	 * Fills fields in order: creator data, blocked flag, content, stat, user stat, comments,
	 * community info, linked article, then share data.
	 */
	public static ContribItem build(ContribBvo contribBvo, HtmlParserImpl parser, String createrName,
			int createrLevel, int createrRole, String roleTitle, String createrImageId, int createrBlocked, int maxArticleImageWidthPixels) {
		ContribItem result = new ContribItem(contribBvo.getId(), contribBvo.getCreator(), createrName, createrLevel, createrRole,roleTitle,
				createrImageId, contribBvo.getCreateTime(), contribBvo.getTarget(), LocationDetecter.getCity(contribBvo.getLoc()));
		result.setBlocked(createrBlocked);
		// A contrib without an image object also loses its image id before its images are read
		// into the content.
		if (contribBvo.getImage()==null) {
			contribBvo.setImageId(null);
		}
		ContribContent content = new ContribContent(contribBvo.getImages(), contribBvo.getText(), "");
		result.setContent(content);
		ArticleStatBvo stat = contribBvo.getStat();
		// A missing stat leaves the item's stat null, which likeNegation cannot handle.
		if (stat != null) {
			result.setStat(new ArticleStat(stat.getViews(), stat.getLikes(), stat.getShares(), stat.getComments(), stat.getSubscribe()));
		}
		// Any non-zero commented value counts as commented, and the middle flag is always false.
		UserStat userStat = new UserStat(contribBvo.getLike(), false, contribBvo.getCommented()!=0);
		result.setUserStat(userStat);

		List<CommentBvo> commentBvos = contribBvo.getComments();
		if (commentBvos != null) {
			List<ArticleComment> comment = ArticleBuilder.transform(commentBvos);
			result.setComments(comment);
		}

		result.setCommunityInfo(contribBvo.getTitle(), contribBvo.getType(), contribBvo.isPin(), contribBvo.getUpdateTime());

		ArticleBvo articleBvo = contribBvo.getArticle();
		if (articleBvo != null) {
			Article article;
			// A failed article parse is reported and drops the whole contrib: the method returns
			// null and the caller must skip it.
			try {
				article = ArticleBuilder.make(articleBvo, null, parser, maxArticleImageWidthPixels);
			} catch (Exception e) {
				if (articleBvo != null) {
					ZhiyueEventTrace.foundArticleMakeException(articleBvo.getId(), e);
				}
				return null;
			}
			// The article shares the item's ArticleStat object, so like counts changed through the
			// item show on the article too.
			article.setStat(result.getStat());
			result.setArticle(article);
			String itemId = articleBvo.getItemId();
			result.setItemId(itemId);
		}

		result.setShareUrl(contribBvo.getShareURL());
		result.setShareText(contribBvo.getShareText());

		return result;
	}

	/**
	 * Returns false and changes nothing when ids differ. The incoming content, stat, user stat,
	 * comments and title replace the current ones only when non-null. Type, pin and blocked are
	 * always taken from the incoming item. Update time keeps the later value: 200 against 100
	 * gives 200. Article and share data are not merged.
	 */
	public boolean merge(ContribItem contribItem) {

		if (!getId().equals(contribItem.getId())) {
			return false;
		} else {
			if (contribItem.getContent() != null) {
				setContent(contribItem.getContent());
			}
			if (contribItem.getStat() != null) {
				setStat(contribItem.getStat());
			}
			if (contribItem.getUserStat() != null) {
				setUserStat(contribItem.getUserStat());
			}
			if (contribItem.getComments() != null) {
				setComments(contribItem.getComments());
			}
			if (contribItem.getTitle() != null) {
				setTitle(contribItem.getTitle());
			}
			setType(contribItem.getType());
			setPin(contribItem.isPin());
			setUpdateTime(Math.max(contribItem.getUpdateTime(), getUpdateTime()));
			setBlocked(contribItem.getBlocked());
			return true;
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPin(boolean pin) {
		this.pin = pin;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setCommunityInfo(String title, int type, boolean pin, long updateTime) {
		this.title = title;
		this.type = type;
		this.pin = pin;
		this.updateTime = updateTime;
	}

	/**
	 * Needs non-null user stat and stat. Liked 0 with 5 likes becomes liked 1 with 6 likes, and
	 * the reverse. Any other liked value leaves both unchanged.
	 */
	public void likeNegation() {
		UserStat userStat = getUserStat();
		ArticleStat stat = getStat();
		// 0: not liked, 1: liked
		switch (userStat.getLiked()) {
		case 0:
			stat.setLikeCount(stat.getLikeCount() + 1);
			userStat.setLiked(1);
			break;
		case 1:
			stat.setLikeCount(stat.getLikeCount() - 1);
			userStat.setLiked(0);
			break;
		}
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public int getType() {
		return this.type;
	}

	@Override
	public boolean isPin() {
		return this.pin;
	}

	@Override
	public long getUpdateTime() {
		return updateTime;
	}

	@Override
	public ContribContent getContent() {
		return content;
	}

	public void setContent(ContribContent content) {
		this.content = content;
	}

	@Override
	public ArticleStat getStat() {
		return stat;
	}

	public void setStat(ArticleStat stat) {
		this.stat = stat;
	}

	@Override
	public UserStat getUserStat() {
		return userStat;
	}

	public void setUserStat(UserStat userStat) {
		this.userStat = userStat;
	}

	@Override
	public List<ArticleComment> getComments() {
		return comments;
	}

	public void setComments(List<ArticleComment> comments) {
		this.comments = comments;
	}

	@Override
	public boolean isAdmin() {
		// Only creator role 1 counts as admin.
		return createrRole == 1;
	}

}
