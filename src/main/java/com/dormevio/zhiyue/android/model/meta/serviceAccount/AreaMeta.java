package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

/**
 * A city or area; parent_id is its zone or city.
 */
public class AreaMeta implements Serializable {

    String area_id;
    /**
     * The ids are strings, so compare them with equals, not ==.
     */
    String parent_id;
    String name;

    public String getArea_id() {
        return area_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getName() {
        return name;
    }
}
