/*
 * Stand-in for the Huawei HMS API handle that a client is built with.
 */
package com.huawei.hms.api;

public class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
