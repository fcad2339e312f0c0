package com.dormevio.zhiyue.android.utils.emoticon.meta;

public class EmoticonStickerPage {

    final EmoticonSticker[] data;
    final int maxPageSize;
    final int pageIdx;

    public EmoticonStickerPage(EmoticonSticker[] data, int maxPageSize, int pageIdx) {
        super();
        this.data = data;
        this.maxPageSize = maxPageSize;
        this.pageIdx = pageIdx;
    }

    public int size() {
        // Pages needed for all items: 23 items at 10 per page gives 2 full pages plus 3 left, so 3
        // pages.
        int pageCount = data.length / maxPageSize;
        int restPageSize = data.length % maxPageSize;
        if (restPageSize > 0)
            pageCount++;
        // Every page but the last is full; the last holds the remainder, 3 in the example above,
        // or a full page when the items divide evenly.
        if (pageIdx < pageCount - 1 || (restPageSize == 0 && pageIdx < pageCount))
            restPageSize = maxPageSize;
        return restPageSize;
    }

    public EmoticonSticker indexOf(int idx) {
        // Maps a position on this page to the shared array, e.g. page 2, position 1, page size 10
        // gives index 21.
        return data[maxPageSize * pageIdx + idx];
    }

}
