/*
 * Shows a feed item's multi-user block as a titled strip of user cells plus a "more" link. setData
 * first maps the block's user type to a discover id that decides whether the "more" link gets a
 * click target. It then clears the container and inflates one cell per user. Tapping a cell with a
 * user id opens that user's info screen and, when the item has feed info, records a feed view
 * statistic.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.chatting.DiscoverActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class MultiUserHolderView extends GenericListController.BaseHolderView {

    public TextView tv_clt_title;
    public TextView tv_fimu_more;
    public LinearLayout ll_fimu_user_container;
    /**
     * Only the two-argument constructor sets this; setData uses it for inflation and for starting
     * both the discover and user info screens.
     */
    Context context;

    public MultiUserHolderView() {
    }

    public MultiUserHolderView(ViewGroup view, Context context) {
        this.context = context;
        this.tv_clt_title = (TextView) view.findViewById(R.id.tv_clt_title);
        this.tv_fimu_more = (TextView) view.findViewById(R.id.tv_fimu_more);
        this.ll_fimu_user_container = (LinearLayout) view.findViewById(R.id.ll_fimu_user_container);
    }

    public void setData(final MixFeedItemBvo item) {
        if (item != null && item.getMultiUser() != null) {
            final MultiUserBvo multiUserBvo = item.getMultiUser();
            tv_clt_title.setText(multiUserBvo.getTitle());
            // -1 marks an unmatched type. User type "1" maps to 10001, "2" maps to 10002, and any
            // other value leaves -1.
            int discoverId = -1;
            if (StringUtils.equals(multiUserBvo.getUserType(), "1")) {
                discoverId = 10001;
            } else if (StringUtils.equals(multiUserBvo.getUserType(), "2")) {
                discoverId = 10002;
            }

            if (discoverId != -1) {
                // The copy exists because the anonymous listener below can only capture an
                // effectively final local.
                final int finalDiscoverId = discoverId;
                tv_fimu_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        // The discover screen receives the mapped id, the block title and the raw
                        // user type, with both middle arguments fixed at 0.
                        DiscoverActivityFactory.start(context, new DiscoverType(finalDiscoverId, multiUserBvo.getTitle(), 0, 0, multiUserBvo.getUserType()));
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                // Clearing the listener for an unmatched type keeps a reused holder from still
                // opening the previous item's discover target.
                tv_fimu_more.setOnClickListener(null);
            }
            // Clearing before the loop makes each bind replace the user cells instead of adding
            // them after the last item's cells.
            ll_fimu_user_container.removeAllViews();
            for (final VoUserMe voUserMe : multiUserBvo.getUsers()) {
                View itemView = View.inflate(context, R.layout.feed_item_multi_user_item, null);

                ImageView riv_fimui_avatar = (ImageView) itemView.findViewById(R.id.riv_fimui_avatar);
                // A blank avatar skips the load, so the freshly inflated image view keeps its
                // layout default.
                if (StringUtils.isNotBlank(voUserMe.getAvatar())) {
                    ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(voUserMe.getAvatar(), riv_fimui_avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
                }
                ((TextView) itemView.findViewById(R.id.tv_fimui_name)).setText(voUserMe.getName());
                // Users with a blank id get no click listener, so their cells ignore taps.
                if (StringUtils.isNotBlank(voUserMe.getUserId())) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            NBSEventTraceEngine.onClickEventEnter(view, this);
                            // Opens the profile with the id, avatar and name already known,
                            // passing false as the last argument. The statistic follows only when
                            // feed info exists, and it carries the user id and type "2".
                            UserInfoActivityFactory.start(context, voUserMe.getUserId(), voUserMe.getAvatar(), voUserMe.getName(), false);
                            if (item.getFeedInfo() != null) {
                                StatisticalUtil.feedView(item.getFeedInfo().getFeedId(),
                                        item.getFeedInfo().getPosition(),
                                        "",
                                        voUserMe.getUserId(),
                                        "2");
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                }
                ll_fimu_user_container.addView(itemView);

            }
        }
    }
}
