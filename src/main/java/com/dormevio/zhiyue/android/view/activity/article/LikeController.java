/*
 * Keeps a LikeView given at construction in a final, package-visible field and does nothing else
 * with it.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;

/**
 * <p>
 * 点赞视图的管理
 *
 */
public class LikeController {

    /**
     * 点赞视图
     */
    final LikeView likeView;

    /**
     * 创建一个新的点赞管理实例
     *
     * @param likeView
     */
    public LikeController(LikeView likeView) {
        this.likeView = likeView;
    }
}
