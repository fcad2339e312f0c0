/*
 * Renders a feed item's multi-subject block as a header title followed by one clickable row per
 * subject inside a LinearLayout. The view lookups happen once in the two-argument constructor.
 * setData clears and rebuilds the rows on every call, so a reused holder shows only the current
 * item. A row's click starts the topic list for its subject, then reports a feed view statistic
 * when feed info is present.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiSubjectBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class MultiSubjectHolderView extends GenericListController.BaseHolderView {

    public TextView tv_clt_title;
    public LinearLayout ll_fims_user_container;
    /**
     * Set only by the two-argument constructor; setData relies on it to inflate rows, read the
     * description format string and start the topic list activity.
     */
    Context context;

    public MultiSubjectHolderView() {
    }

    public MultiSubjectHolderView(ViewGroup view, Context context) {
        this.context = context;
        this.tv_clt_title = (TextView) view.findViewById(R.id.tv_clt_title);
        this.ll_fims_user_container = (LinearLayout) view.findViewById(R.id.ll_fims_user_container);
    }

    public void setData(final MixFeedItemBvo itemBvo) {
        if (itemBvo != null && itemBvo.getMultiSubject() != null) {
            final MultiSubjectBvo multiSubjectBvo = itemBvo.getMultiSubject();

            tv_clt_title.setText(multiSubjectBvo.getTitle());
            int size = multiSubjectBvo.getSubjects().size();
            int index = 0;
            // Removing the old rows first keeps a second bind on this holder from stacking new
            // rows after the earlier ones.
            ll_fims_user_container.removeAllViews();
            for (final TopicListBean topicListBean : multiSubjectBvo.getSubjects()) {
                // Fresh inflation per subject means no view state carries over between rows. The
                // title is shown between hash signs, and the description formats the action count
                // followed by the dynamic count into subject_desc.
                View itemView = View.inflate(context, R.layout.feed_item_multi_article_item, null);
                ((TextView) itemView.findViewById(R.id.tv_fimai_title)).setText("#" + topicListBean.getTitle() + "#");
                ((TextView) itemView.findViewById(R.id.tv_fimai_content)).setText(String.format(context.getString(R.string.subject_desc), topicListBean.getActionCount(), topicListBean.getDynamicCount()));

                FrameLayout fl_fimai_image = (FrameLayout) itemView.findViewById(R.id.fl_fimai_image);
                ImageView riv_fimui_avatar = (ImageView) itemView.findViewById(R.id.riv_fimai_image);
                // A non-blank image id shows the thumbnail frame, loads it at 60x60 and hides the
                // image-count panel; a blank one removes the frame entirely.
                if (StringUtils.isNotBlank(topicListBean.getImageId())) {
                    fl_fimai_image.setVisibility(View.VISIBLE);
                    ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(topicListBean.getImageId(), riv_fimui_avatar, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                    itemView.findViewById(R.id.ll_fimai_image_count).setVisibility(View.GONE);
                } else {
                    fl_fimai_image.setVisibility(View.GONE);
                }
                // A listener is attached only when the subject id is non-blank; other rows ignore
                // taps.
                if (StringUtils.isNotBlank(topicListBean.getSubjectId())) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            NBSEventTraceEngine.onClickEventEnter(view, this);
                            // The activity gets the subject id, clip id, and the item's from and
                            // position values. The statistic is sent afterwards, only if feed info
                            // exists, with an empty third argument and type "2".
                            TopicListActivity.start(context, topicListBean.getSubjectId(), topicListBean.getClipId(), itemBvo.getFrom(), itemBvo.getPostion());
                            if (itemBvo.getFeedInfo() != null) {
                                StatisticalUtil.feedView(itemBvo.getFeedInfo().getFeedId(),
                                        itemBvo.getFeedInfo().getPosition(), "", topicListBean.getSubjectId(),"2");
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                }

                // Incrementing before the check makes index one-based, so with 2 subjects the
                // second row matches size and hides its divider line.
                index++;
                if (size == index) {
                    itemView.findViewById(R.id.v_fimai_line).setVisibility(View.GONE);
                }
                ll_fims_user_container.addView(itemView);

            }
        }
    }
}
