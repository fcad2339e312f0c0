/*
 * Holds the score rules fetched from the API and copies the "dayMax" rule's score and expr limits
 * into UserSettings. The day-max getters read those persisted values rather than scoreRules.
 * fetchScoreRules runs one fetch at a time on locker and asks for local data first.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRules;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.io.IOException;

import org.apache.http.HttpException;

public class ScoreRulesManager {
	ScoreRules scoreRules;
	Object locker = new Object();
	UserSettings userSettings;

	public ScoreRulesManager(UserSettings userSettings) {
		this.userSettings = userSettings;
	}

	public ScoreRules getScoreRules() {
		return scoreRules;
	}

	/**
	 * When the rules are null or lack a "dayMax" item, the values already in UserSettings stay as
	 * they were.
	 */
	public void setScoreRules(ScoreRules scoreRules) {
		this.scoreRules = scoreRules;
		if (scoreRules != null) {
			ScoreRuleItem item = scoreRules.getScoreRuleItem("dayMax");
			if (item != null) {
				userSettings.setScoreDayMax(item.getScore());
				userSettings.setExprDayMax(item.getExpr());
			}
		}
	}

	/**
	 * Reads the persisted setting, so a value from an earlier session is available before any
	 * fetch.
	 */
	public int getScoreDayMax() {
		return userSettings.getScoreDayMax();
	}

	public int getExprDayMax() {
		return userSettings.getExprDayMax();
	}

	public ScoreRules fetchScoreRules() throws NetworkUnusableException, IOException,
			GetClipFailedException, DataParserException, HttpException {
		// Setting and reading back inside one lock keeps concurrent fetches from interleaving
		// their store and return.
		synchronized (locker) {
			setScoreRules(new ScoreRules(ZhiyueApi.getInstance().getScoreRules(
					ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST)));
			return getScoreRules();
		}
	}
}
