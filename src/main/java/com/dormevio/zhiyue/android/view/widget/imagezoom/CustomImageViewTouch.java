/*
 * Changes ImageViewTouch's gestures. A double tap toggles between the default scale and half the
 * maximum zoom, a drag pans without limits, and a fast fling starts an eased pan. The base matrix
 * fills the width and aligns to the top for images taller than the view, and otherwise fits and
 * centres the image. The eased pan animation runs on mHandler and stops early once a new touch
 * lands, using the isOnDown flag set by onDown and onUp, then applies a correction from getCenter.
 */
package com.dormevio.zhiyue.android.view.widget.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomImageViewTouch extends ImageViewTouch {
    public CustomImageViewTouch(Context context) {
        super(context);
    }

    public CustomImageViewTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float onDoubleTapPost(float scale, float maxZoom) {
        float defaultZoom = getDefaultScale(mScaleType);

        // If the image is at its default scale, zoom to half of maxZoom (maxZoom 4 gives 2);
        // otherwise go back to the default.
        if (getScale() == defaultZoom)
            scale = maxZoom / 2F;
        else
            scale = defaultZoom;

        return scale;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        mUserScaled = true;
        scrollBy(-distanceX, -distanceY);
        invalidate();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings at 800 or less on both axes aren't handled here and return false.
        if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
            mUserScaled = true;
            // At scale 1 the pan covers a third of the velocity over 3000 ms, and when zoomed a
            // fifth over 300 ms; velocityX 1500 moves 500 at scale 1.
            if (getScale() == 1) {
                scrollBy(velocityX / 3, velocityY / 3, 3000);
            } else {
                scrollBy(velocityX / 5, velocityY / 5, 300);
            }
            invalidate();
            return true;
        }

        return false;
    }

    @Override
    protected void getProperBaseMatrix2(Drawable bitmap, Matrix matrix) {

        float viewWidth = mThisWidth;
        float viewHeight = mThisHeight;

        float w = bitmap.getIntrinsicWidth();
        float h = bitmap.getIntrinsicHeight();
        matrix.reset();

        float widthScale = viewWidth / w;
        float heightScale = viewHeight / h;

        // For an image taller than the view, the larger scale fills the width and the image is
        // top-aligned. With a 1080x1920 view and a 1000x4000 image, 4 > 1.78, so the scale is
        // max(1.08, 0.48) = 1.08 and the x offset is 0. Otherwise the smaller scale fits the whole
        // image and centres it.
        if ((h / w) > (viewHeight / viewWidth)) {
            float scale = Math.max(widthScale, heightScale);
            matrix.postScale(scale, scale);
            matrix.postTranslate((viewWidth - (w * scale)) / 2F, 0);
        } else {
            float scale = Math.min(widthScale, heightScale);
            matrix.postScale(scale, scale);
            matrix.postTranslate((viewWidth - (w * scale)) / 2F, (viewHeight - (h * scale)) / 2F);
        }
    }

    @Override
    protected float computeMaxZoom() {
        // Half of the base class's maximum zoom.
        return super.computeMaxZoom() / 2F;
    }

    @Override
    protected float computeMinZoom() {
        // The minimum zoom is always 1.
        return 1f;
    }

    /**
     * True between onDown and onUp. A running scroll animation checks it and stops as soon as a
     * new touch starts.
     */
    private boolean isOnDown = false;

    @Override
    public boolean onDown(MotionEvent e) {
        isOnDown = true;
        return super.onDown(e);
    }

    @Override
    public boolean onUp(MotionEvent e) {
        isOnDown = false;
        return super.onUp(e);
    }

    @Override
    protected void scrollBy(float distanceX, float distanceY, final double durationMs) {
        final double dx = distanceX;
        final double dy = distanceY;
        final long startTime = System.currentTimeMillis();

        mHandler.post(new Runnable() {

            double old_x = 0;
            double old_y = 0;

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Elapsed time is capped at durationMs, so the final frame lands exactly on the
                // full dx, dy.
                double currentMs = Math.min(durationMs, now - startTime);
                double x = mEasing.easeOut(currentMs, 0, dx, durationMs);
                double y = mEasing.easeOut(currentMs, 0, dy, durationMs);
                // Pans only by the change since the last frame, so the summed moves follow the
                // eased curve.
                panBy(x - old_x, y - old_y);
                old_x = x;
                old_y = y;
                if (isOnDown || currentMs >= durationMs) {
                    // On finish or a new touch, the offset from getCenter is applied with scrollBy
                    // when it isn't zero.
                    RectF centerRect = getCenter(mSuppMatrix, true, true);
                    if (centerRect.left != 0
                            || centerRect.top != 0) {
                        scrollBy(centerRect.left, centerRect.top);
                    }
                } else {
                    // The animation isn't done yet, so this runnable posts itself again for the
                    // next frame.
                    mHandler.post(this);
                }
            }
        });
    }
}
