package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

/**
 * An id and the name shown for it in a picker.
 */
public class IdNameMeta implements Serializable {

    String id;
    String name;

    /**
     * No-arg constructor for deserializers that fill the fields after creation.
     */
    public IdNameMeta() {
    }

    public IdNameMeta(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
