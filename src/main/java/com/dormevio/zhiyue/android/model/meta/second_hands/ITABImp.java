package com.dormevio.zhiyue.android.model.meta.second_hands;

import com.dormevio.zhiyue.android.view.activity.region.Filter5Clazz;

/**
 * Implements every ITAB method with an empty body, so a subclass can override only the callbacks
 * it needs while calls to the rest do nothing.
 */
public class ITABImp implements ITAB {
    @Override
    public void switch1(String orderType, String text) {
    }

    @Override
    public void switch2(String code, String text) {
    }

    @Override
    public void switch3(String code, String text) {
    }

    @Override
    public void switch4(int index, String data) {
    }

    @Override
    public void switch5(Filter5Clazz data) {
    }
}
