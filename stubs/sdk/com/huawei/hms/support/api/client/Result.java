/*
 * Stand-in for the Huawei HMS call result base.
 */
package com.huawei.hms.support.api.client;

public abstract class Result {
}
