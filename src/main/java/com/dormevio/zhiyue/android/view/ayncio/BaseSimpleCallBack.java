/*
 * No-op BaseCallBack meant for subclasses that override only the stages they need.
 */
package com.dormevio.zhiyue.android.view.ayncio;

public class BaseSimpleCallBack<T> implements BaseCallBack<T> {

    /**
     * Public flag set by the constructor; none of the methods here read it.
     */
    public boolean isNew;

    public BaseSimpleCallBack(boolean isNew) {

        this.isNew = isNew;

    }

    @Override
    public void onPre() {
        // nothing

    }

    @Override
    public void inBackground() {
        // nothing

    }

    @Override
    public void onPost(T result) {
        // nothing

    }

}
