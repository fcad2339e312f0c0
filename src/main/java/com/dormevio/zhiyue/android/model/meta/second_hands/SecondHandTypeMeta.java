package com.dormevio.zhiyue.android.model.meta.second_hands;

import java.io.Serializable;

/**
 * A kind of second-hand goods; parent "0" at the top level.
 */
public class SecondHandTypeMeta implements Serializable {

    String id;
    String name;
    /**
     * parent is a string, so test the top level with equals("0").
     */
    String parent;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParent() {
        return parent;
    }
}
