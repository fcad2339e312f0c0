/*
 * Shows a paged list of a user's replies and likes for the user id passed in the launching intent.
 * onCreate picks the header title, finds the views and builds a load-more list controller; its
 * load callbacks run loadUserActivities on a background task through the app model's shared
 * user-activities manager. Each result replaces the list data, and then the empty layout, footer
 * or failure view is shown to match. Rows are bound by item type into a holder, with a tappable
 * block for the referenced article and a "from" line that opens the clip. finish clears the
 * manager's cached activities.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.ItemTypeMetas;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.NumberUtils;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleLoadFailedView;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.community.message.CommentBvoType;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class OtherProfileCommentsActivity extends FrameActivity {

    /**
     * Semicolon-separated activity type filter. It is passed unchanged to every manager call, so
     * new pages, more pages and clean all address the same cached list.
     */
    private static final String TYPE = "reply;agree";
    private static final String KEY_USER_ID = "userId";

    /**
     * Set in onCreate from the application singleton. The same manager instance is used for
     * loading, for cleaning on a forced refresh and for clearing in finish.
     */
    private ZhiyueModel zhiyueModel;
    private String userId;

    private LoadMoreListView mListView;
    private ViewStub vsEmpty;
    /**
     * Stays null until the empty stub is first inflated. After that it caches the inflated layout
     * so the stub is inflated only once.
     */
    private LinearLayout llEmpty;
    private ViewStub vsLoadFail;
    private ArticleJumper jumper;
    private ArticleLoadFailedView failedView;
    /**
     * Rebuilt by initList on each call, including the retry from the failure view. Load callbacks
     * always go through the current instance.
     */
    private GenericLoadMoreListController listController;

    /**
     * Launches the screen with only the user id as an extra; onCreate reads it back under the same
     * key.
     */
    public static void start(Activity activity, String userId) {
        Intent i = new Intent(activity, OtherProfileCommentsActivity.class);
        i.putExtra(KEY_USER_ID, userId);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_profile_posts);

        initSlidingMenu(false);

        // The model must be set before the title check and before any load, because both read from
        // it.
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        userId = getIntent().getStringExtra(KEY_USER_ID);
        jumper = new ArticleJumper(this);

        // A shown user id equal to the logged-in user's id gets the "my" title; any other id,
        // including null, gets the other-user title.
        if (StringUtils.equals(userId, zhiyueModel.getUserId()))
            initHeader(R.string.my_profile_comments_title);
        else
            initHeader(R.string.other_profile_comments_title);

        // initView must run before initList, because the controller needs mListView and load
        // results need failedView.
        initView();
        initList();
    }

    @Override
    protected void initHeader(int resId_header_title) {
        super.initHeader(resId_header_title);
        // Hides the header's right-hand button, which this screen does not use, after the base
        // header setup.
        findViewById(R.id.btn_header_right_0).setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();

        // Drops the manager's cached activities after the base finish, so the next visit starts
        // from an empty cache instead of pages left over from this one.
        zhiyueModel.getUserActivitysManager().clear();
    }

    private void initView() {
        mListView = (LoadMoreListView) findViewById(R.id.lv_opp_list);
        vsEmpty = (ViewStub) findViewById(R.id.vs_opp_empty);
        vsLoadFail = (ViewStub) findViewById(R.id.vs_opp_loadFail);
        // The retry handler calls initList again, which replaces listController with a fresh
        // controller bound to the same list view.
        failedView = new ArticleLoadFailedView(vsLoadFail, new ArticleLoadFailedView.ILoadTryHandle() {
            @Override
            public void handle() {
                initList();
            }
        });
    }

    private void initList() {

        // The anonymous subclass below supplies genericHolderView; the two callbacks supply row
        // binding and paging. The holder built there is what setData reads back from the row's
        // tag.
        listController = new GenericLoadMoreListController<VoArticleDetail>(this, R.layout.item_list_comments_and_zan,
                mListView, null, new SimpleSetViewCallBack<MixFeedItemBvo>() {
            @Override
            public void setData(View convertView, final MixFeedItemBvo meta, final GenericListController.ViewStamp stamp) {
                super.setData(convertView, meta, stamp);

                final OtherProfileCommentsViewHolder holder = (OtherProfileCommentsViewHolder) convertView.getTag();

                // The item type selects one of three ways to fill the text and time. Any other
                // type returns before the article and clip sections, so those views are not
                // touched for it.
                String type = meta.getType();
                final CommentBvo comment = meta.getComment();
                if (StringUtils.equals(type, MixFeedItemBvo.Type.comment.getValue())) {
                    // 评论

                    StringBuilder builder = new StringBuilder();
                    // The text is joined as quote prefix, body, one picture tag per image, then
                    // the voice tag. The highlight that follows relies on the quote prefix coming
                    // first.
                    builder.append(setQuote(comment));
                    builder.append(comment.getText());
                    builder.append(setCommentPics(comment));
                    builder.append(setCommentAudios(comment));
                    String commentsText = builder.toString();
                    // Colours only the leading "@name " prefix. Example: a quote name "Ann" makes
                    // the prefix "@Ann " of length 5, so characters 0 to 5 get the colour.
                    if (StringUtils.isNotBlank(setQuote(comment))) {
                        Spannable spannable = new SpannableStringBuilder(commentsText);
                        CharacterStyle cha = new ForegroundColorSpan(getResources().getColor(R.color.iOS7_f__district));
                        spannable.setSpan(cha, 0, setQuote(comment).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tvCommentsText.setText(spannable);
                    } else {
                        holder.tvCommentsText.setText(commentsText);
                    }

                    // The comment time is multiplied by 1000 before formatting, while the like
                    // times below are passed to friendDate as they are.
                    holder.tvCommentsCreateTime.setText(DateUtils.friendDate(comment.getCreateTime() * 1000L));
                } else if (StringUtils.equals(type, MixFeedItemBvo.Type.agree.getValue())) {
                    // 赞

                    // 内容
                    holder.tvCommentsText.setText("赞");

                    // 时间
                    MixFeedItemBvo.Agree agree = meta.getAgree();
                    // A missing like record leaves the time view with whatever a recycled row last
                    // showed.
                    if (agree != null)
                        holder.tvCommentsCreateTime.setText(DateUtils.friendDate(agree.getCreateTime()));
                } else if (StringUtils.equals(type, MixFeedItemBvo.Type.agreeComment.getValue())) {
                    // 赞了评论

                    StringBuilder builder = new StringBuilder();

                    // A null or deleted comment shows the deleted notice in place of its text,
                    // pictures and voice length. The quoted body is wrapped in double quotes only
                    // when it is not blank.
                    if ((comment == null) || comment.isDeleted()) {
                        builder.append("(原回复已删除)");
                    } else {
                        if (StringUtils.isNotBlank(comment.getText())) {
                            builder.append("\"");
                            builder.append(comment.getText());
                            builder.append("\"");
                        }
                        builder.append(setCommentPics(comment));
                        builder.append(setCommentAudios(comment));
                    }
                    CharSequence commentText = builder.toString();
                    String userName = "";
                    // userName stays empty when there is no comment or no name. The span offsets
                    // below still line up, because they are computed from its length.
                    if (comment != null && StringUtils.isNotBlank(comment.getName())) {
                        userName = comment.getName();
                    }

                    String agreeText = String.format("赞了 @%1$s的评论 %2$s", userName, commentText);
                    Spannable agreeSpan = new SpannableStringBuilder(agreeText);
					/* 颜色 */
                    CharacterStyle agree = new ForegroundColorSpan(getActivity().getResources().getColor(
                            R.color.iOS7_d__district));
                    // In the formatted text, "@" sits at index 3 and the name follows from index
                    // 4, so the span 3 to 4+n colours "@name". Example: name "Li" (n=2) colours
                    // indices 3 to 6.
                    agreeSpan.setSpan(agree, 3, 4 + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    CharacterStyle span = new ForegroundColorSpan(getActivity().getResources().getColor(
                            R.color.iOS7_b__district));
                    // The fixed text after the name has four characters, so the comment text
                    // starts at 8+n. Example: n=2 colours from index 10 to the end, which is the
                    // quoted comment and its tags.
                    agreeSpan.setSpan(span, 8 + userName.length(), agreeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.tvCommentsText.setText(agreeSpan);
                    MixFeedItemBvo.Agree agree2 = meta.getAgree();
                    if (agree2 != null)
                        holder.tvCommentsCreateTime.setText(DateUtils.friendDate(agree2.getCreateTime()));
                } else
                    return;

                // The quote block is filled only when the item refers to an article. Without one,
                // the cover, title and click state keep their recycled values.
                final MixFeedItemBvo.RefArticle refArticle = meta.getRefArticle();
                if (refArticle != null) {

                    // 封面
                    holder.flQuotePic.removeAllViews();
                    // The container is emptied first so that a fallback view or mask from an
                    // earlier binding is removed. The layout's own image view is then added back
                    // when the article has an image id.
                    if (StringUtils.isNotBlank(refArticle.getImageId())) {
                        ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(refArticle.getImageId(),
                                holder.ivQuotePic, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                        holder.flQuotePic.addView(holder.ivQuotePic);
                    } else {
                        View defaultClipView = setDefaultClipView(meta);
                        if (defaultClipView != null)
                            holder.flQuotePic.addView(defaultClipView);
                    }

                    // A deleted article gets grey fixed text and a semi-transparent mask over the
                    // cover. Clickable is switched off here; the other branch turns it back on,
                    // because setting a click listener makes the view clickable.
                    if (refArticle.isDeleted()) {
                        holder.tvQuoteContent.setText("原贴已删除");
                        holder.tvQuoteContent.setTextColor(getResources().getColor(R.color.iOS7_c__district));

                        // 不可点击
                        holder.llQuote.setClickable(false);
                        // 设置蒙层
                        holder.flQuotePic.addView(setForegroundView());
                    } else {
                        TopicListBean topic = meta.getSubject();
                        // 标题
                        setQuoteTitle(getApplication(), holder.tvQuoteContent, refArticle.getTitle(),
                                topic == null ? null : topic.getTitle());
                        holder.llQuote.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                String itemId = refArticle.getItemId();
                                toArticleDetail(itemId, false);
                                // The article-view statistic is tagged as coming from "my
                                // comments" when the listed user is the logged-in user, and from
                                // another user's comments otherwise. The row's list position comes
                                // from the stamp.
                                if (zhiyueModel.isMe(userId))

                                    StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(
                                            ViewArticleCommiter.OtherEntry.MY_COMMENT, refArticle.getId(), stamp.getPosition(),
                                            ViewArticleCommiter.CatType.UNKNOW));

                                else
                                    StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(
                                            ViewArticleCommiter.OtherEntry.USER_COMMENT, refArticle.getId(), stamp.getPosition(),
                                            ViewArticleCommiter.CatType.UNKNOW));

                                NBSEventTraceEngine.onClickEventExit();
                            }

                        });
                    }

                }
                // 来自
                ClipInfo clipInfo = meta.getClip();
                // The clip line is always reset, with text and listener either set or cleared, so
                // a recycled row never shows an earlier item's source.
                if (clipInfo != null) {
                    String clipName = clipInfo.getName();
                    String clipNames = String.format("来自 %1$s", clipName);
                    String clipId = clipInfo.getClipId();
                    if (StringUtils.isNotBlank(clipNames))
                        holder.tvCommentsFrom.setText(clipNames);
                    else
                        holder.tvCommentsFrom.setText("");

                    // The click listener is set only when the id is present, and cleared otherwise so
                    // a recycled row does not keep a listener from an earlier item.
                    if (StringUtils.isNotBlank(clipId)) {
                        final String finalClipId = clipId;
                        holder.tvCommentsFrom.setOnClickListener(new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                ClipMetaList cms = zhiyueModel.getAppClips();
                                ClipMeta cm = cms.getClip(finalClipId);
                                new MenuAction(getActivity(), new Reloader(getActivity())).gotoClip(cm, true);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                    } else {
                        holder.tvCommentsFrom.setOnClickListener(null);
                    }

                } else {
                    holder.tvCommentsFrom.setText("");
                    holder.tvCommentsFrom.setOnClickListener(null);
                }

            }

            // clearTitle first resets the colour and text, because the topic-only branch changes
            // the colour and the view may be reused. The branches cover both titles, only the
            // article, only the topic, and neither.
            private void setQuoteTitle(Context context, TextView tvQuoteTitle, String articleTitle, String topicTitle) {
                clearTitle(context, tvQuoteTitle);
                if (StringUtils.isNotBlank(articleTitle) && StringUtils.isNotBlank(topicTitle)) {
                    String textTitle = String.format("# %1$s # %2$s", topicTitle, articleTitle);
                    Spannable spannable = new SpannableStringBuilder(textTitle);
                    CharacterStyle cha = new ForegroundColorSpan(context.getResources().getColor(R.color.iOS7_f__district));
                    int length = topicTitle.length();
                    // "# " plus the topic plus " #" is L+4 characters, so the span colours the
                    // whole topic tag. Example: topic "abc" (L=3) colours indices 0 to 7, ending
                    // before the space that precedes the article title.
                    spannable.setSpan(cha, 0, length + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvQuoteTitle.setText(spannable);
                } else if (StringUtils.isNotBlank(articleTitle)) {
                    tvQuoteTitle.setText(articleTitle);
                } else if (StringUtils.isNotBlank(topicTitle)) {
                    tvQuoteTitle.setText(String.format("# %1$s #", topicTitle));
                    tvQuoteTitle.setTextColor(context.getResources().getColor(R.color.iOS7_f__district));
                } else {
                    tvQuoteTitle.setText("");
                }
            }

            private void clearTitle(Context context, TextView tvQuoteTitle) {
                tvQuoteTitle.setTextColor(context.getResources().getColor(R.color.iOS7_a__district));
                tvQuoteTitle.setText("");
            }

            // Builds a fresh 50dp square view, filled with a colour and drawn at 70% alpha. It is
            // laid over the cover of a deleted article.
            private View setForegroundView() {
                ImageView ivForeground = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DensityUtil.dp2px(getActivity(), 50), DensityUtil.dp2px(
                        getActivity(), 50));
                ivForeground.setLayoutParams(layoutParams2);
                ivForeground.setBackgroundColor(getActivity().getResources().getColor(R.color.iOS7_i__district));
                ivForeground.setAlpha(0.7f);
                return ivForeground;

            }

            // This returns null when the item has no clip, and the caller then adds nothing.
            // Build a fallback cover view only for items that carry a clip.
            private View setDefaultClipView(MixFeedItemBvo meta) {
                TextView tvDefaultClip = null;
                if (meta.getClip() != null) {
                    String clipName = meta.getClip().getName();
                    tvDefaultClip = new TextView(getActivity());
                    // The same 50dp size is used for the fallback cover. Names of four characters
                    // or fewer get horizontal padding of 10 on each side.
                    int size = DensityUtil.dp2px(getActivity(), 50);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    tvDefaultClip.setLayoutParams(layoutParams);
                    if (StringUtils.isNotBlank(clipName) && clipName.length() <= 4) {
                        tvDefaultClip.setPadding(10, 0, 10, 0);
                    }
                    tvDefaultClip.setGravity(Gravity.CENTER);
                    final String[] textView_bg_color = getResources().getStringArray(R.array.textView_bg_color);
                    // background colour picked by the last digit of the clip id
                    String clipIdDefault = meta.getClip().getClipId();
                    // This reads the clip id's last character and takes the result modulo 3, so it
                    // runs only for a non-blank id and assumes a colour array of at least three
                    // entries. A blank clip id leaves the default background.
                    if (StringUtils.isNotBlank(clipIdDefault)) {
                        char clipIdLast = clipIdDefault.charAt(clipIdDefault.length() - 1);
                        // Example: clip id "1025" ends in '5', and 5 % 3 = 2, so the third colour
                        // in the array is used.
                        int clipIdNumber = NumberUtils.parseInt(String.valueOf(clipIdLast));
                        tvDefaultClip.setBackgroundColor(Color.parseColor(textView_bg_color[clipIdNumber % 3]));
                    }
                    tvDefaultClip.setText(clipName);
                    tvDefaultClip.setTextColor(Color.WHITE);
                    tvDefaultClip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }
                return tvDefaultClip;
            }

            // Returns "@name " with a trailing space so the body follows it directly. It returns
            // "" when there is no comment or no quote, which also skips the highlight in the
            // comment branch.
            private String setQuote(CommentBvo commentBvo) {
                if ((commentBvo != null) && (commentBvo.getQuote() != null))
                    return String.format("@%1$s ", commentBvo.getQuote().getName());
                else
                    return "";
            }

            private String setCommentAudios(CommentBvo comment) {
                // Only comments whose type code maps to VOICE get the tag. The seconds value is
                // passed through AudioRecorder.formatSecond before it is printed.
                if (comment != null && CommentBvoType.VOICE == CommentBvoType.getByCode(comment.getType())) {
                    long second = AudioRecorder.formatSecond(comment.getSeconds());
                    return String.format("[语音] %1$s秒", String.valueOf(second));
                } else {
                    return "";
                }

            }

            private String setCommentPics(CommentBvo comment) {
                String[] images = null;
                StringBuilder builder = new StringBuilder();
                if (comment != null && StringUtils.isNotBlank(comment.getImages())) {
                    // The images field is a semicolon-separated list, and one picture tag is added
                    // per entry that split returns. Example: "a;b" gives two tags.
                    images = StringUtils.split(comment.getImages(), ";");
                    for (String image : images) {
                        builder.append("[图片]");
                    }
                    return builder.toString();
                } else {
                    return "";
                }

            }

            private void toArticleDetail(String itemId, boolean showInput) {
                // Opens the article by item id. The showInput flag is passed through, and the
                // click handler always passes false.
                jumper.gotoArticleAction(itemId, true, 0, 0, showInput);

            }
        }, new GenericLoadMoreListController.LoadCallBack() {

            @Override
            public void loadNew(boolean forceRemote) {
                // A refresh loads the first page; when forceRemote is set, the cached list is
                // cleaned before the load.
                loadUserActivities(userId, TYPE, true, forceRemote);
            }

            @Override
            public void loadMore(List<Object> oldDatas) {
                // The list passed in is ignored. The next page is loaded through the manager,
                // which then returns the whole accumulated list.
                loadUserActivities(userId, TYPE, false, false);
            }

        }) {

            @Override
            public GenericListController.BaseHolderView genericHolderView(View view) {
                // Binds the row layout's views once per new row. The controller stores the holder
                // as the row's tag, where setData finds it.
                OtherProfileCommentsViewHolder holder = new OtherProfileCommentsViewHolder();

                holder.tvCommentsText = (TextView) view.findViewById(R.id.tv_ilcaz_content);
                holder.tvQuoteContent = (TextView) view.findViewById(R.id.tv_lilpq_title);
                holder.tvCommentsFrom = (TextView) view.findViewById(R.id.tv_ilcaz_from);
                holder.tvCommentsCreateTime = (TextView) view.findViewById(R.id.tv_ilcaz_createTime);
                holder.ivQuotePic = (ImageView) view.findViewById(R.id.iv_lilpq_pic);
                holder.llQuote = (LinearLayout) view.findViewById(R.id.ll_lilpq);
                holder.flQuotePic = (FrameLayout) view.findViewById(R.id.fl_lilpq_pic);

                return holder;
            }
        };
    }

    /**
     * Runs the load off the main thread, with a page size of 20. Both paths deliver the full list
     * held by the manager, so handle can always replace the list data instead of appending to it.
     */
    private void loadUserActivities(final String userId, final String type, final boolean isNew, final boolean forceRemote) {
        new GenericAsyncTask<ItemTypeMetas>() {

            @Override
            protected void query(Result result) throws Exception {
                if (isNew) {
                    // Cleaning before the first page makes a forced refresh ignore cached
                    // activities for this user and type.
                    if (forceRemote)
                        zhiyueModel.getUserActivitysManager().clean(userId, type);

                    result.result = zhiyueModel.getUserActivitysManager().loadUserActivitiesNew(userId, type, 20);
                    // For a new page, count is the size of the returned list, or 0 when nothing
                    // was returned.
                    result.count = result.result == null ? 0 : result.result.size();
                } else {
                    // For more pages, count is whatever the manager reports for this page. The
                    // result is then read back as the complete cached list.
                    result.count = zhiyueModel.getUserActivitysManager().loadUserActivitiesMore(userId, type, 20);
                    result.result = zhiyueModel.getUserActivitysManager().getActivities(userId, type);
                }
            }

        }.setCallback(new GenericAsyncTask.Callback<ItemTypeMetas>() {

            @Override
            public void onBegin() {
                // Shows the list's loading-more state. handle removes it through destoryLoading
                // before any other step.
                mListView.setLoadingMore();
            }

            @Override
            public void handle(Exception ex, ItemTypeMetas result, int count) {

                listController.destoryLoading();

                // Success needs both no exception and a non-null result. Otherwise the failure
                // view is shown, and a notice adds the exception message when there is one.
                if (ex == null && result != null) {
                    // 加载成功
                    failedView.setVisibility(View.GONE, false);

                    // 设置数据
                    @SuppressWarnings("rawtypes")
                    List newItemsProvider = result.getItems();
                    // Replaces the adapter's data with the full list, so a load-more result also
                    // carries the earlier pages.
                    listController.setData(newItemsProvider);

                    boolean hasData = newItemsProvider != null && newItemsProvider.size() > 0;
                    // A positive next marker from the server is the only signal that another page
                    // exists. It sets the footer through resetFooter.
                    boolean hasMore = result.getLongNext() > 0;

                    // An empty or null item list shows the empty layout and marks the controller
                    // as having no data; any items hide the empty layout again.
                    if (!hasData) {
                        // 初始没有数据
                        listController.setNoData("");
                        setEmptyLayoutVisible(View.VISIBLE);
                    } else {
                        // 有数据
                        listController.resetFooter(hasMore);
                        setEmptyLayoutVisible(View.GONE);
                    }
                } else {
                    // 加载失败
                    failedView.setVisibility(View.VISIBLE, false);
                    Notice.notice(getActivity(), getActivity().getString(R.string.get_fail)
                            + (ex != null ? ex.getMessage() : ""));
                }
            }
        }).execute();
    }

    private void setEmptyLayoutVisible(int visibility) {
        // Inflates the stub on first use and sets its fixed empty text. Later calls only change
        // the visibility of the cached layout, because a ViewStub can be inflated only once.
        if (vsEmpty != null && llEmpty == null) {
            llEmpty = (LinearLayout) vsEmpty.inflate();
            TextView tvEmpty = (TextView) llEmpty.findViewById(R.id.tv_le_empty);
            tvEmpty.setText("这里什么也没有");
        }
        llEmpty.setVisibility(visibility);
    }

    /**
     * One holder per row view. Its fields are filled by genericHolderView and read by setData
     * while binding.
     */
    class OtherProfileCommentsViewHolder extends GenericListController.BaseHolderView {

        TextView tvCommentsText;
        TextView tvQuoteContent;
        /**
         * The "from" line; it shows the clip name and opens that clip when tapped.
         */
        TextView tvCommentsFrom;
        TextView tvCommentsCreateTime;
        ImageView ivQuotePic;
        /**
         * The tappable block for the referenced article; its clickable state follows whether that
         * article is deleted.
         */
        LinearLayout llQuote;
        /**
         * Container for the article cover. It is emptied on every binding before the image,
         * fallback view or mask is added.
         */
        FrameLayout flQuotePic;
    }

}
