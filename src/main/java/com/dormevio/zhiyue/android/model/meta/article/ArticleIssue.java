/*
 * Serializable class without fields or methods; only the default constructor exists.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

public class ArticleIssue implements Serializable {
}
