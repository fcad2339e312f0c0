/*
 * Lists the topics the current user follows, reusing TopicListFragment's paging and supplying the
 * query, the top view and the row binding. Login state is checked on each query and when the top
 * view is built: a missing or anonymous user gets a null page, which the base class shows as the
 * empty state, plus a tappable login prompt above the list. Rows are bound through
 * AttentionHoldView holders made in genericHolderView and filled in setData, and tapping a row
 * opens that topic's page.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicAttentionMain;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

import java.util.List;

/**
 * 我关注的话题: the topics the user follows; a user who is not logged in gets a login prompt on
 * top instead (logging in comes back with request 200).
 */
public class AttentionTopicFragment extends TopicListFragment {

    /**
     * An anonymous user counts as logged out, the same as having no user.
     */
    private boolean loggedIn() {
        User user = zhiyueModel.getUser();
        return user != null && !user.isAnonymous();
    }

    @Override
    protected TopicAttentionMain query(int from, int size) throws Exception {
        if (!loggedIn()) {
            // Makes no server call when logged out; on a first load the null page becomes the
            // empty state.
            return null;
        }
        return zhiyueModel.subjectFollows(zhiyueModel.getUserId(), from, size);
    }

    @Override
    protected View createTopView(LayoutInflater inflater) {
        // Logged-in users get no header, so createController receives null as the top view.
        if (loggedIn()) {
            return null;
        }
        // Reuses the search history row layout; the cast assumes its root is a TextView.
        TextView login = (TextView) inflater.inflate(R.layout.search_history_item, null);
        login.setText("登录后查看关注的话题");
        login.setOnClickListener(new AttentionTopicLoginClickListener(this));
        return login;
    }

    @Override
    protected GenericLoadMoreListController<TopicListBean> createController(View topView) {
        return new GenericLoadMoreListController<TopicListBean>(activity, R.layout.item_fragment_attention, listView,
                topView, new GenericListController.SetViewCallBack<TopicListBean>() {
                    @Override
                    public void setData(View item, final TopicListBean data, final GenericListController.ViewStamp viewStamp) {
                        AttentionHoldView holder = (AttentionHoldView) item.getTag();
                        // Rows with no attached holder or with null data are left showing whatever
                        // a recycled view last held.
                        if (holder == null || data == null) {
                            return;
                        }
                        ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(data.getImageId(), holder.portrait);
                        // Example: the title "Travel" shows as "#Travel#", and counts of 12 and 3
                        // read "12人参与" and "3条动态".
                        holder.title.setText("#" + data.getTitle() + "#");
                        holder.desc.setText(data.getContent());
                        holder.join.setText(data.getActionCount() + "人参与");
                        holder.dynamic.setText(data.getDynamicCount() + "条动态");
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the topic with the source "follow" and the row's position,
                                // or 0 when no view stamp is given.
                                TopicListActivity.start(getActivity(), data.getSubjectId(), data.getClipId(), "follow",
                                        viewStamp == null ? 0 : viewStamp.getPosition());
                            }
                        });
                    }
                }, new GenericLoadMoreListController.LoadCallBack() {
                    @Override
                    public void loadNew(boolean forceRemote) {
                        loadData(true);
                    }

                    @Override
                    public void loadMore(List<Object> list) {
                        loadData(false);
                    }
                }) {
            @Override
            public GenericListController.BaseHolderView genericHolderView(View convertView) {
                // Built once per inflated row; setData expects to find it again in the row's tag.
                AttentionHoldView holder = new AttentionHoldView();
                holder.portrait = (RoundImageView) convertView.findViewById(R.id.riv_ifa_portrait);
                holder.title = (TextView) convertView.findViewById(R.id.tv_ifa_title);
                holder.desc = (TextView) convertView.findViewById(R.id.tv_ifa_desc);
                holder.join = (TextView) convertView.findViewById(R.id.tv_ifa_join);
                holder.dynamic = (TextView) convertView.findViewById(R.id.tv_ifa_dynamic);
                return holder;
            }
        };
    }
}
