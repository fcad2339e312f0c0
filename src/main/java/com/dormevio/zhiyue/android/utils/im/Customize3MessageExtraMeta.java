package com.dormevio.zhiyue.android.utils.im;

import com.dormevio.zhiyue.android.api.model.meta.LinkBvo;

import java.util.List;

/**
 * The extra of a link-list message: a title with its own link, the links, and a footer.
 */
public class Customize3MessageExtraMeta {

	String topTitle;
	String bottomTitle;
	LinkBvo outLink;
	List<Customize3ItemMeta> links;

	public String getTopTitle() {
		return topTitle;
	}

	public void setTopTitle(String topTitle) {
		this.topTitle = topTitle;
	}

	public String getBottomTitle() {
		return bottomTitle;
	}

	public void setBottomTitle(String bottomTitle) {
		this.bottomTitle = bottomTitle;
	}

	public LinkBvo getOutLink() {
		return outLink;
	}

	public void setOutLink(LinkBvo outLink) {
		this.outLink = outLink;
	}

	public List<Customize3ItemMeta> getLinks() {
		return links;
	}

	public void setLinks(List<Customize3ItemMeta> links) {
		this.links = links;
	}
}
