package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;
import java.util.List;

/**
 * Barrage lines of a grab article: the usual ones and the ones of the moment.
 */
public class GrabBarrageMeta implements Serializable {

    int code;
    String error;
    /**
     * normal and now are separate lists; either may be null, and no method merges them.
     */
    List<String> normal;
    List<String> now;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public List<String> getNormal() {
        return normal;
    }

    public List<String> getNow() {
        return now;
    }
}
