/*
 * Shows a score dialog only the first time a user earns points for an operation. show maps the
 * operation type to a score-rule name and looks up the rule in the model's score rules. It then
 * checks a per-user flag in UserSettings. If the rule gives a positive score and the flag is not
 * set, it sets the flag and passes the rule's message and score to ScoreDialog.show; otherwise it
 * returns false without showing anything.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRules;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.UserSettings;

/**
 * 第一次执行操作对话框，主要用来显示提示赚取积分。
 * 只有每个动作第一次响应获得积分之后才有效果，否则不弹出对话框。
 */
public class FirstOperationScoreDialog extends ScoreDialog {
	
	public enum OperationType {
		BIND_PHONE, COMPLETE_VIP_INFO, SHARE_ARTICLE, SHARE_COUPON, SHARE_APP, SHARE_SHOP, POST, SHARE_GRAB, SHARE_USER
	};
	
	OperationType operationType;
	ZhiyueModel zhiyueModel;
	UserSettings userSettings;
	
	/**
	 * The model and the settings both come from the application object, which must be a
	 * ZhiyueApplication.
	 */
	public FirstOperationScoreDialog(Activity activity, OperationType operationType, Callback callback) {
		super(activity, callback);
		this.operationType = operationType;
		this.zhiyueModel = ((ZhiyueApplication)activity.getApplication()).getZhiyueModel();
		this.userSettings = ((ZhiyueApplication)activity.getApplication()).getUserSettings();
	}
	
	/**
	 * Each handled type maps to a fixed rule key, for example SHARE_APP to "shareApp". The key is
	 * looked up in the rule map, and null is returned when the rules or their map are missing.
	 */
	private ScoreRuleItem getScoreRuleItem() {
		String name = "";
		switch (operationType) {
		case BIND_PHONE:
			name = "phone";
			break;
		case COMPLETE_VIP_INFO:
			name = "profile";
			break;
		case POST:
			name = "post";
			break;
		case SHARE_ARTICLE:
			name = "shareArticle";
			break;
		case SHARE_COUPON:
			name = "shareCoupon";
			break;
		case SHARE_APP:
			name = "shareApp";
			break;
		case SHARE_SHOP:
			name = "shareShop";
			break;
		}
		ScoreRules scoreRules = this.zhiyueModel.getScoreRulesManager().getScoreRules();
		ScoreRuleItem scoreRuleItem = null;
		if (scoreRules != null && scoreRules.getScoreRuleItemMap() != null)
			scoreRuleItem = (ScoreRuleItem) scoreRules.getScoreRuleItemMap().get(name);
		
		return scoreRuleItem;
	}
	
	private boolean getUserSetting() {
		// The result starts as true, which show treats as already scored, so a type with no case
		// here never shows the dialog.
		boolean result = true;
		switch (operationType) {
		case BIND_PHONE:
			result = userSettings.isScoreForPhone(zhiyueModel.getUserId());
			break;
		case COMPLETE_VIP_INFO:
			result = userSettings.isScoreForProfile(zhiyueModel.getUserId());
			break;
		case POST:
			result = userSettings.isScoreForPost(zhiyueModel.getUserId());
			break;
		case SHARE_ARTICLE:
			result = userSettings.isScoreForShareArticle(zhiyueModel.getUserId());
			break;
		case SHARE_COUPON:
			result = userSettings.isScoreForShareCoupon(zhiyueModel.getUserId());
			break;
		case SHARE_APP:
			result = userSettings.isScoreForShareApp(zhiyueModel.getUserId());
			break;
		case SHARE_SHOP:
			result = userSettings.isScoreForShareShop(zhiyueModel.getUserId());
			break;
		}
		return result;
	}
	
	/**
	 * Each handled type records its flag under the current user id, so later calls for that user
	 * and operation see it as already scored.
	 */
	private void setUserSetting() {
		switch (operationType) {
		case BIND_PHONE:
			userSettings.setScoreForPhone(zhiyueModel.getUserId());
			break;
		case COMPLETE_VIP_INFO:
			userSettings.setScoreForProfile(zhiyueModel.getUserId());
			break;
		case POST:
			userSettings.setScoreForPost(zhiyueModel.getUserId());
			break;
		case SHARE_ARTICLE:
			userSettings.setScoreForShareArticle(zhiyueModel.getUserId());
			break;
		case SHARE_COUPON:
			userSettings.setScoreForShareCoupon(zhiyueModel.getUserId());
			break;
		case SHARE_APP:
			userSettings.setScoreForShareApp(zhiyueModel.getUserId());
			break;
		case SHARE_SHOP:
			userSettings.setScoreForShareShop(zhiyueModel.getUserId());
			break;
		}
	}
	
	// 显示
	@Override
	public boolean show(String message, String content) {
		ScoreRuleItem scoreRuleItem = getScoreRuleItem();
		// 获取积分规则的分值，如果为0或小于0不显示
		if (scoreRuleItem != null && scoreRuleItem.getScore() > 0) {
			// 从设置获取是否已获得过积分，如果已获得，不显示
			boolean result = getUserSetting();
			if (!result) {
				// The flag is written before the dialog is shown, so a second call returns false
				// even if this dialog is dismissed at once.
				setUserSetting();
				// The score is sent as text, for example 5 becomes "5", and the return value is
				// whatever ScoreDialog.show returns.
				return super.show(scoreRuleItem.getMessage(), Integer.toString(scoreRuleItem.getScore()));
			}
		} 
		// Reached when the rule is missing, its score is 0 or less, or the user already has the
		// flag.
		return false;
	}
}
