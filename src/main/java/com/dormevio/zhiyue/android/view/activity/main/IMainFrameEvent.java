/*
 * Base contract for a main-screen content frame. Subclasses must implement loading, paging,
 * refreshing, teardown and article-state updates. Lifecycle and headline-scrolling hooks do
 * nothing by default. A static helper builds the view-tracking stamp for an article shown in a
 * list.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityFrame;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;

/**
 * 跟用户事件相关而且跟具体底层节目上的组件交互的接口, 记录所有的文章事件<br/>
 * 底层实现按照这个接口来.
 */
public abstract class IMainFrameEvent implements ArticleActivityFrame.GotoArticle {

    public abstract void onArticleStatChanged();

    public void onResume() {
    }

    public void onDestroy() {
    }

    /**
     * 销毁节目自身组件
     *
     * @param destroyMessageSource 对消息对列的一些操作
     */
    public abstract void destroy(boolean destroyMessageSource);

    /**
     * 载入节目内容
     *
     * @param refresh           是否刷新
     */
    public abstract void load(boolean refresh, boolean headLineAutoRoll);

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 用户手动点击,或者绗滑动列表底部触发进行加载更多
     */
    public abstract void loadMore();

    /**
     * 刷新当前节目内容
     *
     * @param refreshMessageSource 刷新消息对列的一些内容
     */
    public abstract void refresh(boolean refreshMessageSource);

    public void onPause() {
    }

    /**
     * 停止头条滚动
     */
    public void pauseHeadLine() {
    }

    /**
     * 恢复启动头条滚动
     */
    public void resumeHeadLine() {
    }

    /**
     * 构建文章浏览统计记录
     */
    public static ViewArticleCommiter.ViewArticleStamp buildItemStamp(String aid, MainMeta meta, boolean pin, int pinSection,
                                                  int globalPosition, ViewArticleCommiter.CatType cat) {
        ViewArticleCommiter.ViewArticleStamp stamp = null;

        // Pinned items keep their global position, while other items subtract the pinned section's
        // count; for example, global 7 with 3 pinned gives 4.
        int fixPosition = pin ? globalPosition : globalPosition - pinSection;
        // A blank aid or a null meta returns null, as does any data type without a case below.
        if (!StringUtils.isBlank(aid) && meta != null) {
            switch (meta.dataType) {
                // Both feed kinds choose a pin stamp or a clip stamp from the pin flag. The user
                // feed uses the FEED clip constant, and clip feeds use the meta's clip id.
                case USER_FEED:
                    stamp = pin ? ViewArticleCommiter.buildPinArticleStamp(ViewArticleCommiter.ArticleClip.FEED, aid, fixPosition, cat)
                            : ViewArticleCommiter.buildClipArticleStamp(ViewArticleCommiter.ArticleClip.FEED, aid, fixPosition, cat);
                    break;
                case CLIP_FEED:
                    stamp = pin ? ViewArticleCommiter.buildPinArticleStamp(meta.getClipId(), aid, fixPosition, cat)
                            : ViewArticleCommiter.buildClipArticleStamp(meta.getClipId(), aid, fixPosition, cat);
                    break;
                // Like lists map to fixed other-entry constants and ignore the pin flag.
                case MYLIKE_FEED:
                    stamp = ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.MY_LIKE, aid,
                            fixPosition, cat);
                    break;
                case CUTT_USER_DATA_LIKE:
                    stamp = ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.USER_LIKE, aid,
                            fixPosition, cat);
                    break;
                case CUTT_USER_DATA_POST: {
                    // The model's current user id is compared with the meta's user id, which
                    // separates the user's own posts (MY_POST) from another user's (USER_POST).
                    boolean isTheUser = StringUtils.equals(ZhiyueApplication.instance.getZhiyueModel().getUserId(), meta.userId, fixPosition);
                    if (isTheUser) {
                        stamp = ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.MY_POST, aid, fixPosition, cat);
                    } else {
                        stamp = ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.USER_POST, aid, fixPosition, cat);
                    }
                }
                break;
            }
        }
        return stamp;
    }
}
