/*
 * Base adapter for community post lists. It holds the posts, the Actions handed to each row and
 * the shared CommunityItemView.Context. getView delegates to CommunityItemView.getView, passing
 * changed, which calls notifyDataSetChanged, so a row can trigger a redraw after a like.
 * Subclasses fill items. Setters fill actions, and three of them return this for chaining.
 * onDeleted, onUserBlocked and updateComment edit items in place, then notify.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.contrib.CommunityItem;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the community post lists: the posts as CommunityItemView rows, the actions
 * handed to the rows, and the changes a post can go through (deleted, author blocked, comments).
 */
public abstract class CommunityItemsAdapter extends BaseAdapter {

	protected final CommunityItemView.Context context;
	protected final List<CommunityItem> items = new ArrayList<CommunityItem>();
	protected final CommunityItemView.Actions actions = new CommunityItemView.Actions();
	/**
	 * One instance is shared by all rows; running it redraws the whole list.
	 */
	private final Runnable changed = new Runnable() {
		@Override
		public void run() {
			notifyDataSetChanged();
		}
	};

	protected CommunityItemsAdapter(CommunityItemView.Context context) {
		this.context = context;
	}

	public void onDeleted(CommunityItem item) {
		// Removes the first element equal to item; if none matches, the list is unchanged but
		// still redrawn.
		items.remove(item);
		notifyDataSetChanged();
	}

	public void onUserBlocked(String userId) {
		// Walks backwards so removing index i does not shift the next one to check; for items
		// A,B,B removing both Bs visits 2, then 1.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (StringUtils.equals(items.get(i).getCreater(), userId)) {
				items.remove(i);
			}
		}
		notifyDataSetChanged();
	}

	public void updateComment(String contribId, List<ArticleComment> comments, int commentCount) {
		// Every post with this id is updated, not only the first.
		for (CommunityItem item : items) {
			if (StringUtils.equals(item.getId(), contribId)) {
				if (item.getStat() != null) {
					item.getStat().setCommentCount(commentCount);
				}
				// Skipped when both are the same list, since clearing it would also empty the
				// source and leave no comments.
				if (item.getComments() != null && comments != null && item.getComments() != comments) {
					item.getComments().clear();
					item.getComments().addAll(comments);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The text listener is set when a row is bound, so rows already drawn keep the old one until
	 * rebound.
	 */
	public void setContentOnClickListener(View.OnClickListener listener) {
		actions.contentOnClickListener = listener;
	}

	public void setImageOnClickListener(View.OnClickListener listener) {
		actions.imageOnClickListener = listener;
	}

	public CommunityItemsAdapter setLikeOnNotBindedCallback(CommunityItemView.LikeOnNotBindedListener listener) {
		actions.likeOnNotBindedListener = listener;
		return this;
	}

	public CommunityItemsAdapter setCommentOnVenderCheckCallBack(VenderLoader.AnonymousCheckCallback callback) {
		actions.commentCallback = callback;
		return this;
	}

	public CommunityItemsAdapter setWeiboNotBindOnShareOnShareCallback(ShareAction.WeiboNotBindOnShareCallback callback) {
		actions.weiboCallback = callback;
		return this;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id changes when earlier posts are removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		return CommunityItemView.getView(view, parent, items.get(position), context, actions, changed);
	}
}
