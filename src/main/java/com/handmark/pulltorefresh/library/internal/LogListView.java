/*
 * ListView that catches layout and draw failures and throws a new error of the same type, with the
 * host Context's toString added to the message; only the message carries over, not the original
 * stack trace. For an IllegalStateException during layout it also adds the current frame event
 * when the Context is a MainFrameActivity with a controller.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainActivityController;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;

public class LogListView extends ListView {

    public LogListView(Context context) {
        super(context);
    }

    public LogListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            throw new IllegalStateException(e.getMessage() + ";activity: " + getContext().toString() + printEvent() + "]");
        } catch (IndexOutOfBoundsException e) {
            throw new IndexOutOfBoundsException(e.getMessage() + ";activity: " + getContext().toString() + "]");
        }
    }

    /**
     * Yields ";  event: null " when the Context is null, is not a MainFrameActivity, or has no
     * controller; a controller with no current event yields ";  event:null" through string
     * concatenation.
     */
    private String printEvent() {
        String str = "";
        if (getContext() == null) {
            str += ";  event: null ";
            return str;
        }
        if (getContext() instanceof MainFrameActivity) {
            MainFrameActivity mainFrameActivity = (MainFrameActivity) getContext();
            MainActivityController mainActivityController = mainFrameActivity.getController();
            if (mainActivityController != null) {
                IMainFrameEvent curEvent = mainActivityController.getCurFrameEvent();
                str += ";  event:" + (curEvent != null ? curEvent.toString() : null);
                return str;
            }
            str += ";  event: null ";
            return str;
        }
        str += ";  event: null ";
        return str;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Catching the Error rather than an Exception lets a StackOverflowError raised while
        // drawing a child be rethrown with the Context appended.
        try {
            return super.drawChild(canvas, child, drawingTime);
        } catch (StackOverflowError e) {
            throw new StackOverflowError(e.getMessage() + ";activity: " + getContext().toString() + "]");
        }
    }

}
