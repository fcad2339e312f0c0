/*
 * Shows an article's comment list with an input bar for posting new comments or replying to
 * existing ones, and reports changes back to the caller when it finishes. onCreate reads the
 * article id, item id and comment count from the launching intent, then lets saved state override
 * the count, the changed flag and the draft text. It then wires a CommentInputViewV2Controller
 * (typing, emoticons, pictures, login) to a CommentListViewController (list, refresh, filter,
 * reply and delete dialogs) through callbacks. Those callbacks keep commentCount and
 * commentChanged in step with deletions and uploaded comments, and keep dbCommentId pointing at
 * the comment being replied to. finish, onSaveInstanceState and onRestoreInstanceState each store
 * the current input text as a DBCommentContent draft keyed by user, article and dbCommentId.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.sqlite.model.DBCommentContent;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.article.CommentFilterDialogController;
import com.dormevio.zhiyue.android.view.activity.article.CommentListViewController;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentItemClickDialog;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostAdapter;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Acts as the listener for the emoticon input and the forum post adapter. Emoji clicks and
 * backspace presses are forwarded to the input controller, which owns the text field.
 */
public class CommentActivity extends FrameActivity implements EmoticonGridFragment.OnEmojiconClickedListener, EmotionInputFragment.OnEmoticonBackspaceClickedListener, StickerGridFragment.OnStickerClickedListener, ForumPostAdapter.IForumEventHandle {

    private static final String TAG = "CommentActivity";

    /**
     * Public keys for the result intent built in finish, so the calling screen can read the
     * article id, the updated count and the comment list.
     */
    public static final String ARTICLE_ID = "article_id";
    public static final String BUNDLE_COMMENT_CHANGED = "bundle_comment_changed";
    public static final String BUNDLE_COMMENT_COUNT = "bundle_comment_count";
    public static final String BUNDLE_COMMENT_LIST = "bundle_comment_list";
    /**
     * Private key under which onSaveInstanceState keeps the untrimmed draft text for onCreate to
     * restore.
     */
    private static final String BUNDLE_COMMENT_STATE = "bundle_comment_state";
    /**
     * Request codes handed to the input controller; onActivityResult uses them to tell login
     * results apart from picture results.
     */
    static final int LOGIN_FOR_COMMENT_FLAG = 2;
    static final int PEEK_PICTURE_FLAG = 22;
    static final int TAKE_PICTURE_FLAG = 21;

    private String articleId;
    private String articleItemId;
    private CommentInputViewV2Controller commentInputViewController;
    private LoadMoreListView commentListView;

    private CommentListViewController commentListViewController;
    private ZhiyueScopedImageFetcher imageFetcher;
    private ZhiyueModel zhiyueModel;
    /**
     * Set to true after a deletion or an uploaded comment; only when it is true does finish send
     * RESULT_OK with the comment list.
     */
    boolean commentChanged = false;
    /**
     * Starts from the intent value, is raised by one per uploaded comment and lowered by one per
     * deletion, never going below zero.
     */
    private int commentCount;
    /**
     * "0" marks a top-level comment on the article; a reply from the forum item dialog replaces it
     * with that comment's id, which then keys the saved draft.
     */
    String dbCommentId = "0";

    @Override
    public void onEmojiconClicked(Emoticon emojicon) {
        commentInputViewController.onEmojiconClicked(emojicon);
    }

    @Override
    public void onStickerClicked(Sticker sticker) {

    }

    @Override
    public void onEmoticonBackspaceClicked(View v) {
        commentInputViewController.onEmoticonBackspaceClicked(v);
    }

    @Override
    public boolean needSticker() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment);
        super.initHeader1Btn(R.string.title_activity_comment, R.drawable.ico_arrowleft);
        super.initSlidingMenu();
        // TOUCHMODE_MARGIN on the sliding menu keeps a swipe over the content from opening the menu,
        // so the list can scroll freely.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        final ZhiyueApplication zhiyueApplication = (ZhiyueApplication) getApplication();
        zhiyueModel = zhiyueApplication.getZhiyueModel();
        imageFetcher = zhiyueApplication.createScopedImageFetcher();
        // Must run after zhiyueModel and imageFetcher are assigned, since it uses both.
        loadAvatar();

        Intent in = getIntent();
        articleId = CommentActivityFactory.getInputArticleId(in);
        articleItemId = CommentActivityFactory.getInputArticleItemId(in);
        commentCount = CommentActivityFactory.getCommentCount(in);

        final View footer = findViewById(R.id.footer);
        String commentState = "";
        // With no saved state the draft stays empty and the count keeps the intent value; with
        // saved state the bundle wins, e.g. intent count 5 but saved 6 gives 6.
        if (savedInstanceState != null) {
            commentState = savedInstanceState.getString(BUNDLE_COMMENT_STATE);
        }
        if (savedInstanceState != null) {
            commentCount = savedInstanceState.getInt(BUNDLE_COMMENT_COUNT, commentCount);
            commentChanged = savedInstanceState.getBoolean(BUNDLE_COMMENT_CHANGED, false);
        }
        RelativeLayout layStartRecord = (RelativeLayout) footer.findViewById(R.id.lay_start_record);
        RelativeLayout layCancelRecord = (RelativeLayout) footer.findViewById(R.id.lay_cancel_record);
        View voicePostBg = findViewById(R.id.voice_post_bg);
        // The back-key callback first hides the keyboard and drops any reply target, so leaving
        // the screen never keeps a half-started reply. The trailing arguments give the user id,
        // the article id, "0" as the comment id and "article" as the content type.
        final CommentInputViewV2 commentInputView = new CommentInputViewV2(footer, commentState, layStartRecord, layCancelRecord, voicePostBg, new EmoticonTextEdit.ArticleKeyDownBack() {
            @Override
            public void onBack() {
                ViewUtils.hideSoftInputMode(findViewById(R.id.text), getActivity(), true);
                commentInputViewController.onCancelReplyComment();
                CommentActivity.this.onBackPressed();
            }
        }, zhiyueModel.getUserId(), articleId, "0", "article");

        // The default ReplyMeta has empty hint text and a null comment id, meaning a top-level
        // comment on the article; the picture request codes let results return through
        // onActivityResult.
        commentInputViewController = new CommentInputViewV2Controller((ZhiyueActivity) getActivity(), commentInputView, LOGIN_FOR_COMMENT_FLAG, false, new CommentInputViewController.ReplyMeta("", articleId, null, articleItemId), TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG, null);
        commentInputViewController.setVisible(true);
        commentInputViewController.setDBCommentShowCallback(new CommentInputViewV2.DBCommentShowCallback() {
            @Override
            public void showComment(String mContent) {
                TextView text = (TextView) findViewById(R.id.text);
                text.setText(mContent);
            }
        });

        // Runs after setDBCommentShowCallback, so the callback is in place when a stored draft is
        // found and written into the text field.
        commentInputViewController.findDBCommentContent();
        final RefreshView refreshView = new RefreshView(findViewById(R.id.btn_header_refresh), findViewById(R.id.header_progress));
        commentListView = (LoadMoreListView) findViewById(R.id.comment_list);
        // Returning false lets the list still handle the touch and scroll; a finger-down only
        // closes the soft keyboard.
        commentListView.setOnTouchEventListener(new LoadMoreListView.onTouchEventListener() {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewUtils.hideSoftInputMode(commentListView, getActivity().getApplicationContext(), true);
                }
                return false;
            }
        });

        commentListViewController = new CommentListViewController(getActivity(), getLayoutInflater(), commentListView, refreshView, articleId, new CommentItemClickDialog.OnReplyClickListener() {
            @Override
            public void onReply(String commentId, String userName) {
                // Replies chosen from the item click dialog use the full user name and leave
                // dbCommentId unchanged, unlike the forum dialog reply below.
                String infoText = "回复 " + userName + "：";
                commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(infoText, articleId, commentId, articleItemId));
            }
        }, new CommentListViewController.Callback() {
            @Override
            public void onCommentDeleted() {
                commentChanged = true;
                // The guard keeps the count from going negative, e.g. a count of 0 stays 0 after a
                // deletion.
                if (commentCount > 0) {
                    commentCount -= 1;
                }
            }

        }, commentInputViewController, new ForumPostItemMoreDialog.OnReplyClickListener() {

            @Override
            public void onReply(String commentId, String userName) {
                // Long names are cut before the hint is built, e.g. "abcdefghijkl" gives "回复
                // abcdefghij..：". The comment id is also stored as the draft key in both the
                // controller and this activity.
                String infoText = shortenUserName(userName);
                commentInputViewController.setDBCommentId(commentId);
                dbCommentId = commentId;
                infoText = "回复 " + infoText + "：";
                commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(infoText, articleId, commentId, articleItemId));
            }
        }, new ForumPostItemMoreDialog.OnDeletedCommentCallback() {
            @Override
            public void onDeletedComment() {
                commentChanged = true;
                if (commentCount > 0) {
                    commentCount -= 1;
                }
            }

        }, this);

        new CommentFilterDialogController(getActivity(), findViewById(R.id.comment_filter), new CommentFilterDialogController.OnFilterClickListener() {
            @Override
            public void onSelect(int idx) {
                // Passes the chosen filter index straight to the list controller, which reloads
                // the list for that filter.
                commentListViewController.switch2filter(idx);
            }
        });

        commentInputViewController.setCallback(new CommentInputViewController.Callback() {
            @Override
            public void onNewComment(ActionMessage actionMessage, boolean uploaded) {
                // The list is refreshed for every new comment, but the count and changed flag move
                // only when uploaded is true. Afterwards the attached images and open panels are
                // cleared so the next comment starts empty.
                commentListViewController.refresh();
                if (uploaded) {
                    commentChanged = true;
                    ++commentCount;
                }

                commentInputViewController.imageUploadController.clearImages(false);
                commentInputView.clearImage();
                commentInputView.hiddenAll();
            }
        });

        ZhiyueEventTrace.goComment(this);
    }

    // Shortens the user name shown in the reply hint to at most 10 characters
    private String shortenUserName(String userName) {
        String infoText = userName;
        // Only names longer than 10 characters are cut; a name of exactly 10 is kept whole with no
        // "..".
        if (infoText.length() > 10)
            infoText = infoText.substring(0, 10) + "..";
        return infoText;
    }

    @Override
    public void finish() {
        // The comment list travels through the ZhiyueBundle singleton, and only the long id it
        // returns goes into the intent. setResult runs before super.finish so the caller receives
        // it.
        if (commentChanged) {
            Intent it = new Intent();
            long bundleId = ZhiyueBundle.getInstance().put(commentListViewController.getComments());
            it.putExtra(BUNDLE_COMMENT_LIST, bundleId);
            it.putExtra(ARTICLE_ID, articleId);
            it.putExtra(BUNDLE_COMMENT_COUNT, commentCount);
            setResult(Activity.RESULT_OK, it);
        }
        // The trimmed input is saved as a draft on every finish, even when it is empty, with the
        // current time in milliseconds as a string.
        TextView text = (TextView) findViewById(R.id.text);
        String commnetText = text.getText().toString().trim();
        commentInputViewController.setDBCommentId(dbCommentId);
        commentInputViewController.setDBUserId(zhiyueModel.getUserId());
        commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), "article", articleId, dbCommentId, commnetText, System.currentTimeMillis() + ""));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Recycles the list's image views before the activity is torn down.
        ImageWorker.recycleImageViewChilds(commentListView);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        TextView text = (TextView) findViewById(R.id.text);
        String commnetText = text.getText().toString().trim();
        commentInputViewController.setDBCommentId(dbCommentId);
        commentInputViewController.setDBUserId(zhiyueModel.getUserId());
        commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), "article", articleId, dbCommentId, commnetText, System.currentTimeMillis() + ""));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Image loading is allowed only while the screen is in the foreground; onPause stops it,
        // flushes the cache and recycles the list.
        imageFetcher.setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();
        commentListViewController.recycle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_FOR_COMMENT_FLAG:
                // Only result code 1 from the login screen resets the input: the new user id
                // becomes the draft owner, and the input goes back to a top-level comment.
                if (resultCode == 1) {
                    commentInputViewController.setSnsBindShow(true);
                    commentInputViewController.setDBUserId(zhiyueModel.getUserId());
                    commentInputViewController.beginReplyMeta(commentInputViewController.getDefaultReplayMeta());
                }
                break;

            case TAKE_PICTURE_FLAG:
            case PEEK_PICTURE_FLAG:
                // Both picture request codes are handed to the input controller, which attaches
                // the chosen image.
                commentInputViewController.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void loadAvatar() {
        User user = zhiyueModel.getUser();
        // Skips the load when there is no user or the avatar URL is null or empty.
        if (user != null && user.getAvatar() != null && user.getAvatar().length() > 0) {
            ImageView iv = new ImageView(this);
            imageFetcher.loadImage(user.getAvatar(), iv);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The bundle keeps the untrimmed text for onCreate, while the draft stored below is
        // trimmed.
        EditText contentView = (EditText) findViewById(R.id.text);
        outState.putString(BUNDLE_COMMENT_STATE, contentView.getText().toString());
        outState.putInt(BUNDLE_COMMENT_COUNT, commentCount);
        outState.putBoolean(BUNDLE_COMMENT_CHANGED, commentChanged);
        TextView text = (TextView) findViewById(R.id.text);
        String commnetText = text.getText().toString().trim();
        commentInputViewController.setDBCommentId(dbCommentId);
        commentInputViewController.setDBUserId(zhiyueModel.getUserId());
        commentInputViewController.addCommentContent(new DBCommentContent(zhiyueModel.getUserId(), "article", articleId, dbCommentId, commnetText, System.currentTimeMillis() + ""));
        super.onSaveInstanceState(outState);
    }

    public void onClose(View v) {
        // Closing runs through finish, so the result intent and draft saving happen here too.
        finish();
    }

    @Override
    public void onViewItemTouched() {
        // Touching a post item closes the keyboard and drops the reply target, returning the input
        // to a top-level comment.
        ViewUtils.hideSoftInputMode(findViewById(R.id.text), getActivity(), true);
        commentInputViewController.onCancelReplyComment();
    }
}
