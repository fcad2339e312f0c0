/*
 * Extends the address form by adding an AMap 2D map view below the form fields. It passes each
 * activity lifecycle event on to that map view, which needs them to draw and to free its
 * resources.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.amap.api.maps2d.MapView;

/**
 * The service address picked with a map in view: the map shows the area while the address is
 * typed; the answer goes back as in ServiceProductEditAddrActivity.
 */
public class ServiceProductEditAddrMapActivity extends ServiceProductEditAddrActivity {
	MapView mapView;

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, ServiceProductEditAddrMapActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map is built in code and appended to lay_form_fields, which the parent's onCreate
		// has already inflated, so super.onCreate must run first. The map spans the width and is
		// 600 pixels tall.
		mapView = new MapView(this);
		((LinearLayout) findViewById(com.dormevio.zhiyue.android.R.id.lay_form_fields)).addView(mapView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
		// The map's own onCreate gets the saved state so it can restore itself after the activity
		// is recreated.
		mapView.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused before the activity and destroyed before it, the reverse of the order
		// used for create and resume.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
