/*
 * Implements SetViewCallBack by dropping the ViewStamp and forwarding to a two-argument setData,
 * which does nothing unless a subclass overrides it.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.view.View;

public class SimpleSetViewCallBack<T> implements GenericListController.SetViewCallBack<T> {
    @Override
    public void setData(View v, T item, GenericListController.ViewStamp vs) {
        setData(v, item);
    }

    /**
     * 由 setData(v,item,viewStamp) 调用，子类可覆盖
     * @param v
     * @param item
     */
    public void setData(View v, T item) {

    }
}
