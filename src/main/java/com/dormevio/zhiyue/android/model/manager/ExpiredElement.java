/*
 * Wraps a value with the second it was last set and reports it expired once more than
 * expiredSecond whole seconds have passed.
 */
package com.dormevio.zhiyue.android.model.manager;

/**
 * 自带过期的对象
 *
 */
public class ExpiredElement<T> {

    final long expiredSecond;
    T data;
    long lastUpdateSecond;

    public ExpiredElement(long expiredSecond, T data) {
        super();
        this.expiredSecond = expiredSecond;
        setData(data);
    }

    public void setData(T data) {
        this.data = data;
        this.lastUpdateSecond = getSecond();
    }

    public T getData() {
        return data;
    }

    public boolean isExpired() {
        // With expiredSecond 60 and an update at second 1000, second 1060 is still fresh and 1061
        // is expired.
        return getSecond() - lastUpdateSecond > expiredSecond;
    }

    private static long getSecond() {
        return System.currentTimeMillis() / 1000;
    }
}
