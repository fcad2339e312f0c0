/*
 * Handles taps on message rows by reading the row's tag. A comment-message holder opens a menu
 * with reply (only when the comment exists and is not blocked), open-original and cancel. Any
 * other tag is treated as a like-message holder and gets only open-original and cancel. Menu
 * entries are kept as TargetAction pairs so the dialog's clicked index maps back to an ActionType
 * whether or not reply was included. Reply goes to the optional ReplyListener from
 * setReplyListener. Open-original builds a ContribItem from the post with the constructor's HTML
 * parser, turns it into an Article and starts the article screen.
 */
package com.dormevio.zhiyue.android.view.activity.community.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

public class ContribMessageClickListener implements View.OnClickListener {

    public interface ReplyListener {
        void onReply(Context context, ContribMessageBvo contribMessageBvo);
    }

    /**
     * Optional listener; while it is null, choosing reply in the menu does nothing.
     */
    ReplyListener replyListener;
    /**
     * Stays null when the no-argument constructor is used; gotoOri passes it to ContribItem.build
     * either way.
     */
    HtmlParserImpl htmlParser;

    public ContribMessageClickListener() {
    }

    public ContribMessageClickListener(HtmlParserImpl htmlParser) {
        this.htmlParser = htmlParser;
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The view's tag decides which menu is shown, so the adapter must tag each row with its
        // holder.
        Object obj = v.getTag();
        if (obj instanceof ContribCommentMessageViewHolder) {
            final ContribCommentMessageViewHolder holder = (ContribCommentMessageViewHolder) obj;
            showTarget(v.getContext(), holder.getContribMessageBvo());
        } else {
            // Every tag that is not a comment holder is cast to a like holder here.
            final ContribLikeMessageViewHolder holder = (ContribLikeMessageViewHolder) obj;
            showJump(v.getContext(), holder.getMsgLike());
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    private void showTarget(final Context context, final ContribMessageBvo contribMessageBvo) {
        // Capacity 3 matches the most entries this menu can hold: reply, open-original and cancel.
        final ArrayList<TargetAction> targetActions = new ArrayList<>(3);
        // A missing comment or any non-zero blocked value counts as deleted, so blocked 1 removes
        // reply from the menu.
        boolean isDeleted = contribMessageBvo.getComment() == null || contribMessageBvo.getComment().getBlocked() != 0;
        if (!isDeleted) {
            targetActions.add(new TargetAction(context.getString(R.string.alert_dialog_target), ActionType.REPLY));
        }
        targetActions.add(new TargetAction(context.getString(R.string.alert_dialog_ori), ActionType.GOTO_ORI));
        targetActions.add(new TargetAction(context.getString(R.string.btn_cancel), ActionType.CANCEL));

        // Labels are copied in list order so the dialog's index "which" points at the matching
        // TargetAction.
        final CharSequence[] operation = new CharSequence[targetActions.size()];
        for (int i = 0; i < operation.length; i++) {
            operation[i] = targetActions.get(i).desc;
        }

        Dialog infoDialog = CuttListDialog.createDialog(context, (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), context.getString(R.string.alert_dialog_op), operation, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Example: for a deleted comment the list is [GOTO_ORI, CANCEL], so which 0 opens
                // the original rather than replying.
                TargetAction targetAction = targetActions.get(which);
                switch (targetAction.action) {
                    case REPLY:
                        gotoReply(context, contribMessageBvo);
                        break;
                    case GOTO_ORI:
                        // Passes the comment's blocked value on to the article, or 0 when there is
                        // no comment.
                        gotoOri((Activity) context, contribMessageBvo.getPost(), contribMessageBvo.getComment() == null ? 0 : contribMessageBvo.getComment().getBlocked());
                        break;
                    case CANCEL:
                        break;
                }
                // Dismissed after every choice, cancel included.
                dialog.dismiss();
            }
        });

        if (!(infoDialog instanceof Dialog)) {
            infoDialog.show();
        } else {
            VdsAgent.showDialog(infoDialog);
        }
    }

    /**
     * Like messages have no reply entry, so this menu has just open-original and cancel.
     */
    private void showJump(final Context context, final ContribLikeMessage message) {
        final ArrayList<TargetAction> targetActions = new ArrayList<>(2);
        targetActions.add(new TargetAction(context.getString(R.string.alert_dialog_ori), ActionType.GOTO_ORI));
        targetActions.add(new TargetAction(context.getString(R.string.btn_cancel), ActionType.CANCEL));

        final CharSequence[] operation = new CharSequence[targetActions.size()];
        for (int i = 0; i < operation.length; i++) {
            operation[i] = targetActions.get(i).desc;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert_dialog_op);
        builder.setItems(operation, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                TargetAction targetAction = targetActions.get(which);
                switch (targetAction.action) {
                    case GOTO_ORI:
                        // Like messages carry no comment, so blocked is always 0 here.
                        gotoOri((Activity) context, message.getPost(), 0);
                        break;
                    case CANCEL:
                        break;
                }
                dialog.dismiss();
            }
        });

        AlertDialog infoDialog = builder.create();
        // Tapping outside closes the menu without running any action.
        infoDialog.setCanceledOnTouchOutside(true);
        if (!(infoDialog instanceof AlertDialog)) {
            infoDialog.show();
        } else {
            VdsAgent.showDialog(infoDialog);
        }
    }

    private void gotoReply(Context context, ContribMessageBvo contribMessageBvo) {
        if (replyListener != null) {
            replyListener.onReply(context, contribMessageBvo);
        }
    }

    /**
     * Callers cast their context to Activity, so the click must come from a view inside an
     * Activity. When toArticle returns null, nothing is opened and no view is recorded.
     */
    private void gotoOri(Activity context, ContribBvo post, int blocked) {
        ContribItem contribItem = ContribItem.build(post, htmlParser, post.getCreaterName(), 0, 0, null, "", blocked, 0);

        Article ori = contribItem.toArticle();
        if (ori != null) {
            final CardMetaAtom atom = new CardMetaAtom(ori.getItemId(), ori, null, CardMetaAtom.ArticleType.COMMUNITY);

            final int action = ori.getAction();
            String socialUserName = ori.getTitle();
            // Favourite and share are enabled only when the article's flags equal 1. Appeal and
            // ads are always off, and comments are always on.
            boolean needFav = ori.getLikeAble() == 1;
            boolean needShare = ori.getShare() == 1;
            boolean needAppeal = false;
            boolean needComment = true;
            boolean needAd = false;

            // Records an article-view stamp for the old contrib entry before the screen starts.
            StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.OLD_CONTRIB, ori.getId(), ViewArticleCommiter.CatType.NORMAL));

            ArticleActivityFactory.start(context, socialUserName, atom, needFav, needShare, needAppeal, needComment, needAd, ArticleActivityFactory.ShowType.NORMAL, action);

        }
    }

    /**
     * Pairs a menu label with its action, so labels and dispatch stay in one list.
     */
    private class TargetAction {
        final String desc;
        final ActionType action;

        private TargetAction(String desc, ActionType action) {
            this.desc = desc;
            this.action = action;
        }
    }

    private enum ActionType {
        REPLY,
        GOTO_ORI,
        CANCEL
    }

}
