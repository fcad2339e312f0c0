/*
 * Reports user actions such as calls, ad and link clicks, posts, private chats and push-notice
 * handling to the server through ZhiyueModel, each as a task the caller does not wait on. Most
 * public methods fill in a type string and argument slots, then start a CommiterBase subclass. Its
 * doInBackground calls query() and keeps either the ActionMessage or the exception in an
 * ActionResult, which onPostExecute hands to an optional UserClickCommiterCallback. The
 * post-related methods go through GenericAsyncTask and commitUserClick1 instead, and traceSMS goes
 * through ActionTask. Many callers pass a null callback, so the results and errors of those
 * commits are not observed.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.SpItemsManager;
import com.dormevio.zhiyue.android.model.manager.SpLikedManager;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

public class UserClickCommiter {

	/**
	 * Kept for the debug-push flag; the model is read from it once, at construction.
	 */
	final ZhiyueApplication application;
	final ZhiyueModel zhiyueModel;

	public UserClickCommiter(ZhiyueApplication application) {
		this.application = application;
		this.zhiyueModel = application.getZhiyueModel();
	}

	public void commitMessageNofity(String noticeId, String msgtype,
			MessageProcessResult messageProcessResult) {
		// Notification reports are sent only when debug push is enabled; otherwise the method
		// returns without committing anything.
		if (!application.isDebugPush()) {
			return;
		}
		// The enum position becomes num, so NOTIFICATION_CLICKED, at ordinal 7, is sent as "7",
		// and reordering MessageProcessResult changes what the server receives. noticeId fills the
		// articleId slot and msgtype the imageId slot. No callback is attached.
		new CommiterBase("MessageNotify", messageProcessResult.ordinal() + "", noticeId, msgtype){
			public ActionMessage query() throws Exception {
				ActionMessage actionMessage = zhiyueModel.commitUserClick(
						type, num, articleId, imageId);
				return actionMessage;
			};
		}.execute();
	}

	public void commitSpTel(String num, String articleId, String catId, SpItem spItem, UserClickCommiterCallback callback) {
		new CommiterBase("sp", num, articleId, ""){
			@Override
			public ActionMessage query() throws Exception {
				ActionMessage actionMessage = zhiyueModel.commitUserClick(
						type, num, articleId, imageId);
				// The usage count goes up only after commitUserClick returns without throwing. The
				// count is raised on the in-memory SpItem before it is written back to a manager.
				spItem.setTimes(spItem.getTimes()+1);
				try {
					// A non-blank catId selects the per-category items manager fetched with
					// grab(catId). A blank or null catId falls back to the liked-items manager.
					if (StringUtils.isNotBlank(catId)) {
						SpItemsManager spItemsManager = zhiyueModel.getSpManagers().getSpItemsManagers().grab(catId);
						spItemsManager.updateItem(spItem);
					}else {
						SpLikedManager spLikedManager = zhiyueModel.getSpManagers().getSpLikedManager();
						spLikedManager.updateItem(spItem);
					}
				} catch (Exception e) {
				}
				// Exceptions from the local update are caught above, so the task still returns the
				// server's ActionMessage with no error set.
				return actionMessage;
			}
		}.setCallback(callback).execute();
	}
	/**
	 * Uses the same "sp" type as commitSpTel but does no local item bookkeeping.
	 */
	public void commitShopTel(String num, String articleId, UserClickCommiterCallback callback) {
		new CommiterBase("sp", num, articleId, ""){
			@Override
			public ActionMessage query() throws Exception {
				ActionMessage actionMessage = zhiyueModel.commitUserClick(type,
						num, articleId, imageId);
				return actionMessage;
			}
		}.setCallback(callback).execute();
	}
	public void commitTel(String num, String articleId, String imageId) {
		commit("tel", num, articleId, imageId, null);
	}

	public void commitAd(String articleId, String imageId) {
		commit("ad", "", articleId, imageId, null);
	}

	public void commitUrlClick(String url, String articleId) {
		commit("url", url, articleId, null, null);
	}

	public void commitAdd() {
		commit("add", "", "", "", null);
	}

	public void commitAdd(String num, String customerId) {

		// customerId travels in the clipId slot of the six-argument commit.
		commit("add", num, "", "", customerId, null);
	}

	public void commitAddService() {
		commit("add", "", "", "", "1026", null);
	}

	/**
	 * 发帖
	 */
	public void commitPost(String communityId, String channelId) {
		commit1("post", "", communityId, channelId,
				(GenericAsyncTask.Callback<ActionMessage>) null);
	}

	/**
	 * 发帖-认证
	 */
	public void commitChecktel(boolean isphone, String communityId,
			String channelId) {
		// The phone flag is sent in num as "1" or "0".
		commit1("checktel", isphone ? "1" : "0", communityId,
				channelId, (GenericAsyncTask.Callback<ActionMessage>) null);
	}

	public void commitCancelpost(int num, String communityId, String channelId) {
		commit1("cancelpost", "" + num, communityId,
				channelId, (GenericAsyncTask.Callback<ActionMessage>) null);

	}

	public void commitCall(CallArticelIdType articelIdType) {
		// The articleId slot carries the enum's code, so NEAR sends "-1", with num, imageId and
		// clipId left empty.
		commit("call", "", articelIdType.getValue(), "", "",
				null);

	}

	public void commitCall(String num, String articleId) {
		commit("call", num, articleId, "", "", null);
	}

	public void commit1(final String type, final String num,
			final String communityId, final String channelId,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		// Post-related actions use the community/channel form of the server call. The answer is
		// stored on GenericAsyncTask's own Result rather than in an ActionResult.
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(GenericAsyncTask<ActionMessage>.Result result) throws Exception {
				result.result = zhiyueModel.commitUserClick1(type, num,
						communityId, channelId);
			}
		}.setCallback(callback).execute();
	}

	public void commit(String type, String num, String articleId,
			String imageId, UserClickCommiterCallback callback) {
		// This four-slot form leaves clipId as an empty string through Commiter's delegating
		// constructor.
		new Commiter(type, num, articleId, imageId).setCallback(callback)
				.execute();
	}

	public void commit(String type, String num, String articleId,
			String imageId, String clipId, UserClickCommiterCallback callback) {
		new Commiter(type, num, articleId, imageId, clipId).setCallback(
				callback).execute();
	}

	public void traceSMS(final String operate, final String pos,
			final String mobile, final String sess) {
		new ActionTask() {
			@Override
			protected ActionMessage query() throws Exception {
				// No callback is attached, so neither the trace result nor any error is observed.
				return zhiyueModel.traceSMS(operate, pos, mobile, sess);
			}
		}.execute();
	}

	public void commitPrivateMessage(String id, UserClickCommiterCallback callback) {
		// Private chats are sent with type "chat" and entry "person"; the id is sent as described
		// in PrivateMessageCommiter.
		new PrivateMessageCommiter("chat", id, "person").setCallback(callback)
				.execute();
	}

	/**
	 * Base for most commits: subclasses supply query(), and this class turns its return value or
	 * exception into an ActionResult for the callback. type, num, articleId and imageId are fixed
	 * at construction and read by the anonymous query() bodies above.
	 */
	private abstract class CommiterBase
			extends
				AsyncTask<Void, Void, UserClickCommiter.ActionResult> {
		final String type;
		final String num;
		final String articleId;
		final String imageId;
		UserClickCommiterCallback callback;

		protected CommiterBase(String type, String num, String articleId,
				String imageId) {
			this.type = type;
			this.num = num;
			this.articleId = articleId;
			this.imageId = imageId;
		}

		public CommiterBase setCallback(UserClickCommiterCallback callback) {
			this.callback = callback;
			return this;
		}

		protected void onPostExecute(UserClickCommiter.ActionResult result) {
			super.onPostExecute(result);
			// The callback is optional. When set, it gets (exception, null) on failure and (null,
			// message) on success.
			if (callback != null)
				callback.handle(result.e, result.message);
		};

		@Override
		protected UserClickCommiter.ActionResult doInBackground(Void... params) {
			ActionResult result = new ActionResult();
			try {
				result.message = query();
			} catch (Exception e) {
				// Because Exception is caught, runtime failures from query() also end up in
				// result.e rather than escaping the task.
				result.e = e;
			}
			return result;
		}

		public abstract ActionMessage query() throws Exception;
	}

	private class Commiter extends UserClickCommiter.CommiterBase {

		private Commiter(String type, String num, String articleId,
				String imageId, String clipId) {
			super(type, num, articleId, imageId);
			this.clipId = clipId;
		}

		private Commiter(String type, String num, String articleId,
				String imageId) {
			// Delegates with an empty clipId, so query() passes five arguments to commitUserClick
			// even for four-slot commits.
			this(type, num, articleId, imageId, "");
		}

		private String clipId;

		@Override
		public ActionMessage query() throws Exception {
			return zhiyueModel.commitUserClick(type, num, articleId, imageId,
					clipId);
		}

	}

	private class PrivateMessageCommiter
			extends
				UserClickCommiter.CommiterBase {

		private String id;
		private String entry;

		private PrivateMessageCommiter(String type, String id, String entry) {
			// num, articleId and imageId are null here; query() ignores them and sends only type,
			// id and entry.
			this(type, null, null, null, id, entry);
		}

		protected PrivateMessageCommiter(String type, String num, String articleId,
				String imageId, String id, String entry) {
			super(type, num, articleId, imageId);
			this.id = id;
			this.entry = entry;
		}

		@Override
		public ActionMessage query() throws Exception {
			return zhiyueModel.commitUserClick(type, id, entry);
		}

	}

	class ActionResult {
		Exception e;
		ActionMessage message;
	}

	public static interface UserClickCommiterCallback {
		void handle(Exception e, ActionMessage message);
	}

	/**
	 * Only the ordinal of each constant is sent (see commitMessageNofity), so the order of the
	 * constants defines the codes the server sees.
	 */
	public static enum MessageProcessResult {
		NOTIFICATION, // 正常，提示用户通知消息
		NOTIFICATION_INAPP, // 正常，提示用户内部通知消息
		IGNORED_FOR_INUSE, // 异常数据或正常，客户端使用中，忽略处理
		BAN_OK, // 不支持的功能，或正常，忽略处理
		PROCESSED_OK_ON_NEW_MESSAGE, // 正常
		PROCESSED_OK_WAKE_CHECKER, // 正常
		NOTIFICATION_NIGHT, // 夜间模式不提示
		NOTIFICATION_CLICKED, // 消息被点击
		PROCESSED_OK_RESERVED_8, // 正常，保留
		PROCESSED_OK_RESERVED_9, // 正常，保留
		IGNORED_FOR_MESSAGE_NULL, // 异常数据，intent bundle获取的message为空
		FAIL_PARSE_MESSAGE, // 异常数据，无法解析正规的json数据
		IGNORED_WRONG_TYPE, // 异常数据，type不对
		IGNORED_FOR_APPID, // 异常数据，appid不是当前app
		ARTICLE_WRONG_ID, // 异常数据，targetId错误
		ARTICLE_GET_FAIL, // 其它异常数据，无法getArticle
		ARTICLE_JSON_FAIL, // 异常数据，获取的文章为空对象
		IGNORED_NOT_NEED_NOTIFY, // 其它正常情况，经过动态开关判断，不需要提示
		IGNORED_NOT_NEED_NOTIFY_NIGHT, // 夜间模式
		OTHER_JSON_FAIL, // 异常数据，正规解析后没有exeature数据
		NULL_BUNDLE, // 空指针
		NULL_BUNDLE_PAYLOAD // 空指针
	}

	public static enum CallArticelIdType {
		NEAR("-1"), NEW("-2"), TIMES("-3"), USED("-4"), recommend("-5");
		private String value;

		private CallArticelIdType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Enum constants are single shared instances, so setValue changes the code that every
		 * later commitCall sends for that constant.
		 */
		public void setValue(String value) {
			this.value = value;
		}
	}

}
