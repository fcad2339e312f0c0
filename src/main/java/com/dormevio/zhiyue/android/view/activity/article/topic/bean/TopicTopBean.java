/*
 * An empty serializable type with no fields or methods.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import java.io.Serializable;

public class TopicTopBean implements Serializable {

}
