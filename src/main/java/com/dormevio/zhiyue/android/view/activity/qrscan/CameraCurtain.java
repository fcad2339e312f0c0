package com.dormevio.zhiyue.android.view.activity.qrscan;

import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.system.SystemManagers;

/**
 * Sizes the four dark bands around a square scan window. The window is the screen width minus 100
 * pixels on each side, centred vertically in the user frame minus the banner. For example, a width
 * of 1080 and a header height of 1500 give an 880-pixel window, top and bottom bands of
 * (1500−880)/2 = 310 and side bands 880 tall. Integer division drops a pixel when the difference
 * is odd.
 */
public class CameraCurtain {

	public CameraCurtain(View view) {
		final View cameraTop = view.findViewById(R.id.cameraTop);
		final View cameraLeft = view.findViewById(R.id.cameraLeft);
		final View cameraRight = view.findViewById(R.id.cameraRight);
		final View cameraBottom = view.findViewById(R.id.cameraBottom);
		ZhiyueApplication app = (ZhiyueApplication) view.getContext().getApplicationContext();
		SystemManagers systemManager = app.getSystemManager();
		int headerHeight = systemManager.getUserFrameHeight() - systemManager.getDimensionPixelSize(R.dimen.banner_height);
		int frameWidth = systemManager.getDisplayMetrics().widthPixels - 200;
		int frameHeight = frameWidth;
		int marginLR = 100;
		int marginTB = (headerHeight - frameHeight) / 2;
		cameraTop.getLayoutParams().height = marginTB;
		cameraBottom.getLayoutParams().height = marginTB;
		cameraLeft.getLayoutParams().width = marginLR;
		cameraRight.getLayoutParams().width = marginLR;
		cameraLeft.getLayoutParams().height = headerHeight - cameraTop.getLayoutParams().height - cameraBottom.getLayoutParams().height;
		cameraRight.getLayoutParams().height = headerHeight - cameraTop.getLayoutParams().height - cameraBottom.getLayoutParams().height;
	}

}
