/*
 * Adapts a card atom's Article to the CommunityItem interface. Most getters read live from the
 * wrapped article, but the content is built once in the constructor. Creator-based getters fall
 * back to defaults when the article has no creator. Location and target are always empty.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;

import java.util.List;

/**
 * 社区CardMeta原子
 *
 */
public class CommunityCardMetaAtom extends CardMetaAtom implements CommunityItem {

	ContribContent content;
	
	public CommunityCardMetaAtom(){
	}

	/**
	 * Only the id, article and clip of the given atom are passed on, and the copy is typed as a
	 * community article.
	 */
	public static CommunityCardMetaAtom build(CardMetaAtom atom) {
		return new CommunityCardMetaAtom(atom.getAtomId(), atom.getArticle(), atom.getClip());
	}

	public CommunityCardMetaAtom(String atomId, Article article, Clip clip) {
		super(atomId, article, clip, ArticleType.COMMUNITY);
		String summary = "";
		// For category 2 or 3 the summary stays empty. Otherwise a null summary becomes "" and any
		// other is trimmed, so "  hi " gives "hi".
		if (article.getCat()!=2 && article.getCat()!=3) {
			summary = super.getArticle().getContent().getSummary() == null ? "" : super.getArticle().getContent().getSummary().trim();
		}
		// Built once here, so a later change to the article's title or summary is not seen by
		// getContent.
		content = new ContribContent(super.getArticle().getContent().getImageInfos(), summary, super.getArticle().getTitle());
	}
	
	@Override
	public String getCreater() {
		return super.getArticle().getCreater();
	}

	@Override
	public String getLoc() {
		return "";
	}

	@Override
	public String getItemId() {
		return super.getArticle().getItemId();

	}

	@Override
	public String getTarget() {
		return "";
	}

	@Override
	public String getId() {
		return super.getArticle().getId();
	}

	@Override
	public String getCreaterName() {
		UserInfo creator = super.getArticle().getCreator();
		// Without a creator, the article's source name is shown instead.
		return (creator == null) ? super.getArticle().getSourceName() : creator.getName();
	}

	@Override
	public String getCreaterImageId() {
		UserInfo creator = super.getArticle().getCreator();
		// Without a creator these getters return neutral values: null avatar, level 0, not
		// blocked, not admin, no role title.
		return (creator == null) ? null : creator.getAvatar();
	}

	@Override
	public int getCreaterLevel() {
		UserInfo creator = super.getArticle().getCreator();
		return (creator == null) ? 0 : creator.getLevel();
	}

	@Override
	public long getCreateTime() {
		return super.getArticle().getArticleTime();
	}

	@Override
	public int getBlocked() {
		UserInfo creator = super.getArticle().getCreator();
		return (creator == null) ? 0 : creator.getBlocked();
	}

	@Override
	public String getShareText() {
		return super.getArticle().getShareText();
	}

	@Override
	public Article toArticle() {
		return super.getArticle();
	}

	@Override
	public String getShareUrl() {
		return super.getArticle().getShareUrl();
	}

	@Override
	public String getTitle() {
		return super.getArticleTitle();
	}

	@Override
	public int getType() {
		return super.getArticle().getType();
	}

	@Override
	public long getUpdateTime() {
		// Update time is the same article time as the create time.
		return super.getArticle().getArticleTime();
	}

	@Override
	public ContribContent getContent() {
		return content;
	}

	@Override
	public ArticleStat getStat() {
		return super.getArticle().getStat();
	}

	@Override
	public UserStat getUserStat() {
		return super.getArticle().getUserStat();
	}

	@Override
	public List<ArticleComment> getComments() {
		return super.getArticle().getComment();
	}

	/**
	 * Writes through to the wrapped article, so getComments and the article see the same list.
	 */
	public void setComments(List<ArticleComment> comments) {
		super.getArticle().setComment(comments);
	}

	@Override
	public boolean isAdmin() {
		UserInfo creator = super.getArticle().getCreator();
		return creator == null ? false : creator.isAdmin();
	}

	@Override
	public String getRoleTitle() {
		UserInfo creator = super.getArticle().getCreator();
		return creator == null ? null : creator.getRoleTitle();
	}
}
