/*
 * Lists hot articles for one clip over a number of days. start() puts clipId and days into the
 * intent, and onCreateImpl reads them, picks the header, binds the views, builds the list
 * controller and calls load(). load() fetches every item in one request through GenericAsyncTask.
 * On success it fills the list and marks it as having no more data; on failure it shows the retry
 * view and a notice. Refresh through loadNew and the retry view both call load() again, and
 * loadMore does nothing because there is only one page.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListMainBean;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;

import java.util.List;

public class HotArticlesActivity extends FrameActivity {

    /**
     * Intent extra keys that start() writes and onCreateImpl reads.
     */
    public final static String CLIPID = "clipId";
    public final static String DAYS = "days";

    /**
     * Stamped onto every bound item through setFrom so the item views know which screen they came
     * from.
     */
    public static final String ENTER_FLAG_HOT_ARTICLE = "hotArticle";
    private ZhiyueModel zhiyueModel;

    private ViewStub vsEmpty;
    private ViewStub vsLoadFail;
    private ArticleLoadFailedView failedView;

    private String clipId;
    private int days;

    private MixFeedItemViewFactory.MixHold hold;

    private GenericLoadMoreListController<MixFeedItemBvo> listController;
    private LoadMoreListView mListView;

    public static void start(Activity activity, String clipId, int days) {
        Intent intent = new Intent(activity, HotArticlesActivity.class);
        intent.putExtra(CLIPID, clipId);
        intent.putExtra(DAYS, days);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_loadmore_list);
        initSlidingMenu(false);

        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();

        clipId = getIntent().getStringExtra(CLIPID);
        // A missing extra gives -1, which findView treats as the generic header.
        days = getIntent().getIntExtra(DAYS, -1);

        // Order matters: the controller is built around mListView, which findView sets, and the
        // load callback uses listController and failedView, so both must exist before load() runs.
        findView();
        initList();
        load();
    }

    private void load() {
        new GenericAsyncTask<TopicListMainBean>() {
            @Override
            protected void query(Result result) throws Exception {
                // Uses the clipId and days fields read in onCreateImpl; the value stored here is
                // what handle receives.
                result.result = zhiyueModel.getHotArticles(clipId, days);
            }

        }.setCallback(new GenericAsyncTask.Callback<TopicListMainBean>() {

            @Override
            public void onBegin() {
                mListView.setLoadingData();
            }

            @Override
            public void handle(Exception e,
                               TopicListMainBean result, int total_count) {
                // Clears the loading state whatever the outcome.
                listController.destoryLoading();
                // A null result with no exception also takes the failure path. The notice then has
                // nothing appended after the get_fail text.
                if (e == null && result != null) {
                    failedView.setVisibility(View.GONE, false);
                    mListView.setVisibility(View.VISIBLE);
                    listController.setData(result.getItems());
                    // A null item list counts as empty, so the empty layout is shown.
                    boolean haveData = result.getItems() != null && result.getItems().size() > 0;
                    // The whole result arrives in one response, so every load marks the list as
                    // complete.
                    listController.setNoMoreData();
                    if (!haveData) {
                        setEmptyLayoutVisible(View.VISIBLE);
                    } else {
                        setEmptyLayoutVisible(View.GONE);
                    }
                } else {
                    failedView.setVisibility(View.VISIBLE, false);
                    mListView.setVisibility(View.GONE);
                    Notice.notice(getActivity(), getActivity().getString(R.string.get_fail)
                            + (e != null ? e.getMessage() : ""));
                }
            }
        }).execute();
    }

    private void initList() {
        if (listController == null) {
            listController = new GenericLoadMoreListController<MixFeedItemBvo>(getActivity(),
                    mListView, null, new GenericListController.SetViewCallBack<MixFeedItemBvo>() {

                @Override
                public void setData(View contentView,
                                    MixFeedItemBvo data,
                                    GenericListController.ViewStamp stamp) {
                    if (data != null) {
                        // Subject articles get this screen's clipId written into their subject
                        // before they are rendered.
                        if (data.getType().equals(MixFeedItemBvo.Type.subjectArticle.getValue())) {
                            data.getSubject().setClipId(clipId);
                        }
                        // Created on the first item bound, then shared by every later row. It is
                        // flagged as both from the topic main page and from friend dynamics.
                        if (hold == null) {
                            hold = new MixFeedItemViewFactory.MixHold();
                            hold.setFromTopicMain(true);
                            hold.setFromFriendDynamic(true);
                        }
                        // Records the row position from the stamp, or 0 when there is no stamp.
                        data.setPostion(stamp == null ? 0 : stamp.getPosition());
                        data.setFrom(ENTER_FLAG_HOT_ARTICLE);
                        new MixFeedItemViewFactory(getActivity()).setData(contentView,
                                                                          data, stamp, hold);
                    }
                }
            }, new GenericLoadMoreListController.LoadCallBack() {

                @Override
                public void loadNew(boolean reset) {
                    load();
                }

                @Override
                public void loadMore(List<Object> datas) {
                }
            }) {
                @Override
                protected int getLayoutItemId(MixFeedItemBvo mixFeedItemBvo) {
                    // A null item gets the invalid-item layout instead of going through the
                    // factory.
                    return null == mixFeedItemBvo ? R.layout.feed_item_invalid :
                            MixFeedItemViewFactory.getLayoutId(mixFeedItemBvo, true, true);
                }

                @Override
                public GenericListController.BaseHolderView genericHolderView(View view, int type) {
                    return new MixFeedItemViewFactory(getActivity()).getViewHolder(view, type);
                }
            };
        }
    }

    private void findView() {
        // days of 0, 3 or 7 pick a matching title; any other value, including the -1 default, uses
        // the generic hot-articles title.
        switch (days) {
            case 0:
                initHeader(R.string.hot_article_0);
                break;
            case 3:
                initHeader(R.string.hot_article_3);
                break;
            case 7:
                initHeader(R.string.hot_article_7);
                break;
            default:
                initHeader(R.string.article_hot);
                break;
        }
        mListView = (LoadMoreListView) findViewById(R.id.lv_al_list);
        vsEmpty = (ViewStub) findViewById(R.id.vs_al_empty);
        vsLoadFail = (ViewStub) findViewById(R.id.vs_al_loadFail);
        // The retry button on the failure view runs load() again.
        failedView = new ArticleLoadFailedView(vsLoadFail, new ArticleLoadFailedView.ILoadTryHandle() {

            @Override
            public void handle() {
                load();
            }
        });
    }

    @Override
    protected void initHeader(int resId_header_title) {
        super.initHeader(resId_header_title);
        // Hides the header's right-hand button on this screen.
        findViewById(R.id.btn_header_right_0).setVisibility(View.GONE);
    }

    /**
     * Null until the empty state is first needed, then it caches the view inflated from vsEmpty.
     */
    private LinearLayout llEmpty;

    private void setEmptyLayoutVisible(int visibility) {
        // A ViewStub can inflate only once, so this happens on the first call only and sets the
        // empty-state text. Later calls just change the visibility.
        if (vsEmpty != null && llEmpty == null) {
            llEmpty = (LinearLayout) vsEmpty.inflate();
            ((TextView) llEmpty.findViewById(R.id.tv_le_empty)).setText("这里什么也没有");
        }
        llEmpty.setVisibility(visibility);
    }

}
