/*
 * Holds one service point's id, name, phone, address and call count. After the point is filled,
 * only times can be changed, through setTimes, which replaces the count with the value given.
 */
package com.dormevio.zhiyue.android.model.meta.sp;

import java.io.Serializable;

/**
 * A service point; times counts the user's calls to it.
 */
public class SpItem implements Serializable {

    String id;
    int times;
    String name;
    String tel;
    String address;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
