package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.model.meta.draft.Draft;

import java.util.Comparator;

/**
 * Orders drafts by post time. Sort 0 puts the newest first; any other value puts the oldest first.
 */
public class DraftComparator implements Comparator<Draft> {

    int sort;

    public DraftComparator(int sort) {
        this.sort = sort;
    }

    @Override
    public int compare(Draft draft1, Draft draft2) {
        int result = 0;
        // If either draft is null, the two compare as equal.
        if (draft1 != null && draft2 != null) {
            long time2 = draft2.getPost_time();
            long time1 = draft1.getPost_time();
            if (this.sort == 0) {
                // The times are compared as longs. For example, times 5000 and 2000 with
                // sort 0 put the draft with time 5000 first.
                result = Long.compare(time2, time1);
            } else {
                result = Long.compare(time1, time2);
            }
        }
        return result;
    }

}
