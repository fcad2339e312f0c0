package com.dormevio.zhiyue.android.view.activity;

/**
 * Told which choice of the image operation dialog was taken: 0 is delete.
 */
public interface ImageDeleteCallback {
	void onDelete(int item);
}
