/*
 * Each public load method packs its arguments into a Query and passes it to run, which starts an
 * AsyncTask. That task calls beforeLoad on the main thread and fetch on the worker thread. Back on
 * the main thread, handle merges the page into the owning manager's held list and the callback
 * receives that list. fetch, handle and held choose the manager by dataType in the same way,
 * treating null as CLIP_FEED, so one query reads, merges and counts against the same list. A
 * single ExcuteTrace per task is shared between fetch and the callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AbstractClipItemManager;
import com.dormevio.zhiyue.android.model.manager.CuttUserDataManager;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;

/**
 * Loads the items of a main-screen list (a column, the user's feed, the liked list or another
 * user's likes, comments and posts) through the model's managers: the first page (from the store
 * first, or from the server), or the next page added to the held ones (each page merged by the
 * manager's handleCardLink). The callback gets the whole held list, how many items came, and the
 * trace of where they came from.
 */
public class CardLinkFetcher {

	public interface Callback {
		void handle(CardLink cardLink, int newCount, ContentProviderTemplateMethod.ExcuteTrace status, Exception e);

		void onCancelled();

		void beforeLoad(Query query);
	}

	/** What one load asks for. */
	public static class Query {
		/**
		 * True for a next-page load. handle passes !more to the managers, so a next page is
		 * appended and a first page replaces the held list.
		 */
		public final boolean more;
		/**
		 * fetch reads this only for first pages of USER_FEED, MYLIKE_FEED and CLIP_FEED. loadMore
		 * always sets it to true.
		 */
		public final boolean remote;
		public final boolean privated;
		public final CardLink.ShowType showType;
		public final IReLoadableMainActivity.DataType dataType;
		public final String clipId;
		public final String tag;
		public final String sort;
		public final String userId;
		public final AbstractClipItemManager.IClipItemFiler filter;

		Query(boolean more, boolean remote, boolean privated, CardLink.ShowType showType,
				IReLoadableMainActivity.DataType dataType, String clipId, String tag, String sort, String userId,
				AbstractClipItemManager.IClipItemFiler filter) {
			this.more = more;
			this.remote = remote;
			this.privated = privated;
			this.showType = showType;
			this.dataType = dataType;
			this.clipId = clipId;
			this.tag = tag;
			this.sort = sort;
			this.userId = userId;
			this.filter = filter;
		}
	}

	final ZhiyueModel zhiyueModel;

	public CardLinkFetcher(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void loadNew(boolean remote, boolean privated, CardLink.ShowType showType,
			IReLoadableMainActivity.DataType dataType, String clipId, String tag, Callback callback, String userId) {
		// The overloads without sort and filter pass null for both.
		run(new Query(false, remote, privated, showType, dataType, clipId, tag, null, userId, null), callback);
	}

	public void loadNew(boolean remote, boolean privated, CardLink.ShowType showType,
			IReLoadableMainActivity.DataType dataType, String clipId, String tag, String sort, Callback callback,
			String userId, AbstractClipItemManager.IClipItemFiler filter) {
		run(new Query(false, remote, privated, showType, dataType, clipId, tag, sort, userId, filter), callback);
	}

	public void loadNewRemote(boolean privated, CardLink.ShowType showType, IReLoadableMainActivity.DataType dataType,
			String clipId, String tag, Callback callback, String userId) {
		// This is the same as loadNew with remote forced to true, so fetch calls the managers'
		// getNewRemote instead of getNew.
		loadNew(true, privated, showType, dataType, clipId, tag, callback, userId);
	}

	public void loadNewRemote(boolean privated, CardLink.ShowType showType, IReLoadableMainActivity.DataType dataType,
			String clipId, String tag, String sort, Callback callback, String userId,
			AbstractClipItemManager.IClipItemFiler filter) {
		loadNew(true, privated, showType, dataType, clipId, tag, sort, callback, userId, filter);
	}

	public void loadMore(boolean privated, CardLink.ShowType showType, IReLoadableMainActivity.DataType dataType,
			String clipId, String tag, Callback callback, String userId) {
		// Next pages are always requested with remote true, and this overload passes a null sort
		// and filter.
		run(new Query(true, true, privated, showType, dataType, clipId, tag, null, userId, null), callback);
	}

	public void loadMore(boolean privated, CardLink.ShowType showType, IReLoadableMainActivity.DataType dataType,
			String clipId, String tag, String sort, Callback callback, String userId,
			AbstractClipItemManager.IClipItemFiler filter) {
		run(new Query(true, true, privated, showType, dataType, clipId, tag, sort, userId, filter), callback);
	}

	/**
	 * Only the three CUTT_USER_DATA kinds reach this method from the switches below, and any other
	 * kind maps to UNKOWN.
	 */
	static CuttUserDataManager.DataType cuttType(IReLoadableMainActivity.DataType dataType) {
		switch (dataType) {
		case CUTT_USER_DATA_LIKE:
			return CuttUserDataManager.DataType.LIKE;
		case CUTT_USER_DATA_COMMENT:
			return CuttUserDataManager.DataType.COMMENT;
		case CUTT_USER_DATA_POST:
			return CuttUserDataManager.DataType.POST;
		default:
			return CuttUserDataManager.DataType.UNKOWN;
		}
	}

	/**
	 * Runs one query on the calling thread; the trace tells where the items came from.
	 */
	CardLink fetch(Query q, ContentProviderTemplateMethod.ExcuteTrace trace) throws Exception {
		IReLoadableMainActivity.DataType type = q.dataType == null ? IReLoadableMainActivity.DataType.CLIP_FEED
				: q.dataType;
		// Only USER_FEED and CLIP_FEED pass the trace to their managers. For the liked list and
		// the user-data lists, the trace stays as it was constructed.
		switch (type) {
		case USER_FEED:
			if (q.more) {
				return zhiyueModel.getUserFeedManager().getMore(trace);
			}
			return q.remote ? zhiyueModel.getUserFeedManager().getNewRemote(trace)
					: zhiyueModel.getUserFeedManager().getNew(trace);
		case MYLIKE_FEED:
			if (q.more) {
				return zhiyueModel.getMyLikedManager().getMore();
			}
			return q.remote ? zhiyueModel.getMyLikedManager().getNewRemote() : zhiyueModel.getMyLikedManager().getNew();
		case CUTT_USER_DATA_LIKE:
		case CUTT_USER_DATA_COMMENT:
		case CUTT_USER_DATA_POST:
			if (q.more) {
				return zhiyueModel.getCuttUserDataManager().getMore(cuttType(type), q.userId);
			}
			// First pages of user data ignore remote, so the manager's getNew is called the same
			// way in both cases.
			return zhiyueModel.getCuttUserDataManager().getNew(cuttType(type), q.userId, null);
		case CLIP_FEED:
		default:
			if (q.more) {
				return zhiyueModel.getClipManager().getMore(q.clipId, q.showType, trace, q.tag, q.sort, q.filter);
			}
			return q.remote
					? zhiyueModel.getClipManager().getNewRemote(q.userId, q.clipId, q.showType, trace, q.tag, q.sort, q.filter)
					: zhiyueModel.getClipManager().getNew(q.userId, q.clipId, q.showType, trace, q.tag, q.sort, q.filter);
		}
	}

	private void run(final Query query, final Callback callback) {
		new AsyncTask<Void, Void, Object>() {
			// A new trace is created for each task. fetch fills it on the worker thread, and the
			// callback reads it on the main thread once the worker has finished.
			final ContentProviderTemplateMethod.ExcuteTrace trace = new ContentProviderTemplateMethod.ExcuteTrace();
			int newCount;

			@Override
			protected void onPreExecute() {
				if (callback != null) {
					callback.beforeLoad(query);
				}
			}

			@Override
			protected Object doInBackground(Void... params) {
				try {
					// An exception is returned as the result rather than thrown, so onPostExecute
					// can tell it apart by its type.
					return fetch(query, trace);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onCancelled() {
				// AsyncTask calls onCancelled instead of onPostExecute, so a cancelled load
				// neither merges its page nor calls handle.
				if (callback != null) {
					callback.onCancelled();
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (!(result instanceof Exception)) {
					// merged here, on the main thread, so the held list changes only as the callback tells the adapter
					int before = 0;
					// Example: for a next page, a held list of 20 atoms merged into 35 gives
					// newCount 15. A first page counts from 0, so a page of 12 atoms gives 12.
					// Math.max keeps newCount at 0 if the merge shrinks the list.
					if (query.more) {
						CardLink held = held(query);
						before = held == null ? 0 : held.atomSize();
					}
					// The merge runs before the callback null check, so the manager's held list is
					// updated even when nobody is listening.
					result = handle(query, (CardLink) result);
					int after = result == null ? 0 : ((CardLink) result).atomSize();
					newCount = Math.max(0, after - before);
				}
				if (callback == null) {
					return;
				}
				if (result instanceof Exception) {
					// A failed load merges nothing and reports a null list with a count of 0.
					callback.handle(null, 0, trace, (Exception) result);
				} else {
					callback.handle((CardLink) result, newCount, trace, null);
				}
			}
		}.execute();
	}

	/** Merges a loaded page into the manager's held list (a first page replaces it) and returns that list. */
	CardLink handle(Query q, CardLink page) {
		IReLoadableMainActivity.DataType type = q.dataType == null ? IReLoadableMainActivity.DataType.CLIP_FEED
				: q.dataType;
		switch (type) {
		case USER_FEED:
			return zhiyueModel.getUserFeedManager().handleCardLink(!q.more, page);
		case MYLIKE_FEED:
			return zhiyueModel.getMyLikedManager().handleCardLink(!q.more, page);
		case CUTT_USER_DATA_LIKE:
		case CUTT_USER_DATA_COMMENT:
		case CUTT_USER_DATA_POST:
			// The user-data manager needs the cuttType to tell which of its lists to merge into.
			return zhiyueModel.getCuttUserDataManager().handleCardLink(!q.more, page, cuttType(type));
		default:
			return zhiyueModel.getClipManager().handleCardLink(q.tag, q.clipId, q.sort, q.filter, page, !q.more);
		}
	}

	/** The list held before a next-page load, to count what it adds. */
	CardLink held(Query q) {
		IReLoadableMainActivity.DataType type = q.dataType == null ? IReLoadableMainActivity.DataType.CLIP_FEED
				: q.dataType;
		switch (type) {
		case USER_FEED:
			return zhiyueModel.getUserFeedManager().getData();
		case MYLIKE_FEED:
			return zhiyueModel.getMyLikedManager().getData();
		case CUTT_USER_DATA_LIKE:
		case CUTT_USER_DATA_COMMENT:
		case CUTT_USER_DATA_POST:
			return zhiyueModel.getCuttUserDataManager().getCardLink(cuttType(type));
		default:
			// held looks up the clip list with the same clipId, tag, sort and filter that handle
			// merges with. That keeps the before and after counts on the same list.
			return zhiyueModel.getClipManager().getData(q.clipId, q.tag, q.sort, q.filter);
		}
	}
}
