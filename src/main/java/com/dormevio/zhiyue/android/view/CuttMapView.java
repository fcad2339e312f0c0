/*
 * Hands all four constructors straight to the AMap 2D MapView and changes only touch handling.
 */
package com.dormevio.zhiyue.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.MapView;

/**
 * 地图视图：始终消费分发的触摸事件，且不拦截
 * 
 */
public class CuttMapView extends MapView {

	public CuttMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CuttMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CuttMapView(Context context) {
		super(context);
	}

	public CuttMapView(Context context, AMapOptions options) {
		super(context, options);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The map still gets the event; returning true anyway makes this view the gesture's target
		// at ACTION_DOWN, so the rest of that gesture keeps arriving here.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

}
