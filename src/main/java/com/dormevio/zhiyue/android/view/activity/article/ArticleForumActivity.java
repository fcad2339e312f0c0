/*
 * Shows one forum-style article with its comment thread, like, share and star controls, and a
 * bottom comment bar that switches between a placeholder and a real input. onCreateImpl takes the
 * article from curAtom, builds the header item and comment input in initArticleView, then hands
 * both to a ForumPostController that runs the comment list. When the cached article is incomplete,
 * reFreshArticle loads it and its callback replaces the article, articleStat, userStat and
 * userInfo fields before calling setArticleData; otherwise setArticleData runs at once. isReverse
 * picks the comment order (0 when true, 1 when false) for every load, and MoreActions reloads the
 * list with an optional author filter. Unsent comment text is stored as a draft keyed by
 * dbCommentId in finish, onSaveInstanceState and onRestoreInstanceState.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.ArticleRecommend;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserMeAdminUrls;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareSNSManager;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.Share.ShareWX;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ImageFetcher;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.InformActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostAdapter;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostController;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.activity.article.likeview.AgreeController;
import com.dormevio.zhiyue.android.view.activity.article.likeview.ArticleAgreeUsersActivity;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;
import com.dormevio.zhiyue.android.view.activity.article.likeview.StarController;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ForumHeaderView;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.DragView;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.ListViewForEmbed;
import com.growingio.android.sdk.agent.VdsAgent;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Emoticon clicks and backspace are forwarded to commentInputViewController, sticker input is
 * switched off through needSticker, and IForumEventHandle lets the comment adapters report touches
 * through onViewItemTouched.
 */
public class ArticleForumActivity extends ArticleActivityView implements EmoticonGridFragment.OnEmojiconClickedListener, EmotionInputFragment.OnEmoticonBackspaceClickedListener, StickerGridFragment.OnStickerClickedListener, ForumPostAdapter.IForumEventHandle {

	/**
	 * Placeholder bar in the footer. While it is GONE the real comment input is active;
	 * handleFooterStatus is the only method here that switches it.
	 */
	View falseCommentKeyboard;
	/**
	 * Placeholder text field: it shows a stored draft, the text copied back from the real input,
	 * or the reply-to-owner hint, and a tap on it opens the real input through showReply.
	 */
	EmoticonTextEdit falseText;

	/**
	 * Keys written in onSaveInstanceState and read back in onCreateImpl (comment text) and
	 * setArticleData (commented flag, images, reply target).
	 */
	private final static String BUNDLE_COMMENT_STATE = "bundle_comment_state";
	private final static String BUNDLE_COMMENT_RESEVED_TEXT = "bundle_comment_reseved_text";
	private final static String BUNDLE_COMMENT_ID = "bundle_comment_id";
	private final static String BUNDLE_COMMENTED = "bundle_commented";
	private final static String BUNDLE_COMMENT_IMAGES = "bundle_comment_images";
	/**
	 * When this request returns RESULT_OK, onActivityResult adds one to the local share count and
	 * redraws it.
	 */
	public final static int REQUEST_CODE_SHARE_WEIBO_SAHREACTIVITY = 9;

        /**
         * Passed to likeView.setLikeCount as its second argument; nothing else in this class reads
         * it.
         */
        private static final int MAX_COUNT_COMMENT = 999999;

    /**
     * Returns null for a blank item id, so callers must check the result before starting it. The
     * CardMetaAtom does not go into the Intent itself: ZhiyueBundle.put keeps it and returns a
     * long handle, and that handle is stored under the "atom" extra.
     */
    public static Intent buildIntent(Context context, String itemId, CardMetaAtom atom) {
		if (StringUtils.isBlank(itemId))
			return null;
		Intent intent = new Intent(context, ArticleForumActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		long bundle = ZhiyueBundle.getInstance().put(atom);
		intent.putExtra("atom", bundle);
        return intent;
    }

    public enum SellStateType {
        CAN_NOT_OPERATE, OPENED, CLOSED
    }

    ShareSNSManager shareSNSManager;
    CommentInputViewV2 commentInputView;
    public CommentInputViewV2Controller commentInputViewController;
    OnReplyClickListener onReplyClickListener;
    OnDeletedCommentCallback onDeletedCommentCallback;
    ForumPostController forumPostController;
    ViewGroup footerView;

    /**
     * Set in initArticleView: an admin or the article's author may delete. The author may not
     * block or report their own article.
     */
    boolean canDelete;
    boolean canBlockOrInform;
    /**
     * These four are replaced together when reFreshArticle succeeds, so handlers always read the
     * current copy through the fields and not through captured locals.
     */
    Article article;
    ArticleStat articleStat;
    UserStat userStat;
    UserInfo userInfo;
    User currentUser;

    TextView tvArticleTitle;
    GridViewForEmbed agreeImagesLayout;
    DragView imgBtnArticleShare;
    TextView tvShareCount;
    ArticleLikeUsersAdapter articleLikeUsersAdapter;
    /**
     * Theme resource of the application, compared with four known themes to choose the like button
     * icons.
     */
    int themeRes;

    ViewGroup agreeLayout;

    AudioPlayMap audioPlayMap;
    SubjectArticleInfo subjectInfo;
    /**
     * Created in initArticleView. setArticleData and the header-more click dereference it, so it
     * must exist before either runs.
     */
    MoreActions moreActions = null;

    LikeView likeView = null;

    String descOfScoreUrl;
    /**
     * Author-only filter state, kept in step by MoreActions through resetOwner and read when the
     * order button reloads the list.
     */
    boolean isOwner = false;
    ForumHeaderView forumHeaderView;
    ForumHeaderView activityHeaderView;

    static final String ITEM_ID = "ITEM_ID";

    View articleViewItem;
    /**
     * Controls the result code in finish: 2 after a successful delete, otherwise 5 with ARTICLE_ID
     * once a comment was posted or deleted.
     */
    private boolean deleted = false;
    private boolean commented = false;

    /**
     * True when the intent carries a floor number. Loaders receive 0 for true and 1 for false.
     */
    boolean isReverse = false;
    /**
     * Flipped on every order toggle, so two toggles cancel out. onDestroy saves the order
     * preferences only while it is true, that is after an odd number of toggles.
     */
    private boolean isReverseChanged = false;
    private BaseAdapter resultAdapter;
    /**
     * "0" means the draft belongs to a top-level comment; otherwise it holds the id of the comment
     * being replied to. It keys every draft this class saves.
     */
    String dbCommentId = "0";
    private String floor;
    /**
     * Starts true and is cleared in setArticleData. reFreshArticle sets it again in onBegin. While
     * it is true, the more, share and like buttons only show a wait notice.
     */
    boolean articleIsLoading = true;
	ArticleLoadFailedView articleLoadFailedView;
	ImageView btnLike;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        // curAtom is read only after super.onCreateImpl. When it is null, only an error notice is
        // shown and no layout or controller is created.
        super.onCreateImpl(savedInstanceState);

        if (null == curAtom) {
            notice(R.string.error_article_data);
        } else {
            setContentView(R.layout.article_forum);
            super.initSlidingMenu(false);

            article = curAtom.getArticle();
            articleStat = article.getStat();
            userInfo = article.getCreator();
            userStat = article.getUserStat();

            // Comment text saved by onSaveInstanceState; it is handed through initArticleView to
            // the CommentInputViewV2 constructor.
            String commentText = "";
            if (null != savedInstanceState) {
                commentText = savedInstanceState.getString(BUNDLE_COMMENT_STATE);
            }

            // Must run before the ForumPostController is built, because it creates articleViewItem
            // and commentInputViewController, and both are constructor arguments below.
            initArticleView(commentText);

            audioPlayMap = new AudioPlayMap();

            shareSNSManager = zhiyueModel.getShareSNSManager();

            onReplyClickListener = new OnReplyClickListener();
            onDeletedCommentCallback = new OnDeletedCommentCallback();
            // The list starts in the order given by isReverse (0 or 1) with the intent's floor
            // number. Its refresh callback reloads the whole article, not only the comments.
            forumPostController = new ForumPostController(this, (LoadMoreListView) findViewById(R.id.list), articleViewItem,
                    commentInputViewController, article.getId(), article.getCreator(), onReplyClickListener, onDeletedCommentCallback, audioPlayMap, isReverse ? 0 : 1, 1, "",
                    getString(R.string.forum_no_more_comment), article.getCmts(), true, true, userInfo != null ? userInfo.getUserId() : null, !article.isClientContribItem(),
                    new ForumPostController.HandleRefresh() {

                        @Override
                        public void onRefresh() {
                            reFreshArticle();
                        }

                    }, this, ArticleActivityFactory.getFloorNum(getIntent()));

            // The article is fetched again when its content is empty, it is not full, or its cat
            // is 11. Only a cached article that is complete is drawn straight away, and only that
            // path passes the saved state on.
            if (article.isContentEmpty() || !article.isFull() || article.getCat() == 11) {
                reFreshArticle();
            } else {
                setArticleData(savedInstanceState);
            }
        }
    }

    /**
     * 设置大标题
     */
    private void setArticleTitle() {
        // Chooses one of three title forms: a subject prefix through setSubjectTitle, a bold plain
        // title, or a hidden title view when neither exists.
        if(null!=article.getSubjectInfo()){
            subjectInfo =article.getSubjectInfo();
            setSubjectTitle(article.getTitle());

        } else if(StringUtils.isNotBlank(article.getTitle())){
            SpannableStringBuilder style=new SpannableStringBuilder(article.getTitle());
            style.setSpan(new StyleSpan(Typeface.BOLD),0,article.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvArticleTitle.setText(style);
            tvArticleTitle.setVisibility(View.VISIBLE);
        }else{
            tvArticleTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from onCreateImpl with the saved state and from the refresh callback with null, so the
     * restore steps below only ever run on the first pass. Clearing articleIsLoading first unlocks
     * the header buttons.
     */
    public void setArticleData(Bundle savedInstanceState) {
        articleIsLoading = false;
        setTitleView("");

        // A non-blank descOfScoreUrl later sends taps on the draggable share button to
        // shareAddScore instead of the plain share dialog.
        if (article.getUrls() != null && StringUtils.isNotBlank(article.getUrls().getShareExtScore()))
            descOfScoreUrl = curAtom.getArticle().getUrls().getShareExtScore();

        articleView.setData(article, article.getContent());

        setArticleTitle();

        if(StringUtils.isNotBlank(article.getAddress())){
            ((TextView) articleViewItem.findViewById(R.id.tv_subject_address)).setText(article.getAddress());
            articleViewItem.findViewById(R.id.tv_subject_address).setVisibility(View.VISIBLE);
        }
        // Draws avatars of users who liked the article, together with its agree count.
        setAgreeLayout(article.getAgreeUsers(), articleStat.getAgrees(),6);
        setShareBtnCount();

        setRecommendArticleLayout();

		// The failure view is hidden once data is drawn, whether it came from cache or from a
		// refresh.
		articleLoadFailedView.setVisibility(View.GONE, false);

        // Both stats must be present. If either is null, the like state, comment input, owner
        // toggle, share button, comment count and new-comment callback are not set up on this
        // pass.
        if (articleStat != null && userStat != null) {

            reSetUserView();

            // The like count is capped at MAX_COUNT_COMMENT.
            likeView.setLikeCount(articleStat.getAgrees(), MAX_COUNT_COMMENT);
            if (userStat.isAgreed()) {
                likeView.setLiked();
            }
            commentInputViewController.setVisible(true);

            // With a floor number, the list is moved to selection 2 after 1500 ms.
            if (!TextUtils.isEmpty(floor)) {
                articleViewItem.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        forumPostController.resetListViewSelection(2);
                    }
                }, 1500);
            }
            setFootCommentView();
            initOwner();
            setShareInfo();

            setCommentCount(articleStat.getCommentCount());

            // Restores the comment draft: the images as a JSON list of ImageDraftImpl, which also
            // opens the more panel; the reply target with its reserved text; and the MoreActions
            // filters. Any exception is dropped, so a partial restore leaves the rest of the input
            // blank.
            if (null != savedInstanceState) {
                try {
                    commented = savedInstanceState.getBoolean(BUNDLE_COMMENTED, false);
                    String imagesString = savedInstanceState.getString(BUNDLE_COMMENT_IMAGES);
                    if (StringUtils.isNotBlank(imagesString)) {
                        List<ImageDraftImpl> images = JsonParser.getArrayEx(imagesString, ImageDraftImpl.class);
                        if (null != images) {
                            commentInputViewController.setImageList(images);
                            commentInputViewController.setMoreViewPanelVisible(true);
                        }
                    }

                    String resumeCommentId = savedInstanceState.getString(BUNDLE_COMMENT_ID);
                    if (StringUtils.isNotBlank(resumeCommentId)) {
                        String resevedText = savedInstanceState.getString(BUNDLE_COMMENT_RESEVED_TEXT);
                        // Built with the saved reserved text as prefix, the article id, the
                        // comment being replied to, and the item id.
                        CommentInputViewController.ReplyMeta resumeReplyMeta = new CommentInputViewController.ReplyMeta(resevedText, article.getId(), resumeCommentId, article.getItemId());
                        commentInputViewController.beginReplyMeta(resumeReplyMeta);
                    }

                    // Reloads the comment list with the saved owner and order filters.
                    moreActions.onRestoreInstanceState(savedInstanceState);
                } catch (Exception e) {
                }
            }

            // In normal order the list is simply refreshed. In reverse order the new comment is
            // parsed from the message extra, given the current user and added in place. The count
            // changes only when success is true and articleStat exists, but the images are cleared
            // in every case.
            commentInputViewController.setCallback(new CommentInputViewController.Callback() {

                @Override
                public void onNewComment(final ActionMessage message, boolean success) {
                    if (!moreActions.isReverse) {
                        forumPostController.refresh();
                    } else {
                        if (StringUtils.isNotBlank(message.getExtra())) {
                            try {
                                ArticleComment comment = JsonParser.getValueEx(message.getExtra(), ArticleComment.class);
                                if (comment != null) {
                                    comment.setUser(new UserInfo(currentUser));
                                }
                                forumPostController.addNewComment(comment);
                            } catch (Exception e) {
                            }

                        }
                    }
                    commented = true;
                    // 更新评论数
                    if (success && articleStat != null) {
                        // For example a count of 4 becomes 5 in both curAtom's article stat and
                        // the label. articleStat is that same stat object after a refresh, so the
                        // field moves with it.
                        int comments = articleStat.getCommentCount() + 1;
                        curAtom.getArticle().getStat().setCommentCount(comments);
                        setCommentCount(comments);
                    }

                    commentInputViewController.imageUploadController.clearImages(false);
                    commentInputView.clearImage();

                    Notice.notice(getActivity(), message.getMessage());
                }
            });
        }

        try {
            // An IOException here is only printed; the article is still shown.
            zhiyueApplication.getZhiyueModel().genLocalCssFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 展示评论优先, 则等待一定时间后将页面自动定位到评论位置
        if (ArticleActivityFactory.getCommentFirst(getIntent())) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    forumPostController.resetListViewSelection(2);
                }
            }, 2000);
        }
    }

    /**
     * Builds the header item that ForumPostController shows with the comments, then the like,
     * share, title, footer and comment input views. All listeners here read the article fields at
     * click time, so they keep working after a refresh replaces those fields.
     */
    private void initArticleView(String savedComment) {
        articleViewItem = getLayoutInflater().inflate(R.layout.forum_article_item_normal, null);

        imgBtnArticleShare = (DragView) findViewById(R.id.img_btn_share_sorce);
        tvShareCount = (TextView) findViewById(R.id.count_article_share);

        agreeLayout = (ViewGroup) articleViewItem.findViewById(R.id.agree_layout);
        agreeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the list of users who liked this article.
                ArticleAgreeUsersActivity.start(getActivity(), article.getId(), 0);
            }
        });

        // The base class is initialised with the header item before the title, avatar grid and
        // header views are looked up in it.
        super.init(articleViewItem);

        tvArticleTitle = (TextView) articleViewItem.findViewById(R.id.article_title_field);
        agreeImagesLayout = (GridViewForEmbed) articleViewItem.findViewById(R.id.agree_images_layout);
        articleLikeUsersAdapter = new ArticleLikeUsersAdapter(getActivity());
        agreeImagesLayout.setAdapter(articleLikeUsersAdapter);
		// A retry loads the article again and shows the failure view with true; the refresh
		// callback hides it once data arrives.
		articleLoadFailedView = new ArticleLoadFailedView((ViewStub) findViewById(R.id.article_load_failed_stub), new ArticleLoadFailedView.ILoadTryHandle() {

			@Override
			public void handle() {
				reFreshArticle();
				articleLoadFailedView.setVisibility(View.VISIBLE, true);
			}
		});
        // Two header views show the same author data: one inside the scrolling item and one in the
        // activity layout. reSetUserView fills both.
        forumHeaderView = new ForumHeaderView(articleViewItem.findViewById(R.id.lay_user_info), curAtom);
        activityHeaderView = new ForumHeaderView(findViewById(R.id.user_info), curAtom);

		btnLike = (ImageView) findViewById(R.id.btn__to_like);

        themeRes = ((ZhiyueApplication) getApplication()).getThemeRes();
        // Default icons come from the constructor. Each of the four themes below replaces them,
        // and any other theme keeps the defaults.
        likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById(R.id.count_article_like), R.drawable.ico_like_article_header_up,
                R.drawable.ico_zan_article_down, false);
        if (themeRes == R.style.cuttThemeStyle_Grey) {
            likeView.setButtonResource(R.drawable.ico_like_article_header_up, R.drawable.ico_like_article_header_down);
        } else if (themeRes == R.style.cuttThemeStyle_Blue) {
            likeView.setButtonResource(R.drawable.ico_zan_article_up, R.drawable.ico_zan_article_down);
        } else if (themeRes == R.style.cuttThemeStyle_Pink) {
            likeView.setButtonResource(R.drawable.icon_like_article_pink, R.drawable.icon_liked_article_pink);
        } else if (themeRes == R.style.cuttThemeStyle_Red_ckxx01) {
            likeView.setButtonResource(R.drawable.icon_like_article_ckxx, R.drawable.icon_liked_article_ckxx);
        }

        canDelete = false;
        canBlockOrInform = true;
        currentUser = zhiyueModel.getUser();
        // With no logged-in user, canDelete stays false and canBlockOrInform stays true.
        if (null != article && null != currentUser
                && (currentUser.isAdmin() || (null != userInfo && StringUtils.equals(currentUser.getId(), userInfo.getUserId())))) {
            canDelete = true;
        }
        if (currentUser != null && userInfo != null && StringUtils.equals(currentUser.getId(), userInfo.getUserId()))
            canBlockOrInform = false;

        isReverse = false;
        // A non-empty floor number means the list opens at a given floor, and that turns on
        // reverse order.
        floor = ArticleActivityFactory.getFloorNum(getIntent());
        if (!TextUtils.isEmpty(floor)) {
            isReverse = true;
        }

        // ownerName receives the author's user id, or null when there is no author. That id
        // filters the list to the author's posts and is sent when blocking. isLike is true only
        // when getLiked is above 0.
        moreActions = new MoreActions(userInfo != null ? userInfo.getUserId() : null, userStat != null ? userStat.getLiked() > 0 : false, isReverse, canDelete, canBlockOrInform,
                article, currentUser);
        // Decides whether a touch landed on the subject prefix of the title by measuring the
        // subject text, treating it as wrapped over rows of the inner title width, and testing
        // only the last row. Returning false lets the TextView handle the touch as usual.
        tvArticleTitle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        String subjectTitle = "";
                        if (null != subjectInfo) {
                            subjectTitle = subjectInfo.getTitle();
                        }
                        if (StringUtils.isNotBlank(subjectTitle)) {
                            Paint mPaint = tvArticleTitle.getPaint();
                            Rect rectangle = new Rect();
                            mPaint.getTextBounds(subjectTitle, 0, subjectTitle.length(), rectangle);
                            int rowCount = 0;
                            int rowHeight = 0;
                            int fillInColumnCount = 0;
                            // Ceiling division of the text width by the inner width. For example,
                            // text 900 px in a 600 px inner width gives 900 % 600 = 300, which is
                            // not 0, so rowCount is 900 / 600 + 1 = 2.
                            rowCount = rectangle.width() % (tvArticleTitle.getWidth() - tvArticleTitle.getPaddingLeft() - tvArticleTitle.getPaddingRight()) != 0 ? rectangle
                                    .width()
                                    / (tvArticleTitle.getWidth() - tvArticleTitle.getPaddingLeft() - tvArticleTitle.getPaddingRight()) + 1 : rectangle.width()
                                    / (tvArticleTitle.getWidth() - tvArticleTitle.getPaddingLeft() - tvArticleTitle.getPaddingRight());
                            if(rowCount == 0){
                                rowCount++;
                            }
                            // The clickable band is the text height times the rows plus the top
                            // padding. For example, 40 px rows over 2 rows with 10 px padding give
                            // 90 px.
                            rowHeight = rectangle.height() * rowCount + tvArticleTitle.getPaddingTop();
                            if ((int) event.getY() <= rowHeight) {
                                // Row index from y, with 0 raised to 1. With 40 px rows, y = 85
                                // gives row 2 and y = 50 gives row 1. In the example above only
                                // row 2 can open the topic.
                                int currentRow = (int) event.getY() / rectangle.height();
                                if(currentRow==0){
                                    currentRow=1;
                                }
                                if (currentRow == rowCount) {
                                    // Width that the subject text fills on its last row. For
                                    // example 900 - (2 - 1) * 600 = 300, so on that row x must be
                                    // at most 300.
                                    fillInColumnCount = rectangle.width() - (rowCount - 1) * (tvArticleTitle.getWidth() - tvArticleTitle.getPaddingLeft() - tvArticleTitle.getPaddingRight());

                                    if (rowCount == 1) {
                                        if ((int) event.getX() <= rectangle.width()) {
                                            // The subject's clip id is used when it is non-blank;
                                            // otherwise the article's clip id is used.
                                            TopicListActivity.start(getActivity(), subjectInfo.getSubjectId(), StringUtils.isNotBlank(subjectInfo.getClipId()) ? subjectInfo.getClipId()
                                                    : article.getClipId(), "other", 0);
                                        }
                                    } else if ((int) (event.getX()) <= fillInColumnCount) {
                                        TopicListActivity.start(getActivity(), subjectInfo.getSubjectId(), StringUtils.isNotBlank(subjectInfo.getClipId()) ? subjectInfo.getClipId()
                                                : article.getClipId(), "other", 0);
                                    }
                                }
                            }
                        }
                }
                return false;
            }
        });

        // initFooterView must run first. It replaces the footer content, and the placeholder views
        // and record views below are looked up in that new content.
        footerView = (ViewGroup) findViewById(R.id.footer);

        initFooterView();
        falseCommentKeyboard = footerView.findViewById(R.id.false_comment_keyboard);
        falseText = (EmoticonTextEdit) footerView.findViewById(R.id.false_text);

        RelativeLayout startRecord = (RelativeLayout) footerView.findViewById(R.id.lay_start_record);
        RelativeLayout cancelRecord = (RelativeLayout) footerView.findViewById(R.id.lay_cancel_record);

        View recordBg = findViewById(R.id.voice_post_bg);
        // The back key hides the real input, makes the text field unfocusable and returns to the
        // placeholder. The draft is tied to this user, this article, comment id "0" and type
        // "article".
        commentInputView = new CommentInputViewV2(footerView, savedComment, startRecord, cancelRecord, recordBg, new EmoticonTextEdit.ArticleKeyDownBack() {

            @Override
            public void onBack() {
                commentInputViewController.setTextVisible(false);
                findViewById(R.id.text).setFocusable(false);
                restoreCommentInput();
            }
        }, zhiyueModel.getUserId(), article.getId(), "0", "article");

        // The default reply target is the article itself, with an empty prefix and no comment id.
        // The numbers 11, 21 and 22 also appear as cases in onActivityResult, which forwards 21
        // and 22 back to this controller.
        commentInputViewController = new CommentInputViewV2Controller(this, commentInputView, 11, false, new CommentInputViewController.ReplyMeta("",
                article.getId(), null, article.getItemId()), 21, 22, null);

        findViewById(R.id.header_more).setVisibility(View.VISIBLE);
        findViewById(R.id.header_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog needs moreActions and a loaded article, so taps during loading only
                // show a wait notice.
                if (articleIsLoading) {
                    notice("正在获取文章请稍后");
                } else {
                    moreActions.show();
                }
            }
        });
        findViewById(R.id.lay_share_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articleIsLoading) {
                    notice("正在获取文章请稍后");
                } else {
                    // The score-share dialog is used only when the article's share score flag is 1
                    // and it has a non-blank share score URL; every other case opens the plain
                    // share dialog.
                    if (article.getShareExtScore() == 1) {
                        if (null != article.getUrls() && StringUtils.isNotBlank(article.getUrls().getShareExtScore())) {
                            shareAddScore();
                        } else {
                            onShareAction();
                        }
                    } else {
                        onShareAction();
                    }
                }
            }
        });
		findViewById(R.id.lay_like_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (articleIsLoading) {
					notice("正在获取文章请稍后");
					return;
				}
                // After a like or unlike, the avatar row is redrawn from the article object
                // returned by the callback.
                onLikeClick(getActivity(), new AgreeController.AgreeCallback() {
                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void handler(boolean isAgree, LikeResult result, Article article) {
                        List<AgreeUser> agreeUsers = article.getAgreeUsers();
                        setAgreeLayout(agreeUsers, article.getStat().getAgrees(),6);
                    }
                });
            }
        });

        // Touching the header item while the real input is open returns to the placeholder.
        // Returning false lets the touch continue to its target.
        articleViewItem.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && falseCommentKeyboard.getVisibility() == View.GONE) {
                    restoreCommentInput();
                }
                return false;
            }
        });
        // Focus is moved to the web view so the comment field does not get focus when the page
        // opens.
        articleView.webView.setFocusable(true);
        articleView.webView.setFocusableInTouchMode(true);
        articleView.webView.requestFocus();
        articleView.webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The soft input mode pans while the web view has focus and resizes otherwise;
                // both modes keep the keyboard hidden.
                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        });

        articleView.webView.setOnTouchListener(new View.OnTouchListener() {

            boolean visibable = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A press on the article body closes the real input in the same way as a press
                    // on the header item.
                    case MotionEvent.ACTION_DOWN:
                        visibable = true;
                        if (falseCommentKeyboard.getVisibility() == View.GONE) {
                            restoreCommentInput();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        visibable = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Returns to the placeholder bar, which also hides the keyboard and cancels any reply. The
     * real input's text is copied into the placeholder only for a top-level draft. While replying,
     * the placeholder keeps its previous text.
     */
    private void restoreCommentInput() {
        handleFooterStatus(false);
        if (StringUtils.equals(dbCommentId, "0")) {
            String text = ((EmoticonTextEdit) findViewById(R.id.text)).getText().toString().trim();
            if (StringUtils.isNotBlank(text)) {
                falseText.setText(text);
            } else {
                falseText.setText("");
                falseText.setHint(getString(R.string.hint_reply_owner));
            }

        }
    }

    /**
     * 显示带话题的标题
     */
    private void setSubjectTitle(String title) {
        // Puts the subject in a "#...#" prefix, colours the prefix and makes the rest bold. For
        // example subject "Food" and title "Lunch" give "#Food#Lunch" with start = 6: colour
        // covers 0 to 6 and bold covers 6 to 11. A blank subject falls back to the plain bold
        // title or hides the view.
        if (StringUtils.isNotBlank(subjectInfo.getTitle())) {
            String subTitle = "#" + subjectInfo.getTitle() + "#";
            int start = subTitle.length();
            subTitle = subTitle + title;
            SpannableStringBuilder style = new SpannableStringBuilder(subTitle);
            style.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.iOS7_f__district)), 0, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new StyleSpan(Typeface.BOLD), start, subTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvArticleTitle.setText(style);
            tvArticleTitle.setVisibility(View.VISIBLE);
        } else if (StringUtils.isNotBlank(title)) {
            SpannableStringBuilder style = new SpannableStringBuilder(title);
            style.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvArticleTitle.setText(style);
            tvArticleTitle.setVisibility(View.VISIBLE);
        } else {
            tvArticleTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the hot comment area with its own adapter and links the two lists' like callbacks, so
     * liking a comment in either list updates that comment in the other. With a null or empty list
     * the area's visibility is left as it was.
     */
    public void setHotCommentLayout(List<ArticleComment> hotComments) {
        RelativeLayout commentArticleArea = (RelativeLayout) articleViewItem.findViewById(R.id.lay_hot_comment_article);
        ListViewForEmbed rootCommentArticleArea = (ListViewForEmbed) articleViewItem.findViewById(R.id.lay_root_article_hot_comment);
        rootCommentArticleArea.setDivider(null);
        rootCommentArticleArea.setDividerHeight(0);

        if (hotComments != null && hotComments.size() > 0) {
            commentArticleArea.setVisibility(View.VISIBLE);

            // null is passed for the list view, and the final true and the author's id give the
            // adapter the same author context as the main list.
            final ForumPostAdapter hotCommentAdapter = new ForumPostAdapter(getActivity(), null, ArticleForumActivity.this, userInfo, audioPlayMap, hotComments,
                    onReplyClickListener, onDeletedCommentCallback, true, userInfo != null ? userInfo.getUserId() : null);
            hotCommentAdapter.setLikeActionCallback(new ForumPostAdapter.LikeActionCallback() {
                @Override
                public void onLiked(ArticleComment comment) {
                    forumPostController.setCommentInList(comment);
                    forumPostController.adapterNotifyDataSetChanged();
                }

                @Override
                public void onUnLike(ArticleComment comment) {
                    forumPostController.setCommentInList(comment);
                    forumPostController.adapterNotifyDataSetChanged();
                }
            });
            rootCommentArticleArea.setAdapter(hotCommentAdapter);
            if (null != forumPostController) {
                // The main list's link back is set only when the controller already exists,
                // because this method can run before onCreateImpl creates it.
                forumPostController.setLikeActionCallback(new ForumPostAdapter.LikeActionCallback() {

                    @Override
                    public void onLiked(ArticleComment comment) {
                        hotCommentAdapter.setCommentInList(comment);
                        hotCommentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onUnLike(ArticleComment comment) {
                        hotCommentAdapter.setCommentInList(comment);
                        hotCommentAdapter.notifyDataSetChanged();
                    }
                });
            }

        }

    }

    /**
     * Rebuilds the recommendation rows from scratch each time; removeAllViews keeps a second
     * setArticleData call from adding duplicates. Null entries are skipped, and each row is fixed
     * at 94 dp.
     */
    private void setRecommendArticleLayout() {
        if (null != article.getRecommends() && article.getRecommends().size() > 0) {
            articleViewItem.findViewById(R.id.lay_recommend_articles).setVisibility(View.VISIBLE);
            LinearLayout recommendArticlesRootView = (LinearLayout) articleViewItem.findViewById(R.id.lay_root_articles);
            recommendArticlesRootView.removeAllViews();
            View recommendArticleView;
            TextView recommendTitle;
            TextView recommendCountLike;
            TextView recommendCountComment;
            ImageView recommendArticleImg;
            View recommendLine;
            LinearLayout.LayoutParams layoutParams;
            for (int i = 0; i < article.getRecommends().size(); i++) {
                final ArticleRecommend articleRecommend = article.getRecommends().get(i);

                if (null != articleRecommend) {
                    recommendArticleView = View.inflate(getActivity(), R.layout.recommend_article_item, null);
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.height = DensityUtil.dp2px(getActivity(), 94);
                    recommendArticleView.setLayoutParams(layoutParams);

                    recommendTitle = (TextView) recommendArticleView.findViewById(R.id.tv_title_recommend_article);
                    recommendCountLike = (TextView) recommendArticleView.findViewById(R.id.tv_count_recommend_article_like);
                    recommendCountComment = (TextView) recommendArticleView.findViewById(R.id.tv_count_recommend_article_comment);
                    recommendArticleImg = (ImageView) recommendArticleView.findViewById(R.id.iv_img_recommend_article);
                    recommendLine = recommendArticleView.findViewById(R.id.line_recommend_article);

                    recommendTitle.setText(articleRecommend.getTitle());
                    recommendCountLike.setText(articleRecommend.getStat().getAgrees() + "");
                    recommendCountComment.setText(articleRecommend.getStat().getComments() + "");
                    if (StringUtils.isNotBlank(articleRecommend.getImageId())) {
                        ImageLoaderZhiyue.getInstance().displayImagePortrait70dpto70dp(articleRecommend.getImageId(), recommendArticleImg);
                        recommendArticleImg.setVisibility(View.VISIBLE);
                    } else {
                        recommendArticleImg.setVisibility(View.GONE);
                    }

                    // The divider is hidden on the row at the last index and shown on every other
                    // row.
                    if (i == article.getRecommends().size() - 1) {
                        recommendLine.setVisibility(View.GONE);
                    } else {
                        recommendLine.setVisibility(View.VISIBLE);
                    }

                    recommendArticleView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the recommended article and records a view-jump statistic from
                            // this item to that one.
                            articleJumper.gotoArticleAction(articleRecommend.getId(), false,1);
                            StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildEntityJump(article.getItemId(), articleRecommend.getId(), ViewArticleCommiter.EntryJumpPosition.ARTICLE_RECOMMEND));
                        }
                    });
                    recommendArticlesRootView.addView(recommendArticleView);
                }
            }
        }
    }

    /**
     * Builds the share payload. The article's social share data is used when present; otherwise
     * its content images, share text and URL are used with a built title. Each call also registers
     * a success callback on shareSNSManager, replacing any earlier one.
     */
    private ShareInfo buildShareInfo() {
        ShareInfo shareInfo;
        List<ImageInfo> imageList;
        if (article != null && article.getSocialShare() != null) {
            imageList = ShareInfo.buildSingleImageList(article.getSocialShare().getImage());
            shareInfo = new ArticleShareInfo("", article.getSocialShare().getTitle(), article.getId(), article.getItemId(), article.getSocialShare().getDesc(),
                    getShareImageIndex(), article.getSocialShare().getUrl(), imageList, null, zhiyueApplication.getBaseAppParams().appChName());
        } else {
            imageList = article.getContent().getImageInfos();
            String title = article.getTitle();
            // For cat 11, a non-blank title gets "——" plus the app name appended. For example
            // "Trip" becomes "Trip——" plus the app name. A blank title becomes the author's name,
            // or the admin wording, with the app name.
            if (article.getCat() == 11) {
                if (StringUtils.isBlank(title)) {
                    if (null != article.getCreator()) {
                        title = article.getCreator().getName() + "的动态——" + zhiyueApplication.getAppChName();
                    } else {
                        title = "管理员的动态——" + zhiyueApplication.getAppChName();
                    }
                } else {
                    title = title + "——" + zhiyueApplication.getAppChName();
                }
            } else {
                // For other cats only a blank title is replaced; a non-blank title is shared
                // unchanged.
                if (StringUtils.isBlank(title)) {
                    if (null != article.getCreator()) {
                        title = article.getCreator().getName() + "的动态——" + zhiyueApplication.getAppChName();
                    } else {
                        title = "管理员的动态——" + zhiyueApplication.getAppChName();
                    }
                }
            }
            shareInfo = new ArticleShareInfo("", title, article.getId(), article.getItemId(), article.getShareText(), getShareImageIndex(), article.getShareUrl(), imageList, null,
                    zhiyueApplication.getBaseAppParams().appChName());
        }
        if (null != imageList && !imageList.isEmpty()) {

            // getShareImageIndex returns 0, so the first image's URL, converted by
            // articleContentTransform, becomes the share image.
            ImageInfo imageInfo = imageList.get(getShareImageIndex());
            String localUrl = articleContentTransform.getImageUrl(imageInfo.getImageId(), imageInfo);
            shareInfo.setImageUrl(localUrl);
        }
        shareSNSManager.setShareWXResultCallBack(new ShareSNSManager.ShareWXResultCallBack() {

            @Override
            public void onShareSucceed(ShareWX shareWX) {
                // A successful share is reported for score. Only a reply with code 0 and no
                // exception clears the manager's entry for this article and adds one to the local
                // share count.
                new UserScore(zhiyueModel).shareArticle(shareWX.getArticleId(), "", shareWX.getTarget(), shareWX.getShareText(), null, 1, new GenericAsyncTask.Callback<ActionMessage>() {

                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void handle(Exception e, ActionMessage message, int score) {
                        if (e == null && message != null && message.getCode() == 0) {
                            if (article != null && article.getStat() != null) {
                                shareSNSManager.clear(article.getId());
                                article.getStat().setShareCount(article.getStat().getShareCount() + 1);
                                setShareBtnCount();
                            }
                        }
                    }
                });
            }

            @Override
            public void onShareError(ShareWX shareWX) {

            }

            @Override
            public void onShareCancel(ShareWX shareWX) {

            }

        });
        return shareInfo;
    }

    /**
     * 设置分享数
     */
    private void setShareBtnCount() {
        // Counts 1 to 999 are shown as digits, anything above 999 as " +999", and 0 or less as
        // empty text. For example 1200 shows " +999".
        if (null != article && null != article.getStat()) {
            int shareCount = article.getStat().getShareCount();
            if (shareCount > 0 && shareCount <= 999) {
                tvShareCount.setText(shareCount + "");
            } else if (shareCount > 999) {
                tvShareCount.setText(" +999");
            } else {
                tvShareCount.setText("");
            }
        }
    }

    /**
     * true hides the placeholder so the real input shows. false shows the placeholder, hides the
     * keyboard and cancels any reply in progress, so the reply target falls back to the article.
     */
    protected void handleFooterStatus(boolean textMode) {
        if (textMode) {
            falseCommentKeyboard.setVisibility(View.GONE);
        } else {
            falseCommentKeyboard.setVisibility(View.VISIBLE);
            ViewUtils.hideSoftInputMode(falseCommentKeyboard, getActivity(), true);
            commentInputViewController.onCancelReplyComment();
        }
    }

	protected void initFooterView() {
		// The old footer content is removed first, so a second call replaces the footer instead of
		// adding another one.
		footerView.removeAllViews();
		View view = getLayoutInflater().inflate(R.layout.article_forum_footer_normal, null);
		footerView.addView(view);
	}

    /**
     * Loads the article again, with the comment order taken from isReverse. The callback does
     * nothing once the activity is finishing. On failure, the failure view is shown only if the
     * cached article has no content, so cached content stays visible. On success, every article
     * field and curAtom are replaced before setArticleData and the comment reset run.
     */
    private void reFreshArticle() {
        GenericAsyncTask.Callback<Article> articleReCallback = new GenericAsyncTask.Callback<Article>() {

            @Override
            public void onBegin() {
                articleIsLoading = true;
                articleView.setLoading(true);
                forumPostController.setLoading(true);
            }

            @Override
            public void handle(Exception e, Article article, int type) {
                if (!getActivity().isFinishing()) {
                    articleView.setLoading(false);
                    forumPostController.destoryLoading();

                    if (e != null) {
                        notice(e.getMessage());
                        if (ArticleForumActivity.this.article.isContentEmpty()) {
							articleLoadFailedView.setVisibility(View.VISIBLE, false);
                        }
                    } else if (article == null) {
                        notice(R.string.load_data_failed);
                        if (ArticleForumActivity.this.article.isContentEmpty()) {
							articleLoadFailedView.setVisibility(View.VISIBLE, false);
                        }

                    } else {
                        ArticleForumActivity.this.article = article;
                        if (ArticleForumActivity.this.article != null) {
                            article.setPin(ArticleForumActivity.this.article.getPin());
                        }
                        curAtom.setArticle(article);
                        ArticleForumActivity.this.userInfo = article.getCreator();
                        articleStat = article.getStat();
                        userStat = article.getUserStat();
                        articleView.setData(article, article.getContent());
                        // null is passed so the saved-state restore steps are not repeated on a
                        // refresh.
                        setArticleData(null);

                        // The comment list is reset from the comments delivered with the new
                        // article.
                        forumPostController.resetComment(article.getCmts());
                    }
                }
            }
        };

        if(isReverse) {
            articleJumper.loadArticleContent(article.getItemId(), true, 0, articleReCallback);
        } else {
            articleJumper.loadArticleContent(article.getItemId(), true, 1, articleReCallback);
        }
    }

    /**
     * The draggable share button appears only when the share score flag is 1; otherwise it is made
     * INVISIBLE, which keeps its layout space. A press counts as a tap only when up follows down
     * within 200 ms, so a drag does not open a dialog. For example 150 ms shares, 300 ms does
     * nothing.
     */
    private void setShareInfo() {
        if (null != article) {
            if (1 == article.getShareExtScore()) {
                if (null != article.getUrls() && StringUtils.isNotBlank(article.getUrls().getShareExtScore())) {
                    descOfScoreUrl = article.getUrls().getShareExtScore();
                }
                if (imgBtnArticleShare.getVisibility() != View.VISIBLE) {
                    imgBtnArticleShare.setVisibility(View.VISIBLE);
                }
                imgBtnArticleShare.setOnTouchListener(new View.OnTouchListener() {
                    long currTime = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            currTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (System.currentTimeMillis() - currTime < 200) {
                                if (StringUtils.isNotBlank(descOfScoreUrl)) {
                                    shareAddScore();
                                } else {
                                    onShareAction();
                                }
                            }
                            break;
                        }
                        // Returning false lets the view keep receiving the touch for its own
                        // handling.
                        return false;
                    }
                });
                imgBtnArticleShare.setClickable(true);
            } else {
                imgBtnArticleShare.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Opens the share dialog with the article's share score URL. Both callers check that a
     * non-blank score URL exists first, and this call reads getUrls() directly. The share target
     * list is created lazily and then reused.
     */
    private void shareAddScore() {
        ShareInfo shareInfo = buildShareInfo();
        if (null == shareTargetList) {
            shareTargetList = new ShareTargetList(getActivity());
        }
        List<ShareButton> shareButtons = shareTargetList.getArticleSahreList();
        CuttDialog.createShareToSNSDialog(zhiyueApplication, getActivity(), inflater, "", 204, 20, 26, 20, 26, 0, shareButtons, 5, 0, 0, 45, 3,
                20, 3, shareInfo, 0, null, null, 1, true, article.getUrls().getShareExtScore(), article.getSocialShare() != null ? article.getSocialShare().getWeiboDesc()
                        : article.getWeiboShareText());
    }

    /**
     * Skips null users and blank avatars, but the label uses agreeCount and not the number of
     * avatars collected. For example 3 users of whom 1 has no avatar with agreeCount 3 show two
     * avatars and "赞:3". A null or empty user list hides the whole row.
     */
    private void setAgreeLayout(List<AgreeUser> users, int agreeCount, int maxCol) {
        List<String> avatars = new ArrayList<>();
        if (null != users && users.size() > 0) {
            for (AgreeUser user : users) {
                if (null != user && StringUtils.isNotBlank(user.getAvatar())) {
                    avatars.add(user.getAvatar());
                }
            }
            articleLikeUsersAdapter.setList(avatars, agreeCount);
            agreeLayout.setVisibility(View.VISIBLE);
            TextView tv = (TextView) agreeLayout.findViewById(R.id.count_article_agree);
            tv.setText("赞:" + agreeCount);
        } else {
            agreeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The button's selected state mirrors isReverse. A click flips the order, reloads the list
     * while keeping the author filter, and stores the per-article preference in the reverse
     * manager, which onDestroy saves to storage.
     */
    private void initOwner() {
        final TextView btnShowNewComment = (TextView) articleViewItem.findViewById(R.id.btn_show_new_comment);
        if (isReverse) {
            btnShowNewComment.setSelected(true);
            btnShowNewComment.setText(getString(R.string.new_article_comment));
        } else {
            btnShowNewComment.setSelected(false);
            btnShowNewComment.setText(getString(R.string.early_article_comment));
        }
        btnShowNewComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btnShowNewComment.isSelected()) {
                    isReverse = false;
                    moreActions.resetReverse(isReverse);
                    moreActions.reload(isOwner, isReverse);
                    zhiyueModel.getMyArticleReverseManager().resetArticleReverse(getArticle().getId());

                    // Tracks the parity of toggles: flipping back to the starting order clears the
                    // flag, so onDestroy has nothing to save.
                    if (isReverseChanged) {
                        isReverseChanged = false;
                    } else {
                        isReverseChanged = true;
                    }

                    btnShowNewComment.setSelected(false);
                    btnShowNewComment.setText(getString(R.string.early_article_comment));
                } else {
                    isReverse = true;
                    moreActions.resetReverse(isReverse);
                    moreActions.reload(isOwner, isReverse);
                    zhiyueModel.getMyArticleReverseManager().setArticleReverse(getArticle().getId());

                    if (isReverseChanged) {
                        isReverseChanged = false;
                    } else {
                        isReverseChanged = true;
                    }

                    btnShowNewComment.setSelected(true);
                    btnShowNewComment.setText(getString(R.string.new_article_comment));
                }
            }
        });
    }

    private void setFootCommentView() {
        // The callback is set before the lookup starts, so a draft found by findDBCommentContent
        // is shown in the placeholder field.
        commentInputViewController.setDBCommentShowCallback(new CommentInputViewV2.DBCommentShowCallback() {
            @Override
            public void showComment(String text) {
                falseText.setText(text);
            }
        });

        commentInputViewController.findDBCommentContent();

        falseText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showReply();
            }
        });
    }

    /**
     * Opens the plain share dialog. Its return callback adds one to the local share count without
     * waiting for a score reply.
     */
    private void onShareAction() {
        if (null != article) {
            ShareInfo shareInfo = buildShareInfo();
            if (null == shareTargetList) {
                shareTargetList = new ShareTargetList(getActivity());
            }
            List<ShareButton> shareButtons = shareTargetList.getArticleSahreList();
            CuttDialog.createShareToSNSDialog(zhiyueApplication, getActivity(), inflater, "", 204, 20, 26, 20, 26, 0, shareButtons, 5, 0, 0, 45, 3, 20, 3,
                    shareInfo, 0, new ShareToSNSAction.ShareActionActivityCallback() {

                        @Override
                        public void onBackActivityDo() {
                            if (null != article && null != article.getStat()) {
                                article.getStat().setShareCount(article.getStat().getShareCount() + 1);
                                setShareBtnCount();
                            }
                        }
                    }, null, 1, false, "", article.getSocialShare() != null ? article.getSocialShare().getWeiboDesc() : article.getWeiboShareText());
        }
    }

    /**
     * Opens the real input for a top-level comment: any reply target is cleared, the draft key
     * returns to "0", and the default article reply meta is started.
     */
    protected void showReply() {
        handleFooterStatus(true);
        if (!commentInputViewController.isDefaultReplayMeta()) {
            commentInputViewController.clearReplyComment();
        }

        commentInputViewController.setDBCommentId("0");
        dbCommentId = "0";
        CommentInputViewController.ReplyMeta replyMeta = commentInputViewController.getDefaultReplayMeta();
        commentInputViewController.beginReplyMeta(replyMeta);
    }

    public void resetOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    /**
     * Starts a reply to one comment. The draft key becomes that comment's id, so text typed here
     * is stored apart from the top-level draft.
     */
    class OnReplyClickListener implements ForumPostItemMoreDialog.OnReplyClickListener {
        @Override
        public void onReply(String commentId, String userName) {
            String userNameBak = userName;
            // Names longer than 10 characters keep their first 10 characters plus "..". For
            // example a 14-character name shows 10 characters and "..".
            if (userNameBak.length() > 10) {
                userNameBak = userNameBak.substring(0, 10) + "..";
            }
            String infoText = "回复 " + userNameBak + "：";
            handleFooterStatus(true);
            commentInputView.setDBCommentId(commentId);
            dbCommentId = commentId;
            CommentInputViewController.ReplyMeta replyMeta = new CommentInputViewController.ReplyMeta(infoText, article.getId(), commentId, article.getItemId());
            commentInputViewController.setReplyMeta(replyMeta);
            commentInputViewController.beginReplyMeta(replyMeta);
        }
    }

    /**
     * Lowers the comment count after a delete. The stored count never goes below 0, and
     * setCommentCount hides the label at 0 or less. For example 1 becomes 0 and the label hides.
     * commented is set so finish reports result 5.
     */
    class OnDeletedCommentCallback implements ForumPostItemMoreDialog.OnDeletedCommentCallback {
        @Override
        public void onDeletedComment() {
            commented = true;
            // 更新评论数
            if (articleStat != null) {
                int comments = articleStat.getCommentCount() - 1;
                curAtom.getArticle().getStat().setCommentCount(comments >= 0 ? comments : 0);
                setCommentCount(comments);
                // When the list has no comments left, the all-comments tag is hidden.
                if (!forumPostController.isHasComments()) {
                    findViewById(R.id.lay_all_comment_tag).setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * State and views for the more-actions dialog. It keeps its own copies of the owner filter,
     * order, delete permission and star state; the outer class keeps its isReverse and isOwner in
     * step through resetReverse and resetOwner. The view fields are looked up again on every show.
     */
    class MoreActions {
        private static final String BUNDLE_IS_OWNER = "bundle_is_owner";
        private static final String BUNDLE_IS_REVERSE = "bundle_is_reverse";

        View owner;
        View ownerCancel;

        View star;
        View starCancel;

        View delete;
        View inform;
        View block;
        View share;

        // 替换占位View
        View replaceMent1;
        View replaceMent2;
        View replaceMent3;

        // 后台管理按钮集合
        View managerAction;

        // 系统黑名单
        View managerSystem;

        // 移动社区
        View managerMove;

        // 管理员删帖按钮
        View managerDelete;

        LinearLayout laySecond;

        String ownerName;
        public boolean isReverse;

        User user;

        boolean canDelete;
        boolean canBlockOrInform;
        Article article;

        boolean isLike;
        boolean isOwner;
        boolean isStar;

        MoreActions(String ownerName, boolean isLike, boolean isReversed, boolean canDelete, boolean canBlockOrInform, Article article, User user) {
            this.ownerName = ownerName;
            this.isLike = isLike;
            this.isOwner = false;
            this.isReverse = isReversed;
            this.user = user;
            this.canDelete = canDelete;
            this.canBlockOrInform = canBlockOrInform;
            this.article = article;
            // A null article.getUserStat() counts as not starred. The constructor reads the star
            // state from it.
            this.isStar = article.getUserStat() != null && article.getUserStat().isStarred();
        }

        /**
         * Only the author filter and the order are saved; onRestoreInstanceState reads both back
         * and reloads the list.
         */
        public void onSaveInstanceState(Bundle outState) {
            try {
                outState.putBoolean(BUNDLE_IS_OWNER, isOwner);
                outState.putBoolean(BUNDLE_IS_REVERSE, isReverse);
            } catch (Exception e) {
            }
        }

        public void onRestoreInstanceState(Bundle resumeState) {
            if (null != resumeState) {
                try {
                    isOwner = resumeState.getBoolean(BUNDLE_IS_OWNER, false);
                    isReverse = resumeState.getBoolean(BUNDLE_IS_REVERSE, false);
                    reload(isOwner, isReverse, 0);
                } catch (Exception e) {
                }
            }
        }

        public void resetReverse(boolean isReverse) {
            this.isReverse = isReverse;
        }

        /**
         * A null owner means no author filter. Order maps true to 0 and false to 1, and the third
         * argument is always 1. This overload also passes active, which the dialog buttons and
         * restore set to 0.
         */
        public void reload(boolean isOwner, boolean isReverse, int active) {
            forumPostController.reload(isOwner ? ownerName : null, isReverse ? 0 : 1, 1, active);
        }

        public void reload(boolean isOwner, boolean isReverse) {
            forumPostController.reload(isOwner ? ownerName : null, isReverse ? 0 : 1, 1);
        }

        public void resetInfo(String ownerName, Article article) {
            this.ownerName = ownerName;
            this.article = article;
        }

        public void resetStar(boolean isStar) {
            this.isStar = isStar;
        }

        public void resetCanDel(boolean canDel) {
            this.canDelete = canDel;
        }

        /**
         * Builds a dialog the size of the display. A tap on its background layout dismisses it,
         * and dismissing recycles the image views inside it. The dialog is shown through
         * VdsAgent.showDialog.
         */
        public void show() {
            final Dialog dialog = new Dialog(getActivity(), R.style.common_dialog);

            WindowManager windowManager;
            Display display;
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final View moreRoot = inflater.inflate(R.layout.article_more_action, null);
            moreRoot.findViewById(R.id.lay_more_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ImageWorker.recycleImageViewChilds(moreRoot);
                }
            });

            Window dialogWindow = dialog.getWindow();
            windowManager = getActivity().getWindowManager();
            display = windowManager.getDefaultDisplay();

            ((LinearLayout) moreRoot.findViewById(R.id.lay_more_action)).setMinimumHeight(display.getHeight());
            ((LinearLayout) moreRoot.findViewById(R.id.lay_more_action)).setMinimumWidth(display.getWidth());
            initView(dialog, moreRoot);
            dialog.setContentView(moreRoot);
            dialog.setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = display.getWidth();
            layoutParams.height = display.getHeight();
            dialogWindow.setAttributes(layoutParams);
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
        }

        /**
         * Binds every action view and its click handler, then chooses visibility from the current
         * flags. currentUser must be non-null here because its admin URLs are read straight away.
         * The admin group shows only when getArticleMC() is non-null.
         */
        private void initView(final Dialog dialog, View root) {
            owner = root.findViewById(R.id.lay_owner);
            ownerCancel = root.findViewById(R.id.lay_owner_cancel);
            star = root.findViewById(R.id.lay_star);
            starCancel = root.findViewById(R.id.lay_star_cancel);
            delete = root.findViewById(R.id.lay_delete);

            // 替换View
            replaceMent1 = root.findViewById(R.id.lay_replacement_1);
            replaceMent2 = root.findViewById(R.id.lay_replacement_2);
            replaceMent3 = root.findViewById(R.id.lay_replacement_3);
            block = root.findViewById(R.id.lay_block);
            share = root.findViewById(R.id.lay_share);
            inform = root.findViewById(R.id.lay_inform);
            laySecond = (LinearLayout) root.findViewById(R.id.lay_article_more);

            // 后台管理按钮集
            final UserMeAdminUrls adminUrls = currentUser.getAdminUrls();
            if (null != adminUrls && null != adminUrls.getArticleMC()) {
                root.findViewById(R.id.ll_ama_container).setVisibility(View.VISIBLE);
                managerDelete = root.findViewById(R.id.lay_open_delete_manager);
                managerMove = root.findViewById(R.id.lay_move);
                managerSystem = root.findViewById(R.id.lay_replacement_black);
                managerAction = root.findViewById(R.id.lay_replacement_manager);
                // Query suffix added to the admin URLs. For example item id 123 gives the move URL
                // getMove() plus "?itemIds=123&flag=0".
                final String itemId = "?itemIds=" + article.getItemId();
                // 管理员删帖功能
                managerDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(dialog);
                    }
                });

                // 移动到社区
                managerMove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = adminUrls.getMove() + itemId + "&flag=0";
                        ScoreMallBrowserFactory.start(ArticleForumActivity.this, getString(R.string.move_block), url, false);
                        dialog.dismiss();
                    }
                });

                // 系统黑名单
                managerSystem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = adminUrls.getBlocking() + itemId + "&flag=0";
                        ScoreMallBrowserFactory.start(ArticleForumActivity.this, getString(R.string.forum_system_black), url, false);
                        dialog.dismiss();
                    }
                });

                // 执行管理员操作
                managerAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = adminUrls.getArticleMC() + itemId;
                        ScoreMallBrowserFactory.start(ArticleForumActivity.this, getString(R.string.forum_manager_action), url, false);
                        dialog.dismiss();
                    }
                });
            } else {
                root.findViewById(R.id.ll_ama_container).setVisibility(View.GONE);
            }

            // Filters the list to the author's posts and passes the new state to the outer
            // isOwner, so an order toggle keeps the filter.
            owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isOwner = true;
                    resetOwner(isOwner);
                    reload(isOwner, isReverse, 0);
                    owner.setVisibility(View.GONE);
                    ownerCancel.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            });
            ownerCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isOwner = false;
                    resetOwner(isOwner);
                    reload(isOwner, isReverse, 0);
                    owner.setVisibility(View.VISIBLE);
                    ownerCancel.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            });
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Anonymous users are sent to login instead. Otherwise isStar is set before
                    // the request and fail() only swaps the two views back, so the next show draws
                    // the star state that was requested.
                    if (zhiyueModel.isUserAnonymous()) {
                        VipLoginActivity.start(getActivity());
                    } else {
                        isStar = true;
                        starArticle(new StarController.OnStarListener() {
                            @Override
                            public void success() {
                                star.setVisibility(View.GONE);
                                starCancel.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void fail() {
                                star.setVisibility(View.VISIBLE);
                                starCancel.setVisibility(View.GONE);
                            }
                        });
                        dialog.dismiss();
                    }
                }
            });
            starCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unstarring is not checked for an anonymous user. On success the activity
                    // result becomes 11, which finish then overwrites only when a delete or
                    // comment happened.
                    isStar = false;
                    starArticle(new StarController.OnStarListener() {
                        @Override
                        public void success() {
                            star.setVisibility(View.VISIBLE);
                            starCancel.setVisibility(View.GONE);
                            setResult(11);
                        }

                        @Override
                        public void fail() {
                            star.setVisibility(View.GONE);
                            starCancel.setVisibility(View.VISIBLE);
                        }
                    });
                    dialog.dismiss();

                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(dialog);
                }
            });
            block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zhiyueModel.isUserAnonymous()) {
                        VipLoginActivity.start(getActivity());
                    } else {
                        AuthBlockList authBlockList = new AuthBlockList(zhiyueModel);
                        // Blocks the author by the id held in ownerName; only code 0 with no
                        // exception counts as success.
                        authBlockList.blockAuth(ownerName, new AuthBlockList.CommitCallback() {

                            @Override
                            public void handle(AuthBlockList.CommitResult result) {
                                if (result.e == null && result.message != null && result.message.getCode() == 0) {
                                    Notice.notice(getActivity(), "屏蔽成功。你不会再看到该作者的帖子。");
                                } else {
                                    Notice.notice(getActivity(), "屏蔽失败。请稍后重试。");
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareAction();
                    dialog.dismiss();
                }
            });
            inform.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InformActivity.start(getActivity(), getArticle().getItemId(), 3);
                    dialog.dismiss();
                }
            });

            // The first row counts delete if allowed, the owner toggle, block if allowed, and
            // share. The second row counts inform if allowed and the star toggle. The difference
            // decides how many placeholder views pad the second row. For example, delete and block
            // both allowed give 4 and 2, which shows two placeholders; neither allowed gives 2 and
            // 1, which shows one.
            int firstRowCount = 0;
            int secondRowCount = 0;
            if (canDelete) {
                delete.setVisibility(View.VISIBLE);
                firstRowCount++;
            } else {
                delete.setVisibility(View.GONE);
            }
            if (isOwner) {
                owner.setVisibility(View.GONE);
                ownerCancel.setVisibility(View.VISIBLE);
                firstRowCount++;
            } else {
                owner.setVisibility(View.VISIBLE);
                ownerCancel.setVisibility(View.GONE);
                firstRowCount++;
            }
            if (canBlockOrInform) {
                block.setVisibility(View.VISIBLE);
                inform.setVisibility(View.VISIBLE);
                firstRowCount++;
                secondRowCount++;
            } else {
                block.setVisibility(View.GONE);
                inform.setVisibility(View.GONE);
            }

            share.setVisibility(View.VISIBLE);
            firstRowCount++;

            if (isStar) {
                star.setVisibility(View.GONE);
                starCancel.setVisibility(View.VISIBLE);
                secondRowCount++;
            } else {
                star.setVisibility(View.VISIBLE);
                starCancel.setVisibility(View.GONE);
                secondRowCount++;
            }

            if (firstRowCount - secondRowCount == 3) {
                replaceMent1.setVisibility(View.VISIBLE);
                replaceMent2.setVisibility(View.VISIBLE);
                replaceMent3.setVisibility(View.VISIBLE);
            } else if (firstRowCount - secondRowCount == 2) {
                replaceMent1.setVisibility(View.VISIBLE);
                replaceMent2.setVisibility(View.VISIBLE);
                replaceMent3.setVisibility(View.GONE);
            } else if (firstRowCount - secondRowCount == 1) {
                replaceMent1.setVisibility(View.VISIBLE);
                replaceMent2.setVisibility(View.GONE);
                replaceMent3.setVisibility(View.GONE);
            } else if (firstRowCount - secondRowCount == 0) {
                replaceMent1.setVisibility(View.GONE);
                replaceMent2.setVisibility(View.GONE);
                replaceMent3.setVisibility(View.GONE);
            } else if (firstRowCount - secondRowCount >= 4) {
                laySecond.setVisibility(View.GONE);
            }
        }

        /**
         * Deletes the article through the base class's deleteArticle. A non-zero code shows the
         * server's message, and an exception is reported through noticeException. Code 0 marks the
         * activity deleted so finish returns result 2.
         */
        private void delete(final Dialog dialog) {
            deleteArticle(article.getItemId(), article.getTitle(), new ActionTask.ActionCallback() {

                @Override
                public void onBegin() {
                    findViewById(R.id.progress_bar).setVisibility(View.GONE);
                }

                @Override
                public void handle(Exception e, ActionMessage message) {
                    findViewById(R.id.progress_bar).setVisibility(View.GONE);
                    if (e == null && message != null) {
                        if (message.getCode() != 0) {
                            Notice.notice(getActivity(), message.getMessage());
                        } else {
                            deleted = true;
                            Notice.notice(getActivity(), "删除成功");
                            finish();
                        }
                    } else {
                        Notice.noticeException(getActivity(), e);
                    }
                }
            });
            dialog.dismiss();
        }
    }

    /**
     * The application's autoShare setting goes with the request, and the result reaches the caller
     * through onStarListener.
     */
    public void starArticle(StarController.OnStarListener onStarListener) {
        StarController starController = new StarController(getActivity(), zhiyueModel);
        boolean autoShare = zhiyueApplication.autoShare();
        starController.star(article, autoShare, onStarListener);
    }

    /**
     * Counts above 99 show as "99+", and counts of 0 or less hide the label. For example 150 shows
     * "99+".
     */
    private void setCommentCount(int comment) {
        String s = comment + "";
        if (comment > 99) {
            s = "99+";
        }
        if (comment > 0) {
            ((TextView) findViewById(R.id.text_count_comment)).setText(String.format(getString(R.string.text_count_comment), s));
            findViewById(R.id.text_count_comment).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.text_count_comment).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        findViewById(R.id.list);
        // Images in the activity root and in the header item are recycled when the activity is
        // destroyed.
        ImageWorker.recycleImageViewChilds(findViewById(R.id.article_root));
        ImageWorker.recycleImageViewChilds(articleViewItem);

        // The reverse preferences are written on a background task, and only after a net change of
        // order.
        if (isReverseChanged) {
            new GenericAsyncTask<Boolean>() {

                @Override
                protected void query(GenericAsyncTask<Boolean>.Result result) throws Exception {
                    zhiyueModel.getMyArticleReverseManager().saveMyArticleReverse();
                }
            }.execute();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // For the two request codes 10103 and 10104, a result code of 0 only shows a share-stopped
        // notice; any other result is passed to Tencent.onActivityResultData.
        if (requestCode == 10103 || requestCode == 10104) {
            if (resultCode == 0) {
                notice(getString(R.string.text_share_break_off));
            } else {
                Tencent.onActivityResultData(requestCode, resultCode, data, null);
            }

        }
        switch (requestCode) {
        case REQUEST_CODE_SHARE_WEIBO_SAHREACTIVITY:
            if (resultCode == RESULT_OK) {
                if (null != article && null != article.getStat()) {
                    article.getStat().setShareCount(article.getStat().getShareCount() + 1);
                    setShareBtnCount();
                }
            }
            break;
        // Requests 1 to 3 go to the base class's share-binding handling for this article.
        case 1:
        case 2:
        case 3:
            onShareBindActivityResult(requestCode, resultCode, data, getArticle());
            break;
        case 11:
            // Result code 1 reopens the input for the current user with the default article reply.
            // Any other result returns the footer to the placeholder.
            if (resultCode != 1) {
                handleFooterStatus(false);
            } else {
                commentInputViewController.setSnsBindShow(false);
                commentInputViewController.setDBUserId(zhiyueModel.getUserId());
                commentInputViewController.beginReplyMeta(commentInputViewController.getDefaultReplayMeta());
            }
            break;
        case 22:
        case 21:
            commentInputViewController.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    @Override
    protected void onPause() {
        Log.d("ArticleActivityView", "onPause(), cancel all");
        super.onPause();
        // The keyboard is hidden and audio players are recycled on every pause.
        ViewUtils.hideSoftInputMode(findViewById(R.id.text), this, true);
        if (audioPlayMap != null) {
            audioPlayMap.recycle();
        }
    }

    public void onFinishClick(View view) {
        finish();
    }

    /**
     * Opens the article's own URL in the internal browser, titled with the atom's article title;
     * nothing happens when curAtom is null.
     */
    public void onLinkClick(View view) {

        if (curAtom != null)
            InternalBrowserFactory.start(getActivity(), curAtom.getArticleTitle(), curAtom.getArticle().getUrl(), false, true, null, true);

    }

    @Override
    public void finish() {
        Log.d("ArticleActivityView", "finish()");
        ViewUtils.hideSoftInputMode(findViewById(R.id.text), getActivity(), true);
        ImageFetcher.recycleImageViewChilds(findViewById(R.id.list));
        // A delete takes priority over a comment when choosing the result; with neither, whatever
        // result was set earlier, such as 11 from unstarring, stays.
        if (deleted) {
            setResult(2);
        } else if (commented) {
            Intent intent = new Intent();
            intent.putExtra("ARTICLE_ID", getArticle().getId());
            setResult(5, intent);
        }

        // Non-blank trimmed input text is stored as a draft for this user and article under the
        // current dbCommentId, with the current time in milliseconds as a string.
        String text = "";
        if ((TextView) findViewById(R.id.text) != null) {
            text = ((TextView) findViewById(R.id.text)).getText().toString().trim();
        }
        if (StringUtils.isNotBlank(text) && commentInputViewController != null) {
            commentInputViewController.setDBCommentId(dbCommentId);
            commentInputViewController.setDBUserId(zhiyueModel.getUserId());
            commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), "article", article.getId(), dbCommentId, text, System.currentTimeMillis() + ""));
        }
        super.finish();
    }

    /**
     * Saves the input text, the commented flag, the images as JSON, the reply target and the
     * MoreActions state, and also writes the draft to storage. One try wraps every step, so an
     * exception stops the keys after it from being written.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putString(BUNDLE_COMMENT_STATE, ((EditText) findViewById(R.id.text)).getText().toString());
            outState.putBoolean(BUNDLE_COMMENTED, commented);
            if (null != commentInputViewController && null != commentInputViewController.getImageInfos() && commentInputViewController.getImageInfos().size() > 0) {
                String imagesString = JsonWriter.writeValue(commentInputViewController.getImageInfos());
                outState.putString(BUNDLE_COMMENT_IMAGES, imagesString);
            }
            CommentInputViewController.ReplyMeta meta = commentInputViewController.getReplyMeta();
            if (meta != null && StringUtils.isNotBlank(meta.getCommentId())) {
                outState.putString(BUNDLE_COMMENT_ID, meta.getCommentId());
                outState.putString(BUNDLE_COMMENT_RESEVED_TEXT, meta.getResevedText());
            }

            String text = ((TextView) findViewById(R.id.text)).getText().toString().trim();
            if (StringUtils.isNotBlank(text)) {
                commentInputViewController.setDBCommentId(dbCommentId);
                commentInputViewController.setDBUserId(zhiyueModel.getUserId());
                commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), "article", article.getId(), dbCommentId, text, System.currentTimeMillis() + ""));
            }
            moreActions.onSaveInstanceState(outState);
        } catch (Exception ignored) {

        }
    }

    /**
     * This overload with a PersistableBundle stores the current input text as a draft in the same
     * way finish does.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        String text = ((TextView) findViewById(R.id.text)).getText().toString().trim();

        if (StringUtils.isNotBlank(text)) {
            commentInputViewController.setDBCommentId(dbCommentId);
            commentInputViewController.setDBUserId(zhiyueModel.getUserId());
            commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), "article", article.getId(), dbCommentId, text, System.currentTimeMillis() + ""));
        }

    }

    @Override
    protected LikeView getLikeView() {
        return likeView;
    }

    /**
     * Index 0 makes buildShareInfo always take the first image of the list.
     */
    @Override
    protected int getShareImageIndex() {
        return 0;
    }

    @Override
    public void onEmojiconClicked(Emoticon emoticon) {
        commentInputViewController.onEmojiconClicked(emoticon);
    }

    @Override
    public void onEmoticonBackspaceClicked(View v) {
        commentInputViewController.onEmoticonBackspaceClicked(v);
    }

    /**
     * false leaves sticker input off, and onStickerClicked below does nothing.
     */
    @Override
    public boolean needSticker() {
        return false;
    }

    @Override
    public void onStickerClicked(Sticker mSticker) {

    }

    /**
     * Called by the comment adapters, which receive this activity as their event handler. A touch
     * on a comment row closes the real input in the same way as a touch on the article.
     */
    @Override
    public void onViewItemTouched() {
        if (falseCommentKeyboard.getVisibility() == View.GONE) {
            restoreCommentInput();
        }
    }

    private void reSetUserView() {
        if (userInfo != null) {

            forumHeaderView.setDataOwner(getActivity(), zhiyueModel, userInfo.getName(), userInfo.getAvatar(), false, DateUtils.friendDate(article.getArticleTime()),
                    userInfo.getRegion(), userInfo.getAddr(), userInfo.getLevel(), userInfo.getRoleTitle(), userInfo.isAdmin(), userInfo.getProduct(), userInfo.getGender(),
                    article.getContact(), null);
            articleViewItem.findViewById(R.id.lay_user_info).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserInfoActivityFactory.start(getActivity(), userInfo.getUserId(), userInfo.getAvatar(), userInfo.getName(), false);
                }
            });

            activityHeaderView.setDataOwner(getActivity(), zhiyueModel, userInfo.getName(), userInfo.getAvatar(), false, DateUtils.friendDate(article.getArticleTime()),
                    userInfo.getRegion(), userInfo.getAddr(), userInfo.getLevel(), userInfo.getRoleTitle(), userInfo.isAdmin(), userInfo.getProduct(), userInfo.getGender(),
                    article.getContact(), null);
            findViewById(R.id.user_info).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserInfoActivityFactory.start(getActivity(), userInfo.getUserId(), userInfo.getAvatar(), userInfo.getName(), false);
                }
            });
        } else {

            forumHeaderView.setDataOwner(getActivity(), zhiyueModel, getString(R.string.admin_name), "drawable://" + R.drawable.admin_avatar, true,
                    DateUtils.friendDate(article.getArticleTime()), null, null, 0, null, true, null, null, null, null);

            activityHeaderView.setDataOwner(getActivity(), zhiyueModel, getString(R.string.admin_name), "drawable://" + R.drawable.admin_avatar, true,
                    DateUtils.friendDate(article.getArticleTime()), null, null, 0, null, true, null, null, null, null);
        }
    }
}
