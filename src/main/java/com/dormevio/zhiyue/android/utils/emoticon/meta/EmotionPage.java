/*
 * One page of a shared emoticon array: size gives how many items this page holds, and indexOf maps
 * a page position to an array slot.
 */
package com.dormevio.zhiyue.android.utils.emoticon.meta;

public class EmotionPage {

    final Emoticon[] data;
    final int maxPageSize;
    final int pageIdx;

    public EmotionPage(Emoticon[] data, int maxPageSize, int pageIdx) {
        super();
        this.data = data;
        this.maxPageSize = maxPageSize;
        this.pageIdx = pageIdx;
    }

    public int size() {
        int pageCount = data.length / maxPageSize;
        int restPageSize = data.length % maxPageSize;
        if (restPageSize > 0)
            pageCount++;
        // With 55 items and pages of 21 there are 3 pages: pages 0 and 1 hold 21 and page 2 holds
        // 13; with 42 items both pages hold 21.
        if (pageIdx < pageCount - 1 || (restPageSize == 0 && pageIdx < pageCount))
            restPageSize = maxPageSize;
        return restPageSize;
    }

    public Emoticon indexOf(int idx) {
        // On 21-item pages, page 2 position 0 reads data[42].
        return data[maxPageSize * pageIdx + idx];
    }

}
