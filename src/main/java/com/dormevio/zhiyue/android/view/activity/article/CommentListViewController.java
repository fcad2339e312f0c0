package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentItemClickDialog;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostAdapter;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostController;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;

import java.util.List;

/**
 * The comment list of one article: its comments are loaded page by page through
 * ForumPostController (ArticleCommentLoader) into the list, newest first until another order is
 * picked with switch2filter.
 */
public class CommentListViewController {

	public interface Callback {
		void onCommentDeleted();
	}

	/** Filter 0: newest first; filter 1: oldest first. */
	public static final int FILTER_NEWEST = 0;
	/**
	 * Must match the indexes of CommentFilterDialogController.FILTERS.
	 */
	public static final int FILTER_OLDEST = 1;

	private final ForumPostController forumPostController;
	/**
	 * The same map goes to the controller, so recycle stops the voice comments this list played.
	 */
	private final AudioPlayMap players = new AudioPlayMap();
	private final RefreshView refreshView;
	final CommentItemClickDialog.OnReplyClickListener replyClickListener;
	final Callback callback;
	private int sort = 0;

	public CommentListViewController(Activity activity, LayoutInflater inflater, LoadMoreListView listView,
			RefreshView refreshView, String articleId, CommentItemClickDialog.OnReplyClickListener replyClickListener,
			Callback callback, CommentInputViewV2Controller commentInputViewController,
			ForumPostItemMoreDialog.OnReplyClickListener moreReplyListener,
			ForumPostItemMoreDialog.OnDeletedCommentCallback deletedCallback, ForumPostAdapter.IForumEventHandle handle) {
		this.refreshView = refreshView;
		this.replyClickListener = replyClickListener;
		this.callback = callback;
		// sort is still 0 here, so the first load is newest first; the two texts show for an empty
		// list and when no more comments come.
		forumPostController = new ForumPostController(activity, listView, null, commentInputViewController, articleId,
				null, moreReplyListener, deletedCallback, players, sort, 0, "还没有评论", "没有更多评论了", null, true, handle);
	}

	/**
	 * Reloads the list in the order of the picked filter.
	 */
	public void switch2filter(int idx) {
		// Any index other than FILTER_OLDEST falls back to newest first.
		sort = idx == FILTER_OLDEST ? 1 : 0;
		forumPostController.reload(null, sort, 0, 0);
	}

	/**
	 * Loads the first page again, so a new comment shows.
	 */
	public void refresh() {
		// Keeps the current sort; a refresh after picking oldest stays oldest first.
		forumPostController.reload(null, sort, 0, 0);
	}

	public List<ArticleComment> getComments() {
		return forumPostController.getComments();
	}

	/**
	 * Stops the voice comments that play.
	 */
	public void recycle() {
		players.recycle();
	}
}
