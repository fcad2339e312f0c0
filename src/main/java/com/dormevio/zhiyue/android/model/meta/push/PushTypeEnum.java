/*
 * Declares the two push kinds, article and qmid, as enum constants with no other data.
 */
package com.dormevio.zhiyue.android.model.meta.push;

public enum PushTypeEnum {
    article, qmid
}
