/*
 * Shows a paged list of one user's comments. A generic load-more controller inflates rows, binds
 * each comment into a holder and calls back for a fresh load or the next page. Loads run on a
 * background task that asks the model's comments manager for 20 items at a time, passing "1013"
 * when the user is the signed-in one and "person" otherwise; after a more load, the manager's list
 * for that user is read back as the result. The page counter and the controller are shared state:
 * the counter advances before a more load and steps back when it fails, and reLoad or clean
 * discard the controller.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.personal.MyCommentBvo;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.vip.OtherUserInfoHeaderView;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.CommentAudioView;
import com.dormevio.zhiyue.android.view.commen.CommentImageView;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;

import java.util.List;

/**
 * 用户评论列表
 */
public class OtherCenterCommentsListController {

    private Activity activity;
    private OtherUserInfoHeaderView headerView;
    private LoadMoreListView listView;
    private ZhiyueModel zhiyueModel;
    private String userId;
    /**
     * Null until initList builds it; clean clears it and sets it back to null so the next initList
     * creates a fresh one.
     */
    private GenericLoadMoreListController<MyCommentBvo> controller;
    /**
     * Zero-based page index: loadNew sets it to 0, loadMore increments it before requesting, and a
     * failed more load decrements it again.
     */
    private int page = 0;
    private ZhiyueScopedImageFetcher zhiyueScopedImageFetcher;
    private ILoadingView loadingView;

    /**
     * The model and a scoped image fetcher are taken from the application once; every row's
     * CommentImageView shares that fetcher.
     */
    public OtherCenterCommentsListController(Activity activity, LoadMoreListView listView, OtherUserInfoHeaderView headerView, String userId, ILoadingView loadingView) {
        this.activity = activity;
        this.listView = listView;
        this.headerView = headerView;
        this.userId = userId;
        this.loadingView = loadingView;
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        zhiyueScopedImageFetcher = ZhiyueApplication.getApplication().createScopedImageFetcher();
    }

    /**
     * 初始化列表
     */
    private void initList(boolean forceRemote) {
        // The controller is only built when absent, so calling this twice without clean does
        // nothing; reLoad cleans first so a new forceRemote value takes effect.
        if (controller == null)
            controller = new GenericLoadMoreListController<MyCommentBvo>(activity, R.layout.vip_profile_item,
                    listView, headerView.getHeaderView(), new SimpleSetViewCallBack<MyCommentBvo>() {

                @Override
                public void setData(View view, final MyCommentBvo data) {
                    super.setData(view, data);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rows for deleted articles show a notice instead of opening the
                            // article.
                            if (data.isArticleDeleted()) {//判断原文是否被删除
                                Notice.notice(activity, "原文已删除，无法查看");
                            } else {
                                ArticleJumper articleJumper = new ArticleJumper(activity);
                                articleJumper.gotoArticleAction(String.valueOf(data.getArticleId()), true, 0, 0);
                            }
                        }
                    });
                    // The cast relies on the tag being the CommentsViewHolder returned by
                    // genericHolderView below.
                    CommentsViewHolder holder = (CommentsViewHolder) view.getTag();
                    holder.comment_text.setText(data.getText());
                    holder.articleTime.setText(DateUtils.dateFormat(data.getCreateTime() * 1000L));
                    holder.item_clip_name.setText(data.getArticleTitle());

                    // Type 0 is shown as text; any other type is shown as a voice item, with the
                    // text used as the voice reply caption and playback registered under the
                    // comment id with a new AudioPlayMap for each bind.
                    if (data.getType() == 0) {
                        holder.audioView.setVisibility(View.GONE);
                        holder.comment_text.setVisibility(View.VISIBLE);
                        holder.comment_text.setText(data.getText());
                    } else {
                        holder.audioView.setVisibility(View.VISIBLE);
                        holder.comment_text.setVisibility(View.GONE);
                        holder.commentAudioView.setTextVoiceReply(data.getText());
                        holder.commentAudioView.setAudioLength(AudioRecorder.formatSecond(data.getSeconds()));
                        holder.commentAudioView.getView().registePlayEvent(activity, new AudioPlayMap(), null, data.getId(), false);
                    }
                    // The image view is reset on each bind because rows are recycled, so images
                    // from an earlier comment do not remain.
                    holder.commentImageView.resetView();
                    if (StringUtils.isNotBlank(data.getImages())) {
                        String[] images = StringUtils.split(data.getImages(), ";");
                        holder.commentImageView.setImages(images, 20);
                        // A comment that has images but blank text hides the text view so no empty
                        // line is left above the images.
                        if (StringUtils.isBlank(data.getText()))
                            holder.comment_text.setVisibility(View.GONE);
                    }
                    holder.line.setVisibility(View.VISIBLE);
                }
            }, new GenericLoadMoreListController.LoadCallBack() {

                @Override
                public void loadNew(boolean forceRemote) {
                    // A forced refresh also reloads the header's user info; every new load then
                    // restarts at page 0 and clears the manager's cached comments before fetching.
                    if (forceRemote) {
                        if (headerView != null) {
                            headerView.loadInfo();
                        }

                    }
                    page = 0;
                    loadComments(userId, true, true);
                }

                @Override
                public void loadMore(List<Object> loadedList) {
                    // Incremented before the request so loadCommentsMore receives the next index:
                    // after the first page (page 0), the first more load sends "1".
                    page++;
                    loadComments(userId, false, true);
                }
            }, forceRemote) {
                @Override
                public BaseHolderView genericHolderView(View convertView) {
                    CommentsViewHolder holderView = new CommentsViewHolder();
                    holderView.comment_text = (TextView) convertView.findViewById(R.id.comment_text);
                    holderView.item_clip_name = (TextView) convertView.findViewById(R.id.item_clip_name);
                    holderView.articleTime = (TextView) convertView.findViewById(R.id.item_date);
                    holderView.audioView = convertView.findViewById(R.id.voice_field);
                    holderView.commentAudioView = new CommentAudioView(convertView);
                    holderView.commentImageView = new CommentImageView(convertView, activity, zhiyueScopedImageFetcher,
                            ZhiyueApplication.getApplication());
                    holderView.line = convertView.findViewById(R.id.line);
                    return holderView;
                }
            };
    }

    public void reLoad(boolean forceRemote) {
        clean();
        initList(forceRemote);
    }

    public void clean() {
        if (controller != null) {
            controller.clear();
            controller = null;
        }
    }

    /**
     * 加载数据
     *
     * @param userId  用户ID
     * @param isNew   是否加载新数据
     * @param isCache 加载新数据前是否清除缓存
     */
    private void loadComments(final String userId, final boolean isNew, final boolean isCache) {
        new GenericAsyncTask<List<MyCommentBvo>>() {
            @Override
            protected void query(GenericAsyncTask<List<MyCommentBvo>>.Result result) throws Exception {
                // Page size 20, matching the 20 used in the canLoadMore check of the callback.
                String size = "20";
                if (isNew) {
                    if (isCache) {
                        zhiyueModel.getOtherCenterCommentsManager().clean(userId);
                    }
                    if (StringUtils.equals(zhiyueModel.getUserId(), userId)) {
                        result.result = zhiyueModel.getOtherCenterCommentsManager().loadCommentsNew(userId, size, "1013");
                    } else {
                        result.result = zhiyueModel.getOtherCenterCommentsManager().loadCommentsNew(userId, size, "person");
                    }
                    // For a new load the count is the list size, or 0 when the manager returns
                    // null.
                    result.count = result.result == null ? 0 : result.result.size();
                } else {
                    if (StringUtils.equals(zhiyueModel.getUserId(), userId)) {
                        result.count = zhiyueModel.getOtherCenterCommentsManager().loadCommentsMore(userId, String.valueOf(page), size, "1013");
                    } else {
                        result.count = zhiyueModel.getOtherCenterCommentsManager().loadCommentsMore(userId, String.valueOf(page), size, "person");
                    }
                    // For a more load, the count comes from loadCommentsMore and the result is the
                    // manager's whole list for the user, which the controller then displays in
                    // place of the old one.
                    result.result = zhiyueModel.getOtherCenterCommentsManager().getComments(userId);
                }
            }
        }.setCallback(new GenericAsyncTask.Callback<List<MyCommentBvo>>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception ex, List<MyCommentBvo> result, int totalCount) {
                // The loading indicator is removed first, on success and on failure alike.
                controller.destoryLoading();
                if (ex == null && result != null) {
                    controller.setData(result);
                    boolean hasData = result.size() > 0;
                    // More pages are offered only while the list fills every page so far: with
                    // page 1, 40 items gives true and 35 gives false, hiding the load-more footer.
                    boolean canLoadMore = result.size() == ((page + 1) * 20);
                    // An empty result marks the list as having no data and switches the header's
                    // default view to a placeholder image and text.
                    if (!hasData) {
                        controller.setNoData("");
                        if (headerView != null && headerView.getDefaultView() != null) {
                            headerView.getDefaultView().setVisibility(View.VISIBLE);
                            headerView.setDefaultView(R.drawable.pic_comments_default);
                            headerView.setDefaultText("不要惜字如金嘛");
                        }
                    } else {
                        controller.resetFooter(canLoadMore);
                        if (headerView != null && headerView.getDefaultView() != null) {
                            headerView.getDefaultView().setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A null result without an exception is also treated as a failure, with an
                    // empty message suffix; a failed more load steps the page back so the next
                    // attempt requests the same page.
                    Notice.notice(activity, activity.getString(R.string.get_fail) + (ex != null ? ex.getMessage() : ""));
                    if (!isNew && page > 0) {
                        page--;
                    }

                }
            }
        }).execute();
    }


    /**
     * Plain holder filled once per inflated row by genericHolderView and read back through the
     * view tag in setData.
     */
    public class CommentsViewHolder extends GenericListController.BaseHolderView {
        TextView comment_text;
        TextView item_clip_name;
        TextView articleTime;
        CommentAudioView commentAudioView;
        View audioView;
        CommentImageView commentImageView;
        View line;
    }
}
