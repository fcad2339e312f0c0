/*
 * Holds one province's zone id and name, read through getters only.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

/**
 * A province.
 */
public class ZoneMeta implements Serializable {

    String zone_id;
    String name;

    public String getZone_id() {
        return zone_id;
    }

    public String getName() {
        return name;
    }
}
