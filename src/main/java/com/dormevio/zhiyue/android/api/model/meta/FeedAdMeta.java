/*
 * Serializable description of an ad placed in a feed, which may carry an article, a clip, a link,
 * logo and picture strings, a brand and a title. The int fields adId, id, template and type are
 * stored exactly as given, with no range enforced here, so whatever their values mean is decided
 * by the code that reads them. createTime is a long whose unit this class does not state. Every
 * field keeps its Java default until set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class FeedAdMeta implements Serializable {

	public FeedAdMeta() {
		super();
	}

	/**
	 * Kept separate from id; nothing in this class relates the two values.
	 */
	private int adId;
	private VoArticleDetail article;
	private String brand;
	private ClipInfo clip;
	private long createTime;
	private int id;
	private String link;
	private String logo;
	private String pic;
	private int template;
	private String title;
	private int type;

	public int getAdId() {
		return adId;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public VoArticleDetail getArticle() {
		return article;
	}

	public void setArticle(VoArticleDetail article) {
		this.article = article;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public ClipInfo getClip() {
		return clip;
	}

	public void setClip(ClipInfo clip) {
		this.clip = clip;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getTemplate() {
		return template;
	}

	public void setTemplate(int template) {
		this.template = template;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
