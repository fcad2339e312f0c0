/*
 * Shows a grab-floor forum article and lets the user take part in it. reFreshArticle loads the
 * article through ArticleJumper and then reassigns article, userInfo, userStat and stat, which
 * every other method reads. setGrabData, setGrabRules and setFootCommentView then rebuild the
 * header item, the bonus floors, the winner grid and the footer from the article status. Status 2
 * runs a once-per-second countdown, status 3 runs a throttled barrage loop and a grab post button,
 * and status 4 loads the winner list. The real comment input (CommentInputViewV2 with its
 * controller) sits behind a fake input row; restoreCommentInput and the fake row's click handlers
 * switch between the two. Unsent text is written to the comment draft store on finish and on state
 * save whenever the status is not 3.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserMeAdminUrls;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleGrabDialog;
import com.dormevio.zhiyue.android.model.meta.article.ArticleGrabRule;
import com.dormevio.zhiyue.android.model.meta.article.ArticleGrabRuleItem;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.grab.GrabBarrageMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerFloorMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMetas;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareSNSManager;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.Share.ShareWX;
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
import com.dormevio.zhiyue.android.view.TranslationTextView;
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
import com.dormevio.zhiyue.android.view.activity.community.GrabShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.grab.GrabResultActivity;
import com.dormevio.zhiyue.android.view.activity.grab.GrabWinnerFloorListActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ForumHeaderView;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.GrabAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.dormevio.zhiyue.android.view.widget.ZenClockSurface;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ArticleForumNewActivity extends ArticleActivityView implements EmoticonGridFragment.OnEmojiconClickedListener,
                                                                            EmotionInputFragment.OnEmoticonBackspaceClickedListener, StickerGridFragment.OnStickerClickedListener, ForumPostAdapter.IForumEventHandle {

    /**
     * Request code checked in onActivityResult; a RESULT_OK for it adds one to the article's share
     * count and redraws the share badge.
     */
    public final static int REQUEST_CODE_SHARE_WEIBO_SAHREACTIVITY = 99;

    /**
     * Intent extra key under which buildIntent stores the item id.
     */
    static final String ITEM_ID = "ITEM_ID";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateImpl: typed comment
     * text, the commented flag, pending comment images as JSON, and the id and hint text of the
     * comment being replied to.
     */
    private static final String BUNDLE_COMMENT_STATE = "bundle_comment_state";
    private static final String BUNDLE_COMMENTED = "bundle_commented";
    private static final String BUNDLE_COMMENT_IMAGES = "bundle_comment_images";
    private static final String BUNDLE_COMMENT_ID = "bundle_comment_id";
    private static final String BUNDLE_COMMENT_RESEVED_TEXT = "bundle_comment_reseved_text";

    /**
     * finish() reads these flags: deleted or sellStateChanged give result code 2, otherwise
     * commented gives result code 5 with the article id. isReverseChanged makes onDestroy save the
     * reverse-order setting in the background.
     */
    private boolean deleted = false;
    private boolean commented = false;
    private boolean sellStateChanged = false;
    private boolean isReverseChanged = false;

    /**
     * Upper bound handed to likeView.setLikeCount together with the agree count.
     */
    private static final int MAX_COUNT_COMMENT = 999999;

    MoreActions moreActions = null;

    /**
     * 点赞控制
     */
    LikeView likeView = null;
    ZenClockSurface surface;//弹幕
    /**
     * Static, so every instance of this activity shares it; onCreateImpl overwrites it with the
     * current screen width.
     */
    static int screenWidth;

    boolean isOwner = false;
    ArticleGrabAdapter articleGrabAdapter;
    ArticleLikeUsersAdapter articleLikeUsersAdapter;
    ForumPostController forumPostController;
    CommentInputViewV2 commentInputView;
    /**
     * Set to true in onCreateImpl before ForumPostController is built, so the list is requested
     * with order argument 0 (isReverse ? 0 : 1).
     */
    boolean isReverse = false;
    /**
     * Countdown switch. true means no countdown is running; startTimeChange only starts one while
     * it is true, and the runnable stops ticking once it is true again.
     */
    boolean cancel = true;
    Handler handler;
    Runnable runnable;
    Handler grabCmtWordHandler;
    /**
     * Grab start time in epoch milliseconds, copied from each loaded result in reFreshArticle;
     * initGrabStatus subtracts the current clock from it to get the seconds left.
     */
    long grabStartTime;
    ArticleGrabDialog dialog;

    /**
     * Remaining grab chances, first taken from the article in setGrabData and then from each
     * comment reply; a value of 0 or less turns the post button grey in setFootCommentView.
     */
    int remainTimes;
    Handler getBarrageHandler;
    Runnable getBarrageRunnable;

    EmoticonTextEdit fakeCommentEditText;
    RelativeLayout fakeCommentLayout;
    boolean isReply = false;
    /**
     * Draft key for the comment being written: "0" for a top-level comment, otherwise the id of
     * the comment being replied to. finish and onSaveInstanceState store the draft under this id,
     * and restoreCommentInput only copies text back for "0".
     */
    String dbCommentId = "0";
    public CommentInputViewV2Controller commentInputViewController;
    MediaPlayer mMediaPlayer;

    View footerView;

    ForumHeaderView forumHeaderView;

    ImageView btnLike;

    TextView tvBtnShareCount;


    LinearLayout layout_owner_group_product;

    LinearLayout layNoticeShare;
    GridViewForEmbed agreeImagesLayout;
    ViewGroup agreeLayout;
    View articleViewItem;
    /**
     * Selects the share type looked up in onResume: 5 by default, switched to 6 when the win
     * dialog's share action returns.
     */
    int shareGrabMore = 5;
    Article article;
    UserStat userStat;
    UserInfo userInfo;
    ArticleStat stat;
    RelativeLayout layBarrage;
    ArticleLoadFailedView articleLoadFailedView;
    Button btnOpenBarrage;
    ImageView btnCloseBarrage;
    Button btnPostGrab;
    LinearLayout rootBarrage;

    /**
     * Time of the last barrage request in milliseconds; doLoopGetBarrage sends a new request only
     * when more than 5000 ms have passed since then. Setting it to 0 forces the next call through.
     */
    long lastRequestTime;
    /**
     * orgGrabWinnerList holds the last winner list the server sent; when a new list has a
     * different length, the leading extra entries are added to moreGrabWinnerList in onNewComment.
     */
    List<GrabWinnerMeta> orgGrabWinnerList = new ArrayList<>();
    List<GrabWinnerMeta> moreGrabWinnerList = new ArrayList<>();

    private BaseAdapter resultAdapter;
    GrabBarrageMeta firstGetBarrageData;


    /**
     * getBarrage is checked when the barrage runnable runs, so clearing it stops requests that are
     * already queued. wantOpenBarrage is checked in initBarrageData, so clearing it keeps data
     * from being shown after the user closes the barrage.
     */
    boolean getBarrage = true;
    boolean wantOpenBarrage = true;

    AudioPlayMap audioPlayMap;

    /**
     * Set when a share dialog is opened; onResume then checks the share result for this article
     * and clears it once the result is cancelled (-2) or successful (0).
     */
    boolean toShare = false;
    /**
     * Loaded per article and user from the user settings and written back each time the win dialog
     * is closed.
     */
    int closeTimes = 0;//分享弹框关闭的次数
    int themeRes;
    List<RelativeLayout> randomBarrageLay;


    /**
     * Returns null for a blank item id. The card atom is not put into the intent itself: it is
     * stored in ZhiyueBundle and only the returned id travels as the "atom" extra.
     */
    public static Intent buildIntent(Context context, String itemID, CardMetaAtom atom) {
        Intent intent = null;
        if (StringUtils.isBlank(itemID)) {
            return null;
        }
        intent = new Intent(context, ArticleForumNewActivity.class);
        intent.putExtra(ITEM_ID, itemID);
        long atomId = ZhiyueBundle.getInstance().put(atom);
        intent.putExtra("atom", atomId);
        return intent;
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {

        // The base class runs first. If it leaves curAtom null, the user sees a data-error notice
        // and no layout is built.
        super.onCreateImpl(savedInstanceState);

        if (curAtom == null) {
            notice(R.string.error_article_data);
            return;
        }

        setContentView(R.layout.article_forum_for_grab);

        // This screen handles category 7 articles; for any other category finish() is requested.
        if (curAtom.getArticle().getCat() != 7) {
            finish();
        }

        screenWidth = DensityUtil.getScreenW(this);

        super.initSlidingMenu(false);

        setTitleView("");

        article = curAtom.getArticle();
        stat = article.getStat();
        userInfo = article.getCreator();
        userStat = article.getUserStat();
        isReverse = true;

        // Reads how often the share dialog was closed for this article and user, so the count
        // carries over between visits.
        closeTimes = zhiyueApplication.getUserSettings().getSharedGrab(article.getId(), zhiyueApplication.getZhiyueModel().getUserId());

        // Must run before the code below: it assigns footerView, fakeCommentLayout, the barrage
        // views and articleViewItem, which the comment input and ForumPostController use.
        initGrabView();

        articleJumper = new ArticleJumper(this, ArticleActivityFactory.getInputNeedAd(getIntent()));
        articleView.setData(article, article.getContent());

        User user = zhiyueModel.getUser();

        // Delete is offered to admins and to the article's creator. Block and inform are offered
        // to everyone except the creator.
        boolean canDelete = false;
        boolean canBlockOrInform = true;
        if (article != null && user != null && (user.isAdmin() || (null != userInfo && StringUtils.equals(user.getId(), userInfo.getUserId())))) {
            canDelete = true;
        }

        // Only the creator opening the screen through a trade intent gets a sell state: OPENED, or
        // CLOSED when the article's trade is closed. Everyone else stays CAN_NOT_OPERATE.
        SellStateType sellStateType = SellStateType.CAN_NOT_OPERATE;
        if (user != null && userInfo != null && StringUtils.equals(user.getId(), userInfo.getUserId())) {
            canBlockOrInform = false;
            if (ArticleActivityFactory.getInputIsTrade(getIntent())) {
                sellStateType = SellStateType.OPENED;
                if (article.isTradeClosed()) {
                    sellStateType = SellStateType.CLOSED;
                }
            }
        }
        // userStat.getLiked() > 0 becomes the initial like flag. A null creator gives a null owner
        // id, which later makes the owner-only reload show all posts.
        moreActions = new MoreActions((userInfo != null ? userInfo.getUserId() : null), (userStat != null ? userStat.getLiked() > 0 : false), isReverse, canDelete, canBlockOrInform, sellStateType, article, user);

        // The comment input and the post list are built only when the article already carries both
        // stat and userStat. Otherwise commentInputViewController and forumPostController stay
        // null, and the methods that use them rely on this branch having run.
        if (stat != null && userStat != null) {

            String savedTextComment = "";
            if (savedInstanceState != null) {
                savedTextComment = savedInstanceState.getString(BUNDLE_COMMENT_STATE);
            }

            RelativeLayout startRecord = (RelativeLayout) footerView.findViewById(R.id.lay_start_record);
            RelativeLayout cancelRecord = (RelativeLayout) footerView.findViewById(R.id.lay_cancel_record);
            View recordBg = findViewById(R.id.voice_post_bg);

            // The back-key callback hides the real text field, drops its focus and calls
            // restoreCommentInput, which brings back the fake input row and hides the keyboard.
            commentInputView = new CommentInputViewV2(footerView, savedTextComment, startRecord, cancelRecord, recordBg, new EmoticonTextEdit.ArticleKeyDownBack() {

                @Override
                public void onBack() {

                    commentInputViewController.setTextVisible(false);
                    findViewById(R.id.text).setFocusable(false);
                    restoreCommentInput();
                }
            }, zhiyueModel.getUserId(), article.getId(), "0", "article");

            // Request codes 11, 21 and 22 given here match the cases in onActivityResult. The
            // default reply meta has an empty hint and a null comment id, which means a reply to
            // the article itself.
            commentInputViewController = new CommentInputViewV2Controller(this, commentInputView, 11, true,
                                                                          new CommentInputViewController.ReplyMeta("", article.getId(), (String) null, article.getItemId()),
                                                                          21, 22, null);
            // The input stays hidden until setGrabData has a loaded article with stats.
            commentInputViewController.setVisible(false);

            audioPlayMap = new AudioPlayMap();

            final boolean needLoadForumPost = true;

            // ForumPostController owns the list and gets three callbacks: reply switches the
            // footer to reply mode, delete lowers the shown count, and pull-to-refresh reloads the
            // whole article through reFreshArticle.
            forumPostController = new ForumPostController(getActivity(), (LoadMoreListView) findViewById(R.id.list), articleViewItem, commentInputViewController, article.getId(), article
                    .getCreator(), new ForumPostItemMoreDialog.OnReplyClickListener() {

                @Override
                public void onReply(String commentId, String userName) {

                    // Long names are cut to 10 characters plus "..". For example, "abcdefghijklm"
                    // becomes "abcdefghij..", which gives the hint "回复 abcdefghij..：".
                    String nameInHint = userName;
                    if (nameInHint.length() > 10) {
                        nameInHint = nameInHint.substring(0, 10) + "..";
                    }

                    String infoText = "回复 " + nameInHint + "：";

                    fakeCommentLayout.setVisibility(View.GONE);

                    commentInputView.setDBCommentId(commentId);
                    dbCommentId = commentId;

                    // isReply is set only for category 7 articles with a command text whose status
                    // is 2 or 3.
                    if (article.getCat() == 7 && StringUtils.isNotBlank(article.getCmtWords()) && (article.getStatus() == 3 || article.getStatus() == 2)) {

                        isReply = true;
                    }
                    // The same reply meta is both stored and started, so the real input opens with
                    // the reply hint and the comment id.
                    commentInputViewController.setReplyMeta(new CommentInputViewController.ReplyMeta(infoText, article.getId(), commentId, article.getItemId()));
                    commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(infoText, article.getId(), commentId, article.getItemId()));
                }
            }, new ForumPostItemMoreDialog.OnDeletedCommentCallback() {

                @Override
                public void onDeletedComment() {

                    // The stored count is clamped at 0, but setCommentCount gets the raw value.
                    // From 0 the stored count stays 0 and setCommentCount(-1) takes its
                    // non-positive branch.
                    commented = true;

                    if (curAtom.getArticle().getStat() != null) {
                        int commentCount = curAtom.getArticle().getStat().getCommentCount() - 1;
                        curAtom.getArticle().getStat().setCommentCount(commentCount >= 0 ? commentCount : 0);
                        setCommentCount(commentCount);
                    }
                }
            }, audioPlayMap, isReverse ? 0 : 1, 1, "", getString(R.string.forum_no_more_comment), article
                    .getCmts(), needLoadForumPost, true, userInfo != null ? userInfo.getUserId() : null, !article.isClientContribItem(), new ForumPostController.HandleRefresh() {

                @Override
                public void onRefresh() {

                    reFreshArticle();
                }
            }, this);

            // Called only after forumPostController exists, because reFreshArticle hands it a
            // fresh winner adapter and toggles its loading state.
            reFreshArticle();

            // Restore errors are swallowed so a bad bundle leaves default state instead of
            // stopping the screen.
            if (savedInstanceState != null) {
                try {
                    commented = savedInstanceState.getBoolean(BUNDLE_COMMENTED, false);

                    String json = savedInstanceState.getString(BUNDLE_COMMENT_IMAGES);
                    if (StringUtils.isNotBlank(json)) {
                        // Restored image drafts go back into the controller and the panel is
                        // opened so the user sees them.
                        List<ImageDraftImpl> imageDraftList = JsonParser.getArrayEx(json, ImageDraftImpl.class);
                        if (imageDraftList != null) {
                            commentInputViewController.setImageList(imageDraftList);
                            commentInputViewController.setMoreViewPanelVisible(true);
                        }
                    }

                    // A saved reply id puts the input back into reply mode with the hint text that
                    // was saved with it.
                    String replyCommentId = savedInstanceState.getString(BUNDLE_COMMENT_ID);
                    if (StringUtils.isNotBlank(replyCommentId)) {
                        String commentResevedText = savedInstanceState.getString(BUNDLE_COMMENT_RESEVED_TEXT);
                        commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(commentResevedText, article.getId(), replyCommentId, article.getItemId()));
                    }

                    // Restores the owner and reverse flags and reloads the list from the first
                    // position.
                    moreActions.onRestoreInstanceState(savedInstanceState);

                } catch (Exception e) {
                }
            }
        }

        // 直接跳到评论时，延迟定位到评论列表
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
     * Inflates the article header item and wires every control that does not depend on loaded
     * data. The views it looks up are shared by setGrabData, setFootCommentView and the barrage
     * methods.
     */
    private void initGrabView() {


        // Inflated without a parent; the same view is handed to super.init and later to
        // ForumPostController.
        articleViewItem = getLayoutInflater().inflate(R.layout.forum_article_item_grab, null);
        super.init(articleViewItem);
        agreeLayout = (ViewGroup) articleViewItem.findViewById(R.id.agree_layout);
        agreeImagesLayout = (GridViewForEmbed) articleViewItem.findViewById(R.id.agree_images_layout);
        articleLikeUsersAdapter = new ArticleLikeUsersAdapter(getActivity());
        agreeImagesLayout.setAdapter(articleLikeUsersAdapter);

        agreeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ArticleAgreeUsersActivity.start(getActivity(), article.getId(), 0);
            }
        });

        forumHeaderView = new ForumHeaderView(articleViewItem.findViewById(R.id.lay_user_info), curAtom);

        // The retry handler reloads the article and shows the failed view in its second mode while
        // the reload runs. The view starts hidden.
        articleLoadFailedView = new ArticleLoadFailedView((ViewStub) findViewById(R.id.grab_load_failed_stub),
                                                          new ArticleLoadFailedView.ILoadTryHandle() {

                                                              @Override
                                                              public void handle() {

                                                                  reFreshArticle();
                                                                  articleLoadFailedView.setVisibility(View.VISIBLE, true);
                                                              }
                                                          });
        articleLoadFailedView.setVisibility(View.GONE, false);

        // likeView is built only for these five themes, with different icon pairs. For any other
        // theme it stays null, which setGrabData and getLikeView must allow.
        themeRes = ((ZhiyueApplication) getApplication()).getThemeRes();

        btnLike = (ImageView) findViewById(R.id.btn__to_like);

        // The like icons depend on the theme. For any theme not listed here likeView stays null,
        // and setGrabData skips it.
        if (themeRes == R.style.cuttThemeStyle_District || themeRes == R.style.cuttThemeStyle_Grey) {
            if (themeRes == R.style.cuttThemeStyle_District) {

                likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById
                        (R.id.count_article_like), R.drawable.ico_like_article_header_up, R.drawable.ico_zan_article_down, false);
            } else {
                likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById
                        (R.id.count_article_like), R.drawable.ico_zan_article_up, R.drawable.ico_zan_article_down, false);
            }
        } else if (themeRes == R.style.cuttThemeStyle_Blue) {
            likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById
                    (R.id.count_article_like), R.drawable.icon_like_article_blue, R.drawable.icon_liked_article_blue, false);
        } else if (themeRes == R.style.cuttThemeStyle_Pink) {
            likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById
                    (R.id.count_article_like), R.drawable.icon_like_article_pink, R.drawable.icon_liked_article_pink, false);
        } else if (themeRes == R.style.cuttThemeStyle_Red_ckxx01) {
            likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById
                    (R.id.count_article_like), R.drawable.icon_like_article_ckxx, R.drawable.icon_liked_article_ckxx, false);
        }
        // Tapping the share reminder hides it and opens the share dialog.
        layNoticeShare = (LinearLayout) findViewById(R.id.img_notice_share);

        layNoticeShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                layNoticeShare.setVisibility(View.GONE);
                shareGrab();
            }
        });

        // The header "more" button opens the MoreActions dialog built in onCreateImpl.
        findViewById(R.id.header_more).setVisibility(View.VISIBLE);
        findViewById(R.id.header_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                moreActions.show();
            }
        });

        findViewById(R.id.header_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shareGrab();
            }
        });

        // After a like or unlike, the avatar row is rebuilt from the article returned by the agree
        // call rather than from the field.
        btnLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onLikeClick(getActivity(), new AgreeController.AgreeCallback() {

                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void handler(boolean isAgree, LikeResult result, Article article) {

                        List<AgreeUser> agreeUsers = article.getAgreeUsers();
                        // Passes a limit of 6 with the new avatar list and agree total.
                        setAgreeLayout(agreeUsers, article.getStat().getAgrees(), 6);
                    }
                });
            }
        });

        // Any touch on the header item or a press on the web view brings back the fake input. Both
        // listeners return false so the touch still reaches the view.
        articleViewItem.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                restoreCommentInput();
                return false;
            }
        });

        articleView.webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    restoreCommentInput();
                }
                return false;
            }
        });

        // While the web view has focus the window pans instead of resizing for the keyboard; when
        // focus leaves it goes back to resize. The keyboard stays hidden in both modes.
        articleView.webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });

        fakeCommentEditText = (EmoticonTextEdit) findViewById(R.id.false_text);
        fakeCommentLayout = (RelativeLayout) findViewById(R.id.false_comment_keyboard);
        btnPostGrab = (Button) findViewById(R.id.post_comment_grab);
        // footerView must be set before onCreateImpl uses it to find the recording layouts.
        footerView = findViewById(R.id.footer);

        layBarrage = (RelativeLayout) findViewById(R.id.layout_barrage);
        randomBarrageLay = new ArrayList<RelativeLayout>();

        surface = (ZenClockSurface) findViewById(R.id.barrage_text);
        // When the barrage surface runs out of data it asks for more; doLoopGetBarrage decides
        // whether a request is actually sent.
        surface.setDataUpdateListener(new TranslationTextView.DataUpdateListener() {

            @Override
            public void refreshData() {

                doLoopGetBarrage();
            }
        });

        rootBarrage = (LinearLayout) findViewById(R.id.root_lay_barrage);
        btnOpenBarrage = (Button) findViewById(R.id.btn_open_barrage);
        // Reopening sets lastRequestTime to 0 so the 5-second throttle does not block the first
        // request.
        btnOpenBarrage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                wantOpenBarrage = true;
                lastRequestTime = 0;
                doLoopGetBarrage();
            }
        });
        // The empty listener keeps taps on the barrage area from reaching views below it.
        rootBarrage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 拦截点击，不做处理
            }
        });

        btnCloseBarrage = (ImageView) layBarrage.findViewById(R.id.btn_close_barrage);
        tvBtnShareCount = (TextView) findViewById(R.id.count_article_share);

        // Closing stops future requests (getBarrage), blocks display of late results
        // (wantOpenBarrage), removes any queued runnable, stops the surface and shows the reopen
        // button.
        btnCloseBarrage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getBarrage = false;
                wantOpenBarrage = false;
                if (getBarrageHandler != null && getBarrageRunnable != null) {
                    getBarrageHandler.removeCallbacks(getBarrageRunnable);
                }
                surface.stop();
                layBarrage.setVisibility(View.GONE);
                btnOpenBarrage.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Only category 7 articles are reloaded. Each call creates a new winner adapter and gives it
     * to the list controller, then loads the grab article; the callback refills every field and
     * view.
     */
    private void reFreshArticle() {

        if (article.getCat() == 7) {
            articleGrabAdapter = new ArticleGrabAdapter(getActivity());
            forumPostController.setGrabWinnerAdapter(articleGrabAdapter);
            ArticleJumper jumper = new ArticleJumper(getActivity());
            GenericAsyncTask.Callback<Article> callback = new GenericAsyncTask.Callback<Article>() {

                @Override
                public void onBegin() {

                    // Before loading, the barrage is stopped and the header item is hidden while
                    // both loading indicators show.
                    stopBarrage();
                    articleView.setLoading(true);
                    forumPostController.setLoading(true);
                    articleViewItem.setVisibility(View.GONE);
                }

                @Override
                public void handle(Exception e, Article result, int newCount) {

                    articleViewItem.setVisibility(View.VISIBLE);
                    // Results that arrive after the activity started finishing are dropped, apart
                    // from making the header visible again.
                    if (!getActivity().isFinishing()) {
                        articleView.setLoading(false);
                        forumPostController.destoryLoading();

                        // On an exception or an empty result a notice is shown; the failed view
                        // appears only when the article has no content from an earlier load.
                        if (e != null) {
                            notice(e.getMessage());
                            if (article.isContentEmpty()) {
                                articleLoadFailedView.setVisibility(View.VISIBLE, false);
                            }
                        } else if (result == null) {
                            notice(R.string.load_data_failed);
                            if (article.isContentEmpty()) {
                                articleLoadFailedView.setVisibility(View.VISIBLE, false);
                            }
                        } else {
                            // grabStartTime is taken before anything else so a countdown started
                            // from setGrabData reads the new start time.
                            grabStartTime = result.getStartTime();


                            setGrabArticle(result);


                            // The fields are replaced before setGrabData runs, because
                            // setGrabData, setFootCommentView and setViewBaseStat read them rather
                            // than the result.
                            curAtom.setArticle(result);
                            article = result;
                            userInfo = result.getCreator();
                            userStat = result.getUserStat();
                            stat = result.getStat();

                            User user = zhiyueModel.getUser();

                            boolean canDelete = false;

                            // resetCanDel is only called to grant delete; a reload never takes
                            // delete rights back.
                            if (article != null && user != null && (user.isAdmin() || (null != userInfo && StringUtils.equals(user.getId(), userInfo.getUserId())))) {
                                canDelete = true;
                                moreActions.resetCanDel(canDelete);
                            }

                            articleView.setData(result, result.getContent());

                            setGrabData();

                            setGrabRules(articleViewItem.findViewById(R.id.lay_grab), result);
                            articleLoadFailedView.setVisibility(View.GONE, false);

                        }
                    } else {
                        return;
                    }

                }
            };
            jumper.loadGrabArticle(article.getId(), callback);
        }
    }

    /**
     * Fills the header from the current fields. It sets the title, status-based barrage or
     * countdown, agree row, share badge, creator header and, when stats exist, like state, footer,
     * comment count and the comment-result callback.
     */
    private void setGrabData() {

        String articleTitle = "";
        // A prefix without brackets gets them. For example, "活动" becomes "[活动]", endIdx is 4, and
        // only those 4 characters are coloured in "[活动] title".
        if (StringUtils.isNotBlank(article.getPrefix())) {
            String prefix = article.getPrefix();
            if (!prefix.startsWith("[") || !prefix.endsWith("]")) {
                prefix = "[" + prefix + "]";
            }
            int endIdx = prefix.length();
            articleTitle = prefix + " " + article.getTitle();
            SpannableStringBuilder style = new SpannableStringBuilder(articleTitle);
            //设置文字颜色
            style.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.iOS7_f0__district)), 0, endIdx, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ((TextView) articleViewItem.findViewById(R.id.article_title_field)).setText(style);

        } else {
            ((TextView) articleViewItem.findViewById(R.id.article_title_field)).setText(articleTitle);
        }

        // remainTimes must be set before setFootCommentView runs further down, since it chooses
        // the grey or red post button.
        remainTimes = article.getRemainTimes();

        forumPostController.setGrabStatus(article.getStatus());
        setViewBaseStat();

        // The agree row is set only when the article has a stat.
        if (article.getStat() != null) {
            // The agree row is rebuilt from the article's agree users with a limit of 6.
            setAgreeLayout(article.getAgreeUsers(), article.getStat().getAgrees(), 6);
        }

        setBtnShareCount();


        // With a creator, the header shows the creator's data and opens their profile on tap.
        // Without one, the admin name and a built-in avatar are shown.
        if (userInfo != null) {
            forumHeaderView.setDataOwner(getActivity(), zhiyueModel, userInfo.getName(), userInfo.getAvatar(), false, DateUtils.friendDate(article.getArticleTime()), userInfo
                    .getRegion(), userInfo.getAddr(), userInfo.getLevel(), userInfo.getRoleTitle(), userInfo.isAdmin(), userInfo.getProduct(),userInfo.getGender(),article.getContact(), layout_owner_group_product);

            articleViewItem.findViewById(R.id.lay_user_info).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    UserInfoActivityFactory.start(getActivity(), userInfo.getUserId(), userInfo.getAvatar(), userInfo.getName(), false);

                }

            });

        } else {
            // 没有用户信息时，使用管理员的头像和昵称显示
            forumHeaderView.setDataOwner(getActivity(), zhiyueModel, getString(R.string.admin_name), "drawable://2130838065", true, DateUtils
                    .friendDate(article.getArticleTime()), null, null, 0, null, true, null,null,null,layout_owner_group_product);
        }

        // When stats exist, the header is set a second time, this time without the product layout,
        // and the input is shown and wired.
        if (stat != null && userStat != null) {

            if (userInfo != null) {
                forumHeaderView.setDataOwner(getActivity(), zhiyueModel, userInfo.getName(), userInfo.getAvatar(), false, DateUtils.friendDate(article.getArticleTime()), userInfo
                        .getRegion(), userInfo.getAddr(), userInfo.getLevel(), userInfo.getRoleTitle(), userInfo.isAdmin(), userInfo.getProduct(),userInfo.getGender(),article.getContact(), null);

                articleViewItem.findViewById(R.id.lay_user_info).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        UserInfoActivityFactory.start(getActivity(), userInfo.getUserId(), userInfo.getAvatar(), userInfo.getName(), false);

                    }

                });

            } else {
                // 没有用户信息时，使用管理员的头像和昵称显示
                forumHeaderView.setDataOwner(getActivity(), zhiyueModel, getString(R.string.admin_name), "drawable://2130838065", true, DateUtils
                        .friendDate(article.getArticleTime()), null, null, 0, null, true, null,null,null,null);
            }

            // The like count is capped by MAX_COUNT_COMMENT, and the liked state is applied only
            // when the server says the user agreed.
            if (likeView != null) {
                likeView.setLikeCount(stat.getAgrees(), MAX_COUNT_COMMENT);
                if (userStat.isAgreed()) {
                    likeView.setLiked();
                }
            }

            commentInputViewController.setVisible(true);

            setFootCommentView();

            setCommentCount(stat.getCommentCount());

            // Handles every comment the input sends, then updates the list, the count, the post
            // button, the win dialog and the winner diff in that order.
            commentInputViewController.setCallback(new CommentInputViewController.Callback() {

                @Override
                public void onNewComment(ActionMessage actionMessage, boolean successUploaded) {

                    // For status 3 the list is scrolled to the bottom of the creator block and
                    // replaced with the comments returned in the reply. Otherwise the reply's
                    // extra JSON is parsed into one comment, stamped with the current user, and
                    // appended; a parse failure is ignored.
                    if (article.getStatus() == 3) {
                        int topHeight = articleViewItem.findViewById(R.id.lay_grab_creator_article_info).getBottom();
                        forumPostController.resetListViewScrolledY(topHeight);

                        forumPostController.reSetData(article.getCmtWords(), actionMessage.getCmts(), true);
                        forumPostController.setGrabStatus(article.getStatus());
                    } else {
                        try {
                            ArticleComment articleComment = JsonParser.getValueEx(actionMessage.getExtra(), ArticleComment.class);
                            if (null != articleComment) {
                                articleComment.setUser(new UserInfo(zhiyueModel.getUser()));
                            }

                            forumPostController.addNewComment(articleComment);
                        } catch (Exception e) {

                        }
                    }
                    commented = true;

                    // The shown count grows only when the upload succeeded and the article has
                    // stats.
                    if (successUploaded && curAtom.getArticle().getStat() != null) {
                        int commentCount = curAtom.getArticle().getStat().getCommentCount() + 1;
                        curAtom.getArticle().getStat().setCommentCount(commentCount);
                        setCommentCount(commentCount);
                    }

                    // Images are cleared from both the upload controller and the view so the next
                    // comment starts empty.
                    commentInputViewController.imageUploadController.clearImages(false);
                    commentInputView.clearImage();

                    // For a running category 7 grab, the server message is shown as the large
                    // toast unless it is "评论成功", blank, or code -4000. Code -4000 shows the share
                    // reminder. Code -3000 with no chances left greys the button and reloads. Code
                    // -1000 disables the button and reloads.
                    if (article.getCat() == 7 && article.getStatus() == 3) {
                        if (!StringUtils.equals("评论成功", actionMessage.getMessage()) && StringUtils.isNotBlank(actionMessage.getMessage()) && !(actionMessage.getCode() == -4000)) {
                            grabCustomToast(actionMessage.getMessage());
                        }

                        if (actionMessage.getCode() == -4000) {
                            layNoticeShare.setVisibility(View.VISIBLE);
                        } else {
                            remainTimes = actionMessage.getRemainTimes();
                            if (remainTimes <= 0 && (actionMessage.getCode() == -3000)) {
                                btnPostGrab.setBackgroundResource(R.drawable.bg_btn_grab_grey);
                                btnPostGrab.setText("中奖机会已用完,去看看别的抢楼");
                                btnPostGrab.setClickable(false);
                                btnPostGrab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(getActivity(), 14));
                                setFootCommentView();
                                reFreshArticle();
                            }
                        }

                        if (actionMessage.getCode() == -1000) {
                            btnPostGrab.setEnabled(false);
                            reFreshArticle();
                        }

                    } else {
                        // Other articles show the server message as a plain notice.
                        Notice.notice(getActivity(), actionMessage.getMessage());
                    }


                    if (actionMessage.getWin() != null) {


                        // A win result of 1 opens the win dialog. Its share action sets
                        // shareGrabMore to 6 and toShare, and each close is counted and persisted.
                        if (actionMessage.getWin().getResult() == 1) {


                            dialog = new ArticleGrabDialog(getActivity(), new ArticleGrabDialog.ShareActionActivityCallback() {

                                @Override
                                public void onBackActivityDo() {

                                    toShare = true;
                                    shareGrabMore = 6;
                                    reFreshArticle();
                                }
                            });

                            dialog.show(actionMessage.getWin(), article, actionMessage.getWin(), remainTimes, article.getExtraTimes(), new ArticleGrabDialog.CloseActivityCallback() {

                                @Override
                                public void onCloseActivityDo() {

                                    closeTimes++;
                                    zhiyueApplication.getUserSettings().setSharedGrab(article.getId(), zhiyueApplication.getZhiyueModel().getUserId(), closeTimes);
                                }
                            });
                        }
                    }

                    // Only a non-empty winner list is compared. With 3 stored and 5 received, y is
                    // 2 and entries 0 and 1 of the new list are added to moreGrabWinnerList. A
                    // shorter new list gives a negative y and adds nothing. The new list then
                    // becomes the stored one.
                    if (actionMessage.getWinners() != null && actionMessage.getWinners().size() > 0) {

                        if (orgGrabWinnerList != null && (actionMessage.getWinners().size() != orgGrabWinnerList.size())) {
                            int y = actionMessage.getWinners().size() - orgGrabWinnerList.size();
                            if (y != 0) {
                                for (int x = 0; x < y; x++) {
                                    GrabWinnerMeta meta = actionMessage.getWinners().get(x);
                                    moreGrabWinnerList.add(meta);
                                }
                            }
                        }
                        orgGrabWinnerList = actionMessage.getWinners();
                    }
                }
            });

            // Generates the local CSS file; an IOException is only printed.
            try {
                zhiyueApplication.getZhiyueModel().genLocalCssFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Runs whether or not stats exist, so the more dialog uses the current owner id and
        // article.
        moreActions.resetInfo((userInfo != null ? userInfo.getUserId() : null), article);
    }

    /**
     * Badge text from the share count: 0 or less gives "", 5 gives "5", 1200 gives " +999".
     * Nothing changes when the article has no stats.
     */
    private void setBtnShareCount() {

        if (article != null && article.getStat() != null) {

            int x = article.getStat().getShareCount();

            if (x > 0 && x <= 999) {
                tvBtnShareCount.setText("" + x);
            } else if (x > 999) {
                tvBtnShareCount.setText(" +999");
            } else {
                tvBtnShareCount.setText("");
            }


        }
    }

    /**
     * Status 2 starts the countdown and hides the barrage, status 3 starts the barrage loop,
     * status 4 hides the barrage and loads the winners. Any other status changes nothing here.
     */
    private void setViewBaseStat() {

        int status = article.getStatus();

        switch (status) {
            case 2:
                startTimeChange(article.getRemainSeconds());
                layBarrage.setVisibility(View.GONE);
                surface.stop();
                btnOpenBarrage.setVisibility(View.GONE);
                break;
            case 3:
                doLoopGetBarrage();
                break;
            case 4:
                layBarrage.setVisibility(View.GONE);
                surface.stop();
                btnOpenBarrage.setVisibility(View.GONE);

                // A failed or non-zero result shows a notice. A non-empty list is stored as
                // orgGrabWinnerList and shown through setWinners, while an empty list leaves the
                // grid untouched.
                OrderAsyncTask task = new OrderAsyncTask(zhiyueModel);
                task.getGrabWinners(article.getId(), new GenericAsyncTask.Callback<GrabWinnerMetas>() {

                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void handle(Exception e, GrabWinnerMetas result, int newCount) {

                        if (e != null || result == null || result.getCode() != 0) {
                            notice("获取获奖列表失败");
                        } else {
                            if (result.getData() != null && result.getData().size() > 0) {

                                orgGrabWinnerList = result.getData();
                                setWinners(result.getData());
                            }

                        }
                    }
                });


                break;
        }
    }

    /**
     * Runs only while the status is 3. The handler and runnable are created once and reused, so
     * stopBarrage can remove the exact runnable that was posted.
     */
    private void doLoopGetBarrage() {

        if (article.getStatus() == 3) {


            getBarrage = true;
            if (getBarrageHandler == null) {
                getBarrageHandler = new Handler();
            }

            if (getBarrageRunnable == null) {
                getBarrageRunnable = new Runnable() {

                    @Override
                    public void run() {

                        // getBarrage is checked when the runnable runs, not when it is posted, so
                        // onPause and the close button stop a request that is already queued.
                        if (getBarrage) {
                            GrabAsyncTask task = new GrabAsyncTask(zhiyueModel);
                            task.getGrabBarrageData(article.getId(), new GenericAsyncTask.Callback<GrabBarrageMeta>() {

                                @Override
                                public void onBegin() {}

                                @Override
                                public void handle(Exception e, GrabBarrageMeta result, int newCount) {

                                    // Exceptions and empty results are ignored. A non-zero code
                                    // shows the server error, if any, and the reopen button; code
                                    // 0 hands the data to initBarrageData.
                                    if (e != null || result == null) {

                                    } else {
                                        if (result.getCode() != 0) {
                                            if (StringUtils.isNotBlank(result.getError())) {
                                                notice("弹幕获取出错：" + result.getError());
                                            }
                                            btnOpenBarrage.setVisibility(View.VISIBLE);

                                        } else {
                                            initBarrageData(result);
                                        }
                                    }
                                }
                            });
                        }
                    }
                };
            }

            // For example, with lastRequestTime 10000, a call at 13000 is 3000 ms later and is
            // skipped, while a call at 16000 is 6000 ms later and posts the runnable.
            long currTime = System.currentTimeMillis();
            if (currTime - lastRequestTime > 5 * 1000) {
                // 距上次请求超过5s才再次请求
                lastRequestTime = currTime;
                getBarrageHandler.post(getBarrageRunnable);
            }

        } else {
            return;
        }
    }

    /**
     * Collects the non-blank avatars of the agree users. For 3 users with one blank avatar and
     * agrees 10, the grid gets 2 avatars and the label reads "赞:10". A null or empty list hides
     * the row whatever the count.
     */
    private void setAgreeLayout(List<AgreeUser> agreeusers, int agrees, int maxCount) {

        List<String> imageIds = new ArrayList<>();
        if (null != agreeusers && agreeusers.size() > 0) {
            for (AgreeUser agreeUser : agreeusers) {

                if (null != agreeUser && StringUtils.isNotBlank(agreeUser.getAvatar())) {
                    imageIds.add(agreeUser.getAvatar());
                }
            }

            articleLikeUsersAdapter.setList(imageIds, agrees);
            agreeLayout.setVisibility(View.VISIBLE);
            ((TextView) agreeLayout.findViewById(R.id.count_article_agree)).setText("赞:" + agrees);
        } else {
            agreeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Grey state: the button can't be clicked, shows the no-chances text at 14sp and uses the grey
     * background.
     */
    private void setBtnGrey() {

        btnPostGrab.setBackgroundResource(R.drawable.bg_btn_grab_grey);
        btnPostGrab.setClickable(false);
        btnPostGrab.setText("中奖机会已用完,去看看别的抢楼");
        btnPostGrab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(getActivity(), 14));

    }

    /**
     * Red state: the button can be clicked, shows the normal grab text at 18sp and uses the grab
     * selector.
     */
    private void setBtnRed() {

        btnPostGrab.setBackgroundResource(R.drawable.selector_btn_grab);
        btnPostGrab.setClickable(true);
        btnPostGrab.setText(getString(R.string.action_grab_post));
        btnPostGrab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(getActivity(), 18));

    }

    /**
     * Shows start and end times, the waiting layout for status 2, the command text, at most two
     * bonus floors, and the result grid when winners exist.
     */
    private void setGrabRules(View layGrab, Article article) {

        layGrab.setVisibility(View.VISIBLE);


        // 抢楼时间显示
        setGrabTime(article.getStartTime(), (TextView) layGrab.findViewById(R.id.date_grab_start));
        setGrabTime(article.getEndTime(), (TextView) layGrab.findViewById(R.id.date_grab_end));

        // 即将开始
        if (article.getStatus() == 2) {
            articleViewItem.findViewById(R.id.grab_doing_layout).setVisibility(View.VISIBLE);
        } else {
            articleViewItem.findViewById(R.id.grab_doing_layout).setVisibility(View.GONE);
        }

        // 抢楼口令
        if (StringUtils.isNotBlank(article.getCmtWords())) {
            // A command text puts the input controller into grab mode; without one the command row
            // is hidden.
            commentInputViewController.setIsGrab(true);
            String cmtWords = article.getCmtWords();
            ((TextView) layGrab.findViewById(R.id.grab_command_article)).setText(cmtWords);
        } else {
            layGrab.findViewById(R.id.lay_grab_cmt).setVisibility(View.GONE);
        }

        // 显示获奖楼层
        if (article.getBonus() != null && article.getBonus().size() > 0) {

            // The floor container is cleared on each call, so a reload does not duplicate rows.
            LinearLayout moneyFloorRootView = (LinearLayout) articleViewItem.findViewById(R.id.grab_winner_floor_root);
            moneyFloorRootView.removeAllViews();
            moneyFloorRootView.setVisibility(View.VISIBLE);

            for (int i = 0; i < article.getBonus().size(); i++) {

                final GrabWinnerFloorMeta meta = article.getBonus().get(i);

                // Only the first two bonuses are drawn. With 5 bonuses, items 0 and 1 are added,
                // and at index 2 the "more" button is shown, linked to the full floor list, and
                // the loop stops.
                if (i >= 2) {
                    articleViewItem.findViewById(R.id.btn_show_more_floor).setVisibility(View.VISIBLE);
                    articleViewItem.findViewById(R.id.btn_show_more_floor).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            GrabWinnerFloorListActivity.start(getActivity(), article.getId());
                        }
                    });
                    break;
                }

                if (meta != null) {

                    View item = getLayoutInflater().inflate(R.layout.activity_grab_winner_floor_item, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, DensityUtil.dp2px(this, 10));

                    TextView floor = (TextView) item.findViewById(R.id.floor);
                    TextView money = (TextView) item.findViewById(R.id.money);

                    floor.setText("获奖楼层:" + meta.getFloors());
                    // Bonus amounts are divided by 100 for display; "1500" becomes 15.0 and is
                    // shown as "15.0元". A non-numeric bonus string throws NumberFormatException.
                    Double d = Double.parseDouble(meta.getBonus()) / 100;
                    money.setText(d + "元");

                    item.setLayoutParams(params);
                    moneyFloorRootView.addView(item);
                }
            }
        }

        // 显示结果信息
        if (article.getWinners() != null && article.getWinners().size() > 0) {
            // Only makes the result grid visible; the winner list itself comes from setWinners.
            setGrabResult(article.getWinners());
        }
    }

    /**
     * Acts only when the fake row is hidden, meaning the real input is open. It shows the fake
     * row, hides the keyboard and cancels any reply. For a top-level draft (dbCommentId "0") it
     * copies the typed text back unless the status is 3, or, when the text is empty, clears the
     * fake field and sets the status hint for statuses 2 and 4.
     */
    private void restoreCommentInput() {

        if (fakeCommentLayout.getVisibility() == View.GONE) {
            fakeCommentLayout.setVisibility(View.VISIBLE);

            ViewUtils.hideSoftInputMode(findViewById(R.id.text), getActivity(), true);

            commentInputViewController.onCancelReplyComment();

            if (StringUtils.equals(dbCommentId, "0")) {
                String text = ((EmoticonTextEdit) findViewById(R.id.text)).getText().toString().trim();
                if (StringUtils.isNotBlank(text)) {
                    if (article.getStatus() != 3) {
                        fakeCommentEditText.setText(text);
                    }
                } else {
                    fakeCommentEditText.setText("");

                    if (article.getStatus() == 2) {
                        fakeCommentEditText.setHint("即将开始");
                    } else if (article.getStatus() == 4) {
                        fakeCommentEditText.setHint("已结束");
                    }
                }
            }
        }
    }


    /**
     * The epoch-millisecond value is formatted as a date in the device's default time zone.
     */
    private void setGrabTime(long startTime, TextView date) {

        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date.setText(dateFormater.format(startTime));
    }

    private void setGrabResult(List<UserInfo> winners) {

        articleViewItem.findViewById(R.id.grid_grab_result).setVisibility(View.VISIBLE);

    }

    /**
     * Called by the post adapter when an item is touched; it closes the real input the same way a
     * touch on the header does.
     */
    @Override
    public void onViewItemTouched() {

        restoreCommentInput();
    }

    @Override
    protected void onResume() {


        // The barrage is restarted when the loaded article has status 3. lastRequestTime is then
        // set to now, so a refresh request from the surface within the next 5 s is throttled.
        super.onResume();
        // The barrage restarts only when an article is loaded and its status is 3.
        if (article != null && article.getStatus() == 3) {
            doLoopGetBarrage();
            lastRequestTime = System.currentTimeMillis();
        }

        // After a share was started, the stored share result for this article is read. The type
        // key is "6" after the win dialog share, "54" when sharing is required and already done or
        // otherwise not pending, and "5" otherwise.
        if (article != null && article.getCat() == 7 && toShare) {

            ShareSNSManager manager = zhiyueModel.getShareSNSManager();

            if (manager.existItem(article.getId())) {
                String type = "5";
                if (shareGrabMore == 6) {
                    type = "6";
                } else if (article.getRequireShare() != 0 && !(article.getRequireShare() == 1 && article.getShared() == 0)) {
                    type = "54";
                }
                ShareWX shareWX = manager.findErrCode(article.getId(), type);

                if (shareWX != null) {
                    // Error code -2 clears toShare. Code 0 closes the win dialog, records the
                    // share, clears toShare and reports the share to the server. Any other code
                    // leaves toShare set, so the next resume checks again. A non-numeric code
                    // throws NumberFormatException.
                    switch (Integer.valueOf(shareWX.getErrCode())) {

                        case -2:
                            toShare = false;
                            break;
                        case 0:
                            if (dialog != null) {
                                dialog.dismissDialog();
                            }

                            zhiyueApplication.getUserSettings().setSharedGrab(zhiyueApplication.getZhiyueModel().getUserId(), true);

                            toShare = false;

                            UserScore task = new UserScore(zhiyueModel);
                            task.shareArticle(shareWX.getArticleId(), "", shareWX.getTarget(), shareWX.getShareText(), null, Integer
                                    .valueOf(shareWX.getType()), new GenericAsyncTask.Callback<ActionMessage>() {

                                        @Override
                                        public void onBegin() {

                                        }

                                        @Override
                                        public void handle(Exception e, ActionMessage result, int newCount) {

                                            // When the report fails, the share count is raised by
                                            // one locally and the badge redrawn. When it succeeds,
                                            // the article is reloaded after 500 ms so the server's
                                            // count and share state are shown.
                                            if (e != null || result == null || result.getCode() != 0) {

                                                if (article != null && article.getStat() != null) {
                                                    article.getStat().setShareCount(article.getStat().getShareCount() + 1);
                                                    setBtnShareCount();
                                                }

                                            } else {

                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {

                                                    @Override
                                                    public void run() {

                                                        reFreshArticle();
                                                    }
                                                }, 500);
                                            }
                                        }
                                    });
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }


    /**
     * Starts a countdown only if none is running, so repeated calls from reloads don't stack
     * timers. The first tick is posted 1000 ms later. Each tick redraws the time and schedules the
     * next, and a tick finding cancel true does nothing, which ends the chain.
     */
    private void startTimeChange(final long remainSeconds) {

        if (cancel) {
            cancel = false;
            if (handler == null) {
                handler = new Handler();
            }
            if (runnable == null) {
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        if (!cancel) {
                            initGrabStatus(remainSeconds);
                            onEachSecond();
                        }
                    }
                };
            }
            onEachSecond();
        }
    }

    /**
     * Removes any queued tick and drops the handler and runnable, so a later startTimeChange
     * builds new ones.
     */
    private void stopTimeChange() {

        cancel = true;
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
    }

    /**
     * Does nothing after stopTimeChange has cleared the handler or runnable.
     */
    private void onEachSecond() {

        if (handler != null && runnable != null) {
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * The shown time comes from grabStartTime and the current clock. For example, 3725 s left
     * gives hour 1, minute 2 and second 5, shown as "01", "02", "05". A value of 100 hours or more
     * prints all its digits.
     */
    private void initGrabStatus(long remainSeconds) {

        RelativeLayout timeLayout = (RelativeLayout) findViewById(R.id.lay_grab_waiting_time);
        TextView remindHour = (TextView) timeLayout.findViewById(R.id.hour);
        TextView remindMin = (TextView) timeLayout.findViewById(R.id.min);
        TextView remindSec = (TextView) timeLayout.findViewById(R.id.sec);

        long currentTime = System.currentTimeMillis();
        long waitStartTimeSecond = (grabStartTime - currentTime) / 1000;


        // Once the start time has passed, the article is switched to status 3 locally, the command
        // text is put into the input, the barrage starts, the footer is rebuilt for status 3, and
        // cancel ends the countdown.
        if (waitStartTimeSecond < 0) {
            timeLayout.setVisibility(View.GONE);
            articleViewItem.findViewById(R.id.grab_doing_layout).setVisibility(View.GONE);

            article.setStatus(3);

            commentInputViewController.setCommentContent(article.getCmtWords());

            doLoopGetBarrage();

            setFootCommentView();

            cancel = true;
        } else {
            long hour = waitStartTimeSecond / (MiniteToSecond * MiniteToSecond);
            long minite = (waitStartTimeSecond % (MiniteToSecond * MiniteToSecond)) / MiniteToSecond;
            long second = waitStartTimeSecond % MiniteToSecond;

            timeLayout.setVisibility(View.VISIBLE);

            remindHour.setText(hour < 10 ? "0" + Long.toString(hour) : Long.toString(hour));
            remindMin.setText(minite < 10 ? "0" + Long.toString(minite) : Long.toString(minite));
            remindSec.setText(second < 10 ? "0" + Long.toString(second) : Long.toString(second));
        }
    }


    /**
     * Second counts per minute, hour and day; DayToSecond is 3600 × 24 = 86400.
     */
    static final long MiniteToSecond = 60;
    static final long HourToSecond = 3600;
    static final long DayToSecond = HourToSecond * 24;

    /**
     * The grid shows the winner adapter created by the latest reFreshArticle; the list is applied
     * to it only when it exists.
     */
    public void setWinners(List<GrabWinnerMeta> winners) {

        GridViewForEmbed gridViewForEmbed = ((GridViewForEmbed) articleViewItem.findViewById(R.id.grid_grab_result));
        articleViewItem.findViewById(R.id.lay_grab_result).setVisibility(View.VISIBLE);

        if (articleGrabAdapter != null) {
            articleGrabAdapter.setList(winners);
        }

        gridViewForEmbed.setAdapter(articleGrabAdapter);
    }

    /**
     * Rebuilds the footer for the current status. It always shows the fake row first; statuses 2
     * and 4 make the fake row open the real input, and status 3 puts the grab button in its place.
     * Any other status only shows the fake row.
     */
    private void setFootCommentView() {

        fakeCommentLayout.setVisibility(View.VISIBLE);

        int grabStat = article.getStatus();

        switch (grabStat) {

            case 2:

                fakeCommentEditText.setHint("即将开始");
                fakeCommentEditText.setEnabled(true);
                btnPostGrab.setVisibility(View.GONE);

                // A share reminder is shown while sharing is required (1) and the user has not
                // shared (0).
                if (article.getRequireShare() == 1 && (article.getShared() == 0)) {
                    // 显示提醒分享
                    layNoticeShare.setVisibility(View.VISIBLE);
                } else {
                    layNoticeShare.setVisibility(View.GONE);
                }

                // Tapping the fake row opens the real input as a top-level comment: any reply is
                // cleared, the draft id becomes "0", and the default reply meta is started.
                fakeCommentEditText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        fakeCommentLayout.setVisibility(View.GONE);

                        if (!commentInputViewController.isDefaultReplayMeta()) {
                            commentInputViewController.clearReplyComment();
                        }

                        commentInputViewController.setDBCommentId("0");
                        dbCommentId = "0";

                        commentInputViewController.beginReplyMeta(commentInputViewController.getDefaultReplayMeta());
                    }
                });

                // The saved draft is put into the fake row when it loads, unless the status became
                // 3 meanwhile. findDBCommentContent starts that lookup.
                commentInputViewController.setDBCommentShowCallback(new CommentInputViewV2.DBCommentShowCallback() {

                    @Override
                    public void showComment(String comment) {

                        if (article.getStatus() != 3) {
                            fakeCommentEditText.setText(comment);
                        }
                    }
                });

                commentInputViewController.findDBCommentContent();


                break;
            // While running, replies are hidden and the fake row is disabled. The command text is
            // prefilled and the grab button becomes the controller's post button.
            case 3:

                btnPostGrab.setVisibility(View.VISIBLE);
                forumPostController.setReplyButtonShow(false);
                fakeCommentEditText.setEnabled(false);

                if (StringUtils.isNotBlank(article.getCmtWords())) {
                    commentInputViewController.setCommentContent(article.getCmtWords());
                }

                commentInputViewController.setPostButton(btnPostGrab);

                // Each press during status 3 plays a sound from a new MediaPlayer, which releases
                // itself when playback completes. The command text flashes as well, unless the
                // user still has to share.
                commentInputViewController.setPostButtonCallback(new CommentInputViewV2Controller.PostButtonCallback() {

                    @Override
                    public void onBack() {

                        if (article.getStatus() == 3) {
                            // 发音效果
                            mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.piu);
                            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                                mMediaPlayer.start();
                                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {

                                        mp.release();
                                    }
                                });
                            }

                            if (!(article.getRequireShare() == 1 && article.getShared() == 0)) {
                                // 口令提示
                                grabCustomView(article.getCmtWords());
                            }
                        }
                    }
                });

                // While the user still has to share, the button stays red regardless of
                // remainTimes, together with the share reminder. Otherwise the button is grey at 0
                // or fewer remaining chances and red above that.
                if (article.getRequireShare() == 1 && (article.getShared() == 0)) {
                    layNoticeShare.setVisibility(View.VISIBLE);
                    setBtnRed();
                } else {
                    layNoticeShare.setVisibility(View.GONE);
                    if (remainTimes <= 0) {
                        setBtnGrey();
                    } else {
                        setBtnRed();
                    }
                }

                break;
            // After the end the grab button and reminder go away and the fake row opens the real
            // input for normal comments, with the same draft handling as status 2.
            case 4:
                layNoticeShare.setVisibility(View.GONE);
                btnPostGrab.setVisibility(View.GONE);
                fakeCommentEditText.setEnabled(true);
                fakeCommentEditText.setHint("已结束");
                fakeCommentEditText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        fakeCommentLayout.setVisibility(View.GONE);

                        if (!commentInputViewController.isDefaultReplayMeta()) {
                            commentInputViewController.clearReplyComment();
                        }

                        commentInputViewController.setDBCommentId("0");
                        dbCommentId = "0";

                        commentInputViewController.beginReplyMeta(commentInputViewController.getDefaultReplayMeta());
                    }
                });

                commentInputViewController.setDBCommentShowCallback(new CommentInputViewV2.DBCommentShowCallback() {

                    @Override
                    public void showComment(String comment) {

                        if (article.getStatus() != 3) {
                            fakeCommentEditText.setText(comment);
                        }
                    }
                });

                commentInputViewController.findDBCommentContent();
                break;
        }
    }

    /**
     * Builds the share data from the article's own image id when it has one, otherwise from its
     * content images. It uses image index 0 (getShareImageIndex), sets toShare so onResume checks
     * the result, and reloads 500 ms after the dialog's share action returns.
     */
    private void shareGrab() {

        List<String> pictures = new ArrayList<>();
        List<ImageInfo> candiateImageInfos = null;

        if (StringUtils.isNotBlank(article.getImageId())) {
            candiateImageInfos = ShareInfo.buildSingleImageList(article.getImageId());
        } else {
            candiateImageInfos = article.getContent().getImageInfos();
        }

        ShareInfo shareInfo = new GrabShareInfo(article.getShareTitle(), article.getId(), article.getShareText(), getShareImageIndex(), article.getShareUrl(),
                                                candiateImageInfos, zhiyueApplication.getBaseAppParams().appChName(), false);
        // The image URL is set only when there is at least one candidate image.
        if (candiateImageInfos != null && !candiateImageInfos.isEmpty()) {
            ImageInfo imageInfo = candiateImageInfos.get(getShareImageIndex());
            shareInfo.setImageUrl(articleContentTransform.getImageUrl(imageInfo.getImageId(), imageInfo));
        }
        if (shareTargetList == null) {
            shareTargetList = new ShareTargetList(getActivity());
        }
        List<ShareButton> shareButtons = shareTargetList.getArticleSahreList();


        toShare = true;
        CuttDialog.createShareToSNSDialog(zhiyueApplication, getActivity(), inflater, "", 204, 20, 26, 20, 26, 0, shareButtons, 5, 0, 0, 45, 3, 20,

                                                              3, shareInfo, 3, article.getWeiboShareText(), new ShareToSNSAction.ShareActionActivityCallback() {

                                                                  @Override
                                                                  public void onBackActivityDo() {

                                                                      // 更新分享
                                                                      Handler handler = new Handler();
                                                                      handler.postDelayed(new Runnable() {

                                                                          @Override
                                                                          public void run() {

                                                                              reFreshArticle();
                                                                          }
                                                                      }, 500);


                                                                  }
                                                              });
    }

    public void resetOwner(boolean isOwner) {

        this.isOwner = isOwner;
    }

    /**
     * The star request carries the application's auto-share setting; starring and unstarring both
     * go through this call with the current article.
     */
    public void starArticle(StarController.OnStarListener starListener) {

        StarController starController = new StarController(getActivity(), zhiyueModel);
        boolean share = zhiyueApplication.autoShare();

        starController.star(article, share, starListener);
    }

    /**
     * For example, 12 shows the formatted count and 0 or less hides it. For category 7 articles
     * the label is then replaced by the grab comment text and shown in every case.
     */
    private void setCommentCount(int commentCount) {

        String strCommentCount = commentCount + "";

        if (commentCount > 0) {

            ((TextView) findViewById(R.id.text_count_comment)).setText(String.format(getString(R.string.text_count_comment), strCommentCount));
            findViewById(R.id.text_count_comment).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.text_count_comment).setVisibility(View.GONE);
        }

        if (article.getCat() == 7) {

            ((TextView) findViewById(R.id.text_count_comment)).setText(getString(R.string.grab_comment_text));
            findViewById(R.id.text_count_comment).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sell state shown in the more dialog; OPENED and CLOSED each add one button to the second row
     * in MoreActions.initView.
     */
    public enum SellStateType {
        CAN_NOT_OPERATE, // 不需要显示卖，状态无效
        OPENED, // 可关闭
        CLOSED, // 已关闭，可开启
    }

    /**
     * Stops the countdown, recycles the images in the article root and header, saves the reverse
     * setting when it changed, and stops and finishes the barrage surface.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        stopTimeChange();
        View listRoot = findViewById(R.id.list);
        ImageWorker.recycleImageViewChilds(findViewById(R.id.article_root));
        ImageWorker.recycleImageViewChilds(articleViewItem);
        if (isReverseChanged) {
            new GenericAsyncTask<Boolean>() {

                @Override
                protected void query(Result result) throws Exception {

                    zhiyueModel.getMyArticleReverseManager().saveMyArticleReverse();
                }
            }.execute();
        }

        stopBarrage();
        surface.finish();
    }

    /**
     * Removes any queued barrage runnable but keeps the handler and runnable, so doLoopGetBarrage
     * can post the same objects again.
     */
    public void stopBarrage() {

        if (getBarrageHandler != null && getBarrageRunnable != null) {
            getBarrageHandler.removeCallbacks(getBarrageRunnable);
        }
    }

    /**
     * For request codes 10103 and 10104 a cancel shows a share-stopped notice and any other result
     * is passed to Tencent.onActivityResultData. The switch below then handles the remaining
     * codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // QQ / QQ空间分享回调
        if (requestCode == 10103 || requestCode == 10104) {
            if (resultCode == Activity.RESULT_CANCELED) {
                notice(getString(R.string.text_share_break_off));
            } else {
                Tencent.onActivityResultData(requestCode, resultCode, data, null);
            }
        }

        switch (requestCode) {
            case 1:
            case 2:
            case 3:
                onShareBindActivityResult(requestCode, resultCode, data, getArticle());
                break;
            // On result code 1 the input is shown as a top-level comment for the current user. For
            // a category 7 article with a command text the command is filled in, and for status 2
            // or 3 the real keyboard row is hidden and the footer rebuilt. Any other result brings
            // back the fake row.
            case 11:
                if (resultCode != 1) {
                    fakeCommentLayout.setVisibility(View.VISIBLE);
                    break;
                }
                commentInputViewController.setSnsBindShow(false);
                commentInputViewController.setDBUserId(zhiyueModel.getUserId());
                commentInputViewController.beginReplyMeta(commentInputViewController.getDefaultReplayMeta());
                if (article.getCat() == 7 && StringUtils.isNotBlank(article.getCmtWords())) {
                    commentInputViewController.setCommentContent(article.getCmtWords());
                    if (article.getStatus() == 2 || article.getStatus() == 3) {
                        findViewById(R.id.comment_keyboard).setVisibility(View.GONE);
                        setFootCommentView();
                    }
                }
                break;
            // Codes 21 and 22 are the controller's own request codes from onCreateImpl and go
            // straight back to it.
            case 21:
            case 22:
                commentInputViewController.onActivityResult(requestCode, resultCode, data);
                break;
            case REQUEST_CODE_SHARE_WEIBO_SAHREACTIVITY:
                if (resultCode == Activity.RESULT_OK && article != null && article.getStat() != null) {
                    article.getStat().setShareCount(article.getStat().getShareCount() + 1);
                    setBtnShareCount();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the state of the full-screen "more" dialog: delete and block rights, sell state and
     * star state. It also reloads the post list when the owner or order setting is restored.
     */
    class MoreActions {

        private static final String BUNDLE_IS_OWNER = "bundle_is_owner";
        private static final String BUNDLE_IS_REVERSE = "bundle_is_reverse";

        View ownerCancel;

        // 下面一行
        View star; // 收藏
        View starCancel;
        View delete; // 删除
        View replaceMent1; // 替位用
        View replaceMent2;
        View replaceMent3;
        // 下面二行
        View block; // 屏蔽
        View share; // 分享
        View inform; // 举报
        View managerDelete;
        View managerMove;
        View managerSystem;
        View managerAction;

        View owner;

        String ownerName;

        LinearLayout laySecond;

        User user;

        boolean isOwner;
        public boolean isReverse;
        boolean canDelete;
        boolean canBlockOrInform;
        boolean isLike;

        Article article;

        SellStateType sellState;

        boolean isStar = false;

        /**
         * isOwner starts false whatever the caller passes. isStar is read from the article's user
         * stat, and an article without one counts as not starred.
         */
        MoreActions(String ownerName, boolean isOrigLike, boolean isReverse, boolean canDelete, boolean canBlockOrInform, SellStateType sellState, Article article, User user) {

            this.ownerName = ownerName;

            isLike = isOrigLike;
            isOwner = false;
            this.isReverse = isReverse;
            this.user = user;

            this.canDelete = canDelete;
            this.canBlockOrInform = canBlockOrInform;
            this.sellState = sellState;
            this.article = article;
            // An article without a user stat counts as not starred.
            isStar = article.getUserStat() != null && article.getUserStat().isStarred();
        }

        /**
         * Saves and restores only the owner and reverse flags. Restoring also reloads the post
         * list from position 0, and errors are swallowed.
         */
        public void onSaveInstanceState(Bundle outState) {

            try {
                outState.putBoolean(BUNDLE_IS_OWNER, isOwner);
                outState.putBoolean(BUNDLE_IS_REVERSE, isReverse);
            } catch (Exception e) {
            }
        }

        public void onRestoreInstanceState(Bundle savedInstanceState) {

            if (savedInstanceState != null) {
                try {
                    isOwner = savedInstanceState.getBoolean(BUNDLE_IS_OWNER, false);
                    isReverse = savedInstanceState.getBoolean(BUNDLE_IS_REVERSE, false);
                    reload(isOwner, isReverse, 0);
                } catch (Exception e) {
                }
            }
        }

        public void resetReverse(boolean isReverse) {

            this.isReverse = isReverse;
        }

        /**
         * Filters the list to the owner's posts when isOwner is true and maps reverse to order 0,
         * otherwise 1.
         */
        public void reload(boolean isOwner, boolean isReverse, int selection) {

            forumPostController.reload(isOwner ? ownerName : null, isReverse ? 0 : 1, 1, selection);
        }

        public void resetInfo(String ownerName, Article article) {

            this.ownerName = ownerName;
            this.article = article;
        }

        public void resetCanDel(boolean canDel) {

            this.canDelete = canDel;
        }

        /**
         * The dialog fills the display and can't be closed by touching outside, but tapping its
         * background layout dismisses it. Dismissing recycles the images inside the dialog.
         */
        public void show() {

            final Dialog dialog = new Dialog(getActivity(), R.style.common_dialog);
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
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
            WindowManager menuWindowManager = getActivity().getWindowManager();
            Display display = menuWindowManager.getDefaultDisplay();
            ((LinearLayout) moreRoot.findViewById(R.id.lay_more_action)).setMinimumHeight(display.getHeight());
            ((LinearLayout) moreRoot.findViewById(R.id.lay_more_action)).setMinimumWidth(display.getWidth());
            initView(dialog, moreRoot);
            dialog.setContentView(moreRoot);
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = display.getWidth();
            p.height = display.getHeight();
            dialogWindow.setAttributes(p);
            dialog.show();
        }

        /**
         * Looks up the buttons, wires their actions and then balances the two rows. Spacer views
         * (replaceMent1–3) are shown according to how many more buttons the first row has than the
         * second.
         */
        private void initView(final Dialog dialog, View moreRoot) {

            owner = moreRoot.findViewById(R.id.lay_owner);
            ownerCancel = moreRoot.findViewById(R.id.lay_owner_cancel);
            star = moreRoot.findViewById(R.id.lay_star);
            starCancel = moreRoot.findViewById(R.id.lay_star_cancel);
            delete = moreRoot.findViewById(R.id.lay_delete);
            replaceMent1 = moreRoot.findViewById(R.id.lay_replacement_1);
            replaceMent2 = moreRoot.findViewById(R.id.lay_replacement_2);
            replaceMent3 = moreRoot.findViewById(R.id.lay_replacement_3);
            block = moreRoot.findViewById(R.id.lay_block);
            share = moreRoot.findViewById(R.id.lay_share);
            inform = moreRoot.findViewById(R.id.lay_inform);
            laySecond = (LinearLayout) moreRoot.findViewById(R.id.lay_article_more);

            // Manager actions appear only when the user has admin URLs with an article-management
            // URL. The user is assumed non-null here.
            UserMeAdminUrls urls = zhiyueModel.getUser().getAdminUrls();

            if (null != urls && null != urls.getArticleMC()) {

                moreRoot.findViewById(R.id.ll_ama_container).setVisibility(View.VISIBLE);

                managerDelete = moreRoot.findViewById(R.id.lay_open_delete_manager);
                managerMove = moreRoot.findViewById(R.id.lay_move);
                managerSystem = moreRoot.findViewById(R.id.lay_replacement_black);
                managerAction = moreRoot.findViewById(R.id.lay_replacement_manager);

                // Query suffix added to the manager URLs; for an item id "abc" the move URL
                // becomes move + "?itemIds=abc&flag=0".
                final String itemId = "?itemIds=" + article.getItemId();

                managerDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        delete(dialog);
                    }
                });
                managerMove.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String url = urls.getMove() + itemId + "&flag=0";
                        ScoreMallBrowserFactory.start(ArticleForumNewActivity.this, getString(R.string.move_block), url, false);
                        dialog.dismiss();
                    }
                });
                managerSystem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String url = urls.getBlocking() + itemId + "&flag=0";
                        ScoreMallBrowserFactory.start(ArticleForumNewActivity.this, getString(R.string.forum_system_black), url, false);
                        dialog.dismiss();
                    }
                });
                managerAction.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String url = urls.getArticleMC() + itemId;
                        ScoreMallBrowserFactory.start(ArticleForumNewActivity.this, getString(R.string.forum_manager_action), url, false);
                        dialog.dismiss();
                    }
                });
            } else {
                moreRoot.findViewById(R.id.ll_ama_container).setVisibility(View.GONE);
            }

            star.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Anonymous users are sent to login instead of starring.
                    if (zhiyueModel.isUserAnonymous()) {
                        VipLoginActivity.start(getActivity());
                        return;
                    }
                    // isStar is changed before the request finishes; the listener only flips the
                    // two buttons back on failure.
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
            });

            starCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isStar = false;
                    starArticle(new StarController.OnStarListener() {
                        @Override
                        public void success() {
                            star.setVisibility(View.VISIBLE);
                            starCancel.setVisibility(View.GONE);
                            // A successful unstar sets result code 11 for the caller.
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

                    // Blocking the author also needs a login; the result is reported by notice
                    // only.
                    if (zhiyueModel.isUserAnonymous()) {
                        VipLoginActivity.start(getActivity());
                        return;
                    }
                    AuthBlockList task = new AuthBlockList(zhiyueModel);
                    task.blockAuth(ownerName, new AuthBlockList.CommitCallback() {

                        @Override
                        public void handle(AuthBlockList.CommitResult result) {

                            if (result.e != null || result.message == null || result.message.getCode() != 0) {
                                Notice.notice(getActivity(), "屏蔽失败。请稍后重试。");
                            } else {
                                Notice.notice(getActivity(), "屏蔽成功。你不会再看到该作者的帖子。");
                            }
                        }
                    });
                    dialog.dismiss();
                }
            });

            share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    shareGrab();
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

            int line1BtnCount = 0;
            int line2BtnCount = 0;

            if (canDelete) {
                delete.setVisibility(View.VISIBLE);
                line1BtnCount += 1;
            } else {
                delete.setVisibility(View.GONE);
            }

            owner.setVisibility(View.GONE);
            ownerCancel.setVisibility(View.GONE);

            if (canBlockOrInform) {
                block.setVisibility(View.VISIBLE);
                inform.setVisibility(View.VISIBLE);
                line1BtnCount += 1;
                line2BtnCount += 1;
            } else {
                block.setVisibility(View.GONE);
                inform.setVisibility(View.GONE);
            }

            share.setVisibility(View.VISIBLE);
            line1BtnCount += 1;

            switch (sellState) {
                case OPENED:
                    line2BtnCount += 1;
                    break;
                case CLOSED:
                    line2BtnCount += 1;
                    break;
                default:
                    break;
            }

            if (isStar) {

                star.setVisibility(View.GONE);
                starCancel.setVisibility(View.VISIBLE);

                line2BtnCount += 1;
            } else {

                star.setVisibility(View.VISIBLE);
                starCancel.setVisibility(View.GONE);
                line2BtnCount += 1;
            }

            // The difference picks the spacers: 3 shows all three, 2 shows two, 1 shows one, and 0
            // shows none. At 4 or more the second row is hidden.
            if ((line1BtnCount - line2BtnCount) == 3) {
                replaceMent1.setVisibility(View.VISIBLE);
                replaceMent2.setVisibility(View.VISIBLE);
                replaceMent3.setVisibility(View.VISIBLE);
            } else if ((line1BtnCount - line2BtnCount) == 2) {
                replaceMent1.setVisibility(View.VISIBLE);
                replaceMent2.setVisibility(View.VISIBLE);
                replaceMent3.setVisibility(View.GONE);
            } else if ((line1BtnCount - line2BtnCount) == 1) {
                replaceMent1.setVisibility(View.VISIBLE);
                replaceMent2.setVisibility(View.GONE);
                replaceMent3.setVisibility(View.GONE);
            } else if ((line1BtnCount - line2BtnCount) == 0) {
                replaceMent1.setVisibility(View.GONE);
                replaceMent2.setVisibility(View.GONE);
                replaceMent3.setVisibility(View.GONE);
            } else if ((line1BtnCount - line2BtnCount) >= 4) {
                laySecond.setVisibility(View.GONE);
            }
        }

        /**
         * Deleting sets deleted before finish(), so finish returns result code 2. A non-zero code
         * shows the server message, and a missing message or an exception shows the exception
         * notice.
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
     * Grid adapter for the grab winners. It shows at most 10 cells, and the last one shown is a
     * "more" cell.
     */
    public class ArticleGrabAdapter extends BaseAdapter {

        Activity activity;

        public ArticleGrabAdapter(Activity activity) {

            this.activity = activity;

        }

        public void setList(List<GrabWinnerMeta> list) {

            this.list = list;
            notifyDataSetChanged();
        }

        List<GrabWinnerMeta> list;

        /**
         * For example, 15 winners give 10 cells, 4 give 4, and a null or empty list gives 0.
         */
        @Override
        public int getCount() {

            int total = 0;
            if (list != null && list.size() > 0) {
                total = list.size() >= 10 ? 10 : list.size();
            }
            return total;
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup parent) {

            if (view == null) {
                view = createView();
            }

            GrabWinnerMeta meta = list.get(i);

            TextView name = (TextView) view.findViewById(R.id.grab_reward_name);
            RoundImageView avatar = (RoundImageView) view.findViewById(R.id.grab_reward_avatar);
            ImageView grabMore = (ImageView) view.findViewById(R.id.grab_reward_more);
            TextView money = (TextView) view.findViewById(R.id.grab_reward_price);

            if (meta != null) {
                if (StringUtils.isNotBlank(meta.getAvatar())) {

                    ImageLoaderZhiyue.getInstance()
                            .displayImagePortrait60to60(meta.getAvatar(), avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
                } else {
                    ImageLoaderZhiyue.getInstance()
                            .displayImagePortrait60to60("drawable://2130837990", avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
                }

                // The cell at index 9 or at the last index becomes the "more" cell without a
                // price. With 4 winners, index 3 is the "more" cell, so its winner's name is not
                // shown.
                if (i == 9 || i == list.size() - 1) {
                    grabMore.setVisibility(View.VISIBLE);
                    name.setText(getString(R.string.user_info_load_more));
                    money.setVisibility(View.GONE);

                } else {
                    grabMore.setVisibility(View.GONE);
                    money.setVisibility(View.VISIBLE);
                    name.setText(meta.getName());
                    // Amounts are divided by 100 for display; 2500 becomes 25.0 and is shown as
                    // "25.0元".
                    double price = Double.valueOf("" + meta.getAmount());
                    money.setText((price / 100) + "元");
                }
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The "more" cell opens the full result screen only when the status is 4.
                    if (i == 9 || i == list.size() - 1) {
                        if (article.getStatus() == 4) {
                            GrabResultActivity.start(getActivity(), article.getItemId(), article.getId(), article.getStatus());
                        }
                    }
                }
            });

            return view;
        }

        private View createView() {

            return View.inflate(activity, R.layout.article_grab_result_item, null);
        }
    }

    /**
     * Pages grab rule items 24 at a time. The cell at arrowPos - 1 becomes an expand arrow while
     * items remain, and a click on it loads the next page and refreshes the outer resultAdapter.
     */
    class ResultAdapter extends BaseAdapter implements View.OnClickListener {

        private int total = 0;
        private int size = 0;
        private int arrowPos = 0;
        private int remaing = 0;
        private ArticleGrabRule rule;
        private List<ArticleGrabRuleItem> list;
        private boolean flag;


        /**
         * For example, 60 rule items give a list of the first 24, arrowPos 24 and remaing 36;
         * fewer than 24 items show them all with no arrow.
         */
        public ResultAdapter(ArticleGrabRule rule) {

            this.rule = rule;
            total = rule.getDetail().size();

            if (total < 24) {
                this.list = rule.getDetail();
                remaing = 0;
                arrowPos = 0;
            } else {
                this.list = rule.getDetail().subList(0, 24);
                arrowPos = list.size();
                remaing = total - list.size();
            }

            size = list.size();
        }

        public void setData(List<ArticleGrabRuleItem> list) {

            this.list = list;
            size = list.size();
        }

        @Override
        public int getCount() {


            return list.size();
        }

        @Override
        public Object getItem(int position) {


            return null;
        }

        @Override
        public long getItemId(int position) {


            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // The arrow takes the place of the item at arrowPos - 1, e.g. position 23 on the first
            // page, and is inflated fresh each time.
            if (remaing != 0 && position == arrowPos - 1) {//判断是否显示更多
                convertView = View.inflate(ArticleForumNewActivity.this, R.layout.item_gridview_arttcle_result_iv, null);
                convertView.setOnClickListener(this);
            } else {

                ResultHoldView holdView;
                // Reuses a recycled view only when its tag is a ResultHoldView; the arrow cell has
                // no tag, so it is never reused as an item.
                if (convertView != null && convertView.getTag() instanceof ResultHoldView) {
                    holdView = (ResultHoldView) convertView.getTag();
                } else {
                    holdView = new ResultHoldView();
                    convertView = View.inflate(ArticleForumNewActivity.this, R.layout.item_gridview_arttcle_result, null);
                    holdView.floor = (TextView) convertView.findViewById(R.id.tv_igar_floor);
                    holdView.money = (TextView) convertView.findViewById(R.id.tv_igar_money);
                    // The closing background is chosen when the holder is created: positions 7,
                    // 15, 23 and so on, the last position, and the cell before the arrow. A
                    // recycled view keeps the background it was created with.
                    if (position % 8 == 7 || position == getCount() - 1 || (getCount() == arrowPos && position == arrowPos - 1)) {
                        convertView.setBackgroundResource(R.drawable.layer_gridview_close);
                    } else {
                        convertView.setBackgroundResource(R.drawable.layer_gridview);
                    }
                    convertView.setTag(holdView);
                }

                ArticleGrabRuleItem item = list.get(position);

                holdView.floor.setText(item.getFloor() + "楼");
                // Amounts are divided by 100; "800" is shown as "8.0元".
                Double d = Double.parseDouble(item.getAmount()) / 100;
                holdView.money.setText(d + "元");
            }

            return convertView;
        }

        /**
         * Loads the next page and refreshes the outer resultAdapter field; this adapter must be
         * the one assigned to that field for the grid to update.
         */
        @Override
        public void onClick(View v) {

            load();
            resultAdapter.notifyDataSetChanged();
        }

        /**
         * 分页加载
         */
        private void load() {

            // Continuing the example of 60: the first click has remaing 36, so 36 / 24 = 1, which
            // leaves remaing 12, sets arrowPos to 48 and shows 48 items. The second click has 12 /
            // 24 = 0, so the full list of 60 is shown and the arrow goes away.
            if (remaing / 24 > 0) {//剩余至少一整页
                remaing -= 24;
                arrowPos += 24;
                this.list = rule.getDetail().subList(0, arrowPos);

            } else {
                remaing = 0;
                arrowPos = 0;
                setData(rule.getDetail());
            }
        }
    }

    /**
     * View holder for ResultAdapter cells; only floor and money are filled.
     */
    class ResultHoldView {

        public TextView floor;
        public TextView money;
        public ImageView iv_more;
        public TextView tv_more;
    }

    /**
     * Shows the text in a centred custom toast with LENGTH_LONG and cancels it by hand after 1000
     * ms, or after 2000 ms when the text equals the article's command.
     */
    public void grabCustomToast(String text) {

        View layout = getLayoutInflater().inflate(R.layout.article_grab_toast, null);
        TextView toastTextView = (TextView) layout.findViewById(R.id.text_grab_password);
        toastTextView.setText(text);

        final Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);

        // 到时后手动取消
        int showTime = 1000;
        // 显示口令时停留2s
        if (StringUtils.equals(toastTextView.getText().toString().trim(), article.getCmtWords())) {
            showTime = 2000;
        }
        toast.show();

        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {

                                 @Override
                                 public void run() {

                                     toast.cancel();
                                 }
                             }

                , showTime);

    }

    /**
     * 不用toast，用自定义的布局显示文字，一秒后隐藏
     */
    public void grabCustomView(String text) {

        // Shows the command in an in-layout view for 1000 ms and then makes it INVISIBLE. The
        // handler is reused, so rapid presses queue several hide runnables.
        final View layout = findViewById(R.id.lay_grab_password_2);
        TextView toastTextView = (TextView) layout.findViewById(R.id.text_grab_password_2);
        toastTextView.setText(text);
        layout.setVisibility(View.VISIBLE);

        if (grabCmtWordHandler == null) {
            grabCmtWordHandler = new Handler();
        }
        grabCmtWordHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                layout.setVisibility(View.INVISIBLE);

            }
        }, 1000);
    }

    /**
     * Shows the barrage only if the user has not closed it. The list holds the normal messages,
     * then the article's command text, then the newest messages.
     */
    public void initBarrageData(GrabBarrageMeta meta) {

        if (wantOpenBarrage && meta != null) {
            layBarrage.setVisibility(View.VISIBLE);
            btnOpenBarrage.setVisibility(View.GONE);
            surface.start();
            List<String> list = new ArrayList<>();
            if (null != meta.getNormal() && meta.getNormal().size() > 0) {
                list.addAll(meta.getNormal());
            }

            list.add(article.getCmtWords());


            if (null != meta.getNow() && meta.getNow().size() > 0) {
                list.addAll(meta.getNow());
            }


            // The surface is made translucent and drawn on top so the barrage text shows over the
            // article.
            surface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            surface.updateDatas(list);
            surface.setZOrderOnTop(true);

        }

    }


    /**
     * Stops barrage requests both for queued runnables (getBarrage) and for pending posts
     * (stopBarrage), and recycles any audio players of the comment list.
     */
    @Override
    protected void onPause() {

        Log.d("ArticleActivityView", "onPause(), cancel all");
        super.onPause();

        getBarrage = false;
        stopBarrage();
        if (audioPlayMap != null) {
            audioPlayMap.recycle();
        }
    }

    public void onFinishClick(View v) {

        finish();
    }

    public void onLinkClick(View v) {

        if (curAtom != null) {
            InternalBrowserFactory.start(getActivity(), curAtom.getArticleTitle(), curAtom.getArticle().getUrl(), false, true, null, true);
        }
    }

    /**
     * Sets the result before finishing (2 for delete or sell change, otherwise 5 with the article
     * id if a comment was posted). Text typed outside status 3 is saved as a draft under
     * dbCommentId, which keeps replies and top-level drafts apart.
     */
    @Override
    public void finish() {

        Log.d("ArticleActivityView", "finish()");
        ViewUtils.hideSoftInputMode(findViewById(R.id.text), getActivity(), true);
        ImageFetcher.recycleImageViewChilds(findViewById(R.id.list));
        if (deleted || sellStateChanged) {
            setResult(2);
        } else {
            if (commented) {
                Intent intent = new Intent();
                intent.putExtra("ARTICLE_ID", getArticle().getId());
                setResult(5, intent);
            }
        }

        String text = ((TextView) findViewById(R.id.text)).getText().toString().trim();
        if (StringUtils.isNotBlank(text) && article.getStatus() != 3) {//输入内容不为空，且不是抢楼已开始
            commentInputViewController.setDBCommentId(dbCommentId);
            commentInputViewController.setDBUserId(zhiyueModel.getUserId());
            commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), "article", article.getId(), dbCommentId, text, "" + System.currentTimeMillis()));
        }
        super.finish();
    }

    /**
     * Saves the typed text, the commented flag, pending images as JSON and any reply id with its
     * hint. Draft text is also written to the store here, since a recreated activity may never
     * reach finish. Exceptions are swallowed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        try {
            outState.putString(BUNDLE_COMMENT_STATE, ((EditText) findViewById(R.id.text)).getText().toString());
            outState.putBoolean(BUNDLE_COMMENTED, commented);
            if (commentInputViewController != null && commentInputViewController.getImageInfos() != null && commentInputViewController.getImageInfos().size() > 0) {
                String json = JsonWriter.writeValue(commentInputViewController.getImageInfos());
                outState.putString(BUNDLE_COMMENT_IMAGES, json);
            }
            CommentInputViewController.ReplyMeta replyMeta = commentInputViewController.getReplyMeta();
            if (null != replyMeta && StringUtils.isNotBlank(replyMeta.getCommentId())) {
                outState.putString(BUNDLE_COMMENT_ID, replyMeta.getCommentId());
                outState.putString(BUNDLE_COMMENT_RESEVED_TEXT, replyMeta.getResevedText());
            }

            String text = ((TextView) findViewById(R.id.text)).getText().toString().trim();
            if (StringUtils.isNotBlank(text) && article.getStatus() != 3) {//输入内容不为空，且不是抢楼已开始
                commentInputViewController.setDBCommentId(dbCommentId);
                commentInputViewController.setDBUserId(zhiyueModel.getUserId());
                commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), "article", article.getId(), dbCommentId, text, "" + System.currentTimeMillis()));
            }

            moreActions.onSaveInstanceState(outState);

        } catch (Exception e) {
        }

    }

    /**
     * Saves the visible input text as a draft under the same rule as finish: non-blank text and a
     * status other than 3.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {

        super.onRestoreInstanceState(savedInstanceState, persistentState);

        String text = ((TextView) findViewById(R.id.text)).getText().toString().trim();
        if (StringUtils.isNotBlank(text) && article.getStatus() != 3) {//输入内容不为空，且不是抢楼已开始
            commentInputViewController.setDBCommentId(dbCommentId);
            commentInputViewController.setDBUserId(zhiyueModel.getUserId());
            commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), "article", article.getId(), dbCommentId, text, "" + System.currentTimeMillis()));
        }
    }

    /**
     * Can return null when the theme had no like icons in initGrabView.
     */
    @Override
    protected LikeView getLikeView() {

        return likeView;
    }

    /**
     * shareGrab uses this index to pick the share image from the candidate list, so the first
     * image is used.
     */
    @Override
    protected int getShareImageIndex() {

        return 0;
    }

    /**
     * Emoji and backspace events from the emoticon panel go to the comment input controller.
     */
    @Override
    public void onEmojiconClicked(Emoticon emojicon) {

        commentInputViewController.onEmojiconClicked(emojicon);
    }

    @Override
    public void onEmoticonBackspaceClicked(View v) {

        commentInputViewController.onEmoticonBackspaceClicked(v);
    }

    @Override
    public void onStickerClicked(Sticker sticker) {

    }

    /**
     * Returns false so the emoticon panel offers no stickers; onStickerClicked therefore does
     * nothing.
     */
    @Override
    public boolean needSticker() {

        return false;
    }
}
