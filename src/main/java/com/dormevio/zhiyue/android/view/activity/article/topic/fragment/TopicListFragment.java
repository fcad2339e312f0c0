/*
 * Supplies the loading logic shared by the topic list fragments. onCreateView sets up the model
 * and the list view, asks the subclass for an optional top view and for the controller, then
 * starts the first load. loadData runs the subclass's query on a background task and feeds the
 * result to the controller: a first page replaces the data or shows the topic_none empty state,
 * later pages are appended, and offset counts the items received so far.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicAttentionMain;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

import java.util.List;

/**
 * Common part of the topic lists (hot ranking, recommended, followed): a pull-to-refresh list of
 * topics (TopicListBean) loaded 20 at a time from the model; a row shows the topic's picture,
 * "#title#", text, and how many joined and posted. The list controller comes from the subclass.
 */
abstract class TopicListFragment extends Fragment {

    /**
     * The page size sent with every query.
     */
    static final int PAGE_SIZE = 20;

    /**
     * Views of one topic row.
     */
    class AttentionHoldView extends GenericListController.BaseHolderView {
        RoundImageView portrait;
        TextView title;
        TextView desc;
        TextView join;
        TextView dynamic;
    }

    Activity activity;
    ZhiyueModel zhiyueModel;
    LoadMoreListView listView;
    GenericLoadMoreListController<TopicListBean> controller;
    /**
     * The number of topics loaded so far, used as the start of the next page.
     */
    private int offset;

    /** One page of topics, from the given offset. */
    protected abstract TopicAttentionMain query(int from, int size) throws Exception;

    /** The list controller (built from the subclass's callbacks), over listView with the given top view. */
    protected abstract GenericLoadMoreListController<TopicListBean> createController(View topView);

    /** A view above the list, or null. */
    protected View createTopView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        zhiyueModel = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel();
        View root = inflater.inflate(R.layout.fragment_topic_list, container, false);
        listView = (LoadMoreListView) root.findViewById(R.id.topic_list);
        // The controller has to exist before loadData runs, because the result handler drops any
        // result that arrives while it is null.
        controller = createController(createTopView(inflater));
        loadData(true);
        return root;
    }

    void loadData(final boolean first) {
        // A first load always starts at 0 and ignores the stored offset.
        final int from = first ? 0 : offset;
        new GenericAsyncTask<TopicAttentionMain>() {
            @Override
            protected void query(GenericAsyncTask<TopicAttentionMain>.Result result) throws Exception {
                result.result = TopicListFragment.this.query(from, PAGE_SIZE);
            }
        }.setCallback(new GenericAsyncTask.Callback<TopicAttentionMain>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception e, TopicAttentionMain result, int count) {
                // A result that arrives with no controller is discarded.
                if (controller == null) {
                    return;
                }
                controller.destoryLoading();
                if (e != null) {
                    // On error, offset and the footer stay as they were, so a later load-more
                    // requests the same page again.
                    Notice.noticeException(activity, e);
                    return;
                }
                // A null page, such as the followed list returns when logged out, counts as zero
                // items.
                List<TopicListBean> items = result == null ? null : result.getItems();
                int size = items == null ? 0 : items.size();
                if (first) {
                    if (size > 0) {
                        controller.setData(items);
                    } else {
                        controller.setNoData(activity.getString(R.string.topic_none));
                    }
                } else if (size > 0) {
                    controller.appendData(items);
                }
                // Example: loading from 20 and getting 15 items sets offset to 35, while an empty
                // page leaves it at from.
                offset = from + size;
                // The footer stays only if items came back and next is not "-1", so an empty page
                // ends paging even without "-1".
                controller.resetFooter(size > 0 && !"-1".equals(result.getNext()));
            }
        }).execute();
    }
}
