/*
 * Activity that shows the mommy_favorite layout and calls reset2DefaultAppId on the application
 * both at creation and on every resume, so the call runs again each time the user comes back to
 * this screen; on destroy it recycles the image views under R.id.dt.
 */
package com.dormevio.zhiyue.android.view.activity.mommy;

import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;

public class MommyActivity extends FrameActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((ZhiyueApplication) getApplication()).reset2DefaultAppId();
		setContentView(R.layout.mommy_favorite);
	}

	@Override
	protected void onResume() {
		super.onResume();

		((ZhiyueApplication) getApplication()).reset2DefaultAppId();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ImageWorker.recycleImageViewChilds(findViewById(R.id.dt));
	}

}
