/*
 * Holds four filter values that start at -1; it counts as default until a flag equals 1 or a price
 * bound is non-negative.
 */
package com.dormevio.zhiyue.android.view.activity.region;

public class Filter5Clazz{
	public int isNew = -1;
	public int isPrice = -1;
	public int lowPrice = -1;
	public int highPrice = -1;
	
	boolean isDefaultValue() {
		return isNew != 1 && isPrice != 1 && lowPrice < 0 && highPrice < 0;
	}
	// 无条件
	void setDefaultValue(){
		isNew = -1;
		isPrice = -1;
		lowPrice = -1;
		highPrice = -1;
	}
}
