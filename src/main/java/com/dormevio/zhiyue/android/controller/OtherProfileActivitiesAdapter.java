/*
 * Adapts a user's mixed feed for a profile list. The profile header always sits at position 0, and
 * each MixFeedItemBvo sits at its list index plus one. getItemViewType maps an item's type string
 * to a row kind. getView reuses a convertView only when its tag holder matches that kind,
 * otherwise it inflates a new row through createView, and then binds the item together with the
 * user. setData replaces the list contents in place and tells the list to redraw.
 */
package com.dormevio.zhiyue.android.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.vip.OtherUserInfoHeaderView;

import java.util.List;

/**
 * 他人主页动态列表Adapter
 * 
 */
public class OtherProfileActivitiesAdapter extends BaseAdapter {

	Context context;
	List<MixFeedItemBvo> data;
	User user;

	/**
	 * The list reference passed in is kept, and setData later changes its contents.
	 */
	public OtherProfileActivitiesAdapter(Context context, List<MixFeedItemBvo> data, OtherUserInfoHeaderView headerView,
			User user) {
		this.context = context;
		this.data = data;
		this.user = user;
		layoutInflater = LayoutInflater.from(context);
		this.otherUserInfoHeaderView = headerView;
	}

	public View getHeaderView() {
		return otherUserInfoHeaderView.getHeaderView();
	}

	@Override
	public int getCount() {
		// One extra row for the header; a null list still yields the header row alone.
		return data != null ? 1 + data.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is the header, and other positions read data at position - 1, so position 3
		// reads index 2; null items and unknown types map to ITEM_TYPE_INVALID.
		if (position == 0)
			return ITEM_TYPE_HEAD_VIEW;
		else {
			String type = data.get(position - 1) == null ? null : data.get(position - 1).getType();
			if (StringUtils.equals(type, MixFeedItemBvo.Type.article.getValue()))
				return ITEM_TYPE_ARTICLE;
			else if (StringUtils.equals(type, MixFeedItemBvo.Type.comment.getValue()))
				return ITEM_TYPE_COMMENT;
			else if (StringUtils.equals(type, MixFeedItemBvo.Type.agree.getValue()))
				return ITEM_TYPE_AGREE;
			else if (StringUtils.equals(type, MixFeedItemBvo.Type.subjectArticle.getValue()))
				return ITEM_TYPE_SUBJECT;
			else if (StringUtils.equals(type, MixFeedItemBvo.Type.agreeComment.getValue()))
				return ITEM_TYPE_AGREECOMMENT;
			else
				return ITEM_TYPE_INVALID;
		}

	}

	@Override
	public int getViewTypeCount() {
		return 7;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		// The header view is returned as it is and never goes through createView.
		if (itemViewType == ITEM_TYPE_HEAD_VIEW) {
			return otherUserInfoHeaderView.getHeaderView();
		} else if ((convertView == null) || (convertView.getTag() == null)
				|| !isViewHoldermatch(convertView.getTag(), itemViewType)) {
			// A new row is made when there is no view to reuse, the old view has no holder, or its
			// holder belongs to another kind.
			convertView = createView(itemViewType);
		}
		BaseItemTypeViewholder holder = (BaseItemTypeViewholder) convertView.getTag();
		// Invalid rows carry no holder and get no binding; their null tag also means they are
		// inflated again on each call.
		if (holder != null) {
			MixFeedItemBvo mixFeedItemBvo = data.get(position - 1);
			// Each item is given its list index and a "profile" origin before it is bound.
			mixFeedItemBvo.setPostion(position - 1);
			mixFeedItemBvo.setFrom("profile");
			holder.setData(context, user);
			holder.setData(context, mixFeedItemBvo, user);
		}
		return convertView;
	}

	private View createView(int itemViewType) {
		View view = null;
		// For invalid rows the holder stays null, so their view is tagged with null.
		BaseCreatorInfoViewHolder holder = null;
		switch (itemViewType) {
		case ITEM_TYPE_ARTICLE:
			view = layoutInflater.inflate(R.layout.layout_item_list_posts, null);
			holder = new PostsViewHolder(view);
			break;
		case ITEM_TYPE_COMMENT:
			view = layoutInflater.inflate(R.layout.layout_item_list_comment, null);
			holder = new CommentViewHolder(view);
			break;
		case ITEM_TYPE_AGREE:
			view = layoutInflater.inflate(R.layout.layout_item_list_comment, null);
			holder = new AgreeViewHolder(view);
			break;
		case ITEM_TYPE_AGREECOMMENT:
			view = layoutInflater.inflate(R.layout.layout_item_list_comment, null);
			holder = new AgreeCommentViewHolder(view);
			break;
		case ITEM_TYPE_SUBJECT:
			view = layoutInflater.inflate(R.layout.layout_item_list_subject, null);
			holder = new SubjectArticleViewHolder(view);
			break;
		case ITEM_TYPE_INVALID:
			view = layoutInflater.inflate(R.layout.feed_item_invalid, null);
			break;
		}
		view.setTag(holder);
		return view;
	}

	/**
	 * Checks the tag against the holder class for each kind; the header and invalid kinds never
	 * match.
	 */
	private boolean isViewHoldermatch(Object tag, int itemViewType) {
		boolean isViewHolderMatch = false;
		if (itemViewType == ITEM_TYPE_ARTICLE) {
			if (tag instanceof PostsViewHolder)
				isViewHolderMatch = true;
		} else if (itemViewType == ITEM_TYPE_AGREE) {
			if (tag instanceof AgreeViewHolder)
				isViewHolderMatch = true;
		} else if (itemViewType == ITEM_TYPE_COMMENT) {
			if (tag instanceof CommentViewHolder)
				isViewHolderMatch = true;
		} else if (itemViewType == ITEM_TYPE_SUBJECT) {
			if (tag instanceof SubjectArticleViewHolder)
				isViewHolderMatch = true;
		} else if (itemViewType == ITEM_TYPE_AGREECOMMENT) {
			if (tag instanceof AgreeCommentViewHolder)
				isViewHolderMatch = true;
		}
		return isViewHolderMatch;
	}

	/**
	 * A null list is ignored and the current rows stay.
	 */
	public void setData(List<MixFeedItemBvo> list) {
		if (list != null) {
			data.clear();
			data.addAll(list);
			notifyDataSetChanged();
		}
	}

	/** header View */
	private final OtherUserInfoHeaderView otherUserInfoHeaderView;

	private final LayoutInflater layoutInflater;

	/**
	 * These are the kinds returned by getItemViewType; the header is 0 and invalid rows are -1.
	 */
	private final static int ITEM_TYPE_HEAD_VIEW = 0;
	private final static int ITEM_TYPE_ARTICLE = 1;
	private final static int ITEM_TYPE_COMMENT = 2;
	private final static int ITEM_TYPE_SUBJECT = 3;
	private final static int ITEM_TYPE_AGREE = 4;
	private static final int ITEM_TYPE_AGREECOMMENT = 5;
	private static final int ITEM_TYPE_INVALID = -1;
}
