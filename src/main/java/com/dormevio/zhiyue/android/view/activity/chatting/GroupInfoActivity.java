/*
 * Shows a chat group's details screen and lets the user join, leave, open the group chat or toggle
 * push notifications. onCreate either uses a full GroupMeta from the launching intent, or builds a
 * placeholder from the id, name and avatar extras with -1 markers and fetches the real meta
 * through MpAsyncTask; a successful load replaces the groupMeta field. The visible, push and apply
 * values captured at start are compared in finish to report through the result intent whether the
 * membership state changed. Join, exit and push actions run async requests whose callbacks update
 * groupMeta and switch between the joined and not-joined sections. While the screen is open, a
 * broadcast keyed by app id and group id, sent by sendGroupExitIntent, triggers a reload.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.GroupMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.MpAsyncTask;
import com.dormevio.zhiyue.android.view.widget.ScrollShowBackgroundController;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 *
 * 群组信息
 **/
public class GroupInfoActivity extends FrameActivityBase {
    /**
     * Current group state, read by every handler and by finish. It is replaced wholesale when
     * loadGroupInfo succeeds. For visible, 1 shows the joined options, 0 the not-joined options
     * and -1 neither.
     */
    GroupMeta groupMeta;
    ZhiyueModel zhiyueModel;
    ZhiyueScopedImageFetcher imageFetcher;

    /**
     * Snapshot of the state at creation, compared in finish; these are never refreshed after later
     * loads.
     */
    int oldVisible;
    int oldPush;
    int oldApply;
    /**
     * Request code for the login screen, matched in onActivityResult to retry the join.
     */
    public static int REQUEST_LOGIN = 1;
    /**
     * Result extra keys written in finish for the caller of startForResult.
     */
    public final static String GROUP_ID = "groupid";
    public final static String VISIBLE_CHANGED = "visiblechange";

    public final static String VISIBLE_STATE = "visible";
    public final static String APPLY_STATE = "apply";
    public final static String PUSH_STATE = "push";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_info);
        initSlidingMenu();
        ZhiyueApplication app = (ZhiyueApplication) getApplication();
        imageFetcher = app.createScopedImageFetcher();
        zhiyueModel = app.getZhiyueModel();
        // Null when the screen was started from an id only, without a serialized meta.
        groupMeta = GroupInfoActivityFactory.getGroupMeta(getIntent());
        new ScrollShowBackgroundController(findViewById(R.id.group_info_scroll), findViewById(R.id.group_info_scroll_img), findViewById(R.id.group_background), findViewById(R.id.group_intro))
                .start(((ZhiyueApplication) getApplication()).getSystemManager().getDisplayMetrics().widthPixels);
        if (groupMeta == null) {
            groupMeta = new GroupMeta();
            // -1 marks push and apply as unknown; the snapshots also start at -1, so any loaded
            // value other than -1 counts as a change in finish.
            groupMeta.setApply(-1);
            groupMeta.setPush(-1);
            oldVisible = oldPush = oldApply = -1;
            groupMeta.setId(GroupInfoActivityFactory.getGroupId(getIntent()));
            // false asks the callback to also fill in the name, description, member count and
            // avatar.
            loadGroupInfo(groupMeta.getId(), false);
            ((TextView) (findViewById(R.id.members_num))).setText("");
            // The joined state is known only if the extra was supplied; otherwise visible stays -1
            // and every membership section is hidden.
            if (GroupInfoActivityFactory.hasGroupJoined(getIntent())) {
                groupMeta.setVisible(GroupInfoActivityFactory.getGroupJoined(getIntent()) ? 1 : 0);
            } else {
                groupMeta.setVisible(-1);
            }
            groupMeta.setName(GroupInfoActivityFactory.getGroupName(getIntent()));
            groupMeta.setImageId(GroupInfoActivityFactory.getAvatar(getIntent()));
            groupMeta.setDesc("");
            showOptionsUnknowJoined();
        } else {
            oldVisible = groupMeta.getVisible();
            oldPush = groupMeta.getPush();
            oldApply = groupMeta.getApply();
            // The argument is the same object as the field, so its reference checks all fail; only
            // the member count and the member-list click are set here, and the name, avatar and
            // description are set further down.
            resetOptionalAttributes(groupMeta);
            // Joined but push unknown: the push controls stay hidden until the load; true skips
            // the static fields already on screen.
            if (groupMeta.getPush() < 0 && groupMeta.getVisible() > 0) {
                findViewById(R.id.group_settings).setVisibility(View.GONE);
                findViewById(R.id.push_setting).setVisibility(View.GONE);
                findViewById(R.id.push_switch).setVisibility(View.GONE);
                loadGroupInfo(groupMeta.getId(), true);
            } else {
                resetPushConfig(groupMeta.getPush());
            }
            showJoinRelatedInfo();
        }
        // Sends the switch's new checked state; the push field changes only when the server
        // accepts it.
        findViewById(R.id.push_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                doSetPush(((CheckBox) v).isChecked());
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        if (StringUtils.isNotBlank(groupMeta.getImageId())) {
            loadAvatar(groupMeta);
        }
        if (StringUtils.isNotBlank(groupMeta.getName())) {
            TextView tvName = ((TextView) (findViewById(R.id.group_name)));
            tvName.setText(groupMeta.getName());
        } else {
            ((TextView) (findViewById(R.id.group_name))).setText(R.string.loading);
        }
        if (StringUtils.isNotBlank(groupMeta.getDesc())) {
            setGroupDesc(groupMeta.getDesc());
        } else {
            setGroupDesc("");
        }
        findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Listens for refresh broadcasts for this group until finish.
        registeReceiver();
    }

    /**
     * A blank description hides the view instead of showing an empty line.
     */
    private void setGroupDesc(String desc) {
        if (StringUtils.isBlank(desc)) {
            findViewById(R.id.group_desc).setVisibility(View.GONE);
        } else {
            findViewById(R.id.group_desc).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.group_desc))).setText(desc);
        }
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        result.putExtra(GROUP_ID, groupMeta.getId());
        // True if any of visible, push or apply differs from the snapshot; for example, joining a
        // type 0 group moves visible from 0 to 1, so the caller is told to refresh.
        boolean visibleChanged = (groupMeta.getVisible() != oldVisible) || (oldPush != groupMeta.getPush()) || (oldApply != groupMeta.getApply());
        result.putExtra(VISIBLE_CHANGED, visibleChanged);
        result.putExtra(VISIBLE_STATE, groupMeta.getVisible());
        result.putExtra(APPLY_STATE, groupMeta.getApply());
        result.putExtra(PUSH_STATE, groupMeta.getPush());
        // The result is set before super.finish so the caller receives it.
        getActivity().setResult(Activity.RESULT_OK, result);
        super.finish();
        // Nulling the receiver keeps a repeated finish from unregistering twice.
        unRegisteReceiver();
    }

    /**
     * Values other than 1 or 0, such as -1, leave the sections as they are.
     */
    private void showJoinRelatedInfo() {
        if (groupMeta.getVisible() == 1) {
            showOptionsJoined();
        } else if (groupMeta.getVisible() == 0) {
            showOptionsNotJoined();
        }
    }

    /**
     * Shows the switch, checked only when needPush is above 0, and undoes the hiding done in
     * onCreate for unknown push.
     */
    private void resetPushConfig(final int needPush) {
        ((CheckBox) (findViewById(R.id.push_switch))).setChecked(needPush > 0);
        findViewById(R.id.push_switch).setVisibility(View.VISIBLE);
        findViewById(R.id.group_settings).setVisibility(View.VISIBLE);
        findViewById(R.id.push_setting).setVisibility(View.VISIBLE);
    }

    private void resetOptionalAttributes(final GroupMeta groupMeta) {
        // These are reference comparisons with the field. A freshly loaded meta holds different
        // String instances, so the text is rewritten even when it is equal.
        if (groupMeta.getName() != this.groupMeta.getName()) {
            ((TextView) (findViewById(R.id.group_name))).setText(groupMeta.getName());
        }
        if (groupMeta.getDesc() != this.groupMeta.getDesc()) {
            setGroupDesc(groupMeta.getDesc());
        }
        ((TextView) (findViewById(R.id.members_num))).setText((groupMeta.getMembers() + "/" + groupMeta.getMax()));
        findViewById(R.id.members_list).setOnClickListener(new View.OnClickListener() {
            //群组成员列表
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Opens the member list for the meta passed in, which is not necessarily the
                // current field.
                GroupPeopleInfoActivityFactory.start(getActivity(), groupMeta);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        if (groupMeta.getImageId() != this.groupMeta.getImageId()) {
            loadAvatar(groupMeta);
        }
    }

    private void loadAvatar(final GroupMeta groupMeta) {
        ImageView ivIcon = ((ImageView) (findViewById(R.id.group_avatar)));
        // Both size arguments are passed as 0.
        imageFetcher.loadCroppedAvatar(groupMeta.getImageId(), 0, 0, ivIcon);
    }

    private void showOptionsNotJoined() {
        findViewById(R.id.show_if_joined).setVisibility(View.GONE);
        findViewById(R.id.show_if_not_joined).setVisibility(View.VISIBLE);
        // Type 0 groups show the shared section even when not joined; doApply joins them at once
        // instead of waiting for approval.
        if (groupMeta.getType() == 0) {
            findViewById(R.id.show_if_joined_or_public).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.show_if_joined_or_public).setVisibility(View.GONE);
        }
        // apply 1 shows the waiting text and -1 the rejected text; other values leave that label
        // untouched.
        if (groupMeta.getApply() == 1) {
            ((TextView) (findViewById(R.id.text_wait_approve))).setText(R.string.group_apply_wait_approve);
            findViewById(R.id.text_wait_approve).setVisibility(View.VISIBLE);
        } else if (groupMeta.getApply() == -1) {
            ((TextView) (findViewById(R.id.text_wait_approve))).setText(R.string.group_apply_approve_reject);
            findViewById(R.id.text_wait_approve).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_join).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                User loginedUser = zhiyueModel.getUser();
                // A missing or anonymous user is sent to login first; onActivityResult then
                // retries the join.
                if (loginedUser == null || loginedUser.isAnonymous()) {
                    VipLoginActivity.startForResult(getActivity(), REQUEST_LOGIN);
                } else {
                    doApply();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The join is retried only when login returned RESULT_OK.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            doApply();
        }
    }

    /**
     * Used while the joined state is unknown, so no join or exit options are offered.
     */
    private void showOptionsUnknowJoined() {
        findViewById(R.id.show_if_not_joined).setVisibility(View.GONE);
        findViewById(R.id.show_if_joined).setVisibility(View.GONE);
        findViewById(R.id.show_if_joined_or_public).setVisibility(View.GONE);
    }

    private void showOptionsJoined() {
        findViewById(R.id.show_if_not_joined).setVisibility(View.GONE);
        findViewById(R.id.show_if_joined_or_public).setVisibility(View.VISIBLE);
        findViewById(R.id.show_if_joined).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                doDelete();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            //群组聊天
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                ChattingActivityFactory.startGroupChatting(getActivity(), groupMeta.getName(), groupMeta.getId());
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void loadGroupInfo(final String groupId, final boolean showedStaticInfo) {
        // The header progress bar is shown in onBegin and hidden after the meta handler.
        new MpAsyncTask(zhiyueModel).loadGroupMeta(groupId, new MpAsyncTask.MpGroupCallback() {
            @Override
            public void onBegin() {
                findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
            }

            @Override
            public void handle(Exception e, ActionMessage msg) {
                // The ActionMessage variant only delegates to the default handling.
                super.handle(e, msg);
            }

            @Override
            public void handle(Exception e, GroupMeta groupMeta) {
                if (groupMeta != null) {
                    // The push switch is always refreshed, while the static fields are refreshed
                    // only when they were not shown yet.
                    resetPushConfig(groupMeta.getPush());
                    if (!showedStaticInfo) {
                        resetOptionalAttributes(groupMeta);
                    }
                    // Assigned after resetOptionalAttributes so that its reference checks compare
                    // the new meta with the old one; showJoinRelatedInfo then reads the new state.
                    GroupInfoActivity.this.groupMeta = groupMeta;
                    showJoinRelatedInfo();
                } else {
                    // A null meta leaves the placeholder state and shows a failure notice.
                    Notice.notice(getActivity(), R.string.group_info_fail);
                }
                findViewById(R.id.header_progress).setVisibility(View.GONE);
            }
        });
    }

    private void doDelete() {
        // The group id and the fixed "2" argument go to the request unchanged.
        new MpAsyncTask(zhiyueModel).delete(groupMeta.getId(), "2", new MpAsyncTask.Callback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, ActionMessage msg) {
                // Starts as the failure text. A server message is appended as "fail:message", and
                // on code 0 it becomes the success text; a notice is always shown.
                String errMsg = getActivity().getString(R.string.group_exit_fail);
                if (msg != null) {
                    if (msg.getCode() == 0) {
                        // A successful exit marks the group not joined and swaps in the join
                        // options.
                        groupMeta.setVisible(0);
                        showOptionsNotJoined();
                        errMsg = getActivity().getString(R.string.group_exit_success);
                    } else if (msg.getMessage() != null) {
                        errMsg = errMsg + ':' + msg.getMessage();
                    }
                } else if (e != null) {
                    errMsg = errMsg + ':' + e.getMessage();
                }
                Notice.notice(getActivity(), errMsg);
            }
        });
    }

    private void doApply() {
        new MpAsyncTask(zhiyueModel).apply(groupMeta.getId(), new MpAsyncTask.Callback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, ActionMessage msg) {
                String errMsg = getActivity().getString(R.string.group_apply_fail);
                if (msg != null) {
                    if (msg.getCode() == 0) {
                        // Type 0 groups become joined at once and get push turned on; other types
                        // record a pending application (apply 1) and stay not joined.
                        if (groupMeta.getType() == 0) {
                            groupMeta.setVisible(1);
                            // Requests push on the server; the switch is checked right away, while
                            // the push field waits for that request's callback.
                            doSetPush(true);
                            resetPushConfig(1);
                            showOptionsJoined();
                            errMsg = getActivity().getString(R.string.group_apply_success);
                        } else {
                            groupMeta.setVisible(0);
                            groupMeta.setApply(1);
                            showOptionsNotJoined();
                            errMsg = getActivity().getString(R.string.group_apply_wait_approve);
                        }
                    } else if (msg.getMessage() != null) {
                        errMsg = errMsg + ':' + msg.getMessage();
                    }
                } else if (e != null) {
                    errMsg = errMsg + ':' + e.getMessage();
                }
                Notice.notice(getActivity(), errMsg);
            }
        });
    }

    private void doSetPush(final boolean enable) {
        // Sends "1" or "0". On success it silently stores 1 or 0 in push; on failure it shows
        // error_unknown with any detail appended.
        new MpAsyncTask(zhiyueModel).mpSetPush(groupMeta.getId(), enable ? "1" : "0", new MpAsyncTask.Callback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception e, ActionMessage msg) {
                String errMsg = getActivity().getString(R.string.error_unknown);
                if (msg != null) {
                    if (msg.getCode() == 0) {
                        groupMeta.setPush(enable ? 1 : 0);
                        return;
                    } else if (msg.getMessage() != null) {
                        errMsg = errMsg + ':' + msg.getMessage();
                    }
                } else if (e != null) {
                    errMsg = errMsg + ':' + e.getMessage();
                }
                Notice.notice(getActivity(), errMsg);
            }
        });
    }

    /**
     * The action joins "GroupInfo", the app id and the group id, the same format as
     * sendGroupExitIntent, so only broadcasts for this group in this app match.
     */
    private void registeReceiver() {
        if (groupMeta != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("GroupInfo" + ((ZhiyueApplication) getApplication()).getAppId() + groupMeta.getId());
            registerReceiver(groupInfoReceiver, filter);
        }
    }

    private void unRegisteReceiver() {
        if (groupInfoReceiver != null) {
            unregisterReceiver(groupInfoReceiver);
            groupInfoReceiver = null;
        }
    }

    /**
     * Any matching broadcast reloads the full group info, including the static fields.
     */
    BroadcastReceiver groupInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (groupMeta != null) {
                loadGroupInfo(groupMeta.getId(), false);
            }
        }
    };

    /**
     * Makes an open info screen for this group reload its state.
     */
    public static void sendGroupExitIntent(ZhiyueApplication app, String groupId) {
        Intent intent = new Intent("GroupInfo" + app.getAppId() + groupId);
        app.sendBroadcast(intent);
    }
}
