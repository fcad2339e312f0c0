/*
 * Shows a preview of a just-written submission draft while it is posted in the background, then
 * turns the screen into a live article view with likes, comments, sharing and a more-actions menu
 * once the post succeeds. onCreate reads the draft, clip id and database user id from the intent,
 * builds the preview header and comment list, and then calls doPost. doPost uploads images, posts
 * the article, and reports progress three ways: the local post-info table, a status notification
 * and broadcasts tagged with the clip id. The activity's own receiver is registered only between
 * onResume and onPause and reacts to broadcasts for its clip id; on success it loads the article,
 * and only then are article, moreActions and commentInputViewController assigned and the footer
 * handlers wired.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.LikeResult;
import com.dormevio.zhiyue.android.api.model.meta.TougaoActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserMeAdminUrls;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.service.ArticleInfoLoader;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.sqlite.manager.DBPostInfoManager;
import com.dormevio.zhiyue.android.sqlite.model.DBPostInfo;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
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
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ForumPreView;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentLoader;
import com.dormevio.zhiyue.android.view.ayncio.PostInfoTask;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.AgreeImagesLayout;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

/**
 * Implements the list, comment-menu, emoticon, click and refresh callback interfaces, so the
 * activity passes itself as the handler to ForumPostController and receives those events directly.
 */
public class TougaoPreviewActivity extends FrameActivity implements
    ForumPostAdapter.IForumEventHandle,
    ForumPostItemMoreDialog.OnDeletedCommentCallback,
    ForumPostItemMoreDialog.OnReplyClickListener, EmoticonGridFragment.OnEmojiconClickedListener,
    EmotionInputFragment.OnEmoticonBackspaceClickedListener, View.OnClickListener,
    ForumPostController.HandleRefresh {

  /**
   * Intent extra key for the serialized draft; start writes it and initData reads it back with
   * getSerializableExtra.
   */
  public static final String DRAFT = "draft";
  /**
   * Intent extra key for the clip id, which ties this screen to its row in the post-info table and
   * to its upload broadcasts.
   */
  public static final String CLIPID = "clipId";
  /**
   * Intent extra key for the user id that scopes the DBPostInfoManager created in initData.
   */
  public static final String DBUSER_ID = "dbUserId";
  private static final String append_draft = "，点击进入草稿箱";
  private static final String append_failed = "上传失败";
  /**
   * Compared in the upload receiver against each broadcast's clip id, so broadcasts for other
   * drafts are ignored; hasDraftData also needs it to be non-blank.
   */
  private String clipId;
  private TougaoDraft draft;
  private LoadMoreListView listView;
  private ViewGroup header;
  private UserInfo owner;
  /**
   * Shared application model, set in initData and used for the user, posting, agreeing, starring
   * and comment loading.
   */
  ZhiyueModel zhiyueModel;
  private ForumPostController forumPostController;
  private CommentInputViewV2Controller commentInputViewController;
  /**
   * Comment order flag; every controller call maps true to order 0 and false to 1.
   */
  private boolean isReverse = false;
  /**
   * Flipped on each ordering toggle, so it is true after an odd number of toggles and false after
   * an even number.
   */
  private boolean isReverseChanged = false;
  /**
   * Owner-only comment filter state, kept in step with the menu through resetOwner.
   */
  boolean isOwner = false;
  ViewGroup agreeLayout;
  AgreeImagesLayout agreeImagesLayout;
  private ImageView btnLike;
  private LikeView likeView;
  private MoreActions moreActions;
  private DBPostInfoManager dbPostInfoManager;
  private View uploadMessageView;
  private TextView tvUploadMessage;
  private TextView tvUploadFailed;
  private Article article;
  private String articleId;
  private String articleItemId;
  private ForumPreView forumPreView;
  private NotificationManager mNotificationMgr;

  /**
   * Theme style read in initFooterView to choose the like icons.
   */
  private int themeRes;

  /**
   * Entry point for this screen; the draft must be Serializable, because initData reads it back
   * with getSerializableExtra and casts it to TougaoDraft.
   */
  public static void start(Activity activity, TougaoDraft draft, String clipId,
      String dbUserId) {
    Intent intent = new Intent(activity, TougaoPreviewActivity.class);
    intent.putExtra(DRAFT, draft);
    intent.putExtra(CLIPID, clipId);
    intent.putExtra(DBUSER_ID, dbUserId);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The order matters: initData fills draft and owner, which findView needs to build
    // ForumPreView; initFooterView and initList use views found there; doPost runs last, once the
    // UI exists.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tougao_preview);
    initSlidingMenu(false);
    setTitleView(getResources().getString(R.string.article_info));
    initData();
    findView();
    initFooterView();
    initList();
    doPost();
  }

  private void setTitleView(String title) {
    TextView titleView = (TextView) findViewById(R.id.header_title);
    titleView.setText(title);
  }

  /**
   * Binds the share button to the article passed in; transformToArticle calls it again after each
   * load, so the listener always refers to the latest article.
   */
  private void setShareClick(final Article article) {
    findViewById(R.id.lay_share_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onShareClick(article);
      }
    });
  }

  /**
   * Builds share info from the article's title, ids, share text and URL; when the article content
   * has images, the first one's URL becomes the share image. The numeric arguments go to
   * CuttDialog unchanged.
   */
  protected void onShareClick(Article article) {
    ArticleContentTransform articleContentTransform = ((ZhiyueApplication) getApplication())
        .getArticleContentTransform();
    List<ImageInfo> candiateImageInfos = article.getContent().getImageInfos();
    ShareInfo shareInfo = new ArticleShareInfo("", article.getTitle(),
        article.getId(), article.getItemId(), article.getShareText(), 0,
        article.getShareUrl(), candiateImageInfos, null, ZhiyueApplication
            .getApplication().getBaseAppParams().appChName());

    if (null != candiateImageInfos && !candiateImageInfos.isEmpty()) {
      ImageInfo imageInfo = candiateImageInfos.get(0);
      shareInfo.setImageUrl(articleContentTransform.getImageUrl(
          imageInfo.getImageId(), imageInfo));
    }

    List<ShareButton> shareButtons = new ShareTargetList(
        getActivity()).getArticleSahreList();

    CuttDialog.createShareToSNSDialog(
        ZhiyueApplication.getApplication(),
        getActivity(),
        getLayoutInflater(),
        "",
        204
        , 20
        , 26
        , 20
        , 26
        , 0, shareButtons,
        5,
        0,
        0,
        45,
        3,
        20,
        3,
        shareInfo, 0, null, null, 1, false, "",
        article.getWeiboShareText());
  }

  /**
   * Draws the current agree avatars, capped at 6, and on each tap creates a fresh AgreeController
   * that sends the agree request through the LikeView chosen in initFooterView.
   */
  private void setLikeClick(final Article article) {
    List<AgreeUser> agreeUsers = article.getAgreeUsers();
    setAgreeLayout(agreeUsers, article.getStat().getAgrees(), 6);
    btnLike.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AgreeController agreeController = new AgreeController(
            getApplicationContext(), zhiyueModel, likeView, new AgreeController.AgreeCallback() {
          @Override
          public void onBegin() {
          }

          @Override
          public void handler(boolean isAgree, LikeResult likeResult,
                              final Article article) {
            // Uses the article returned by the agree callback rather than the captured one, so the
            // redraw shows the server's updated agree users and count.
            List<AgreeUser> agreeUsers = article.getAgreeUsers();
            setAgreeLayout(agreeUsers, article.getStat().getAgrees(), 6);
            // The agree strip only opens the agree-users list after a like action has finished;
            // before that it has no click handler here.
            agreeLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ArticleAgreeUsersActivity.start(getActivity(),
                    article.getId(), 0);
              }
            });
          }
        });
        agreeController.agree(article);
      }
    });
  }

  // 设置点赞图像列表
  private void setAgreeLayout(List<AgreeUser> agreeusers, int agrees,
                              int maxCount) {
    // Collects each agree user's avatar id; addImages also gets the server's total agree count and
    // the cap as separate values. With a null or empty list, addImages still runs with no images
    // and the whole strip is hidden.
    List<String> imageIds = new ArrayList<String>();
    if (agreeusers != null && agreeusers.size() > 0) {
      for (AgreeUser agreeUser : agreeusers) {
        imageIds.add(agreeUser.getAvatar());
      }
    }
    agreeImagesLayout.addImages(imageIds, agrees, maxCount);
    if (agreeusers != null && agreeusers.size() > 0) {
      agreeLayout.setVisibility(View.VISIBLE);
    } else {
      agreeLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Builds the comment list controller with the preview root as its header and the current order
   * mapping, for example isReverse false gives 1. owner must already be set by initData, since its
   * user id is read here.
   */
  private void initList() {
    forumPostController = new ForumPostController(getActivity(), listView,
        forumPreView.getRoot(), null, null, owner, this, this,
        new AudioPlayMap(), isReverse ? 0 : 1, 1, "",
        getString(R.string.forum_no_more_comment), null, false, true,
        owner.getUserId(), false, this, this);
  }

  /**
   * Finds the list and header views and builds the preview from the draft. The agree views are
   * looked up inside the preview root, not the activity layout.
   */
  private void findView() {
    listView = (LoadMoreListView) findViewById(R.id.lv_tgpre);
    header = (ViewGroup) findViewById(R.id.header);
    forumPreView = new ForumPreView(getActivity(), draft);
    tvUploadFailed = (TextView) findViewById(R.id.tv_message_upload_failed);

    // 设置头像列表
    agreeLayout = (ViewGroup) forumPreView.getRoot().findViewById(
        R.id.agree_layout);
    agreeImagesLayout = (AgreeImagesLayout) forumPreView.getRoot()
        .findViewById(R.id.agree_images_layout);
    // The upload-failed label is the only view routed to this activity's onClick, where a tap
    // retries doPost.
    tvUploadFailed.setOnClickListener(this);
  }

  /**
   * A ViewStub replaces itself when inflated, so on later calls findViewById returns null and the
   * uploadMessageView inflated the first time is reused for the text lookup.
   */
  private void inflateStubUpload() {
    ViewStub stubUploadMessage = (ViewStub) findViewById(R.id.stub_upload_message);
    if (stubUploadMessage != null) {
      uploadMessageView = stubUploadMessage.inflate();
    }
    tvUploadMessage = (TextView) uploadMessageView
        .findViewById(R.id.tv_message_upload);
  }

  /**
   * Reads the intent extras and creates the post-info manager for the given database user; owner
   * wraps the model's current user and is later passed as the comment owner.
   */
  public void initData() {
    draft = (TougaoDraft) getIntent().getSerializableExtra(DRAFT);
    clipId = getIntent().getStringExtra(CLIPID);
    mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    String dbUserId = this.getIntent().getStringExtra(DBUSER_ID);
    dbPostInfoManager = new DBPostInfoManager(getApplicationContext(), dbUserId);
    zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
    User user = zhiyueModel.getUser();
    owner = new UserInfo(user);
  }

  /**
   * True only when a clip id is present and the post-info table still holds its row; success paths
   * delete that row, after which a back press finishes without a prompt.
   */
  private boolean hasDraftData() {
    return StringUtils.isNotBlank(clipId)
        && dbPostInfoManager.has(clipId);
  }

  /**
   * Runs only after the article loads, from transformToArticle. It stores articleItemId for
   * onReply and builds a comment controller whose default reply target is the article itself.
   */
  private void initCommentInput(String articleId, String articleItemId) {
    View footer = findViewById(R.id.footer);
    String savedTextComment = "";

    this.articleItemId = articleItemId;

    RelativeLayout layStartRecord = (RelativeLayout) footer
        .findViewById(R.id.lay_start_record);
    RelativeLayout layCancelRecord = (RelativeLayout) footer
        .findViewById(R.id.lay_cancel_record);
    View voice_post_bg = findViewById(R.id.voice_post_bg);

    // The key-down-back handler hides the keyboard, cancels any reply, hides the real input and
    // resets the placeholder field to its empty owner-reply hint.
    final CommentInputViewV2 commentInputView = new CommentInputViewV2(footer,
        savedTextComment, layStartRecord, layCancelRecord, voice_post_bg,
        new EmoticonTextEdit.ArticleKeyDownBack() {
          @Override
          public void onBack() {
            ViewUtils.hideSoftInputMode(findViewById(R.id.text),
                getActivity(), true);
            commentInputViewController.onCancelReplyComment();
            commentInputViewController.setTextVisible(false);

            handleFooterStatus(false);
            findViewById(R.id.text).setFocusable(false);
            ((EmoticonTextEdit) findViewById(R.id.false_text)).setText("");
            ((EmoticonTextEdit) findViewById(R.id.false_text))
                .setHint(getString(R.string.hint_reply_owner));
          }
        }, owner.getUserId(), articleId, "0", "article");

    commentInputViewController = new CommentInputViewV2Controller(this,
        commentInputView, LOGIN_FOR_COMMENT_FLAG, false, new CommentInputViewController.ReplyMeta(
        null, articleId, null, articleItemId), TAKE_PICTURE_FLAG,
        PEEK_PICTURE_FLAG, null);
    commentInputViewController.setVisible(true);

    commentInputViewController.setCallback(new CommentInputViewController.Callback() {

      // In normal order the whole list is refreshed from the server. In reverse order the comment
      // is parsed from the message extra, stamped with the current user and inserted locally. A
      // blank extra in reverse order adds nothing.
      @Override
      public void onNewComment(ActionMessage actionMessage, boolean success) {
        try {
          if (!moreActions.isReverse) {
            forumPostController.refresh();
          } else if (StringUtils.isNotBlank(actionMessage.getExtra())) {
            ArticleComment articleComment = JsonParser.getValueEx(
                actionMessage.getExtra(), ArticleComment.class);
            if (articleComment != null) {
              articleComment.setUser(new UserInfo(zhiyueModel
                  .getUser()));
            }
            forumPostController.addNewComment(articleComment);
          }
          // Attached images are cleared after either path, so the next comment starts empty; a
          // parse failure skips this clearing because it jumps straight to the catch.
          commentInputViewController.imageUploadController.clearImages(false);
          commentInputView.clearImage();
        } catch (DataParserException e) {
          e.printStackTrace();
        }
      }
    });

    // Starts collapsed: the placeholder bar is visible and the soft keyboard is hidden.
    handleFooterStatus(false);
    findViewById(R.id.false_text).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showReply();
      }
    });
    // Any touch-down on the preview collapses the footer; returning false lets the same touch
    // still reach the preview's own handlers.
    forumPreView.getRoot().setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          handleFooterStatus(false);
        }
        return false;
      }
    });
  }

  /**
   * Opens the input for a reply to the article. A pending reply to a specific comment is cleared
   * first, and the comment id is reset to "0" before the default reply target is applied.
   */
  private void showReply() {
    handleFooterStatus(true);
    if (!commentInputViewController.isDefaultReplayMeta()) {
      commentInputViewController.clearReplyComment();
    }
    commentInputViewController.setDBCommentId("0");
    commentInputViewController.beginReplyMeta(commentInputViewController
        .getDefaultReplayMeta());
  }

  /**
   * true hides the placeholder bar so the real input can show; false shows it again, hides the
   * keyboard and cancels any reply in progress.
   */
  protected void handleFooterStatus(boolean isReplying) {
    if (isReplying) {
      findViewById(R.id.false_comment_keyboard).setVisibility(View.GONE);
    } else {
      findViewById(R.id.false_comment_keyboard).setVisibility(View.VISIBLE);
      ViewUtils.hideSoftInputMode(findViewById(R.id.false_comment_keyboard),
          getActivity(), true);
      commentInputViewController.onCancelReplyComment();
    }
  }

  private void initOwner() {
    final View reverse = findViewById(R.id.header_btn_owner);
    final View reverseCancel = findViewById(R.id.header_btn_owner_seletcted);

    if (isReverse) {
      reverse.setVisibility(View.GONE);
      reverseCancel.setVisibility(View.VISIBLE);
    } else {
      reverse.setVisibility(View.VISIBLE);
      reverseCancel.setVisibility(View.GONE);
    }

    reverse.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isReverse = true;
        moreActions.resetReverse(isReverse);
        moreActions.reload(isOwner, isReverse, 2);
        zhiyueModel.getMyArticleReverseManager().setArticleReverse(articleId);
        if (isReverseChanged) {
          isReverseChanged = false;
        } else {
          isReverseChanged = true;
        }

        reverse.setVisibility(View.GONE);
        reverseCancel.setVisibility(View.VISIBLE);
      }
    });

    reverseCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isReverse = false;
        moreActions.resetReverse(isReverse);
        moreActions.reload(isOwner, isReverse, 2);
        zhiyueModel.getMyArticleReverseManager().resetArticleReverse(articleId);
        if (isReverseChanged) {
          isReverseChanged = false;
        } else {
          isReverseChanged = true;
        }

        reverse.setVisibility(View.VISIBLE);
        reverseCancel.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Replaces the footer content with the normal forum footer, then picks like and liked icons by
   * theme. A theme other than the five checked leaves likeView unassigned.
   */
  protected void initFooterView() {
    ((ViewGroup) findViewById(R.id.footer)).removeAllViews();
    View view = getLayoutInflater().inflate(
        R.layout.article_forum_footer_normal, null);
    ((ViewGroup) findViewById(R.id.footer)).addView(view);

    btnLike = (ImageView) findViewById(R.id.btn__to_like);

    themeRes = ((ZhiyueApplication) getApplication()).getThemeRes();
    if (themeRes == R.style.cuttThemeStyle_District || themeRes == R.style.cuttThemeStyle_Grey) {
      if (themeRes == R.style.cuttThemeStyle_District) {
        likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike,
            ((TextView) findViewById(R.id.count_article_like)),
            R.drawable.ico_like_article_header_up,
            R.drawable.ico_zan_article_down, false);
      } else {
        likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike,
            ((TextView) findViewById(R.id.count_article_like)),
            R.drawable.ico_like_article_header_up,
            R.drawable.ico_like_article_header_down, false);
      }
    } else if (themeRes == R.style.cuttThemeStyle_Blue) {
      likeView = new LikeView(findViewById(R.id.lay_like_view),
          btnLike, ((TextView) findViewById(R.id.count_article_like)),
          R.drawable.ico_zan_article_up,
          R.drawable.ico_zan_article_down, false);
    } else if (themeRes == R.style.cuttThemeStyle_Pink) {
      likeView = new LikeView(findViewById(R.id.lay_like_view),
          btnLike, ((TextView) findViewById(R.id.count_article_like)),
          R.drawable.icon_like_article_pink,
          R.drawable.icon_liked_article_pink, false);
    } else if (themeRes == R.style.cuttThemeStyle_Red_ckxx01) {
      likeView = new LikeView(findViewById(R.id.lay_like_view),
          btnLike, ((TextView) findViewById(R.id.count_article_like)),
          R.drawable.icon_like_article_ckxx,
          R.drawable.icon_liked_article_ckxx, false);
    }

    // Zero hides the comment count text until a real count is set.
    setCommentCount(0);

    // The preview root takes focus, and the footer shows the placeholder bar with the real comment
    // keyboard hidden, which is the collapsed state handleFooterStatus(false) keeps.
    forumPreView.getRoot().setFocusable(true);
    forumPreView.getRoot().setFocusableInTouchMode(true);
    forumPreView.getRoot().requestFocus();
    findViewById(R.id.false_comment_keyboard).setVisibility(View.VISIBLE);
    findViewById(R.id.comment_keyboard).setVisibility(View.GONE);
  }



  /**
   * Shows the formatted count only for positive values; for example 3 fills the text_count_comment
   * format with "3", while 0 or a negative value hides the view.
   */
  private void setCommentCount(int commentCount) {
    String strCommentCount = "" + commentCount;
    if (commentCount > 0) {
      ((TextView) findViewById(R.id.text_count_comment)).setText(String
          .format(getString(R.string.text_count_comment), strCommentCount));
      ((TextView) findViewById(R.id.text_count_comment))
          .setVisibility(View.VISIBLE);
    } else {
      ((TextView) findViewById(R.id.text_count_comment))
          .setVisibility(View.GONE);
    }
  }

  /**
   * Fetches the article JSON for articleId on a background thread, and a parse error there yields
   * null. On the UI thread it builds the Article and wires the comment input, like, share, menu
   * and comment loader. Any exception, including one caused by a null detail, is caught so the
   * preview stays.
   */
  private void transformToArticle() {
    new AsyncTask<Void, Void, VoArticleDetail>() {
      @Override
      protected VoArticleDetail doInBackground(Void... params) {
        ArticleInfoLoader articleInfoLoader = new ArticleInfoLoader(
            zhiyueModel);
        String json = articleInfoLoader.getArticleJson(articleId, false, 0);
        VoArticleDetail voArticleDetail = null;
        try {
          voArticleDetail = articleInfoLoader.loadArticle(json);
        } catch (DataParserException e) {
        }
        return voArticleDetail;
      }

      ;

      @Override
      protected void onPostExecute(VoArticleDetail voArticleDetail) {
        super.onPostExecute(voArticleDetail);
        try {
          HtmlParserImpl htmlParserImpl = ZhiyueApplication.getApplication()
              .getHtmlParserImpl();
          article = ArticleBuilder.make(voArticleDetail,
              new ArticleAbstractTransform(htmlParserImpl.getSize(),
                  htmlParserImpl), htmlParserImpl, ZhiyueApplication
                  .getApplication().getZhiyueModel()
                  .getMaxArticleImageWidth());

          // Must run before the menu and loader setup, because the comment callbacks use
          // forumPostController and moreActions, which are set just below.
          initCommentInput(article.getId(), voArticleDetail.getItemId());

          setLikeClick(article);
          setShareClick(article);

          // The menu is created with the owner's user id as the filter name, delete allowed, block
          // and inform hidden, and sell state CAN_NOT_OPERATE; isReverse carries over the current
          // order.
          moreActions = new MoreActions(owner != null ? owner.getUserId()
              : null, false, isReverse, true, false, SellStateType.CAN_NOT_OPERATE, article, zhiyueModel.getUser());
          // Comments start loading from the server only once this loader exists; until then the
          // list shows only the preview header.
          forumPostController.setLoader(new ArticleCommentLoader(zhiyueModel,
              article.getId()));
          forumPostController.setRefreshEnable(true,
              TougaoPreviewActivity.this);

          // The more button stays hidden until an article has loaded, because the menu needs it.
          header.findViewById(R.id.header_more).setVisibility(View.VISIBLE);
          header.findViewById(R.id.header_more).setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  moreActions.show();
                }
              });
        } catch (Exception e) {
          // 在出现异常不能转换出Article时,继续显示预览界面
          e.printStackTrace();
        }
      }
    }.execute();
  }

  /**
   * Registered on each onResume and removed in onPause; the receiver checks the same action string
   * again before acting.
   */
  private void registerReceiver() {
    IntentFilter intentfilter = new IntentFilter();
    intentfilter.addAction("post.intent.action.UiUpdateService");
    registerReceiver(uploadStatReceiver, intentfilter);
  }

  /**
   * Request codes for taking and picking a picture, passed to the comment controller and forwarded
   * back to it in onActivityResult.
   */
  static final int TAKE_PICTURE_FLAG = 21;
  static final int PEEK_PICTURE_FLAG = 22;
  /**
   * Passed to the comment controller for login, and also used as the result code when a star is
   * removed.
   */
  protected static final int LOGIN_FOR_COMMENT_FLAG = 11;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the two picture request codes are forwarded; any other result is handled by the
    // superclass alone.
    switch (requestCode) {
      case TAKE_PICTURE_FLAG:
        commentInputViewController.onActivityResult(requestCode, resultCode,
            data);
        break;
      case PEEK_PICTURE_FLAG:
        commentInputViewController.onActivityResult(requestCode, resultCode,
            data);
        break;
      default:
        break;
    }
  }

  /**
   * Holds the menu state (owner filter, comment order and star flag) and builds a new full-screen
   * dialog on each show. Its view fields are rebound in initView every time, so they point at the
   * most recent dialog.
   */
  class MoreActions {
    private static final String BUNDLE_IS_OWNER = "bundle_is_owner";
    private static final String BUNDLE_IS_REVERSE = "bundle_is_reverse";
    String ownerName;
    boolean isLike;
    boolean isOwner;
    public boolean isReverse;
    User user;
    boolean canDelete;
    boolean canBlockOrInform;
    SellStateType sellState;
    Article article;
    LinearLayout laySecond;
    View owner;
    View ownerCancel;
    View star;
    View starCancel;
    View delete;
    View block;
    View replaceMent1; // 占位1
    View replaceMent2; // 占位2
    View replaceMent3; // 占位3
    View inform; // 举报
    View share;
    View managerDelete;// 管理--删除
    View managerMove;
    View managerSystem;
    View managerAction;
    boolean isStar;

    /**
     * The owner filter always starts off, and the star flag comes from the article's user stat.
     */
    MoreActions(String ownerName, boolean isOrigLike, boolean isReverse,
                boolean canDelete, boolean canBlockOrInform,
                SellStateType sellState, Article article, User user) {
      this.ownerName = ownerName;
      this.isLike = isOrigLike;
      this.isOwner = false;
      this.isReverse = isReverse;
      this.user = user;
      this.canDelete = canDelete;
      this.canBlockOrInform = canBlockOrInform;
      this.sellState = sellState;
      this.article = article;
      this.isStar = article.getUserStat().isStarred();
    }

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
          isReverse = savedInstanceState
              .getBoolean(BUNDLE_IS_REVERSE, false);

          reload(isOwner, isReverse, 0);
        } catch (Exception e) {
        }
      }
    }

    /**
     * Keeps the menu's order flag in step with the activity's flag so that later reloads use the
     * same order.
     */
    public void resetReverse(boolean isReverse) {
      this.isReverse = isReverse;
    }

    /**
     * Reloads comments with the owner filter (ownerName when isOwner, otherwise null), the same
     * order mapping as elsewhere, and the given list selection.
     */
    public void reload(boolean isOwner, boolean isReverse, int selection) {
      forumPostController.reload(isOwner ? ownerName : null,
          isReverse ? 0 : 1, 1, selection);
    }

    /**
     * Sizes the dialog, its backdrop and its window attributes to the display's width and height.
     * A tap on the backdrop dismisses it, and dismissing recycles the images inside.
     */
    public void show() {
      final Dialog dialog = new Dialog(getActivity(), R.style.common_dialog);
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      final View moreRoot = getLayoutInflater().inflate(
          R.layout.article_more_action, null);
      moreRoot.findViewById(R.id.lay_more_action).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });

      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          ImageWorker.recycleImageViewChilds(moreRoot);
        }
      });
      Window dialogWindow = dialog.getWindow();

      WindowManager m = getActivity().getWindowManager();
      Display d = m.getDefaultDisplay();
      ((LinearLayout) moreRoot.findViewById(R.id.lay_more_action))
          .setMinimumHeight(d.getHeight());
      ((LinearLayout) moreRoot.findViewById(R.id.lay_more_action))
          .setMinimumWidth(d.getWidth());

      // Views are bound and shown or hidden before setContentView, so the dialog opens already in
      // its final layout.
      initView(dialog, moreRoot);

      dialog.setContentView(moreRoot);
      dialog.setCanceledOnTouchOutside(false);
      WindowManager.LayoutParams p = dialogWindow.getAttributes();
      p.width = d.getWidth();
      p.height = d.getHeight();
      dialogWindow.setAttributes(p);

      if (!(dialog instanceof Dialog)){
        dialog.show();
      } else {
        // VdsAgent.showDialog is the call that shows the dialog here.
        VdsAgent.showDialog(dialog);
      }
    }

    /**
     * Binds every menu row and decides its visibility from the current flags, then pads the second
     * row with placeholder views to match the first.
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
      // The admin section appears only when the user has admin URLs with a non-null article entry;
      // its delete row uses the same delete path as the normal one.
      UserMeAdminUrls adminUrls = zhiyueModel.getUser().getAdminUrls();
      if (adminUrls != null && adminUrls.getArticleMC() != null) {
        moreRoot.findViewById(R.id.ll_ama_container)
            .setVisibility(View.VISIBLE);
        managerDelete = moreRoot
            .findViewById(R.id.lay_open_delete_manager);
        managerMove = moreRoot.findViewById(R.id.lay_move);
        managerSystem = moreRoot
            .findViewById(R.id.lay_replacement_black);
        managerAction = moreRoot
            .findViewById(R.id.lay_replacement_manager);
        String urlPraram = "?itemIds=" + article.getItemId();
        managerDelete.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            MoreActions.this.delete(dialog);
          }
        });
      } else {
        moreRoot.findViewById(R.id.ll_ama_container).setVisibility(View.GONE);
      }

      // Turning the owner filter on or off updates both the menu and the activity flag, reloads
      // with selection 0, and swaps the two rows before closing the dialog.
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

      // isStar is set before the request returns. The dialog closes right away, and the next show
      // rebuilds the star rows from isStar; the listener's visibility changes apply to the closed
      // dialog's views.
      star.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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
              // After a successful unstar, the activity result is set to LOGIN_FOR_COMMENT_FLAG.
              setResult(LOGIN_FOR_COMMENT_FLAG);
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

      share.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onShareClick(article);
          dialog.dismiss();
        }
      });

      // viewNum_1 counts first-row items (delete, the owner row, block, share) and viewNum_2
      // counts second-row items (inform, sell state, the star row).
      int viewNum_1 = 0;
      int viewNum_2 = 0;

      if (canDelete) {
        delete.setVisibility(View.VISIBLE);
        viewNum_1 += 1;
      } else {
        delete.setVisibility(View.GONE);
      }

      if (isOwner) {
        owner.setVisibility(View.GONE);
        ownerCancel.setVisibility(View.VISIBLE);
        viewNum_1 += 1;
      } else {
        owner.setVisibility(View.VISIBLE);
        ownerCancel.setVisibility(View.GONE);
        viewNum_1 += 1;
      }

      if (canBlockOrInform) {
        block.setVisibility(View.VISIBLE);
        inform.setVisibility(View.VISIBLE);
        viewNum_1 += 1;
        viewNum_2 += 1;
      } else {
        block.setVisibility(View.GONE);
        inform.setVisibility(View.GONE);
      }

      share.setVisibility(View.VISIBLE);
      viewNum_1 += 1;

      // OPENED and CLOSED each add one second-row item; CAN_NOT_OPERATE adds none.
      switch (sellState) {
        case OPENED:
          viewNum_2 += 1;
          break;
        case CLOSED:
          viewNum_2 += 1;
        default:
          break;
      }

      if (isStar) {
        star.setVisibility(View.GONE);
        starCancel.setVisibility(View.VISIBLE);
        viewNum_2 += 1;
      } else {
        star.setVisibility(View.VISIBLE);
        starCancel.setVisibility(View.GONE);
        viewNum_2 += 1;
      }

      // With the constructor values from transformToArticle, viewNum_1 is 3 (delete, owner, share)
      // and viewNum_2 is 1 (star), so the gap is 2 and two placeholders show. A gap of 4 or more
      // hides the second row and leaves the placeholders as they are.
      if (viewNum_1 - viewNum_2 == 3) {
        replaceMent1.setVisibility(View.VISIBLE);
        replaceMent2.setVisibility(View.VISIBLE);
        replaceMent3.setVisibility(View.VISIBLE);
      } else if (viewNum_1 - viewNum_2 == 2) {
        replaceMent1.setVisibility(View.VISIBLE);
        replaceMent2.setVisibility(View.VISIBLE);
        replaceMent3.setVisibility(View.GONE);
      } else if (viewNum_1 - viewNum_2 == 1) {
        replaceMent1.setVisibility(View.VISIBLE);
        replaceMent2.setVisibility(View.GONE);
        replaceMent3.setVisibility(View.GONE);
      } else if (viewNum_1 - viewNum_2 == 0) {
        replaceMent1.setVisibility(View.GONE);
        replaceMent2.setVisibility(View.GONE);
        replaceMent3.setVisibility(View.GONE);
      } else if (viewNum_1 - viewNum_2 >= 4) {
        laySecond.setVisibility(View.GONE);
      }
    }

    /**
     * Asks for confirmation through deleteArticle and closes the menu right away. A server code of
     * 0 closes this screen and broadcasts DELETE for the clip id; a non-zero code shows the server
     * message, and an exception or null message shows the exception notice.
     */
    private void delete(final Dialog dialog) {
      deleteArticle(article.getItemId(), article.getTitle(),
          new ActionTask.ActionCallback() {
            @Override
            public void onBegin() {
              findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }

            @Override
            public void handle(Exception exception,
                               ActionMessage actionMessage) {
              findViewById(R.id.progress_bar).setVisibility(View.GONE);
              if (exception == null && actionMessage != null) {
                if (actionMessage.getCode() != 0) {
                  Notice.notice(getActivity(),
                      actionMessage.getMessage());
                } else {
                  Notice.notice(getActivity(), "删除成功");
                  finish();
                  sendUploadStatUpdate(UploadStat.DELETE);
                }
              } else {
                Notice.noticeException(getActivity(), exception);
              }
            }
          });
      dialog.dismiss();
    }
  }

  /**
   * Sale state consulted only by the menu layout count.
   */
  public enum SellStateType {
    CAN_NOT_OPERATE, OPENED, CLOSED
  }

  /**
   * Shows the delete confirmation with the article title; confirming is handled by
   * TougaoPreviewRemoveConfirmCallback, which gets this activity, the item id and the callback.
   */
  protected void deleteArticle(final String itemId, String title,
                               final ActionTask.ActionCallback callback) {
    CuttDialog.createDeleteDialog(getActivity(), getLayoutInflater(),
        getString(R.string.ask_article_delete), title,
        new TougaoPreviewRemoveConfirmCallback(this, itemId, callback));
  }

  /**
   * Stars or unstars the activity's loaded article; whether to also share comes from the
   * application's autoShare setting.
   */
  public void starArticle(StarController.OnStarListener starListener) {
    StarController starController = new StarController(getActivity(),
        zhiyueModel);
    boolean withShare = ZhiyueApplication.getApplication().autoShare();
    starController.star(article, withShare, starListener);
  }

  /**
   * Called by the menu so that the activity's owner flag matches the menu's.
   */
  public void resetOwner(boolean isOwner) {
    this.isOwner = isOwner;
  }

  /**
   * Acts only on upload broadcasts for this screen's clipId. A broadcast with no upload state is
   * ignored.
   */
  private BroadcastReceiver uploadStatReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Both the action and the clip id must match; broadcasts for other drafts are ignored.
      if (StringUtils.equals(intent.getAction(), "post.intent.action.UiUpdateService")
          && StringUtils.equals(clipId,
          DraftActivityFactory.getIntentClipId(intent))) {
        UploadStat uploadStat = DraftActivityFactory.getIntentUploadStat(intent);
        Log.d("uploadstat", uploadStat == null ? null : uploadStat.toString());
        if (uploadStat == null) {
          return;
        }
        // UPLOADING swaps the failed label for the sending message. UPLOAD_FAILED hides that
        // message and shows the tappable failed label. UPLOAD_SUCCESS shows a success message,
        // hides it after 3000 ms, and loads the article.
        switch (uploadStat) {
          case UPLOADING:
            tvUploadFailed.setVisibility(View.GONE);
            inflateStubUpload();
            tvUploadMessage.setText("正在发送...");
            uploadMessageView.setVisibility(View.VISIBLE);
            break;
          case UPLOAD_FAILED:
            // The stub must be inflated before uploadMessageView can be hidden, which matters when
            // a failure arrives before any uploading broadcast.
            if (uploadMessageView == null) {
              inflateStubUpload();
            }
            uploadMessageView.setVisibility(View.GONE);
            tvUploadFailed.setVisibility(View.VISIBLE);
            break;
          case UPLOAD_SUCCESS:
            inflateStubUpload();
            tvUploadMessage.setText("发送成功");

            // The delay is posted from onReceive, which runs on the main thread for receivers
            // registered this way, so the hide runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                uploadMessageView.setVisibility(View.GONE);
              }
            }, 3000);
            // A non-blank article id in the broadcast replaces the stored one; a blank one keeps
            // the id already set by uploadSuccess.
            if (StringUtils.isNotBlank(DraftActivityFactory
                .getIntentArticleId(intent))) {
              articleId = DraftActivityFactory.getIntentArticleId(intent);
            }
            transformToArticle();
            break;
          default:
            break;
        }
      }
    }
  };

  @Override
  protected void onPause() {
    super.onPause();
    // Pairs with registerReceiver in onResume; upload broadcasts sent while the screen is paused
    // are not received.
    unregisterReceiver(uploadStatReceiver);
  }

  @Override
  protected void onResume() {
    super.onResume();
    registerReceiver();
  }

  @Override
  public void onViewItemTouched() {
    // A touch on a list item collapses the comment footer.
    handleFooterStatus(false);
  }

  @Override
  public void onDeletedComment() {
  }

  @Override
  public void onReply(String dbCommentId, String userName) {
    // Names longer than 10 characters are cut: "abcdefghijkl" becomes "abcdefghij..", which gives
    // the prompt "回复 abcdefghij..：".
    String nickName = userName;
    if (nickName.length() > 10) {
      nickName = nickName.substring(0, 10) + "..";
    }
    String infoText = "回复 " + nickName + "：";
    handleFooterStatus(true);
    // The reply target carries the tapped comment's database id along with the stored article and
    // item ids.
    commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(infoText,
        articleId, dbCommentId, articleItemId));
  }

  /**
   * Routes the back key through onFinishClick so it asks the same questions as the finish button;
   * finish is called from there rather than from super.
   */
  public void onBackPressed() {
    onFinishClick(null);
  }

  /**
   * Decides from the stored upload state. While uploading, a confirm dialog either closes the
   * window or keeps sending, where keep sending does nothing. After a failure, an alert that the
   * draft was saved closes the screen. Any other state, or no row at all, finishes at once.
   */
  public void onFinishClick(View v) {
    if (hasDraftData()) {
      final DBPostInfo postinfo = dbPostInfoManager
          .getPostinfo(clipId);
      if (StringUtils.equals(postinfo.uploadStat,
          UploadStat.UPLOADING.toString())) {
        CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(),
            "正在发送中", "是否关闭窗口", "关闭窗口", "继续发送", false, new CuttDialog.ConfirmCallback() {
              @Override
              public void onClick(View contentView) {
                finish();
              }
            }, new CuttDialog.ConfirmCallback() {
              @Override
              public void onClick(View contentView) {
              }
            });
      } else if (StringUtils.equals(postinfo.uploadStat,
          UploadStat.UPLOAD_FAILED.toString())) {
        CuttDialog.createAlertDialog(getActivity(), getLayoutInflater(),
            "已保存草稿", "再次发帖时会自动恢复", "知道了", false, false, new CuttDialog.ConfirmCallback() {
              @Override
              public void onClick(View contentView) {
                finish();
              }
            });
      } else {
        finish();
      }
    } else {
      finish();
    }
  }

  @Override
  public void finish() {
    // The soft keyboard is hidden before closing, whichever path leads here.
    ViewUtils.hideSoftInputMode(findViewById(R.id.text), getActivity(), true);
    super.finish();
  }

  @Override
  public void onEmojiconClicked(Emoticon emojicon) {
    commentInputViewController.onEmojiconClicked(emojicon);
  }

  @Override
  public void onEmoticonBackspaceClicked(View v) {
    commentInputViewController.onEmoticonBackspaceClicked(v);
  }

  @Override
  public boolean needSticker() {
    // Tells the emoticon input that stickers are not needed on this screen.
    return false;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Tapping the failed label runs the whole post again from the same draft and clip id.
      case R.id.tv_message_upload_failed:
        doPost();
        break;
      default:
        break;
    }
  }

  /**
   * True when the draft has a contact with a non-blank address, name or phone; doPost sends this
   * as 1 or 0.
   */
  private boolean hasContact(TougaoDraft draft) {
    return draft.getContact() != null
        && (StringUtils.isNotBlank(draft.getContact().getAddress())
        || StringUtils.isNotBlank(draft.getContact().getName()) || StringUtils
        .isNotBlank(draft.getContact().getPhone()));
  }

  /**
   * Runs the image upload and then the article post through PostInfoTask. The upload callbacks
   * keep the post-info row, the notification and the broadcasts in step; onPostExecute updates the
   * row and the check-tip or error notice.
   */
  private void doPost() {
    new PostInfoTask(new PostInfoTask.Callback() {
      @Override
      public ActionMessage upload() throws HttpException,
          DataParserException {
        ActionMessage actionMessage = null;
        DraftImageUploadHelper imageHelper = new DraftImageUploadHelper();
        // A non-null message from the image helper is returned as is, and the article post is
        // skipped.
        actionMessage = imageHelper.uploadAndGenText(zhiyueModel,
            draft.getImages());
        if (actionMessage == null) {
          // The body is the draft text followed by the text the image helper built for the
          // uploaded images, posted together with the helper's image id and the clip id.
          String postContent = draft.getPostText() + imageHelper.imageText;
          actionMessage = zhiyueModel.postArticle(postContent,
              imageHelper.imageId, "0", draft.getTitle(), null, null,
              clipId, hasContact(draft) ? 1 : 0, draft.getTagId(),
              draft.getEntry(), draft.getIssueId());
        }
        return actionMessage;
      }

      @Override
      public void onPostExecute(boolean success, ActionMessage actionMessage) {
        if (success) {
          // Success removes the draft row; a TougaoActionMessage whose result is 1 also shows the
          // check tip on the preview.
          dbPostInfoManager.deletePostInfo(clipId);
          if (actionMessage instanceof TougaoActionMessage
              && ((TougaoActionMessage) actionMessage).result == 1) {
            forumPreView.showCheckTips(true);
          }
        } else {
          // Failure marks the row UPLOAD_FAILED so that onFinishClick shows the saved-draft alert,
          // and any non-blank server message is shown.
          dbPostInfoManager.updateUploadstat(
              UploadStat.UPLOAD_FAILED, clipId);
          if (StringUtils.isNotBlank(actionMessage.getMessage())) {
            notice(actionMessage.getMessage());
          }
        }
      }
    }, new PostInfoTask.UploadCallback() {
      @Override
      public void uploading() {
        // Marks the row UPLOADING only if it exists. Any existing notification with the same tag
        // and id is cancelled before the ongoing one is posted.
        if (hasDraftData()) {
          dbPostInfoManager.updateUploadstat(
              UploadStat.UPLOADING, clipId);
        }
        mNotificationMgr.cancel("10001", 10001);
        updateNotification(draft, UploadStat.UPLOADING,null);
        sendUploadStatUpdate(UploadStat.UPLOADING);
      }

      @Override
      public void uploadSuccess(ActionMessage actionMessage) {
        if (hasDraftData()) {
          dbPostInfoManager.deletePostInfo(clipId);
        }
        if (actionMessage instanceof TougaoActionMessage) {
          // articleId takes the response data's itemId; the success broadcast carries it, so the
          // receiver and transformToArticle use this id.
          articleId = ((TougaoActionMessage) actionMessage).data.itemId;
        }
        sendUploadStatUpdate(UploadStat.UPLOAD_SUCCESS, articleId);
        updateNotification(draft, UploadStat.UPLOAD_SUCCESS,actionMessage.getExtra());

      }

      @Override
      public void uploadFail() {
        // Failure is recorded in the row, broadcast to the receiver, and shown as a notification
        // that reopens the draft.
        if (hasDraftData()) {
          dbPostInfoManager.updateUploadstat(
              UploadStat.UPLOAD_FAILED, clipId);
        }
        sendUploadStatUpdate(UploadStat.UPLOAD_FAILED);
        updateNotification(draft, UploadStat.UPLOAD_FAILED,null);
      }
    }).execute();
  }

  /**
   * Sends the state for this clip id only; the receiver filters on it.
   */
  private void sendUploadStatUpdate(UploadStat uploadStat) {
    sendBroadcast(DraftActivityFactory.buildReceiverInetent(clipId,
        uploadStat));
  }

  /**
   * Same as the one-argument form but also carries the article id, used for the success state.
   */
  private void sendUploadStatUpdate(UploadStat uploadStat, String articleId) {
    sendBroadcast(DraftActivityFactory.buildReceiverInetent(clipId,
        uploadStat, articleId));
  }

  /**
   * Sets the icon, text and title for the state; the title is the draft name followed by the state
   * text. For success, an extra code of "1" chooses the wait-for-verify string. Every call uses
   * the same tag and id, so each notification replaces the last.
   */
  private void updateNotification(Draft upload, UploadStat uploadStat,String extraCode) {
    NotificationCompat.Builder mNotificationBuilder = build(upload, uploadStat);
    String infoText = "";
    if (uploadStat == UploadStat.UPLOAD_FAILED) {
      mNotificationBuilder
          .setSmallIcon(R.drawable.attitude_falseinfo_icon);
      infoText = getString(R.string.notification_upload_failed);
      // A failure reason is added to the title text only; the content text stays fixed.
      if (StringUtils.isNotBlank(upload.getReason())) {
        infoText += ":" + upload.getReason();
      }

      mNotificationBuilder.setContentText("上传失败，点击进入草稿箱");

    } else if (uploadStat == UploadStat.UPLOADING) {
      mNotificationBuilder
          .setSmallIcon(R.drawable.upload_gif3);
      infoText = getApplicationContext().getString(
          R.string.notification_uploading_progress);
      mNotificationBuilder.setContentText("正在上传：" + upload.viewPostText());

    } else if (uploadStat == UploadStat.UPLOAD_SUCCESS) {
      mNotificationBuilder
          .setSmallIcon(R.drawable.post_success);

      if(StringUtils.equals(extraCode,"1")){
        infoText =	getString(R.string.notification_uploadsuccess_post_wait_verify);
      }else{
        infoText =	getString(R.string.notification_uploadsuccess_post);
      }
      mNotificationBuilder.setContentText(" 1 条上传成功");
      mNotificationBuilder.setAutoCancel(true);
    }

    mNotificationBuilder.setWhen(System.currentTimeMillis());

    String prtext = upload.name() + infoText;
    mNotificationBuilder.setContentTitle(prtext);
    mNotificationBuilder.setTicker(prtext);
    mNotificationMgr.notify("10001", 10001, mNotificationBuilder.build());
  }

  /**
   * Uploading notifications are ongoing; the others cancel themselves when tapped. Only the failed
   * state gets an intent that reopens the draft, while the other states carry an empty intent.
   */
  private NotificationCompat.Builder build(Draft upload, UploadStat uploadStat) {
    NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(
        getApplicationContext());
    mNotificationBuilder.setContentText(upload.viewPostText());
    if (uploadStat == UploadStat.UPLOADING) {
      mNotificationBuilder.setOngoing(true);
    } else {
      mNotificationBuilder.setAutoCancel(true);
    }

    Intent notificationIntent = new Intent();
    if (uploadStat == UploadStat.UPLOAD_FAILED) {
      notificationIntent = SplashActivityFactory.buildIntentFromDraft(
          getApplicationContext(), upload);
    }
    // The request code is the same on every call, and FLAG_UPDATE_CURRENT replaces the earlier
    // pending intent's extras, so the latest draft state wins.
    PendingIntent contentIntent = PendingIntent.getActivity(
        getApplicationContext(), 10001, notificationIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    mNotificationBuilder.setContentIntent(contentIntent);
    return mNotificationBuilder;
  }

  /**
   * Pull-to-refresh reloads comments without the owner filter, using the current order and
   * selection 0, and then fetches the article again, which rewires its handlers.
   */
  @Override
  public void onRefresh() {
    forumPostController.reload(null,
        isReverse ? 0 : 1, 1,
        0);
    transformToArticle();
  }
}
