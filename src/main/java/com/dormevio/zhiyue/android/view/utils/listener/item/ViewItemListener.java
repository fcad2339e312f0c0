/*
 * Handles a tap on one navigation menu entry. It reads the clip at its fixed adapter position when
 * clicked and records the clip in the data statistics. It then calls the IMenuAction navigation
 * method chosen by the clip's column type and commits a clip-view stamp for the district menu.
 * Analytics enter and exit calls bracket every path, including the early returns.
 */
package com.dormevio.zhiyue.android.view.utils.listener.item;

import android.content.Context;
import android.view.View;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.model.DataStatistic;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivity;
import com.dormevio.zhiyue.android.view.ayncio.ViewClipCommiter;
import com.dormevio.zhiyue.android.view.navigation.adapter.AbstractMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ViewItemListener implements View.OnClickListener {
    private final IMenuAction menuAction;
    private final AbstractMenuAdapter abstractMenuAdapter;
    private final int position;
    private final Context context;
    private final AppCountsManager appCountsManager;
    private final ZhiyueModel zhiyueModel;

    public ViewItemListener(IMenuAction menuAction, AbstractMenuAdapter abstractMenuAdapter, int position, Context context, AppCountsManager appCountsManager, ZhiyueModel zhiyueModel) {
        this.menuAction = menuAction;
        this.abstractMenuAdapter = abstractMenuAdapter;
        this.position = position;
        this.context = context;
        this.appCountsManager = appCountsManager;
        this.zhiyueModel = zhiyueModel;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Clicks on a disabled view are ignored, but the exit call still runs so every trace enter
        // is matched.
        if (!view.isEnabled()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        ViewUtils.setViewPause(view);

        ClipMeta item = abstractMenuAdapter.getClipMeta(position);

        DataStatistic dataStatistic = ZhiyueApplication.instance.getDataStatistic();
        // Records the item id as the current article sq. The default branch below also records it
        // under a street or group key for some sub types.
        dataStatistic.setCurrentSq("sq_article", item.getItemId());

        ClipMeta.ColumnType columnType = item.getColumnType();
        // A clip with no column type navigates nowhere and skips the view commit at the end.
        if (columnType == null) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        switch (columnType) {
            case points:
                menuAction.gotoPointsShop(item.getUrl(), 201, 200);
                break;
            case chatting:
                menuAction.gotoChatting(null);
                break;
            case contrib:
                // Whether the contribution list is remote depends on the user's cached counts, see
                // isRemoteContriblist.
                menuAction.gotoContriblist(item, isRemoteContriblist());
                break;

            case feed:
                menuAction.gotoUserFeed(item, true);
                break;

            case user:
                menuAction.gotoMyLike(item, true);
                break;

            case post:
                menuAction.gotoTougao();
                break;

            case order:
                menuAction.gotoPublishOrder();
                break;

            case sp:
                menuAction.gotoSp(item.getItemId(), item.getName());
                break;

            case shareApp:
                menuAction.gotoShareApp(null);
                break;

            case group:
                menuAction.gotoGroup(item);
                break;
            case subjectItem: {
                // The only case that starts an activity directly rather than through menuAction,
                // using the constructor's context.
                TopicMainActivity.start(context, item.getId(), item.getName(), item.getSort());
            }
            break;
            default:

                // Any other column type, such as splitter or search, opens the clip generically.
                // PRODUCT and NEW_PRODUCT sub types, and GROUP, first record the id as a street or
                // group sq.
                switch (ClipMeta.toSubType(item.getSub())) {
                    case PRODUCT:
                    case NEW_PRODUCT:
                        ZhiyueApplication.instance.getDataStatistic().setCurrentSq("sq_street", item.getItemId());
                        break;
                    case GROUP:
                        ZhiyueApplication.instance.getDataStatistic().setCurrentSq("sq_group", item.getItemId());
                        break;
                }
                menuAction.gotoClip(item, true);
                break;
        }
        // Every click that reaches a branch is reported as a view from the district menu,
        // whichever branch ran.
        StatisticalUtil.clipViewCommit(new ViewClipCommiter.ViewClipStamp(ViewClipCommiter.ClipLoc.DISTRICT_MENU, item));
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Returns remote unless a logged-in user has cached counts with no new contributions.
     * Anonymous users and missing counts both give true. For a known user, a contribNewCount of 0
     * gives false and 3 gives true.
     */
    private boolean isRemoteContriblist() {
        if (!isUserAnonymous()) {
            AppCounts appCounts = appCountsManager.getAppCounts(zhiyueModel.getUserId());
            if (appCounts != null && appCounts.getContribNewCount() <= 0) {
                return false;
            }
        }
        return true;
    }

    private boolean isUserAnonymous() {
        return zhiyueModel.isUserAnonymous();
    }
}
