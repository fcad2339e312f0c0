/*
 * Callbacks that report a load's success or failure and whether its result is empty.
 */
package com.dormevio.zhiyue.android.view.commen;

public interface ILoadingData {
	
	void  onLoadSuccess();
	
	void onLoadFail();
	
	void isEmpty();
	
	void  isNotEmpty();

}
