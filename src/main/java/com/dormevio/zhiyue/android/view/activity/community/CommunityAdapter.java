package com.dormevio.zhiyue.android.view.activity.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.contrib.CommunityItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts of a community feed (a ContribList) as CommunityItemView rows. A deleted post leaves
 * the list, a blocked author's posts too, and a post's comments follow the comment screen.
 */
public class CommunityAdapter extends BaseAdapter {

	protected final CommunityItemView.Context context;
	protected final List<CommunityItem> items = new ArrayList<CommunityItem>();
	protected final CommunityItemView.Actions actions = new CommunityItemView.Actions();
	private final Runnable changed = new Runnable() {
		@Override
		public void run() {
			notifyDataSetChanged();
		}
	};

	public CommunityAdapter(ContribList list, CommunityItemView.Context context) {
		this.context = context;
		resetContribList(list);
	}

	public void resetContribList(ContribList list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void onDeleted(CommunityItem item) {
		items.remove(item);
		notifyDataSetChanged();
	}

	public void onUserBlocked(String userId) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (StringUtils.equals(items.get(i).getCreater(), userId)) {
				items.remove(i);
			}
		}
		notifyDataSetChanged();
	}

	public void updateComment(String contribId, List<ArticleComment> comments, int commentCount) {
		for (CommunityItem item : items) {
			if (StringUtils.equals(item.getId(), contribId)) {
				if (item.getStat() != null) {
					item.getStat().setCommentCount(commentCount);
				}
				if (item.getComments() != null && comments != null && item.getComments() != comments) {
					item.getComments().clear();
					item.getComments().addAll(comments);
				}
			}
		}
		notifyDataSetChanged();
	}

	public void setContentOnClickListener(View.OnClickListener listener) {
		actions.contentOnClickListener = listener;
	}

	public void setImageOnClickListener(View.OnClickListener listener) {
		actions.imageOnClickListener = listener;
	}

	public CommunityAdapter setLikeOnNotBindedCallback(CommunityItemView.LikeOnNotBindedListener listener) {
		actions.likeOnNotBindedListener = listener;
		return this;
	}

	public CommunityAdapter setCommentOnVenderCheckCallBack(VenderLoader.AnonymousCheckCallback callback) {
		actions.commentCallback = callback;
		return this;
	}

	public CommunityAdapter setWeiboNotBindOnShareOnShareCallback(ShareAction.WeiboNotBindOnShareCallback callback) {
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		return CommunityItemView.getView(view, parent, items.get(position), context, actions, changed);
	}
}
