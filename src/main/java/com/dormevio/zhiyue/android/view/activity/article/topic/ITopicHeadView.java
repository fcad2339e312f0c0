/*
 * Callbacks a topic header implements to fill its views from data and to handle follow and other
 * taps.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.view.View;

public interface ITopicHeadView<T> {
    void initPublic(T t);

    void attention(View view, T t);

    void cancleAttention(View view, T t);

    void clickPortrait(View view, T t);

    void attentionList(View view, T t);
}
