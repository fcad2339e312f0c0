/*
 * An animated-GIF view that the user can drag around its parent. On release it snaps to the left
 * or right screen edge, picked by which half of the screen the finger is on. It is also pulled
 * back inside a band that keeps topDistance pixels clear at the top and bottomDistance at the
 * bottom. onTouchEvent moves it with layout(), and the layout override applies positions only
 * before the first touch or during a touch, so later layout passes from the parent do not move it
 * back.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.dormevio.zhiyue.android.utils.DensityUtil;

import pl.droidsonroids.gif.GifImageView;

public class DragGifImageView extends GifImageView {
    public DragGifImageView(Context context) {
        super(context);
    }

    /**
     * Only this constructor fills in the screen size and the default margins of 44 and 85 dp;
     * views built with the other constructors keep these at 0, and the setters change only the two
     * margins.
     */
    public DragGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        halfWidth = screenWidth / 2;
        halfHeight = screenHeight/ 2;
        viewHeight=getHeight();
        viewWidth =getWidth();
        scroller = new Scroller(context);
        topDistance=DensityUtil.dp2px(context,44);
        bottomDistance=DensityUtil.dp2px(context,85);
    }

    public DragGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void setDistanceDp(Context context,int topDistanceDp,int bottomDistanceDp){
        this.topDistance=DensityUtil.dp2px(context,topDistanceDp);
        this.bottomDistance=DensityUtil.dp2px(context,bottomDistanceDp);
    }

    public void setDistancePx(Context context,int topDistancePX,int bottomDistancePX){
        this.topDistance=topDistancePX;
        this.bottomDistance=bottomDistancePX;
    }

    /**
     * 触屏监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handling runs first for every event; the return values below decide which
        // events reach this view.
        super.onTouchEvent(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isAction=true;
                if (isFirst) {
                    isFirst=false;
                }
                lastX = x;
                lastY = y;
                // Returning true on down is what makes the following move and up events arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                //在当前left、top、right、bottom的基础上加上移动量
                int offX = x - lastX;
                // x and y are relative to the view, and the view shifts by the same offset, so the
                // finger stays at the down point in view coordinates and lastX/lastY need no
                // update.
                int offY = y - lastY;
                layout(getLeft() + offX, getTop() + offY,
                        getRight() + offX, getBottom() + offY);
                break;
            case MotionEvent.ACTION_UP:
                int top= getTop();
                int bottom =getBottom();
                int left=getLeft();
                int right=getRight();
                int currentX=(int)getX();
                int currentY=(int)getY();
                // The side is picked by the finger's screen x, while the clamps compare
                // parent-relative edges with screen sizes. Example: with screenHeight 1920,
                // bottomDistance 255 and view height 150, a bottom of 1800 exceeds 1665, so the
                // view goes to top 1515 and bottom 1665 at the left edge.
                if (rawX<halfWidth){
                    if (bottom>screenHeight-bottomDistance){  //恢复到遮挡底部菜单区域
                        layout(0, screenHeight-(bottomDistance+(bottom-top)), right-left, screenHeight-bottomDistance);

                    }else if (top<topDistance){    //恢复到遮挡顶部菜单区域
                        layout(0, topDistance, right-left, topDistance+(bottom-top));
                    }else {//恢复到碰到屏幕边缘
                        layout(0,getTop(),(right-left),bottom);
                    }

                }else if (halfWidth<rawX){      //恢复到靠右边边界
                    if (bottom>screenHeight-bottomDistance){
                        layout(screenWidth-(right-left), screenHeight-(bottomDistance+(bottom-top)), screenWidth, screenHeight-bottomDistance);
                    }else if (top<topDistance){
                        layout(screenWidth-(right-left), topDistance, screenWidth, topDistance+(bottom-top));
                    }else {
                        layout(screenWidth-(right-left),getTop(),screenWidth,bottom);
                    }
                }else if(halfWidth==rawX){
                    if (bottom>screenHeight-bottomDistance){
                        layout(screenWidth-(right-left), screenHeight-(bottomDistance+(bottom-top)), screenWidth, screenHeight-bottomDistance);
                    }else if (top<topDistance){
                        layout(screenWidth-(right-left), topDistance, screenWidth, topDistance+(bottom-top));
                    }else {
                        layout(screenWidth-(right-left),screenHeight-(bottomDistance+(bottom-top)),screenWidth,screenHeight-bottomDistance);
                    }
                }
                // Cleared only after the snap calls above, since layout ignores positions once
                // isAction is false.
                isAction=false;
                break;
        }
        return false;
    }

    private int lastX; // 按下时的x坐标
    private int lastY; // 按下时的y坐标
    /**
     * True until the first touch-down; while it holds, parent layout passes still place the view.
     */
    boolean isFirst = true;
    float density;
    int screenWidth;
    int screenHeight;
    int halfWidth;
    int halfHeight;
    int viewHeight;
    int viewWidth;
    Scroller scroller;
    /**
     * Pixel margins that the release snap keeps clear at the top and bottom of the screen.
     */
    int topDistance;
    int bottomDistance;

    /**
     * 重写方法，只在触摸过程中或首次布局时才真正布局
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        // After the first touch, a layout pass is applied only while a drag is in progress.
        if (isAction || isFirst) {
            super.layout(l, t, r, b);
        }
        // Every layout before the first touch overwrites both the initial and the current edge
        // records.
        if (isFirst) {
            initialLeft = l;
            currentLeft = l;
            initialTop = t;
            currentTop = t;
            initialRight = r;
            currentRight = r;
            initialBottom = b;
            currentBottom = b;
        }

    }

    //记住layout上、下、左、右四个方向的初始值，分别用四个不会改变的值
    //记录布局中的left、top、right、bottom四个值，会根据移动不断更改
    int initialLeft;
    int initialTop;
    int initialRight;
    int initialBottom;
    int currentLeft;
    int currentTop;
    int currentRight;
    int currentBottom;

    //标记当前是否处于触摸过程中
    private boolean isAction;

    public void setBottomDistance(int bottomDistance){
        this.bottomDistance=bottomDistance;
    }
}
