/*
 * Doubly linked list of LinkNode values, tracked only by its head and a count, with no tail
 * pointer. A list of items is first turned into a standalone chain by buildLink, then joined to
 * the existing chain by link, which walks to the end of its first argument. Prepending passes the
 * new chain first and appending passes it second. reset hands the whole chain to the caller and
 * empties the list.
 */
package com.dormevio.zhiyue.android.model.meta.link;

import java.util.ArrayList;
import java.util.List;

public class Link<T> {

    protected int size;
    protected LinkNode<T> head;

    public int size() {
        return size;
    }

    public LinkNode<T> firstNode() {
        return head;
    }

    public void addBeforeHead(List<T> cards) {
        LinkNode<T> pre = buildLink(cards);
        LinkNode<T> next = head;
        head = link(pre, next);
        size += cards.size();
    }

    public void addBeforHead(T card) {
        List<T> cards = new ArrayList<T>(1);
        cards.add(card);
        addBeforeHead(cards);
    }

    public void append(T card) {
        List<T> cards = new ArrayList<T>(1);
        cards.add(card);
        append(cards);
    }

    public void append(List<T> cards) {
        LinkNode<T> pre = head;
        LinkNode<T> next = buildLink(cards);
        head = link(pre, next);
        size += cards.size();
    }

    public LinkNode<T> reset() {
        LinkNode<T> linkNode = head;
        head = null;
        size = 0;
        return linkNode;
    }

    /**
     * Returns the head of a fresh chain in list order, with pre and next set in both directions;
     * null or empty input returns null.
     */
    protected static <T> LinkNode<T> buildLink(List<T> cards) {
        if (cards == null || cards.size() == 0) {
            return null;
        }

        LinkNode<T> pre = new LinkNode<T>(null, cards.get(0), null);
        LinkNode<T> head = pre;
        for (int i = 1; i < cards.size(); i++) {
            LinkNode<T> cur = new LinkNode<T>(pre, cards.get(i), null);
            pre.setNext(cur);
            pre = cur;
        }
        return head;
    }

    /**
     * 链接2个list
     */
    protected static <T> LinkNode<T> link(LinkNode<T> preList,
                                          LinkNode<T> nextList) {
        // If either side is null, the other side is returned. Otherwise link walks to the last
        // node of preList and joins the two chains in both directions; e.g. prepending [X,Y] to a
        // list headed by A gives X-Y-A with head X.
        if (preList == null) {
            return nextList;
        }

        if (nextList == null) {
            return preList;
        } else {
            LinkNode<T> head = preList;
            LinkNode<T> pre = preList;
            while (pre.hasNext()) {
                pre = pre.getNext();
            }
            pre.setNext(nextList);
            nextList.setPre(pre);
            return head;
        }
    }
}
