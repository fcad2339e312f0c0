package com.dormevio.zhiyue.android.model.meta.grab;

import com.dormevio.zhiyue.android.model.meta.article.Article;

import java.io.Serializable;
import java.util.List;

/**
 * A page of grab articles built for display.
 */
public class GrabArticleMetas implements Serializable {

    List<Article> items;
    String next;

    public List<Article> getItems() {
        return items;
    }

    public void setItems(List<Article> items) {
        this.items = items;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    /**
     * A null list counts as 0, so callers need no null check.
     */
    public int size() {
        return items == null ? 0 : items.size();
    }

    /**
     * The next cursor as a number; -1 when it is blank or not a number (no more pages).
     */
    public long getLongNext() {
        try {
            // parseLong also throws NumberFormatException on null, so a null next gives -1 too.
            // Example: "120" gives 120, "abc" gives -1.
            return Long.parseLong(next);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
