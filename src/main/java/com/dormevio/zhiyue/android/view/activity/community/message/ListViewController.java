/*
 * Runs the message list screen. The constructor sets up the adapter, pull-to-refresh and
 * tap-to-refresh, then starts the first load, either remote or local-first. The initial load,
 * refresh and load-more loaders all share one callback. On success it clears the contrib badge
 * when the count taken at construction was above zero, then rebuilds rows through
 * ContribMessageList. resetFooter then picks the footer: no data, no more, or a load-more hook
 * that fetches remote-only. clear() wipes stored messages and redraws from what the manager then
 * returns.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.manager.ContribManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.ayncio.ContribMessageLoader;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ListViewController {

    private static final String TAG = "ListViewController";

    private final ContribMessageAdapter adapter;
    private final Context context;
    private final RefreshListener refreshListener = new RefreshListener();
    private final ContribManagers contribManagers;
    private final LoadMoreListView listView;
    private final RefreshView refreshView;
    private ContribMessageLoader.Callback loaderCallback;

    public ListViewController(final Activity context, final boolean isRemote,
                              final LoadMoreListView listView, final RefreshView refreshView,
                              final ZhiyueModel zhiyueModel, ZhiyueScopedImageFetcher imageFetcher,
                              final ContribMessageClickListener itemClickListener) {
        this.context = context;
        this.listView = listView;
        this.contribManagers = zhiyueModel.getContribManagers();

        this.refreshView = refreshView;
        // Runs before the adapter exists and passes null, so the list starts with the no-data
        // footer.
        resetFooter(null);
        // Tapping the refresh view puts both it and the list into the refreshing state.
        this.refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                refreshView.setRefreshing();
                listView.setRefreshing();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        adapter = new ContribMessageAdapter(context, context.getLayoutInflater(), imageFetcher);
        adapter.setItemClickListener(itemClickListener);
        this.listView.setAdapter(adapter);
        this.listView.setOnRefreshListener(refreshListener);

        // Built once and shared by every loader this controller starts, so success and failure are
        // handled the same for initial, refresh and load-more fetches.
        loaderCallback = create(zhiyueModel.getAppCountsManager());
        // isRemote picks REMOTE over LOCAL_FIRST for the first load; the boolean argument is false
        // here and true only for load-more.
        ContribMessageLoader contribMessageLoader = new ContribMessageLoader(isRemote ? ContentProviderTemplateMethod.ExcuteType.REMOTE
                : ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, false, contribManagers, loaderCallback);
        Void[] vs = new Void[0];
        if (!(contribMessageLoader instanceof AsyncTask)) {
            contribMessageLoader.execute(vs);
        } else {
            NBSAsyncTaskInstrumentation.execute((AsyncTask) contribMessageLoader, vs);
        }
    }

    public void clear() {
        // Re-reads after clearing so the adapter and footer reflect whatever the manager holds
        // afterwards.
        contribManagers.clearContribMessage();

        List<ContribMessageBvo> messages = contribManagers.getContribMessage();
        onGetNewData(messages);
    }

    private ContribMessageLoader.Callback create(AppCountsManager appCountsManager) {
        final ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();

        // Counts are read once when the callback is made, so the badge decision uses this
        // snapshot, not counts at load time.
        final AppCounts appCounts = appCountsManager.getAppCounts(application.getZhiyueModel().getUserId());
        final MyFeedback contrib = appCounts == null ? null : appCounts.getContrib();

        return new ContribMessageLoader.Callback() {
            @Override
            public void handle(ContribMessageLoader.Result result) {
                listView.onRefreshComplete();
                refreshView.setNotRefreshing();

                // Success needs no exception and a non-null list; an empty list still counts and
                // ends with the no-data footer.
                if (result.e == null && result.contribMessageBvos != null) {
                    if (contrib != null && contrib.getContribCount() > 0) {
                        BadgeBroadcast.clearContribLabel(context);
                    }

                    onGetNewData(result.contribMessageBvos);
                } else {
                    // On failure the current rows stay as they are; only a log entry and a notice
                    // are produced.
                    Log.e(TAG, result.e);
                    Notice.notice(context, "加载失败");
                }
            }

            @Override
            public void onBeginLoad() {
                // Called as a load starts, so both indicators show progress until handle stops
                // them.
                refreshView.setRefreshing();
                listView.setLoadingData();
            }
        };
    }

    private void onGetNewData(List<ContribMessageBvo> activityBvos) {
        ContribMessageList lists = ContribMessageList.make(activityBvos);
        adapter.resetContribList(lists);
        resetFooter(lists);
    }

    private void resetFooter(final ContribMessageList livingBvos) {
        // Null or empty rows always show the no-data footer, whatever hasMoreContribMessage says.
        if (livingBvos == null || livingBvos.size() == 0) {
            listView.setNoData();
            return;
        }

        // Asks the manager, not the row count, whether more pages exist.
        if (!contribManagers.hasMoreContribMessage()) {
            listView.setNoMoreData();
        } else {
            listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public boolean onLoadMore() {
                    // Load-more always goes remote-only and passes true, unlike the initial load
                    // and pull refresh.
                    ContribMessageLoader loader = new ContribMessageLoader(ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, true, contribManagers, loaderCallback);
                    Void[] vs = new Void[0];
                    if (!(loader instanceof AsyncTask)) {
                        loader.execute(vs);
                    } else {
                        NBSAsyncTaskInstrumentation.execute((AsyncTask) loader, vs);
                    }
                    // Returns true right after starting the loader; results arrive later through
                    // loaderCallback.
                    return true;
                }
            });
        }
    }

    private class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A refresh while load-more is running only ends the pull indicator, so the two loads
            // never run at once from here.
            if (!listView.isLoadingMore()) {
                ContribMessageLoader loader = new ContribMessageLoader(ContentProviderTemplateMethod.ExcuteType.REMOTE, false, contribManagers, loaderCallback);
                Void[] vs = new Void[0];
                if (!(loader instanceof AsyncTask)) {
                    loader.execute(vs);
                } else {
                    NBSAsyncTaskInstrumentation.execute((AsyncTask) loader, vs);
                }
            } else {
                listView.onRefreshComplete();
            }
        }
    }

}
