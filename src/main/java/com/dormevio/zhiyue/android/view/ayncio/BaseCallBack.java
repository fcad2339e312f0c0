/*
 * Callback contract for before, during and after background work.
 */
package com.dormevio.zhiyue.android.view.ayncio;

public interface BaseCallBack<T> {

	public void onPre();

	public void inBackground();

	public void onPost(T result);

}
