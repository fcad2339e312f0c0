package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

/**
 * Outcome of one grab try; result 1 is a win.
 */
public class GrabWinMeta implements Serializable {

    int result;
    /**
     * amount is a string kept as sent, so no float rounding applies.
     */
    String amount;
    GrabShareMeta shareInfo;

    public int getResult() {
        return result;
    }

    public String getAmount() {
        return amount;
    }

    public GrabShareMeta getShareInfo() {
        return shareInfo;
    }
}
