/*
 * A do-nothing implementation of MixFeedItemBvo.ITypeSwitchHandle: every callback shown here has
 * an empty body. A subclass overrides only the feed item types it needs, and the remaining types
 * are silently ignored. Each callback receives the parts unpacked for its type: for example,
 * commentHandle gets the comment, its referenced article, the clip and the feed info, while
 * agreeCommentHandle additionally gets the agree record. Because no method throws or returns
 * anything, passing an instance that overrides nothing makes every type switch a no-op.
 */
package com.dormevio.zhiyue.android.view.commen;

import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.FeedAdMeta;
import com.dormevio.zhiyue.android.api.model.meta.FeedInfoBvo;
import com.dormevio.zhiyue.android.api.model.meta.LinkBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiSubjectBvo;
import com.dormevio.zhiyue.android.api.model.meta.MultiUserBvo;
import com.dormevio.zhiyue.android.api.model.meta.ShowBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.meta.UserDynamic;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;

public class SimpleMixFeedTypeSwitchHandle implements MixFeedItemBvo.ITypeSwitchHandle{
    @Override
    public void anyHandle(ShowBvo show, LinkBvo link, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void multiUserHandle(MultiUserBvo multiUser, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void multiArticleHandle(MultiArticleBvo multiArticle, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void multiSubjectHandle(MultiSubjectBvo multiSubject, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void multiPostsHandle() {

    }

    @Override
    public void userDynamic(UserDynamic userDynamic) {

    }

    @Override
    public void articleHandle(VoArticleDetail article, ClipMeta clipMeta, FeedInfoBvo feedInfo) {

    }

    @Override
    public void commentHandle(CommentBvo comment, MixFeedItemBvo.RefArticle refArticle, ClipInfo clip, FeedInfoBvo feedInfo) {

    }

    @Override
    public void agreeHandle(MixFeedItemBvo.Agree agree, ClipInfo clip, MixFeedItemBvo.RefArticle refArticle, FeedInfoBvo feedInfo) {

    }

    @Override
    public void agreeCommentHandle(MixFeedItemBvo.Agree agree, ClipInfo clip, CommentBvo comment, MixFeedItemBvo.RefArticle refArticle, FeedInfoBvo feedInfo) {

    }

    @Override
    public void subjectHandle(TopicListBean subject, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void subjectArticleHandle(TopicListBean subject, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void adHandle(FeedAdMeta feedAdMeta, FeedInfoBvo feedInfoBvo) {

    }

    @Override
    public void headlineHandle(ShowBvo show, LinkBvo link, FeedInfoBvo feedInfoBvo) {

    }

    /**
     * Left empty, so an unrecognised item type is skipped without an error unless a subclass
     * overrides this.
     */
    @Override
    public void invalidTypeHandle() {

    }
}
