/*
 * Lets a caller tell a controller which page is current.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

/**
 * 设置当前页接口
 */
public interface SetCurrentPage {

	public void setCurrentPage(int currentItem);

}
