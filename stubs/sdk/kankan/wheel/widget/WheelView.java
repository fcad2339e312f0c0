/*
 * Replacement for the android-wheel (kankan) library's WheelView, which Maven Central does not
 * serve. A vertical wheel of adapter items: the current item sits in the middle band, dragging
 * turns the wheel item by item (wrapping round when cyclic) and releasing snaps to the nearest
 * item; a tap on an item above or below turns the wheel to it. Changing the current item tells
 * the changing listeners; a drag or scroll() tells the scrolling listeners when it starts and ends.
 */
package kankan.wheel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Lays out the items around the current one as child views and moves them by a pixel offset.
 * Releasing a drag snaps straight to the nearest item, with no fling. This differs from
 * android-wheel, where a fast flick keeps the wheel turning before it settles.
 */
public class WheelView extends ViewGroup {

    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    /** Pixels the items are moved down from their resting place (negative: up). */
    private int scrollOffset;
    private boolean scrolling;
    private boolean dragged;
    private float lastY;
    private float downY;
    private final int touchSlop;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    /** Offset (in items from the current one) of each child, in child order. */
    private final List<Integer> childOffsets = new ArrayList<Integer>();
    private final LinkedList<View> recycled = new LinkedList<View>();

    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private ValueAnimator animator;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        scrollOffset = 0;
        recycled.clear();
        rebuildItems();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuildItems();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item; out of range it wraps round on a cyclic wheel and is ignored
     * otherwise. Animated, the wheel turns there as a scroll.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = wrap(index, count);
        }
        if (index == currentItem) {
            return;
        }
        if (animated) {
            // On a cyclic wheel this turns by index minus currentItem, so going from item 9 to
            // item 0 of 10 passes through all nine items between them. android-wheel instead takes
            // the shorter way round, which here is one step.
            scroll(index - currentItem, 400);
            return;
        }
        scrollOffset = 0;
        changeCurrent(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** The drawable over the middle band, where the current item is. */
    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getDrawable(resource);
        invalidate();
    }

    /** Colours of the fade over the top and bottom items, from the edge towards the middle. */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = new int[] {start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    /** Turns the wheel by itemsToScroll items (positive: on to later items) over time ms. */
    public void scroll(int itemsToScroll, int time) {
        stopAnimation();
        final int distance = -itemsToScroll * itemHeight() - scrollOffset;
        startScrolling();
        animator = ValueAnimator.ofInt(0, distance);
        animator.setDuration(Math.max(0, time));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int done;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                moveBy(value - done);
                done = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                snap();
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return Math.abs(event.getY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!dragged && Math.abs(y - downY) > touchSlop) {
                    dragged = true;
                    startScrolling();
                }
                if (dragged) {
                    moveBy(Math.round(y - lastY));
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    snap();
                } else {
                    int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                    if (steps != 0) {
                        scroll(steps, 300);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    snap();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                LayoutParams.MATCH_PARENT);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
        }
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int itemHeight = itemHeight();
        int centerTop = (getHeight() - itemHeight) / 2;
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            int top = centerTop + childOffsets.get(i) * itemHeight + scrollOffset;
            getChildAt(i).layout(left, top, right, top + itemHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int itemHeight = itemHeight();
        int centerTop = (getHeight() - itemHeight) / 2;
        if (topShadow != null) {
            topShadow.setBounds(0, 0, getWidth(), centerTop);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, centerTop + itemHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
            centerDrawable.draw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int itemHeight() {
        for (int i = 0; i < getChildCount(); i++) {
            int h = getChildAt(i).getMeasuredHeight();
            if (h > 0) {
                return h;
            }
        }
        return Math.round(DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    private static int wrap(int index, int count) {
        int result = index % count;
        return result < 0 ? result + count : result;
    }

    /** Moves the items by dy pixels, changing the current item each time one passes the middle. */
    private void moveBy(int dy) {
        int itemHeight = itemHeight();
        int count = itemsCount();
        scrollOffset += dy;
        while (scrollOffset > itemHeight / 2) {
            if (!cyclic && currentItem <= 0) {
                scrollOffset = Math.min(scrollOffset, itemHeight / 2);
                break;
            }
            scrollOffset -= itemHeight;
            changeCurrent(cyclic ? wrap(currentItem - 1, count) : currentItem - 1);
        }
        while (scrollOffset < -itemHeight / 2) {
            if (!cyclic && currentItem >= count - 1) {
                scrollOffset = Math.max(scrollOffset, -itemHeight / 2);
                break;
            }
            scrollOffset += itemHeight;
            changeCurrent(cyclic ? wrap(currentItem + 1, count) : currentItem + 1);
        }
        requestLayout();
        invalidate();
    }

    private void changeCurrent(int index) {
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Settles on the current item and ends the scroll. */
    private void snap() {
        scrollOffset = 0;
        requestLayout();
        invalidate();
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.removeAllListeners();
            running.cancel();
        }
    }

    /** Puts the views of the items around the current one in place, reusing the old ones. */
    private void rebuildItems() {
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        childOffsets.clear();
        int count = itemsCount();
        if (count > 0) {
            int half = visibleItems / 2 + 1;
            for (int offset = -half; offset <= half; offset++) {
                int index = currentItem + offset;
                if (cyclic) {
                    index = wrap(index, count);
                } else if (index < 0 || index >= count) {
                    continue;
                }
                View view = viewAdapter.getItem(index, recycled.poll(), this);
                if (view == null) {
                    continue;
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
                childOffsets.add(offset);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
