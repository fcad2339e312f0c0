/*
 * An image view that the user can drag around its parent. On release it snaps to the left or right
 * screen edge, picked by which half the finger is on, and is kept inside a band that leaves
 * topDistance pixels at the top and bottomDistance at the bottom. Its layout override applies
 * every position, so a later layout pass from the parent places it wherever the parent says. It
 * also records the first positions in the initial and current edge fields.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Scroller;

import com.dormevio.zhiyue.android.utils.DensityUtil;

public class DragView extends ImageView {
    public DragView(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets the screen size and the default margins of 44 and 70 dp; the
     * others leave them at 0, and the setters change only the margins.
     */
    public DragView(Context context, AttributeSet attrs) {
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
        bottomDistance=DensityUtil.dp2px(context,70);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(Drawable drawable){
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
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing isFirst here stops later layout calls from overwriting the initial
                // edges.
                isFirst = false;
                lastX = x;
                lastY = y;
                // Returning true without calling super keeps the down event from the base
                // ImageView while move and up are still received.
                return true;
            case MotionEvent.ACTION_MOVE:
                //在当前left、top、right、bottom的基础上加上移动量

                isMove = false;
                // Local coordinates move with the view, so the offset from the down point stays
                // the drag delta without updating lastX/lastY.
                int offX = x - lastX;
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
                // The side is picked by the finger's screen x, and the clamps then compare
                // parent-relative edges with the screen height. Example: screenWidth 1080 gives
                // halfWidth 540, so a release at rawX 700 puts the view's right edge at 1080.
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
                break;
        }
        // Move and up events also reach the base ImageView, and its result is returned.
        return super.onTouchEvent(event);
    }

    private int lastX; // 按下时的x坐标
    private int lastY; // 按下时的y坐标
    /**
     * Starts true so the first layout call records the current edges; ACTION_MOVE and layout only
     * ever set it to false.
     */
    boolean isMove = true;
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
     * 重写方法，布局的同时记录初始位置和当前位置
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        // Applied every time, so both parent layout passes and the drag move the view.
        super.layout(l, t, r, b);

        if (isMove) {
            currentLeft = l;
            currentTop = t;
            currentRight = r;
            currentBottom = b;
            isMove = false;
        }
        // Each layout until the first touch-down overwrites both the initial and the current
        // edges.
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

    int initialLeft;
    int initialTop;
    int initialRight;
    int initialBottom;
    int currentLeft;
    int currentTop;
    int currentRight;
    int currentBottom;


    public void setBottomDistance(int bottomDistance){
        this.bottomDistance=bottomDistance;
    }

}
