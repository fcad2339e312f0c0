/*
 * Switches a refresh button and a progress bar between loading and idle states for frame-loading
 * callbacks. onBeginLoading shows only the bar, and onEndLoading shows only the button.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dormevio.zhiyue.android.view.activity.main.IFrameLoadingView;

public class LoadingView implements IFrameLoadingView {

    ImageButton refreshView;
    final ProgressBar progressBar;

    public LoadingView(ImageButton refreshView, ProgressBar progressBar) {
        this.refreshView = refreshView;
        this.progressBar = progressBar;
    }

    /**
     * The button can be replaced after construction; the progress bar is fixed.
     */
    public void setRefreshView(ImageButton refreshView) {
        this.refreshView = refreshView;
    }

    @Override
    public void onBeginLoading() {
        // INVISIBLE rather than GONE keeps both views holding their space, so the layout does not
        // shift while they swap.
        refreshView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEndLoading() {
        refreshView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

}
