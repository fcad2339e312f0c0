/*
 * Wraps a ViewStub that holds a load-failure panel with a retry button, plus a reloading panel.
 * setVisibility inflates the stub on the first VISIBLE call and keeps the inflated layout, then
 * switches between the failed and reloading panels. Retry taps go to the ILoadTryHandle given at
 * construction.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;

public class ArticleLoadFailedView {
	LinearLayout viewFiled;
	ViewStub viewStubFiled;
	Button b_alf_retry;
	LinearLayout ll_alf_failed;
	LinearLayout ll_alf_reloading;
	ILoadTryHandle iLoadTryHandle;

	public ArticleLoadFailedView(ViewStub viewStubFiled,
			ILoadTryHandle iLoadTryHandle) {
		this.viewStubFiled = viewStubFiled;
		this.iLoadTryHandle = iLoadTryHandle;
	}

	public void setVisibility(int visibility, boolean isLoading) {
		if (visibility == View.VISIBLE) {
			// A ViewStub can be inflated only once, so the inflated layout is cached in viewFiled
			// and later calls only change its visibility.
			if (viewStubFiled != null && viewFiled == null) {
				// 第一次，没有出现 stubfiled 的情况
				viewFiled = (LinearLayout) viewStubFiled.inflate();
				viewFiled.setVisibility(visibility);
			} else if (viewFiled != null) {
				// stubfiled 曾经出现过
				viewFiled.setVisibility(visibility);
			}

			if (viewFiled != null) {
				ll_alf_failed = (LinearLayout) viewFiled.findViewById(R.id.ll_alf_failed);

				ll_alf_reloading = (LinearLayout) viewFiled.findViewById(R.id.ll_alf_reloading);

				// The child lookups and the retry listener are redone on every VISIBLE call; the
				// listener reads iLoadTryHandle at tap time, so a null handle makes the button do
				// nothing.
				b_alf_retry = (Button) ll_alf_failed.findViewById(R.id.b_alf_retry);
				b_alf_retry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (iLoadTryHandle != null)
							iLoadTryHandle.handle();
					}
				});

			}

			if (viewFiled != null) {
				if (isLoading) {
					ll_alf_failed.setVisibility(View.GONE);
					ll_alf_reloading.setVisibility(View.VISIBLE);
				} else {
					ll_alf_failed.setVisibility(View.VISIBLE);
					ll_alf_reloading.setVisibility(View.GONE);
				}

			}
		} else {
			// Hiding goes through the stub rather than through viewFiled.
			if (viewStubFiled != null)
				viewStubFiled.setVisibility(View.GONE);
		}
	}

	public interface ILoadTryHandle {
		public void handle();
	}
}
