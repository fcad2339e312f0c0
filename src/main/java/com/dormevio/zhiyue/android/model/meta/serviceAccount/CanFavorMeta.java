package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

public class CanFavorMeta implements Serializable {

    /**
     * Null if the answer has no data; check it before calling getCan.
     */
    Can data;

    public Can getData() {
        return data;
    }

    /** can: 1 while the user may still favour the product, 0 once favoured. */
    public static class Can implements Serializable {
        int can;

        public int getCan() {
            return can;
        }
    }
}
