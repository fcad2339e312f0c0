/*
 * Details of a grab win: a description, boards of winners and doers, a floor list, the user's
 * floor count and share data.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;
import java.util.List;

public class GrabWinDetailDataMeta implements Serializable {

    String desc;
    GrabWinBoardMeta winners;
    GrabWinBoardMeta doers;
    List<GrabWinnerMeta> floors;
    /**
     * myFloors is a count kept apart from the floors list; nothing ties it to that list's size.
     */
    int myFloors;
    GrabShareMeta share;

    public String getDesc() {
        return desc;
    }

    public GrabWinBoardMeta getWinners() {
        return winners;
    }

    public GrabWinBoardMeta getDoers() {
        return doers;
    }

    public List<GrabWinnerMeta> getFloors() {
        return floors;
    }

    public int getMyFloors() {
        return myFloors;
    }

    public GrabShareMeta getShare() {
        return share;
    }
}
