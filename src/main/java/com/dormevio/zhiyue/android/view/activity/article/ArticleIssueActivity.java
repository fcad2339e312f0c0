package com.dormevio.zhiyue.android.view.activity.article;

/**
 * An article of an issue ("期"), shown as a forum article with its comment bar; the comment input
 * treats it as one of the article screens.
 */
public class ArticleIssueActivity extends ArticleForumActivity {
}
