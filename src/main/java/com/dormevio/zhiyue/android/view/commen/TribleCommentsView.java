/*
 * Shows up to the first three comments of a list in three fixed slots of a given root view, plus a
 * "view more" link. setComments hides the whole root for a null or empty list. Otherwise it shows
 * the root, fills each slot through the item factory, hides slots that have no comment, and sets
 * the link text from the total comment count. The audio reset walks the same three slots in the
 * same order, so it must be given the same list used for setComments.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;

import java.util.List;

public class TribleCommentsView {

    final View commentRootView;

    final ViewGroup commentItem0;

    final ViewGroup commentItem1;

    final ViewGroup commentItem2;

    final TextView viewMoreComment;

    final CommentItemViewFactoryBase itemViewFactory;

    /**
     * Applied to the slots on each setComments. Setting it to null later does not detach a
     * listener that was already applied.
     */
    View.OnClickListener commentItemClickListener = null;

    public TribleCommentsView(CommentItemViewFactoryBase itemViewFactory, View commentRootView) {
        this.commentRootView = commentRootView;
        this.itemViewFactory = itemViewFactory;
        commentItem0 = (ViewGroup) commentRootView.findViewById(R.id.comment_item_0);
        commentItem1 = (ViewGroup) commentRootView.findViewById(R.id.comment_item_1);
        commentItem2 = (ViewGroup) commentRootView.findViewById(R.id.comment_item_2);
        viewMoreComment = (TextView) commentRootView.findViewById(R.id.more_comments);
    }

    public TribleCommentsView(CommentItemViewFactoryBase itemViewFactory, View commentRootView,
            View.OnClickListener commentItemClickListener) {
        this(itemViewFactory, commentRootView);
        this.commentItemClickListener = commentItemClickListener;

    }

    public void setCommentItemClickListener(View.OnClickListener commentItemClickListener) {
        this.commentItemClickListener = commentItemClickListener;
    }

    public void hide() {
        commentRootView.setVisibility(View.GONE);
    }

    public void show() {
        commentRootView.setVisibility(View.VISIBLE);
    }

    public void setViewMoreOnClickListener(View.OnClickListener listener) {
        viewMoreComment.setOnClickListener(listener);
    }

    public void setComments(int commentNumber, List<ArticleComment> comments) {
        // -1 is passed through unchanged to the factory's rebuild as the text line limit.
        setComments(commentNumber, comments, -1);
    }

    public void setComments(int commentNumber, List<ArticleComment> comments, int limitTextLines) {
        if (comments == null || comments.size() == 0) {
            this.hide();
            return;
        }
        this.show();

        // Only indexes 0 to 2 are read; comments beyond the third are ignored.
        ArticleComment firstComment = comments.get(0);
        ArticleComment secondComment = null;
        ArticleComment thirdComment = null;

        if (comments.size() > 1) {
            secondComment = comments.get(1);
        }

        if (comments.size() > 2) {
            thirdComment = comments.get(2);
        }

        this.setCommentItem(commentItem0, firstComment, limitTextLines);

        this.setCommentItem(commentItem1, secondComment, limitTextLines);

        this.setCommentItem(commentItem2, thirdComment, limitTextLines);

        // Example: commentNumber 10 with 3 comments gives 10 - 3 = 7, and the link reads 查看其它7条评论.
        // With commentNumber 2 and 3 comments, 2 > 3 is false and the link is hidden.
        int otherComments = commentNumber - Math.min(3, comments.size());
        // 的确有大于3显示OtherComment
        if (commentNumber > comments.size() && otherComments > 0) {
            viewMoreComment.setVisibility(View.VISIBLE);
            viewMoreComment.setText(
                    new StringBuilder().append("查看其它").append(otherComments).append("条评论").toString());
        } else {
            viewMoreComment.setVisibility(View.GONE);
        }
    }

    private void setCommentItem(ViewGroup commentItemView, ArticleComment comment, int limitTextLines) {
        // Applied only when non-null, so with no listener each slot keeps whatever click listener
        // it already had.
        if (commentItemClickListener != null) {
            commentItemView.setOnClickListener(commentItemClickListener);
        }
        if (comment == null) {
            // An empty slot is hidden rather than cleared, so the views from its last comment stay
            // in place but are not shown.
            commentItemView.setVisibility(View.GONE);
        } else {
            commentItemView.setVisibility(View.VISIBLE);
            itemViewFactory.rebuild(commentItemView, comment, limitTextLines);
        }
    }

    /**
     * Slot i is paired with comments.get(i), so passing a list in a different order resets the
     * wrong rows. A null or empty list does nothing.
     */
    public void ressetCommentsAudioState(List<ArticleComment> comments) {
        if (comments == null || comments.size() == 0) {
            return;
        }
        ArticleComment firstComment = comments.get(0);
        ArticleComment secondComment = null;
        ArticleComment thirdComment = null;

        if (comments.size() > 1) {
            secondComment = comments.get(1);
        }

        if (comments.size() > 2) {
            thirdComment = comments.get(2);
        }

        this.resetAudioState(commentItem0, firstComment);
        this.resetAudioState(commentItem1, secondComment);
        this.resetAudioState(commentItem2, thirdComment);
    }

    private void resetAudioState(ViewGroup commentView, ArticleComment comment) {

        // Slots with no comment are skipped; only slots that have a comment are passed to the
        // factory.
        if (comment != null)
            itemViewFactory.resetAudioState(commentView, comment);

    }
}
