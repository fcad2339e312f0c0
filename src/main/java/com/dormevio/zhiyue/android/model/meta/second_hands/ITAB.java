package com.dormevio.zhiyue.android.model.meta.second_hands;

import com.dormevio.zhiyue.android.view.activity.region.Filter5Clazz;

/**
 * Callback contract with five switch methods: three take a code or order type plus a text string,
 * one takes an index plus data, and one takes a Filter5Clazz.
 */
public  interface ITAB {
    void switch1(String orderType, String text);
    void switch2(String code, String text);
    void switch3(String code, String text);
    void switch4(int index, String data);
    void switch5(Filter5Clazz data);
}
