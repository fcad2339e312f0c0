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
    public int compare(Draft postUpload1, Draft postUpload2) {
        int result = 0;
        // If either draft is null, the two compare as equal.
        if (postUpload1 != null && postUpload2 != null) {
            long time2 = postUpload2.getPost_time();
            long time1 = postUpload1.getPost_time();
            if (this.sort == 0) {
                // The difference is cast to int. For example, times 5000 and 2000 give 3000 with
                // sort 0, so the draft with time 5000 comes first.
                result = (int) (time2 - time1);
            } else {
                result = (int) (time1 - time2);
            }
        }
        return result;
    }

}
