/*
 * Grid adapter that shows up to twenty liker avatars for an article; each list item is an avatar
 * image id string. setList replaces both the data and the total like count. The twentieth cell
 * gets a "more" marker when the total is above twenty.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

import java.util.List;

public class ArticleLikeUsersAdapter extends BaseAdapter {
	Activity activity;
	List list;
	RoundImageView avatar;
	ImageView avatarImg;
	int agrees = 0;

	public ArticleLikeUsersAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setList(List list, int agrees) {
		this.list = list;
		this.agrees = agrees;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Caps the grid at 20 cells: a null or empty list gives 0, a size from 1 to 20 gives that
		// size, and anything larger gives 20.
		int cout = 20;
		if (list == null || list.size() < 0) {
			cout = 0;
		} else {
			if (list.size() > 0 && list.size() <= 20) {
				cout = list.size();
			} else if (list.size() > 20) {
				cout = 20;
			} else {
				cout = 0;
			}
		}
		return cout;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (list != null) {
			String avatarItemId = (String) list.get(position);
			// A fresh row is inflated on every call and the convertView passed in is not reused; a
			// blank id falls back to the default_avatar_ios7 drawable.
			convertView = View.inflate(activity, R.layout.grid_article_liked_user_avatar_item, null);
			avatar = (RoundImageView) convertView
					.findViewById(R.id.avatar_user_article_liked);
			avatarImg = (ImageView) convertView
					.findViewById(R.id.avatar_user_article_liked_more);
			
			if (StringUtils.isNotBlank(avatarItemId)) {
				ImageLoaderZhiyue
						.getInstance()
						.displayImagePortrait25to25Dp(
								avatarItemId,
								avatar,
								ImageLoaderZhiyue
										.getDefaultAvatarImageoptions());
			} else {
				avatar.setImageResource(R.drawable.default_avatar_ios7);
			}

		}
		// Position 19 is the last of the 20 cells; for example, 35 likes show the more marker
		// there, while exactly 20 likes do not.
		if (position == 19 && agrees > 20) {
			avatarImg.setVisibility(View.VISIBLE);
		} else {
			avatarImg.setVisibility(View.GONE);
		}
		return convertView;
	}

}
