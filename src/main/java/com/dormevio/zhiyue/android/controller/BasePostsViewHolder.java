/*
 * Binds one post from a mixed feed into a card: its time, summary text, up to three thumbnails,
 * and the agree, comment and share buttons with their counts. setData runs after the superclass
 * has filled the creator details and keeps the post in the article field. The click listeners and
 * the agree, share and image callbacks read that field later, so they act on whatever post is
 * bound when they fire. Sharing and agreeing first turn the feed model into a full Article through
 * articleBuider, and share results reach a ShareSNSManager that all holders share.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ArticleStatBvo;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareSNSManager;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.Share.ShareWX;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.likeview.AgreeController;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class BasePostsViewHolder extends BaseCreatorInfoViewHolder {

    /**
     * Instance field holding the runtime class's simple name, so log lines carry the concrete
     * subclass name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Screen width in pixels. setPics asks for viewer image URLs at this width, not at the
     * thumbnail width.
     */
    private int width = ZhiyueApplication.getApplication().getDisplayMetrics().widthPixels;
    /**
     * Static, so one manager serves every holder. setShare replaces its WeChat result callback
     * each time any holder binds.
     */
    private static ShareSNSManager shareSNSManager = ZhiyueApplication.getApplication().getZhiyueModel().getShareSNSManager();
    protected final View view;
    protected RelativeLayout rl_Agree, rl_Comment, rl_Share;
    protected FrameLayout fl_PostsPics;
    protected TextView tv_Agree, tv_Comment, tv_Share;
    protected TextView tv_PostsTitle;
    protected TextView tv_PostsContent;
    protected TextView tv_PostsMore;

    protected LinearLayout ll_picsparentLayout;
    protected ArticleBvo article;
    protected ShareTargetList shareTargetList;
    /**
     * density is the display scale. commetWidth is the estimated pixel width of a summary line,
     * used by setContent to guess how many lines the text fills.
     */
    protected float density,commetWidth;

    public BasePostsViewHolder(View view) {
        super(view);
        this.view = view;

        rl_Agree =  (RelativeLayout) view.findViewById(R.id.rl_lilff_function_1);
        tv_Agree = (TextView) view.findViewById(R.id.tv_lilff_function_1);

        rl_Comment = (RelativeLayout) view.findViewById(R.id.rl_lilff_function_2);
        tv_Comment = (TextView) view.findViewById(R.id.tv_lilff_function_2);

        rl_Share = (RelativeLayout) view.findViewById(R.id.rl_lilff_function_3);
        tv_Share = (TextView) view.findViewById(R.id.tv_lilff_function_3);

        if (view!=null){
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            density = dm.density;
            int screenW = dm.widthPixels;
            // Screen width less 40dp. For example, 1080 - 40 * 3.0 = 960 pixels per line.
            commetWidth = screenW - 40 * density;

        }

    }

    @Override
    public void setData(final Context context, MixFeedItemBvo data,
                        User user) {
        Log.d(TAG, "setData is called");
        // The superclass binds the shared creator fields first, so tv_CreateTime is presumably set
        // up there before it is written below.
        super.setData(context, data, user);
        article = data.getArticle();
        if (article != null) {
            // Article time is in seconds. The long literal keeps the multiplication from
            // overflowing int: 1,700,000,000 * 1000 is far past Integer.MAX_VALUE.
            tv_CreateTime.setText(DateUtils.friendDate(article.getArticleTime() * 1000L));
            setContent(article);
            List<String> imageIds = article.getImageIds();


            // A null or empty image list hides the picture frame. Otherwise setPics rebuilds it,
            // since a recycled holder may still show the previous post's views.
            if (imageIds != null && imageIds.size() > 0) {
                fl_PostsPics.setVisibility(View.VISIBLE);
                setPics(context, imageIds);
            } else {
                fl_PostsPics.setVisibility(View.GONE);
            }
            agree(context);
            setComment(context);
            setShare(context);


        }
    }

    /**
     * A share count of zero shows the text label instead of "0". A click builds a full Article
     * from the bound post and opens the share dialog.
     */
    protected void setShare(final Context context) {
        int shares = article.getStat().getShares();
        if (shares == 0) {
            tv_Share.setText("分享");
        } else {
            tv_Share.setText(String.valueOf(shares));
        }
        rl_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);

                shareArtcle(context, articleBuider(article));
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Replaces the manager's shared callback, so a later WeChat success is tied to the post
        // this holder bound last.
        shareSNSManager.setShareWXResultCallBack(new ShareWXResultCallBack(article));
    }

    /**
     * A click opens the post's detail page with commentsFirst set to true, so the comments are
     * shown first.
     */
    protected void setComment(final Context context) {
        int comments = article.getStat().getComments();
        if (comments == 0) {
            tv_Comment.setText("评论");
        } else {
            tv_Comment.setText(String.valueOf(comments));
        }
        rl_Comment.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);

                toArticleDetail(context, article, true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * The icon reflects the agreed flag the server sent. A click goes through AgreeController,
     * whose callback updates both the model and the view.
     */
    protected void agree(final Context context) {
        int agrees = article.getStat().getAgrees();
        setAgrees(agrees);
        if (article.isAgreed()) {
            tv_Agree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan,0,0,0);
        } else {
            tv_Agree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_unpressed,0,0,0);

        }
        rl_Agree.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);

                new AgreeController(context, zhiyueModel, null, new AgreeController.AgreeCallback() {
                    @Override
                    public void onBegin() {
                        // Disables the button while the request runs, so repeated taps cannot
                        // start overlapping agree requests.
                        rl_Agree.setClickable(false);
                    }

                    @Override
                    public void handler(boolean isAgree, LikeResult result, Article newArticle) {
                        // Copies the new count and agreed state into the bound ArticleBvo, so the
                        // card stays in step if it is rebound, then redraws the count and icon.
                        rl_Agree.setClickable(true);
                        int newAgrees = newArticle.getStat().getAgrees();
                        article.setAgreed(isAgree);
                        ArticleStatBvo stat = article.getStat();
                        stat.setAgrees(newAgrees);
                        article.setStat(stat);
                        setAgrees(newAgrees);
                        if (isAgree) {
                            tv_Agree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan,0,0,0);
                        } else {
                            tv_Agree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_unpressed,0,0,0);
                        }
                    }
                }).agree(articleBuider(article));
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Estimates the line count from the pixel width of the whole summary on one line. Above three
     * lines it clamps to three with an ellipsis and shows the "more" view.
     */
    protected void setContent(ArticleBvo article) {
        String content = article.getSummary();
        if (StringUtils.isNotBlank(content)) {
            tv_PostsContent.setVisibility(View.VISIBLE);
            tv_PostsContent.setText(content);
            tv_PostsContent.setMaxLines(4);

            float width = tv_PostsContent.getPaint().measureText(content);
            // For example, 3,100px of text over 960px lines gives ceil(3.23) = 4, which exceeds 3
            // and takes the truncating branch. 2,000px gives 3, which keeps the 4-line limit set
            // above.
            int cCount = (int)Math.ceil(width/commetWidth);
            if (cCount > 3 ){
                // Line spacing is also reset in the else branch, because a recycled view may keep
                // the previous post's spacing.
                tv_PostsContent.setLineSpacing(12f,1f);
                tv_PostsContent.setMaxLines(3);
                tv_PostsContent.setEllipsize(TextUtils.TruncateAt.END);
                tv_PostsMore.setVisibility(View.VISIBLE);
            }else{
                tv_PostsContent.setLineSpacing(0,1f);
                tv_PostsMore.setVisibility(View.GONE);
            }

        } else {
            tv_PostsContent.setVisibility(View.GONE);
            tv_PostsMore.setVisibility(View.GONE);

        }
    }

    /**
     * Does nothing if context is null or articleBuider returned null. Otherwise context must be an
     * Activity, because of the cast when the dialog is built.
     */
    protected void shareArtcle(Context context, Article article) {
        if (context != null && article != null) {
            List<ImageInfo> candiateImageInfos;
            String weiboDesc;
            ShareInfo shareInfo;
            // If the server sent explicit social-share data, the title, description, URL, image
            // and Weibo text all come from it. Otherwise they are derived from the article.
            if (article != null && article.getSocialShare() != null) {
                candiateImageInfos = ShareInfo
                        .buildSingleImageList(article.getSocialShare().getImage());
                shareInfo = new ArticleShareInfo(
                        "",
                        article.getSocialShare().getTitle(),
                        article.getId(), article.getItemId(), article.getSocialShare().getDesc(),
                        0, article.getSocialShare().getUrl(),
                        candiateImageInfos, null,
                        ZhiyueApplication.getApplication().getBaseAppParams().appChName());
                weiboDesc = article.getSocialShare().getWeiboDesc();
            } else {

                candiateImageInfos = article.getContent().getImageInfos();

                String shareTitle = article.getTitle();
                // A blank title becomes the creator's name, or an administrator label if there is
                // no creator, followed by the app name. A titled article in category 11 gets the
                // app name appended.
                if (StringUtils.isBlank(shareTitle)) {
                    if (article.getCreator() != null) {
                        shareTitle = article.getCreator().getName() + "的动态——" + ZhiyueApplication.instance.getAppChName();
                    } else {
                        shareTitle = "管理员的动态——" + ZhiyueApplication.instance.getAppChName();
                    }
                } else if (article.getCat() == 11) {
                    shareTitle = shareTitle + "——" + ZhiyueApplication.instance.getAppChName();
                }

                shareInfo = new ArticleShareInfo(
                        "",
                        shareTitle,
                        article.getId(), article.getItemId(), article.getShareText(),
                        0, article.getShareUrl(),
                        candiateImageInfos, null,
                        ZhiyueApplication.getApplication().getBaseAppParams().appChName());
                weiboDesc = article.getWeiboShareText();
            }

            // Only the first candidate image is used for the share thumbnail. Its URL is resolved
            // through the application's content transform.
            if (candiateImageInfos != null && !candiateImageInfos.isEmpty()) {
                ImageInfo imageInfo = candiateImageInfos.get(0);
                shareInfo.setImageUrl(ZhiyueApplication
                        .getApplication().getArticleContentTransform()
                        .getImageUrl(imageInfo.getImageId(), imageInfo));
            }

            // Created lazily and then reused for the holder's lifetime.
            if (shareTargetList == null) {
                shareTargetList = new ShareTargetList(context);
            }

            List<ShareButton> shareButtons = shareTargetList.getArticleSahreList();

            CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), context,
                    ((Activity) context).getLayoutInflater(), "", 204, 20, 26, 20, 26, 0,
                    shareButtons, 5, 0, 0, 45, 3, 20, 3, shareInfo, 0, null,
                    null, 1, false, "", weiboDesc);
        }

    }

    /**
     * A deleted post shows a notice instead of opening. Otherwise it opens by article id;
     * toArticleDetailByItemId below does the same by item id.
     */
    protected void toArticleDetail(Context context, ArticleBvo data, boolean commentsFirst) {
        ArticleJumper jumper = new ArticleJumper((Activity) context);
        if (data.isDeleted()) {
            Notice.notice(context, "原文已删除，无法查看");
        } else {
            jumper.gotoArticleAction(data.getId(), true, 0, 0, commentsFirst);
        }

    }

    protected void toArticleDetailByItemId(Context context, ArticleBvo data, boolean commentsFirst) {
        ArticleJumper jumper = new ArticleJumper((Activity) context);
        if (data.isDeleted()) {
            Notice.notice(context, "原文已删除，无法查看");
        } else {
            jumper.gotoArticleItemIdAction(data.getItemId(), true, 0, 0, commentsFirst);
        }
    }

    /**
     * Zero shows the text label rather than "0", matching the comment and share counts.
     */
    protected void setAgrees(int agrees) {
        if (agrees == 0) {
            tv_Agree.setText("点赞");
        } else {
            tv_Agree.setText(String.valueOf(agrees));
        }
    }

    /**
     * Shows up to three square thumbnails once the parent layout is measured;
     * every image is kept in the viewer list.
     */
    protected void setPics(final Context context, final List<String> imageIds) {
        Log.d(TAG, "imageSize = " + imageIds.size());
        // Clears thumbnails and any count badge left from a previous bind before the deferred
        // rebuild.
        fl_PostsPics.removeAllViews();
        // Posted so it runs after layout, when the parent has a real width. Before layout getWidth
        // can return 0, which would give zero-size tiles.
        ll_picsparentLayout.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run is called");
                // Three tiles share the inner width, less 12px for two 6px gaps. For example,
                // (1000 - 20 - 20 - 12) / 3 = 316, so the tiles start at offsets 0, 322 and 644.
                int width = (ll_picsparentLayout.getWidth() - ll_picsparentLayout.getPaddingRight() - ll_picsparentLayout.getPaddingLeft() - 12) / 3;
                Log.d(TAG, "width = " + width);
                // The frame's height becomes one tile plus its vertical padding, so the row is
                // square-tile high.
                fl_PostsPics.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, width + fl_PostsPics.getPaddingBottom()+ fl_PostsPics.getPaddingTop()));
                RoundImageView roundImageView = null;
                List<String> imageUrls = new ArrayList<>();
                FrameLayout.LayoutParams layoutParams = null;
                int index = 0;
                for (String imageId : imageIds) {

                    // Images past the third get no thumbnail, but their URLs still go into the
                    // viewer list, so the viewer can page through every image.
                    if (index >= 3) {
                        imageUrls.add(ZhiyueUrl.genImageUrl0(imageId, BasePostsViewHolder.this.width, 0));
                        continue;
                    }
                    imageUrls.add(ZhiyueUrl.genImageUrl0(imageId, BasePostsViewHolder.this.width, 0));
                    roundImageView = new RoundImageView(context);
                    layoutParams = new FrameLayout.LayoutParams(width, width);
                    layoutParams.setMargins((width + 6) * index, 0, 0, 0);
                    roundImageView.setLayoutParams(layoutParams);
                    roundImageView.setType(1);
                    roundImageView.setStrokeWidth(1);
                    roundImageView.setStrokeColor(context.getResources().getColor(R.color.iOS7_e0__district));
                    roundImageView.setBorderRadius(2);
                    roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Log.d(TAG, imageId);
                    ImageLoaderZhiyue.getInstance().displayImageSize(roundImageView, imageId, width, width, null, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                    fl_PostsPics.addView(roundImageView);
                    // The tag stores the tile's position, so the viewer opens at the tapped image
                    // within the full URL list.
                    roundImageView.setTag(index);
                    roundImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);

                            int i = (int) v.getTag();
                            ImgViewerActivityFactory.start(context, imageUrls, i, null, null, null, false);
                            NBSEventTraceEngine.onClickEventExit();

                        }
                    });
                    index += 1;
                }

                // Runs after the tiles are added, so the badge is the last child and draws on top
                // of them.
                setForegroundView(imageIds, context);

            }
        });

    }

    /**
     * When there are more than three images, adds a badge at the top right showing the total
     * count, for example "7", with an image icon.
     */
    private void setForegroundView(List<String> imageIds, Context context) {
        if (imageIds.size() > 3) {
            TextView tv = new TextView(context);
            FrameLayout.LayoutParams tvParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tvParam.setMargins(0, 10, 10, 0);
            tvParam.gravity = Gravity.RIGHT;
            tv.setLayoutParams(tvParam);
            tv.setBackgroundResource(R.drawable.shape_image_count_bg);
            tv.setText(String.valueOf(imageIds.size()));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tv.setPadding(8, 0, 8, 0);
            tv.setTextColor(context.getResources().getColor(R.color.iOS7_h__district));
            tv.setCompoundDrawablePadding(10);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_item_image_count_ico, 0, 0, 0);
            fl_PostsPics.addView(tv);

        }
    }

    /**
     * Builds the full Article used by sharing and agreeing. Any exception is logged and null is
     * returned, which shareArtcle checks for.
     */
    protected Article articleBuider(ArticleBvo voArticleDetail) {
        HtmlParserImpl htmlParserImpl = ZhiyueApplication.getApplication().getHtmlParserImpl();
        Article finalArticle = null;
        try {
            finalArticle = ArticleBuilder.make(voArticleDetail,
                    new ArticleAbstractTransform(htmlParserImpl.getSize(), htmlParserImpl),
                    htmlParserImpl, ZhiyueApplication.getApplication().getZhiyueModel()
                            .getMaxArticleImageWidth());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalArticle;
    }

    /**
     * Static, so it does not hold the holder. It keeps only the post that was bound when setShare
     * installed it.
     */
    private static class ShareWXResultCallBack implements ShareSNSManager.ShareWXResultCallBack {
        private ArticleBvo articleBvo;

        public ShareWXResultCallBack(ArticleBvo articleBvo) {
            this.articleBvo = articleBvo;
        }

        @Override
        public void onShareSucceed(ShareWX shareData) {
            // Reports the successful share for scoring with the shared target and text. The
            // callback below handles the server's reply.
            new UserScore(zhiyueModel).shareArticle(
                    shareData.getArticleId(),
                    "",
                    shareData.getTarget(),
                    shareData.getShareText(),
                    null, 1,
                    new GenericAsyncTask.Callback<ActionMessage>() {

                        @Override
                        public void onBegin() {

                        }

                        @Override
                        public void handle(Exception e, ActionMessage result, int act) {
                            // Only a reply with no error and code 0 counts as success. It then
                            // clears the manager's entry for this post's id, if a stat object is
                            // present.
                            if (e == null && result != null && result.getCode() == 0) {
                                if (articleBvo != null && articleBvo.getStat() != null) {
                                    shareSNSManager.clear(articleBvo.getId());
                                }
                            }
                        }
                    }
            );
        }

        @Override
        public void onShareCancel(ShareWX shareData) {

        }

        @Override
        public void onShareError(ShareWX shareData) {

        }
    }

}
