/*
 * Replacement for the SlidingMenu library (com.slidingmenu.lib), which Maven Central does not
 * serve. It wraps the activity's content (attachToActivity) and puts a menu behind it on the left:
 * dragging the content to the right (from anywhere, from the left margin only, or not at all,
 * after the touch mode) or showMenu()/toggle() slides the content over to show the menu; dragging
 * back, a tap on the content, showContent() or toggle() slides it back. Ignored views and the top
 * band set by setSplitTouchModeHeightBoundry keep their drags to themselves.
 */
package com.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends ViewGroup {

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    /** Anywhere but the top band of setSplitTouchModeHeightBoundry (the app passes it as 3 while a headline shows). */
    public static final int TOUCHMODE_SPLIT = 3;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /**
     * Unlike the SlidingMenu library, which shows a second menu on the right in LEFT_RIGHT mode,
     * this stub has a single menu and treats LEFT_RIGHT as LEFT: the content slides right and the
     * menu is laid out on the left.
     */
    public static final int LEFT_RIGHT = 2;

    private static final int MARGIN_DP = 48;
    private static final int DURATION = 250;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    /**
     * The library also offers an OnClosedListener for when closing ends; this stub has none, so
     * only onClose is reported, and it fires as closing begins.
     */
    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private final List<View> ignoredViews = new ArrayList<View>();
    private final int touchSlop;
    private final int minFlingVelocity;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private int behindOffset = -1;
    private int behindWidth = -1;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private int splitBoundary;

    /** How far the content is slid over, 0 (closed) to the menu width (open). */
    private int openOffset;
    private boolean menuShowing;
    private ValueAnimator animator;

    private boolean beingDragged;
    private boolean mayDrag;
    private float downX;
    private float downY;
    private float lastX;
    private VelocityTracker velocityTracker;

    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Context context) {
        this(context, (AttributeSet) null);
    }

    public SlidingMenu(Activity activity, int slideStyle) {
        this(activity, (AttributeSet) null);
        attachToActivity(activity, slideStyle);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        above.setClickable(true);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        setWillNotDraw(false);
    }

    /**
     * Puts this menu into the activity: SLIDING_CONTENT wraps the content view, SLIDING_WINDOW the
     * whole window below the decor (title bar included).
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        ViewGroup host;
        // Any slideStyle other than SLIDING_WINDOW takes the content path here, whereas the
        // library rejects values other than SLIDING_WINDOW and SLIDING_CONTENT with an
        // IllegalArgumentException.
        if (slideStyle == SLIDING_WINDOW) {
            host = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            host = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        List<View> children = new ArrayList<View>();
        for (int i = 0; i < host.getChildCount(); i++) {
            children.add(host.getChildAt(i));
        }
        host.removeAllViews();
        for (View child : children) {
            above.addView(child);
        }
        host.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The library's setContent also calls showContent(); this stub swaps the view but leaves the
     * menu open or closed as it was.
     */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    public void setContent(int layoutRes) {
        setContent(LayoutInflater.from(getContext()).inflate(layoutRes, above, false));
    }

    public View getContent() {
        return above.getChildCount() > 0 ? above.getChildAt(0) : null;
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        behind.addView(view);
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behind, false));
    }

    public View getMenu() {
        return behind.getChildCount() > 0 ? behind.getChildAt(0) : null;
    }

    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
        }
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setTouchModeAbove(int touchMode) {
        // This stub also accepts TOUCHMODE_SPLIT (3); the library's check accepts only
        // TOUCHMODE_FULLSCREEN, TOUCHMODE_MARGIN and TOUCHMODE_NONE.
        if (touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_NONE
                && touchMode != TOUCHMODE_SPLIT) {
            throw new IllegalStateException(
                    "TouchMode must be set to either TOUCHMODE_FULLSCREEN, TOUCHMODE_MARGIN, TOUCHMODE_SPLIT or TOUCHMODE_NONE.");
        }
        touchModeAbove = touchMode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    /** Drags that start in this many top pixels of the content are left to the content. */
    public void setSplitTouchModeHeightBoundry(int height) {
        splitBoundary = Math.max(0, height);
    }

    public void addIgnoredView(View view) {
        if (view != null && !ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    public void clearIgnoredViews() {
        ignoredViews.clear();
    }

    /** How much of the content stays on screen when the menu is open. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        behindWidth = -1;
        requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behindOffset = -1;
        requestLayout();
    }

    public void setBehindWidthRes(int resId) {
        setBehindWidth(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    public void setFadeDegree(float degree) {
        if (degree < 0 || degree > 1) {
            throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
        }
        fadeDegree = degree;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        if (menuShowing) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        settle(true, animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        settle(false, animate);
    }

    private int menuWidth() {
        int width = getWidth();
        if (behindWidth >= 0) {
            return width > 0 ? Math.min(behindWidth, width) : behindWidth;
        }
        if (behindOffset >= 0) {
            return Math.max(0, width - behindOffset);
        }
        return width * 4 / 5;
    }

    private int direction() {
        return mode == RIGHT ? -1 : 1;
    }

    private void settle(final boolean open, boolean animate) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        if (open && !menuShowing && openListener != null) {
            openListener.onOpen();
        }
        if (!open && menuShowing && closeListener != null) {
            closeListener.onClose();
        }
        int target = open ? menuWidth() : 0;
        if (!animate || target == openOffset) {
            setOpenOffset(target);
            finishSettle(open);
            return;
        }
        animator = ValueAnimator.ofInt(openOffset, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpenOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                finishSettle(open);
            }
        });
        animator.start();
    }

    private void finishSettle(boolean open) {
        boolean wasShowing = menuShowing;
        menuShowing = open;
        if (open && !wasShowing && openedListener != null) {
            openedListener.onOpened();
        }
    }

    private void setOpenOffset(int offset) {
        openOffset = Math.max(0, Math.min(offset, menuWidth()));
        above.setTranslationX(direction() * openOffset);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int menuWidth = behindWidth >= 0 ? Math.min(behindWidth, width)
                : behindOffset >= 0 ? Math.max(0, width - behindOffset) : width * 4 / 5;
        behind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int menuWidth = behind.getMeasuredWidth();
        if (mode == RIGHT) {
            behind.layout(width - menuWidth, 0, width, height);
        } else {
            behind.layout(0, 0, menuWidth, height);
        }
        above.layout(0, 0, width, height);
        if (menuShowing) {
            setOpenOffset(menuWidth);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == behind && openOffset == 0) {
            return false;
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == behind && fadeDegree > 0) {
            int menuWidth = Math.max(1, menuWidth());
            int alpha = (int) (fadeDegree * 255 * (1f - openOffset / (float) menuWidth));
            canvas.save();
            canvas.clipRect(behind.getLeft(), behind.getTop(), behind.getRight(), behind.getBottom());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        return result;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && shadowWidth > 0 && openOffset > 0) {
            int edge = (int) above.getX();
            if (mode == RIGHT) {
                edge += above.getWidth();
                shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            } else {
                shadowDrawable.setBounds(edge - shadowWidth, 0, edge, getHeight());
            }
            shadowDrawable.draw(canvas);
        }
    }

    private boolean inIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        int[] location = new int[2];
        int[] mine = new int[2];
        getLocationOnScreen(mine);
        float x = ev.getX() + mine[0];
        float y = ev.getY() + mine[1];
        for (View view : ignoredViews) {
            if (view == null || !view.isShown()) {
                continue;
            }
            view.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            if (rect.contains((int) x, (int) y)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a touch going down here may start a drag of the content. */
    private boolean allowedStart(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        if (menuShowing) {
            return isOnContent(ev.getX());
        }
        if (touchModeAbove == TOUCHMODE_NONE || inIgnoredView(ev)) {
            return false;
        }
        if (splitBoundary > 0 && ev.getY() < splitBoundary) {
            return false;
        }
        if (touchModeAbove == TOUCHMODE_MARGIN) {
            int margin = Math.round(MARGIN_DP * getResources().getDisplayMetrics().density);
            return mode == RIGHT ? ev.getX() > getWidth() - margin : ev.getX() < margin;
        }
        return true;
    }

    private boolean isOnContent(float x) {
        return mode == RIGHT ? x < getWidth() - openOffset : x > openOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                beingDragged = false;
                mayDrag = allowedStart(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mayDrag) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && (menuShowing || dx * direction() > 0)) {
                    beingDragged = true;
                    lastX = ev.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // a tap on the content while the menu is open closes the menu
                if (menuShowing && isOnContent(ev.getX()) && slidingEnabled) {
                    showContent();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                mayDrag = allowedStart(ev);
                return mayDrag;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && mayDrag && Math.abs(ev.getX() - downX) > touchSlop) {
                    beingDragged = true;
                }
                if (beingDragged) {
                    setOpenOffset(openOffset + Math.round((ev.getX() - lastX) * direction()));
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity() * direction();
                    boolean open;
                    if (Math.abs(velocity) > minFlingVelocity) {
                        open = velocity > 0;
                    } else {
                        open = openOffset > menuWidth() / 2;
                    }
                    settle(open, true);
                } else if (menuShowing && isOnContent(ev.getX())) {
                    showContent();
                }
                beingDragged = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }
}
