/*
 * Binds one comment's commenter name and body into an existing row view and returns that same
 * view. Child lookups are cached in a ViewHolder stored as the view's tag, so findViewById runs
 * only on the first bind of each view. Image views inside the row are recycled through ImageWorker
 * before the rebind and reported afterwards, and the body is filled by the base class's
 * initCommentContent.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;

/**
 * 发布留言使用的view
 */
public class PostCommentItemViewFactory extends CommentItemViewFactoryBase {


    public static class ViewHolder {
        TextView userNameView;

        View commentContentView;

    }


    public PostCommentItemViewFactory(Context context, ZhiyueModel zhiyueModel, AudioPlayMap audioPlayers) {
        super(context, zhiyueModel, audioPlayers);
    }

    @Override
    public View rebuild(View realContentView, ArticleComment comment, int limitTextLines) {

        // A null view is returned as-is, with nothing bound.
        if (realContentView == null)
            return realContentView;

        // Clears images left by the previous comment before the row is refilled.
        ImageWorker.recycleImageViewChilds(realContentView);
        Object t = realContentView.getTag();
        ViewHolder vh;
        // First bind of this view; any later bind reuses the holder and assumes the tag is a
        // ViewHolder.
        if (t == null) {
            vh = new ViewHolder();
            vh.userNameView = (TextView) realContentView.findViewById(R.id.username);
            vh.commentContentView = realContentView.findViewById(R.id.comment_field);
            realContentView.setTag(vh);
        } else {
            vh = (ViewHolder) t;
        }

        vh.userNameView.setText(comment.getUserName());
        // The base class fills the body, using limitTextLines to cap the text.
        super.initCommentContent(vh.commentContentView, comment, limitTextLines);
        ImageWorker.hasRecycledImageViewChilds(realContentView);
        return realContentView;
    }


}
