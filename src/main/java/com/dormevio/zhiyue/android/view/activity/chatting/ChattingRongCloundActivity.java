package com.dormevio.zhiyue.android.view.activity.chatting;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.TalkPostData;
import com.dormevio.zhiyue.android.api.model.meta.TalkPostDataItem;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.UserBasicMeta;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.im.RongCloudEvent;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MpAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserFollowTask;
import com.dormevio.zhiyue.android.view.badge.BadgeAction;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.badge.BadgeType;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * 融云会话聊天页面
 */
public class ChattingRongCloundActivity extends FrameActivityBase {

    private static final String TAG = "ChattingRongCloundActivity";
    /**
     * Parsed in onCreate from the last path segment of the intent URI; it selects the private-only
     * post and follow loading, the group branch of the more button, and the badge broadcast in
     * finish.
     */
    Conversation.ConversationType conversationType;

    /**
     * Peer user id or group id from the targetId query parameter, reused for every network call
     * and for the fragment URI.
     */
    String targetId;
    // 进入设置页面发回的请求值
    final static int REQUEST_CHAT_SETTING = 1;
    /**
     * Passed when opening group info for a group whose visible flag is not 1; onActivityResult has
     * no case for it, so that result is ignored.
     */
    final static int REQUEST_GROUP_INFO = 2;
    /**
     * Set in onCreate and used by attention for the follow task; the background queries fetch the
     * model from the application again instead.
     */
    private ZhiyueModel zhiyueModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatting_rong_cloud);
        super.initSlidingMenu(false);
        // getIntent().getData() must be non-null, since targetId, title and the conversation type
        // are all read from it.
        targetId = getIntent().getData().getQueryParameter("targetId");
        String title = getIntent().getData().getQueryParameter("title");
        // Upper-casing with Locale.US turns a segment such as "private" into the enum name PRIVATE
        // the same way on every device locale; a segment that is not a type name makes valueOf
        // throw.
        conversationType = Conversation.ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase(Locale.US));
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();

        ((TextView) findViewById(R.id.header_title)).setText(title);
        // Without a user the screen closes before any network call or fragment setup;
        // conversationType is already set, so the overridden finish still runs its group badge
        // logic.
        User user = ((ZhiyueApplication) getApplication()).getZhiyueModel().getUser();
        if (user == null) {
            finish();
            notice("数据不完整");
            return;
        }
        // The post card is loaded once here, while the follow prompt is refreshed separately from
        // onResume.
        if (conversationType == Conversation.ConversationType.PRIVATE)
            getPost();
        enterFragment(conversationType, targetId);
        findViewById(R.id.btn_header_action_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (conversationType == Conversation.ConversationType.GROUP) {
                    // For groups the group meta is fetched first because which screen opens
                    // depends on its visible flag.
                    MpAsyncTask mpAsyncTask = new MpAsyncTask(((ZhiyueApplication) getApplication()).getZhiyueModel());
                    mpAsyncTask.loadGroupMeta(targetId, new MpAsyncTask.MpGroupCallback() {

                        @Override
                        public void onBegin() {
                            findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void handle(Exception e, ActionMessage result) {
                            // The ActionMessage overload only defers to the callback's default
                            // handling.
                            super.handle(e, result);

                        }

                        @Override
                        public void handle(Exception e, GroupMeta meta) {
                            if (meta != null) {
                                // A group with visible flag 1 opens the same settings screen as
                                // other chats, under REQUEST_CHAT_SETTING so an exit-group result
                                // closes this chat; other groups open the group info screen with
                                // the loaded meta.
                                if (meta.getVisible() == 1) {
                                    ChattingSettingRongCloundActivity.startForResult(getActivity(), targetId, title,
                                            conversationType.getValue(),
                                            REQUEST_CHAT_SETTING);
                                } else {
                                    GroupInfoActivityFactory.startForResult(getActivity(), meta, REQUEST_GROUP_INFO);
                                }
                            } else {
                                // A null meta only shows a failure notice; the progress indicator
                                // shown in onBegin is hidden after either branch.
                                Notice.notice(getActivity(), R.string.group_info_fail);
                            }
                            findViewById(R.id.header_progress).setVisibility(View.GONE);
                        }
                    });
                    return;
                }

                // Every non-group conversation goes straight to settings with no network call.
                ChattingSettingRongCloundActivity.startForResult(getActivity(), targetId, title, conversationType.getValue(),
                        REQUEST_CHAT_SETTING);

            }
        });

    }


    /**
     * 得到用户的关注信息
     */
    private void getUserBasic() {
        // Loads the follow state of targetId in the background and adjusts the follow prompt in
        // handle on completion.
        new GenericAsyncTask<UserBasicMeta>() {

            @Override
            protected void query(Result result) throws Exception {
                ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
                result.result = model.getUserBasic(targetId);
            }
        }.setCallback(new GenericAsyncTask.Callback<UserBasicMeta>() {

            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, UserBasicMeta result, int newCount) {
                // Errors and empty results leave the prompt views exactly as they were.
                if (e != null || result == null) {
                    return;
                }
                // A follow value of 0 shows the pop container and follow row, hides notice_msg,
                // and makes the follow text call attention; any other value hides only the follow
                // row.
                if (result.getFollow() == 0) {
                    findViewById(R.id.ll_crc_pop_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_crc_attention).setVisibility(View.VISIBLE);
                    findViewById(R.id.notice_msg).setVisibility(View.GONE);
                    findViewById(R.id.tv_crc_attention).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            attention(targetId);
                        }
                    });
                } else {

                    // The pop container is left untouched here because getPost may have made it
                    // visible for the post card.
                    findViewById(R.id.ll_crc_attention).setVisibility(View.GONE);

                }
            }
        }).execute();
    }

    /**
     * Sends a follow request for userId; success needs no exception, a non-null result and code 0,
     * and then hides the follow row.
     */
    private void attention(final String userId) {
        UserFollowTask userFollowTask = new UserFollowTask(zhiyueModel);
        userFollowTask.followUser(userId, new UserFollowTask.FollowTaskCallback() {

            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, ActionMessage result) {
                if (e == null && result != null && result.getCode() == 0) {
                    findViewById(R.id.ll_crc_attention).setVisibility(View.GONE);
                    Notice.notice(ChattingRongCloundActivity.this, "关注成功");
                } else {
                    // Message precedence is a non-blank server message, then the exception text,
                    // then the generic unknown-error string; e.g. an exception saying "timeout"
                    // with a null result shows "timeout".
                    String message = getResources().getString(R.string.error_unknown);
                    if (e != null)
                        message = e.getMessage();

                    if (result != null && StringUtils.isNotBlank(result.getMessage()))
                        message = result.getMessage();

                    Notice.notice(ChattingRongCloundActivity.this, message);
                }
            }
        });
    }

    /**
     * 得到用户最相关的一篇帖子并展示
     */
    private void getPost() {
        // A one-element array lets the anonymous listeners below read the item assigned later in
        // the callback, since captured locals must be effectively final.
        final TalkPostDataItem[] item = {null};
        new GenericAsyncTask<TalkPostData>() {

            @Override
            protected void query(Result result) throws Exception {
                ZhiyueModel model = ZhiyueApplication.getApplication().getZhiyueModel();
                // The related post is looked up for the pair of current user id and peer id.
                result.result = model.getTalkPostData(model.getUserId(), targetId);
            }
        }.setCallback(new GenericAsyncTask.Callback<TalkPostData>() {

            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, TalkPostData result, int newCount) {
                if (e != null || result == null)
                    return;
                if (result == null)
                    return;
                item[0] = result.getData();
                // The card appears only when an item exists and has a non-empty article id, which
                // the tap handler needs.
                if (item[0] != null && !TextUtils.isEmpty(item[0].getArticleId())) {
                    final View view = findViewById(R.id.rl_crc_post);
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the card opens that article through ArticleJumper.
                            new ArticleJumper(
                                    ChattingRongCloundActivity.this, ZhiyueApplication.getApplication()
                                    .showAd())
                                    .gotoArticleAction(item[0].getArticleId(), false, 1, 0,
                                            false);
                        }
                    });

                    // An empty image id hides the portrait rather than trying to load it.
                    if (TextUtils.isEmpty(item[0].getImageId())) {
                        findViewById(R.id.iv_crc_portrait).setVisibility(View.GONE);
                    } else
                        ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
                                item[0].getImageId(), ((ImageView) findViewById(R.id.iv_crc_portrait)));

                    ((TextView) findViewById(R.id.tv_crc_title))
                            .setText(item[0].getTitle());

                    ((TextView) findViewById(R.id.tv_crc_desc))
                            .setText(item[0].getSummary());
                    // Like the follow prompt, the card replaces notice_msg and shows the shared
                    // pop container.
                    findViewById(R.id.notice_msg).setVisibility(View.GONE);

                    findViewById(R.id.ll_crc_pop_container).setVisibility(View.VISIBLE);

                    view.setLongClickable(true);
                    /**
                     * 实现手势,消灭推荐帖子
                     */
                    view.setOnTouchListener(new View.OnTouchListener() {
                        // Per-gesture state: the velocity tracker, the press position, the system
                        // touch slop and whether this gesture became a swipe.
                        private VelocityTracker vTracker;
                        private int mLastX, mLastY;
                        ViewConfiguration viewConfiguration = ViewConfiguration.get(getActivity());
                        // Touch slop is the system's minimum travel in pixels that counts as a
                        // drag.
                        int slop = viewConfiguration.getScaledTouchSlop();
                        private boolean swip = false;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // Each gesture starts as not swiped; an existing tracker is
                                    // cleared and reused instead of obtaining a new one.
                                    swip = false;
                                    if (vTracker == null) {
                                        //第一个触摸点赋给VelocityTraker vTracker对象实例
                                        vTracker = VelocityTracker.obtain();
                                    } else {
                                        //已有vTracker实例，清空vTracker实例
                                        vTracker.clear();
                                    }
                                    //添加动作
                                    vTracker.addMovement(event);
                                    // The press point is stored only on down, so every move delta
                                    // is measured from the press point, not from the previous
                                    // move.
                                    mLastX = (int) event.getX();
                                    mLastY = (int) event.getY();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    vTracker.addMovement(event);
                                    // Passing 1000 makes the computed velocities pixels per
                                    // second.
                                    vTracker.computeCurrentVelocity(1000);
                                    final int deltaX = x - mLastX;//滑动距离差
                                    final int deltaY = y - mLastY;//滑动距离差
                                    // With a slop of 8 and a press at x 100, a move to x 120 gives
                                    // deltaX 20, which counts if vertical drift is under 40;
                                    // leftward or mostly vertical moves fall through and return
                                    // false.
                                    if (deltaX > 0 && deltaX > slop && Math.abs(deltaY) < slop * 5) {
                                        swip = true;
                                        view.setTranslationX(view.getTranslationX() + deltaX);
                                        // Consuming the move keeps the gesture with this listener
                                        // while the card follows the finger.
                                        return true;
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // A gesture that never swiped returns false, so the view's own
                                    // handling can still turn it into a click that opens the
                                    // article.
                                    if (!swip) {
                                        return false;
                                    }
                                    float velocityY = vTracker.getYVelocity();//得到竖直方向每秒像素的速度
                                    // Any non-zero vertical velocity slides the card from its
                                    // current offset to 2500 over 200 ms and hides it; zero
                                    // velocity recycles the tracker, leaves the card at its
                                    // dragged offset, and falls into default to return false.
                                    if (Math.abs(velocityY) > 0) {//可设置竖直方向最大速度大小
                                        //view动画右移消失
                                        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{
                                                view.getTranslationX(), 2500
                                        });
                                        animator.setDuration(200);
                                        animator.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                // GONE also takes the card out of layout, so it does
                                                // not come back in this screen.
                                                view.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {

                                            }
                                        });
                                        animator.start();
                                        return true;
                                    } else {
                                        //回收移除vTracker
                                        vTracker.recycle();
                                        vTracker = null;
                                    }
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                }
            }
        }).execute();

    }

    public void btnActionHeaderRight0(View view) {
    }

    /**
     * findFragmentById must return the layout's ConversationFragment, because setUri is called on
     * it directly.
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings result is acted on; RESULT_EXIT_GROUP closes the chat, and the
        // overridden finish then broadcasts the group badge.
        switch (requestCode) {
            case REQUEST_CHAT_SETTING:
                if (resultCode == ChattingSettingRongCloundActivity.RESULT_EXIT_GROUP) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // For group chats the clip count is requested after super.finish and delivered through the
        // callback, which broadcasts a SET badge of type clip_item keyed by targetId; this also
        // runs when onCreate closes early.
        if (conversationType == Conversation.ConversationType.GROUP)
            RongCloudEvent.getInstance().getChattingClipCount(Conversation.ConversationType.GROUP, targetId, new RongCloudEvent.IChattingMessageCountHandle() {
                @Override
                public void handle(int count) {
                    BadgeBroadcast.broadcast(getActivity(), BadgeAction.SET, count, BadgeType.clip_item, targetId, false);
                }
            });

    }

    // 私聊时每次回到页面刷新关注状态
    @Override
    protected void onResume() {
        // Running on every resume lets a follow made elsewhere, such as on an article page, hide
        // the prompt when the user comes back.
        super.onResume();
        if (conversationType == Conversation.ConversationType.PRIVATE)
            getUserBasic();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
