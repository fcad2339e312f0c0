/*
 * Builds the list dialog of actions for one article comment, picking which actions appear from the
 * current user and the comment's type. The same actions list supplies the dialog labels and is
 * read by the click listener, so a clicked position always indexes the matching Action. Each click
 * runs one action: hand the comment id and author name to the reply listener, copy the text, open
 * a report screen, or delete through ArticleCommentDeleter with the caller's callback. The dialog
 * is then dismissed.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.system.ClipboardManager;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.InformActivity;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentDeleter;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ForumPostItemMoreDialog {

    /**
     * Selects the branch taken in the click switch in create; the label text plays no part in
     * dispatch.
     */
    private static enum ActionType {
        REPLY, COPY, INFORM, CANCEL, DELETE
    }

    /**
     * Shared immutable Action instances; create adds them to a fresh list for each dialog, so they
     * are never mutated per dialog.
     */
    private static Action ACTION_REPLY = new Action("回复", ActionType.REPLY);
    private static Action ACTION_COPY = new Action("复制评论", ActionType.COPY);
    private static Action ACTION_DELETE = new Action("删除", ActionType.DELETE);
    private static Action ACTION_INFORM = new Action("举报", ActionType.INFORM);
    private static Action ACTION_CANCEL = new Action("取消", ActionType.CANCEL);

    /**
     * Receives the comment id and the comment author's name when the reply action runs.
     */
    public static interface OnReplyClickListener {
        public void onReply(String cmtId, String replyUserName);
    }

    public static interface OnDeletedCommentCallback {
        public void onDeletedComment();
    }

    /**
     * The context's application must be a ZhiyueApplication because of the casts. Entries are
     * added in a fixed order: delete, then copy, then report.
     */
    public static Dialog create(final Context context, final ArticleComment cmt, final OnReplyClickListener replyCallback, LayoutInflater inflater, final ArticleCommentDeleter.Callback deleteCommentCallback) {
        final ArrayList<Action> actions = new ArrayList<Action>(5);
        // A null user adds no delete entry, so the dialog offers only copy and report.
        User user = ((ZhiyueApplication) context.getApplicationContext()).getZhiyueModel().getUser();
        if (user != null && (user.isAdmin() || StringUtils.equals(cmt.getCreater(), user.getId())))
            actions.add(ACTION_DELETE);
        // Only type 0 comments get the copy entry. Report is always added, so the dialog is never
        // empty.
        if (cmt.getType() == 0)
            actions.add(ACTION_COPY);
        actions.add(ACTION_INFORM);

        // Labels are copied in list order, so label i and actions.get(i) describe the same action.
        CharSequence[] items = new CharSequence[actions.size()];
        for (int i = 0; i < items.length; i++)
            items[i] = actions.get(i).desc;

        Dialog dialog = CuttListDialog.createDialog(context, inflater, "", items, new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // which is the clicked row, for example an admin viewing a type 0 comment gets
                // [DELETE, COPY, INFORM], and which = 1 selects COPY.
                Action action = actions.get(which);
                switch (action.action) {
                    case REPLY:
                        if (replyCallback != null)
                            replyCallback.onReply(cmt.getId(), cmt.getUserName());
                        break;
                    case COPY:
                        new ClipboardManager(context).copy(cmt.getText());
                        Notice.notice(context, R.string.copy_success);
                        break;
                    case INFORM:
                        InformActivity.start(context, cmt.getId(), 2);
                        break;
                    case DELETE:
                        // The model is fetched again here rather than captured; the deletion
                        // result reaches the caller only through deleteCommentCallback.
                        new ArticleCommentDeleter(((ZhiyueApplication) context.getApplicationContext()).getZhiyueModel(), cmt.getId()).delete(deleteCommentCallback);
                        break;
                    default:
                        break;
                }
                // Runs after every branch, including default, so any click closes the dialog.
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Pairs the label shown in the dialog with the type that selects the click branch.
     */
    private static class Action {
        private final String desc;
        private final ActionType action;

        private Action(String desc, ActionType action) {
            super();
            this.desc = desc;
            this.action = action;
        }

    }

    /**
     * Renders a list of actions with the comment item layout and colors the delete entry red.
     */
    private static class ForumPostDialogListAdapter extends BaseAdapter {

        final Context context;
        final LayoutInflater inflater;
        List<Action> actions;

        public ForumPostDialogListAdapter(Context context, LayoutInflater inflater, List<Action> actions) {
            super();
            this.context = context;
            this.actions = actions;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return actions.size();
        }

        @Override
        public Object getItem(int position) {
            return actions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Action action = actions.get(position);

            // Inflates only when no recycled row is given; a recycled row is relabeled and
            // recolored below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.comment_dialog_list_item, null);
            }

            TextView txtAction = (TextView) convertView.findViewById(R.id.action_name);
            txtAction.setText(action.desc);

            // Matches the delete entry by its label text, so changing ACTION_DELETE's label means
            // changing this string too.
            if (StringUtils.equals(action.desc, "删除")) {
                txtAction.setTextColor(((ZhiyueApplication)context.getApplicationContext()).getResources().getColor(R.color.font_red));
            } else {
                txtAction.setTextColor(((ZhiyueApplication)context.getApplicationContext()).getResources().getColor(R.color.font_black));
            }

            return convertView;
        }
    }
}
