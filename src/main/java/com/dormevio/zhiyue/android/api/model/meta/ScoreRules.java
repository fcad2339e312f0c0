/*
 * Indexes a list of score rule items by name so that one can be looked up directly. The constants
 * are name strings such as "post" and "phone".
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreRules {
	// 发帖 post
	public static final String SCORE_RULE_POST = "post";
	// 分享帖子 shareArticle
	public static final String SCORE_RULE_SHARE_ARTICLE = "shareArticle";
	// 分享店铺 shareShop
	public static final String SCORE_RULE_SHARE_SHOP = "shareShop";
	// 分享优惠券 shareCoupon
	public static final String SCORE_RULE_SHARE_COUPON = "shareCoupon";
	// 分享APP shareApp
	public static final String SCORE_RULE_SHARE_APP = "shareApp";

	public static final String SCORE_RULE_DAY_MAX = "dayMax";

	/** 完善个人资料 profile */
	public static final String SCORE_RULE_PROFILE = "profile";

	/** 填写手机号 phone */
	public static final String SCORE_RULE_PHONE = "phone";
	/** 连续登陆30天 login30 */
	public static final String SCORE_RULE_LOGIN_30 = "login30";

	private List<ScoreRuleItem> scoreRuleItemList;
	/**
	 * Filled only in the constructor, with each item keyed by its getName().
	 */
	private Map<String, ScoreRuleItem> scoreRuleItemMap = new HashMap<String, ScoreRuleItem>();

	public ScoreRules(List<ScoreRuleItem> scoreRuleItems) {
		// A null argument leaves an empty list and an empty map, so later lookups return null
		// instead of failing.
		if (scoreRuleItems == null) {
			scoreRuleItemList = new ArrayList<ScoreRuleItem>();
		} else {
			this.scoreRuleItemList = scoreRuleItems;
			for (ScoreRuleItem scoreRuleItem : scoreRuleItems) {
				// If two items share a name, the later one replaces the earlier in the map, but
				// both stay in the list.
				scoreRuleItemMap.put(scoreRuleItem.getName(), scoreRuleItem);
			}
		}
	}

	public List<ScoreRuleItem> getScoreRuleItemList() {
		return scoreRuleItemList;
	}

	public Map<String, ScoreRuleItem> getScoreRuleItemMap() {
		return scoreRuleItemMap;
	}

	public ScoreRuleItem getScoreRuleItem(String name) {
		// For example, getScoreRuleItem(SCORE_RULE_POST) returns the item named "post", or null if
		// no item has that name.
		return scoreRuleItemMap == null ? null : scoreRuleItemMap.get(name);
	}

}
