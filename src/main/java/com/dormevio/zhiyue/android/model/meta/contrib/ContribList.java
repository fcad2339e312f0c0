/*
 * Paged list of community contributions backed by one static id cache. Each page is turned into
 * items, merged through the cache, and appended. The next cursor and counts come from the latest
 * page.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContribList extends ArrayList<ContribItem> {

	/**
	 * Static and shared by every list, so the same id in two lists gives the same object, and
	 * merges show in both.
	 */
	private static ContribItemMap contribItemMap;
	static {
		contribItemMap = new ContribItemMap();
	}

	private String next = "";
	private MyFeedback counts;
	private int maxArticleImageWidthPixels;
	

	/**
	 * Removes matches from this list only; the shared cache keeps them.
	 */
	public void removeContribByUser(String userId) {
		for (Iterator<ContribItem> itrator = iterator(); itrator.hasNext();) {
			ContribItem item = itrator.next();
			if (StringUtils.equals(item.getCreater(), userId)) {
				itrator.remove();
			}
		}
	}


	/**
	 * Removes only the first match, but also drops it from the shared cache.
	 */
	public boolean delete(String id) {
		for (int i = 0; i < size(); i++) {
			ContribItem item = get(i);
			if (StringUtils.equals(item.getId(), id)) {
				remove(i);
				contribItemMap.delete(id);
				return true;
			}
		}
		return false;
	}



	public static ContribItem get(String id) {
		return contribItemMap.get(id);
	}

	public MyFeedback getCounts() {
		return counts;
	}

	public void setCounts(MyFeedback counts) {
		this.counts = counts;
	}

	public String getNext() {
		return next;
	}

	/**
	 * "-1" marks the last page. The initial "" does not, so an empty list still reports more.
	 */
	public boolean noMore() {
		return next.equalsIgnoreCase("-1");
	}

	public void remove(String id) {
		for (int i = 0; i < size(); i++) {
			ContribItem item = get(i);
			if (item.getId().equals(id)) {
				this.remove(i);
				// Step back so the element that shifted into slot i is also checked. This method
				// leaves the cache untouched.
				i--;
			}
		}
	}

	public ContribList() {
	}

	public ContribList(ContribWithUserBvo pageInfo, HtmlParserImpl parser, int maxArticleImageWidthPixels) {
		// Set before add, because build reads the width for each article.
		this.maxArticleImageWidthPixels = maxArticleImageWidthPixels;
		if (pageInfo != null) {
			add(pageInfo, parser);
			next = pageInfo.getNext();
			counts = pageInfo.getCounts();
		}
	}

	public void add(ContribWithUserBvo pageInfo, HtmlParserImpl parser) {
		List<ContribBvo> contribs = pageInfo.getContribs();
		HashMap<String, UserInfo> userInfos = pageInfo.getCreaterMap();
		if (contribs != null) {
			for (ContribBvo contribBvo : contribs) {
				String creater = contribBvo.getCreator();

				// Contribs whose creator is not in the page's user map are skipped.
				UserInfo userInfo = userInfos.get(creater);
				if (userInfo != null) {

					ContribItem tmp = ContribItem.build(contribBvo, parser, userInfo.getName(), userInfo.getLevel(), userInfo.getRole(),
							userInfo.getRoleTitle(), userInfo.getAvatar(), userInfo.getBlocked(), maxArticleImageWidthPixels);
					// build returns null when the attached article cannot be parsed
					if (tmp != null) {
						// The cached instance is appended, which may be an older object just
						// merged with tmp.
						ContribItem cachedItem = contribItemMap.add(tmp);
						add(cachedItem);
					}
				}
			}

			// Cursor and counts update only when the page has a contrib list.
			next = pageInfo.getNext();
			counts = pageInfo.getCounts();
		}
	}
}
