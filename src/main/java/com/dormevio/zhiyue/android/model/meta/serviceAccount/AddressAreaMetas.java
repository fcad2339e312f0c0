/*
 * Wraps a server answer with a code and a data block of two flat lists, zones and areas; areas
 * point to their parents by parent_id, so nothing is nested here.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;
import java.util.List;

/**
 * Provinces (zones) and their cities and areas, for picking an address.
 */
public class AddressAreaMetas implements Serializable {

    int code;
    AddressAreaMetas.Data data;

    public int getCode() {
        return code;
    }

    public AddressAreaMetas.Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        List<ZoneMeta> zones;
        /**
         * Cities and smaller areas share this one list; filter by parent_id to get the children of
         * a zone or city.
         */
        List<AreaMeta> areas;

        public List<ZoneMeta> getZones() {
            return zones;
        }

        public List<AreaMeta> getAreas() {
            return areas;
        }
    }
}
