/*
 * Exposes the user-related calls of ZhiyueModel and its user manager (signing in, sign logs and
 * reminders, score, wallet, user loading and sharing) as asynchronous requests. Each public method
 * builds a new anonymous GenericAsyncTask whose query runs one blocking model call and stores its
 * return value in result.result, then attaches the caller's callback and starts the task with
 * execute. Each call gets its own task and only the final model reference is shared, so calls are
 * independent and may be issued in any order. Method arguments are captured as final locals so
 * query can use them.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.UserSignLog;
import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.api.model.meta.WalletMeta;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;

import java.util.List;
import java.util.Map;

public class UserScore {

	/**
	 * Shared by every task this class starts; it is set once in the constructor and never
	 * replaced.
	 */
	final ZhiyueModel zhiyueModel;
	
	
	public UserScore(ZhiyueModel zhiyueModel) {

		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * Requests the sign for the current user through the user manager and passes the resulting
	 * VoUserSign to the callback.
	 */
	public void userSign(GenericAsyncTask.Callback<VoUserSign> callback) {
		new GenericAsyncTask<VoUserSign>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getUserManager().userSign();
			}
		}.setCallback(callback).execute();
	}

	/**
	 * 加载用户分数
	 * 
	 * @param isNav
	 * @param fixNav
	 * @param callback
	 */
	public void loadUserScore(final boolean isNav, final boolean fixNav, GenericAsyncTask.Callback<VoScore> callback) {
		new GenericAsyncTask<VoScore>() {
			@Override
			protected void query(Result result) throws Exception {
				// Runs the same user query as loadUser, but hands only the user's score to the
				// callback, not the whole User.
				User user = zhiyueModel.queryUser(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST, isNav, fixNav);
				result.result = user.getScore();
			}
		}.setCallback(callback).execute();
	}
	
	public void loadUser(final boolean isNav, final boolean fixNav, GenericAsyncTask.Callback<User> callback) {
		new GenericAsyncTask<User>() {
			@Override 
			protected void query(Result result) throws Exception {
				User user = zhiyueModel.queryUser(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST, isNav, fixNav);
				result.result = user;
			}
		}.setCallback(callback).execute();
	}

	/**
	 * The share methods differ only in which ZhiyueModel share call they run; each passes its
	 * arguments straight through and gives the returned ActionMessage to the callback.
	 */
	public void shareApp(final String text, final String target,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.shareApp(text, target);
			}
		}.setCallback(callback).execute();
	}

	public void shareArticle(final String articleId, final String articleItemId,
			final String target, final String text, final String shareImageId,
			final int shareType, GenericAsyncTask.Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.shareArticle(articleId, articleItemId,
						target, text, shareImageId, shareType);
			}
		}.setCallback(callback).execute();
	}

	public void shareCoupon(final String couponId, final String target,
			final String text, final String shareImageId, final int shareType,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.shareCoupon(couponId, target, text,
						shareImageId, shareType);
			}
		}.setCallback(callback).execute();
	}

	public void shareUser(final String text, final String userId,
			final String imageId, final String targets,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.shareUser(text, userId, imageId,
						targets);
			}
		}.setCallback(callback).execute();
	}
	
	/**
	 * The action string is forwarded unchanged to userSignRemind; which values it accepts is
	 * decided by the user manager.
	 */
	public void userSignRemind(final String action,GenericAsyncTask.Callback<ActionMessage> callback){
		new GenericAsyncTask<ActionMessage>(){
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getUserManager().userSignRemind(action);
			}}.setCallback(callback).execute();
	}
	
	public void getUserSignLog(final String month,GenericAsyncTask.Callback<Map<String,String>> callback){
		new GenericAsyncTask<Map<String,String>>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getUserManager().getUserSignLog(month);
			}
		}.setCallback(callback).execute();
	}
	
	/**
	 * Unlike getUserSignLog, which yields a map for one month, this yields a list of UserSignLog
	 * entries for the given days string.
	 */
	public void getUserSignLogs(final String days,GenericAsyncTask.Callback<List<UserSignLog>> callback){
		new GenericAsyncTask<List<UserSignLog>>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getUserManager().getUserSignLogs(days);
			}
		}.setCallback(callback).execute();
	}
	
	public void userSupplementSign(final boolean isAuto,final int days,final List<String> day,GenericAsyncTask.Callback<VoUserSign> callback){
		new GenericAsyncTask<VoUserSign>() {
			@Override
			protected void query(Result result) throws Exception {
				// Joins the chosen days into one string, with a semicolon after each: ["a", "b"]
				// becomes "a;b;", and a null or empty list gives an empty string.
				String dayS = "";
				if(day!=null){
					for (String string : day) {
						dayS = dayS + string +";";
					}
				}
				// The day count is sent as its decimal string, so 3 becomes "3", alongside the
				// joined day list.
				result.result = zhiyueModel.getUserManager().userSupplementSign(isAuto, days+"", dayS);
			}
		}.setCallback(callback).execute();
	}
	
	public void userSignInfo(GenericAsyncTask.Callback<VoUserSign> callback){
		new GenericAsyncTask<VoUserSign>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getUserManager().userSignInfo();
			}
		}.setCallback(callback).execute();
	}
	
	/**
	 * Runs the same getUserSignLogs request as getUserSignLogs, so the callback receives
	 * UserSignLog entries for the given days.
	 */
	public void getSorceProduct(final String days,GenericAsyncTask.Callback<List<UserSignLog>> callback){
		new GenericAsyncTask<List<UserSignLog>>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getUserManager().getUserSignLogs(days);
			}
		}.setCallback(callback).execute();
	}
	
	public void getUserSorce(GenericAsyncTask.Callback<VoScore> callback){
		new GenericAsyncTask<VoScore>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getUserManager().getUserSorce();
			}
		}.setCallback(callback).execute();
	}
	
	
	/**
	 * Loads the current user's wallet data from the user manager and hands the WalletMeta to the
	 * callback.
	 */
	public void myWallet(GenericAsyncTask.Callback<WalletMeta> callback){
		new GenericAsyncTask<WalletMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getUserManager().myWallet();
			}
		}.setCallback(callback).execute();
	}
	
}
