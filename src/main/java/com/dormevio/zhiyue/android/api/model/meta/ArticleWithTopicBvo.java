/*
 * Extends ArticleBvo with one VoTopic, which is stored and returned as given.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ArticleWithTopicBvo extends ArticleBvo {

    private VoTopic topic;

    public VoTopic getTopic() {
        return topic;
    }

    public void setTopic(VoTopic topic) {
        this.topic = topic;
    }

}
