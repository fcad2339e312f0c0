package com.dormevio.zhiyue.android.view.widget.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that can be zoomed and moved. The image is first fitted to the view (the base
 * matrix, per the display type); the user's zoom and movement are kept apart in mSuppMatrix and
 * the two together give what is drawn. The image is kept centred, or at least filling the view,
 * whenever it moves.
 */
public class ImageViewTouchBase extends ImageView {

    /** How the image is fitted before any zoom. */
    public enum DisplayType {
        /** Shown at its own size. */
        NONE,
        /** Scaled to fit the view, up or down. */
        FIT_TO_SCREEN,
        /** Scaled down to fit when bigger than the view, else shown at its own size. */
        FIT_IF_BIGGER
    }

    /** easeOut(time, start, change, duration): the cubic ease-out curve of animated moves. */
    public static class Cubic {
        public double easeOut(double time, double start, double change, double duration) {
            double t = time / duration - 1;
            // t runs from -1 to 0. The curve gives start at time 0 and start + change at duration;
            // halfway, t = -0.5 and t³ + 1 = 0.875, so 87.5% of change is done.
            return change * (t * t * t + 1) + start;
        }
    }

    protected final Matrix mBaseMatrix = new Matrix();
    protected final Matrix mSuppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * This is a scratch buffer shared by baseScale and getScale, for main-thread use only.
     */
    private final float[] values = new float[9];
    protected final Handler mHandler = new Handler();
    protected final Cubic mEasing = new Cubic();
    protected DisplayType mScaleType = DisplayType.FIT_IF_BIGGER;
    protected boolean mUserScaled = false;
    /**
     * -1 means the view is not laid out yet. refit does nothing until both sizes are positive.
     */
    protected float mThisWidth = -1;
    protected float mThisHeight = -1;
    /**
     * -1 means not computed yet; the getters then compute the limits on demand.
     */
    private float maxZoom = -1;
    private float minZoom = -1;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The MATRIX scale type is needed for setImageMatrix to decide what is drawn.
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        if (type != mScaleType) {
            mScaleType = type;
            // A new display type drops the user's zoom so that refit applies the type's default
            // scale.
            mUserScaled = false;
            requestLayout();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mSuppMatrix == null) {
            // Called from the parent constructor before this class's fields are set up.
            return;
        }
        // A new image starts with no user zoom or movement.
        mSuppMatrix.reset();
        mUserScaled = false;
        refit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is compared as well as the changed flag, so a resize is refitted even when
        // changed is false.
        if (changed || mThisWidth != right - left || mThisHeight != bottom - top) {
            mThisWidth = right - left;
            mThisHeight = bottom - top;
            refit();
        }
    }

    /** Recomputes the base matrix and the zoom limits for the current image and size. */
    private void refit() {
        Drawable d = getDrawable();
        if (d == null || mThisWidth <= 0 || mThisHeight <= 0) {
            return;
        }
        // The base matrix comes first, because the zoom limits and the default scale read its
        // scale.
        getProperBaseMatrix2(d, mBaseMatrix);
        maxZoom = computeMaxZoom();
        minZoom = computeMinZoom();
        // A user zoom is kept across relayouts; the image is only moved back in place.
        if (!mUserScaled) {
            mSuppMatrix.reset();
            float scale = getDefaultScale(mScaleType);
            if (scale != 1f) {
                // The default scale is applied around the view's centre, so the fitted image stays
                // centred.
                mSuppMatrix.postScale(scale, scale, mThisWidth / 2, mThisHeight / 2);
            }
        }
        center(true, true);
    }

    /** The base matrix: the image fitted and centred in the view. */
    protected void getProperBaseMatrix2(Drawable drawable, Matrix matrix) {
        float w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        matrix.reset();
        // A drawable without an intrinsic size gets the identity matrix, and the scale readers
        // then fall back to 1.
        if (w <= 0 || h <= 0) {
            return;
        }
        // For example, a 2000x1000 image in a 1000x1000 view gets scale min(0.5, 1) = 0.5 and is
        // drawn 1000x500, moved down by (1000 - 500) / 2 = 250.
        float scale = Math.min(mThisWidth / w, mThisHeight / h);
        matrix.postScale(scale, scale);
        matrix.postTranslate((mThisWidth - w * scale) / 2f, (mThisHeight - h * scale) / 2f);
    }

    private float baseScale() {
        mBaseMatrix.getValues(values);
        // The base matrix holds only a uniform scale and a move, so MSCALE_X is its scale.
        return values[Matrix.MSCALE_X];
    }

    /** The zoom (over the fitted image) that a display type starts at. */
    protected float getDefaultScale(DisplayType type) {
        float base = baseScale();
        if (base <= 0) {
            return 1f;
        }
        switch (type) {
        case NONE:
            // With base 0.5, NONE gives 2, for a total of 1, the image's own size. FIT_IF_BIGGER
            // gives min(1, 2) = 1 and stays fitted; with base 2 (a small image enlarged) it gives
            // 0.5, back to own size.
            return 1f / base;
        case FIT_IF_BIGGER:
            return Math.min(1f, 1f / base);
        default:
            return 1f;
        }
    }

    protected float computeMaxZoom() {
        Drawable d = getDrawable();
        if (d == null || mThisWidth <= 0) {
            return 1f;
        }
        float fw = d.getIntrinsicWidth() / mThisWidth;
        float fh = d.getIntrinsicHeight() / mThisHeight;
        // The limit is four times the image-to-view ratio, and at least 1. For example, a
        // 2000x1000 image in a 1000x1000 view gives max(2, 1) * 4 = 8 over the fitted image, which
        // is 4x the image's own pixels at base 0.5.
        return Math.max(1f, Math.max(fw, fh) * 4);
    }

    protected float computeMinZoom() {
        float base = baseScale();
        // This is the same as FIT_IF_BIGGER's start: an enlarged small image can shrink back to
        // its own size, and a large one never below fitted.
        return base <= 0 ? 1f : Math.min(1f, 1f / base);
    }

    public float getMaxScale() {
        return maxZoom < 0 ? computeMaxZoom() : maxZoom;
    }

    public float getMinScale() {
        return minZoom < 0 ? computeMinZoom() : minZoom;
    }

    /** The user's zoom over the fitted image (1 when not zoomed). */
    public float getScale() {
        mSuppMatrix.getValues(values);
        // mSuppMatrix is changed only by uniform postScale and postTranslate, so MSCALE_X is the
        // user's zoom.
        return values[Matrix.MSCALE_X];
    }

    public Matrix getImageViewMatrix() {
        // The same matrix object is returned each time, and its contents change on the next call.
        displayMatrix.set(mBaseMatrix);
        // Base first, then supp: the supp matrix acts in view coordinates, so its pivots and moves
        // are view points.
        displayMatrix.postConcat(mSuppMatrix);
        return displayMatrix;
    }

    /** Where the image is drawn, in view coordinates (null without an image). */
    public RectF getBitmapRect() {
        return getBitmapRect(mSuppMatrix);
    }

    protected RectF getBitmapRect(Matrix supp) {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // A new matrix is built so that a candidate supp matrix can be measured without touching
        // displayMatrix.
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(supp);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        return rect;
    }

    /**
     * The move (left = dx, top = dy) that brings the image back in place: centred on an axis where
     * it is smaller than the view, else with no gap at its edges.
     */
    protected RectF getCenter(Matrix supp, boolean horizontal, boolean vertical) {
        RectF rect = getBitmapRect(supp);
        if (rect == null) {
            return new RectF(0, 0, 0, 0);
        }
        float dx = 0, dy = 0;
        if (vertical) {
            // For example, in a 1000-high view an image 500 high at top 100 moves by 250 - 100 =
            // 150. A taller image at top 20 moves by -20.
            if (rect.height() < mThisHeight) {
                dy = (mThisHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < mThisHeight) {
                dy = mThisHeight - rect.bottom;
            }
        }
        if (horizontal) {
            if (rect.width() < mThisWidth) {
                dx = (mThisWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < mThisWidth) {
                dx = mThisWidth - rect.right;
            }
        }
        // Only left (dx) and top (dy) carry meaning; right and bottom are always 0.
        return new RectF(dx, dy, 0, 0);
    }

    protected void center(boolean horizontal, boolean vertical) {
        RectF move = getCenter(mSuppMatrix, horizontal, vertical);
        if (move.left != 0 || move.top != 0) {
            mSuppMatrix.postTranslate(move.left, move.top);
        }
        // The matrix is set even when no move is needed, because callers have already changed
        // mSuppMatrix.
        setImageMatrix(getImageViewMatrix());
    }

    protected void panBy(double dx, double dy) {
        mSuppMatrix.postTranslate((float) dx, (float) dy);
        // Every pan ends moved back in place, so dragging never leaves a gap at an edge of a large
        // image.
        center(true, true);
    }

    protected void scrollBy(float x, float y) {
        panBy(x, y);
    }

    /** Moves the image by (x, y) over the given time, easing out. */
    protected void scrollBy(float distanceX, float distanceY, final double durationMs) {
        final double dx = distanceX, dy = distanceY;
        final long start = System.currentTimeMillis();
        mHandler.post(new Runnable() {
            double oldX = 0, oldY = 0;

            @Override
            public void run() {
                // The elapsed time is capped at the duration, so the last step lands on (dx, dy)
                // exactly.
                double now = Math.min(durationMs, System.currentTimeMillis() - start);
                double x = mEasing.easeOut(now, 0, dx, durationMs);
                double y = mEasing.easeOut(now, 0, dy, durationMs);
                // panBy takes a delta, so each step is the change since the previous eased
                // position.
                panBy(x - oldX, y - oldY);
                oldX = x;
                oldY = y;
                if (now < durationMs) {
                    // The runnable reposts itself on mHandler until the duration has passed.
                    mHandler.post(this);
                }
            }
        });
    }

    /** Zooms to a scale (kept within the limits) around a point of the view. */
    public void zoomTo(float scale, float centerX, float centerY) {
        // The scale is clamped to the limits; for example, with limits 0.5 and 8, a scale of 10
        // becomes 8.
        scale = Math.max(getMinScale(), Math.min(getMaxScale(), scale));
        // postScale multiplies the current zoom, so the ratio to it is applied. For example, going
        // from 2 to 3 scales by 1.5.
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, centerX, centerY);
        center(true, true);
    }
}
