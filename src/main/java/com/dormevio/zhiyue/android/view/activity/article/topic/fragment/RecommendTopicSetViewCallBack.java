/*
 * Binds one TopicListBean to a recommended-topic row. The holder comes from the row's tag, and the
 * portrait, "#title#", description, participant count and dynamic count are filled in. A new click
 * listener for the item replaces the old one.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.fragment;

import android.view.View;

import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

class RecommendTopicSetViewCallBack implements GenericListController.SetViewCallBack<TopicListBean> {
    final RecommendTopicFragment fragment;

    RecommendTopicSetViewCallBack(RecommendTopicFragment recommendTopicFragment) {
        this.fragment = recommendTopicFragment;
    }

    @Override
    public void setData(View item, TopicListBean data, GenericListController.ViewStamp viewStamp) {
        RecommendTopicFragment.AttentionHoldView holder = (RecommendTopicFragment.AttentionHoldView) item.getTag();
        // A row lacking a holder, or a null item, is left as it was, including its previous click
        // listener.
        if (holder != null && data != null) {
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(data.getImageId(), holder.portrait);
            String title = data.getTitle();
            holder.title.setText("#" + title + "#");
            holder.desc.setText(data.getContent());
            holder.join.setText(data.getActionCount() + "人参与");
            holder.dynamic.setText(data.getDynamicCount() + "条动态");
            // Replacing the listener on each bind keeps a recycled row pointing at the item it now
            // shows.
            item.setOnClickListener(new RecommendTopicItemClickListener(this, data, viewStamp));
        }
    }
}
