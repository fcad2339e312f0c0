/*
 * Holds one value with links to its neighbours; callers wire nodes together through the setters,
 * and a node with no next is the tail.
 */
package com.dormevio.zhiyue.android.model.meta.link;

import java.io.Serializable;

/**
 * A node of a doubly linked list.
 */
public class LinkNode<T> implements Serializable {

    LinkNode<T> pre;
    T data;
    LinkNode<T> next;

    public LinkNode(LinkNode<T> pre, T data, LinkNode<T> next) {
        this.pre = pre;
        this.data = data;
        this.next = next;
    }

    public LinkNode<T> getPre() {
        return pre;
    }

    public void setPre(LinkNode<T> pre) {
        this.pre = pre;
    }

    public T getData() {
        return data;
    }

    public LinkNode<T> getNext() {
        return next;
    }

    public void setNext(LinkNode<T> next) {
        this.next = next;
    }

    /**
     * False at the tail; pre is not checked here, so the head is the node whose getPre() returns
     * null.
     */
    public boolean hasNext() {
        return next != null;
    }
}
