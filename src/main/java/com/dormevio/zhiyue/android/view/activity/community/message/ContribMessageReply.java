/*
 * Starts a reply to a comment message by loading reply details into the shared comment input
 * controller and showing it. Only types 2 and 14 are handled, matching COMMENT and TARGET in
 * ContribMessageType; other types are ignored. The hint is the reply label, a space, the actor's
 * name and a full-width colon. The input is shown only when beginReplyMeta returns true.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.content.Context;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;

public class ContribMessageReply implements ContribMessageClickListener.ReplyListener {
    final CommentInputViewController commentInputViewController;

    public ContribMessageReply(CommentInputViewController commentInputViewController) {
        this.commentInputViewController = commentInputViewController;
    }

    @Override
    public void onReply(Context context, ContribMessageBvo contribMessageBvo) {
        int type = contribMessageBvo.getType();
        if (type == 2 || type == 14) {
            String replyHint = context.getResources().getString(R.string.msg_reply) + " " + contribMessageBvo.getActionUser().getName() + "：";
            String replyedCommentId = contribMessageBvo.getComment().getId();
            CommentInputViewController.ReplyMeta replyMeta = new CommentInputViewController.ReplyMeta(replyHint, contribMessageBvo.getPost().getId(), replyedCommentId, "");
            if (commentInputViewController.beginReplyMeta(replyMeta)) {
                commentInputViewController.setVisible(true);
            }
        }
    }
}
