/*
 * Declares an empty public class in the article view package.
 */
package com.dormevio.zhiyue.android.view.activity.article;

public class ArticleView {
}
