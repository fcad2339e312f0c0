/*
 * Replacement for the android-flip library (com.aphidmobile.flip), which Maven Central does not
 * serve. It shows one adapter page at a time; a vertical swipe (up: next, down: previous) flips to
 * the neighbouring page, the old page turning away about the horizontal middle line and the new
 * one turning in. The animation bitmap format is kept for the drawing cache of the pages.
 */
package com.aphidmobile.flip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Where android-flip draws the flip with OpenGL, here the page views themselves are rotated about
 * the X axis with view property animations: the old page turns away over the first 150 ms and the
 * new page turns in over the next 150 ms.
 */
public class FlipViewController extends FrameLayout {

    public interface ViewFlipListener {
        void onViewFlipped(View view, int position);
    }

    private static final int DURATION = 300;

    private Adapter adapter;
    private int selectedPosition;
    private View currentView;
    private Bitmap.Config animationBitmapFormat = Bitmap.Config.ARGB_8888;
    private ViewFlipListener flipListener;
    private boolean flipping;
    private float downY;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = adapter.getCount();
            if (selectedPosition >= count) {
                selectedPosition = Math.max(0, count - 1);
            }
            showPage(selectedPosition);
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public FlipViewController(Context context) {
        this(context, null);
    }

    public FlipViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter newAdapter) {
        setAdapter(newAdapter, 0);
    }

    public void setAdapter(Adapter newAdapter, int initialPosition) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        selectedPosition = initialPosition;
        showPage(initialPosition);
    }

    /**
     * Unlike android-flip, where this format is used for the bitmaps the flip is drawn from, here
     * it only sets the drawing-cache quality: high for ARGB_8888 and low for any other format.
     */
    public void setAnimationBitmapFormat(Bitmap.Config format) {
        animationBitmapFormat = format;
        setDrawingCacheQuality(format == Bitmap.Config.ARGB_8888 ? DRAWING_CACHE_QUALITY_HIGH
                : DRAWING_CACHE_QUALITY_LOW);
    }

    public Bitmap.Config getAnimationBitmapFormat() {
        return animationBitmapFormat;
    }

    public void setOnViewFlipListener(ViewFlipListener listener) {
        flipListener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public View getSelectedView() {
        return currentView;
    }

    public void setSelection(int position) {
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            selectedPosition = position;
            showPage(position);
        }
    }

    private void showPage(int position) {
        removeAllViews();
        currentView = null;
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        currentView = adapter.getView(position, null, this);
        addView(currentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Flips one page on (step 1) or back (step -1). */
    public void flipBy(final int step) {
        if (adapter == null || flipping) {
            return;
        }
        final int target = selectedPosition + step;
        if (target < 0 || target >= adapter.getCount()) {
            return;
        }
        final View oldView = currentView;
        final View newView = adapter.getView(target, null, this);
        addView(newView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        newView.setRotationX(step > 0 ? -90f : 90f);
        flipping = true;
        if (oldView == null) {
            finishFlip(null, newView, target);
            return;
        }
        oldView.animate().rotationX(step > 0 ? 90f : -90f).setDuration(DURATION / 2)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        oldView.animate().setListener(null);
                        oldView.setVisibility(INVISIBLE);
                        newView.animate().rotationX(0f).setDuration(DURATION / 2)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator a) {
                                        newView.animate().setListener(null);
                                        finishFlip(oldView, newView, target);
                                    }
                                });
                    }
                });
    }

    private void finishFlip(View oldView, View newView, int target) {
        if (oldView != null) {
            removeView(oldView);
        }
        newView.setRotationX(0f);
        currentView = newView;
        selectedPosition = target;
        flipping = false;
        if (flipListener != null) {
            flipListener.onViewFlipped(newView, target);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return Math.abs(ev.getY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    flipBy(dy < 0 ? 1 : -1);
                }
                return true;
            default:
                return true;
        }
    }
}
