/*
 * Doubly linked list node that holds one ArticleComment; the neighbour getters cast back to
 * CommentNode, so every node linked to one must itself be a CommentNode.
 */
package com.dormevio.zhiyue.android.model.meta.comment;

import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.link.LinkNode;

public class CommentNode extends LinkNode<ArticleComment> {

	public CommentNode(CommentNode pre, ArticleComment comment, CommentNode next) {
		super(pre, comment, next);
	}

	public ArticleComment getComment() {
		return super.getData();
	}

	public CommentNode getNext() {
		return (CommentNode) super.getNext();
	}

	public CommentNode getPre() {
		return (CommentNode) super.getPre();
	}

}
