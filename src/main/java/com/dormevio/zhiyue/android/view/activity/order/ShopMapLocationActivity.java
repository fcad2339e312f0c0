/*
 * Shows a shop on an AMap 2D map, either read-only or as a picker that returns a chosen point.
 * onCreate prepares the map and places a marker from the coordinate extras when both parse;
 * otherwise it offers to use a device location fix that recentres the map once. Every camera move
 * goes through getShopLocation, which keeps currentMarker and currentCameraPosition in step with
 * the camera target. In pick mode the marker follows that target, and the confirm button sends it
 * back as SHOP_LNG and SHOP_LAT strings. The MapView lifecycle calls and the location request
 * follow the activity's own lifecycle.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

public class ShopMapLocationActivity extends ZhiyueActivity implements AMap.InfoWindowAdapter, AMapLocationListener {
    /**
     * Extra keys shared by the launch intents and the picked-location result; coordinates travel
     * as strings in both directions.
     */
    private static final String SHOP_NAME = "SHOP_NAME";
    private static final String SHOP_LNG = "SHOP_LNG";
    private static final String SHOP_LAT = "SHOP_LAT";
    private static final String READ_ONLY = "READ_ONLY";

    private AMap aMap;
    private MapView mapView;
    private LocationManagerProxy mLocationManagerProxy;
    private Marker currentMarker;
    private CameraPosition currentCameraPosition;

    /**
     * Pick mode: READ_ONLY is false and the name is empty, so the marker follows the map centre
     * and confirm delivers the chosen point to the caller's onActivityResult.
     */
    public static void startForResult(Activity activity, String shopLng, String shopLat, int requestCode) {
        Intent intent = new Intent(activity, ShopMapLocationActivity.class);
        intent.putExtra(SHOP_NAME, "");
        intent.putExtra(SHOP_LNG, shopLng);
        intent.putExtra(SHOP_LAT, shopLat);
        intent.putExtra(READ_ONLY, false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * With isReadOnly true the marker stays where it was placed and the confirm button is hidden.
     */
    public static void start(Activity activity, String shopName, String shopLng, String shopLat, boolean isReadOnly) {
        Intent intent = new Intent(activity, ShopMapLocationActivity.class);
        intent.putExtra(SHOP_NAME, shopName);
        intent.putExtra(SHOP_LNG, shopLng);
        intent.putExtra(SHOP_LAT, shopLat);
        intent.putExtra(READ_ONLY, isReadOnly);
        activity.startActivity(intent);
    }

    public static String getShopName(Intent intent) {
        return intent.getStringExtra(SHOP_NAME);
    }

    public static String getShopLng(Intent intent) {
        return intent.getStringExtra(SHOP_LNG);
    }

    public static String getShopLat(Intent intent) {
        return intent.getStringExtra(SHOP_LAT);
    }

    public static boolean isReadOnly(Intent intent) {
        // 默认为只读，false则为选择地址用
        return intent.getBooleanExtra(READ_ONLY, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_map_location);

        new MenuSetter(getActivity()).initSlidingMenu(0);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView gets its own onCreate before setUpMap reads the map from it, and setUpMap
        // runs before initMapView because that method uses aMap; resume, pause, save and destroy
        // are forwarded to the MapView below.
        mapView.onCreate(savedInstanceState);
        // 地图
        setUpMap();
        // 初始化地图显示，只读或选取都用
        initMapView();

        if (isReadOnly(getIntent())) {
            ((TextView) findViewById(R.id.text_header_title)).setText(R.string.shop_map_detail);
            findViewById(R.id.text_confirm).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.text_header_title)).setText(R.string.shop_map_location);
            findViewById(R.id.text_confirm).setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    if (currentCameraPosition != null) {
                        Intent data = new Intent();
                        // Returns the camera target, not the marker: for a target at latitude 39.9
                        // and longitude 116.4, SHOP_LNG is "116.4" and SHOP_LAT is "39.9", read
                        // back with getShopLng and getShopLat.
                        data.putExtra(SHOP_LNG, Double.toString(currentCameraPosition.target.longitude));
                        data.putExtra(SHOP_LAT, Double.toString(currentCameraPosition.target.latitude));

                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        // currentCameraPosition is null until initMapView places a marker or the
                        // camera listener first runs, for example when no coordinates were passed
                        // and no location fix has arrived.
                        notice(R.string.shop_get_location_fail);
                    }
                }
            });
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        // This activity is its own info-window adapter; both adapter methods below return null.
        aMap.setInfoWindowAdapter(this);
        // 地图移动的回调
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {


            @Override
            public void onCameraChange(CameraPosition position) {
                // Both the running and the finished callbacks update the marker and
                // currentCameraPosition, so confirm returns the target after the last move.
                getShopLocation(position);
            }


            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                getShopLocation(cameraPosition);
                // getShopLocation has just run, so currentMarker exists here; the help bubble is
                // hidden once a move ends.
                currentMarker.hideInfoWindow();
            }
        });
    }

    /**
     * 在移动地图的回调中更新大头针的位置
     */
    private void getShopLocation(CameraPosition cameraPosition) {
        // The first call creates the marker at the camera target with the help title; later calls
        // move it only in pick mode, so in read-only mode it stays on the shop.
        // currentCameraPosition is updated in both modes.
        if (currentMarker == null) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
            markerOption.title(getString(R.string.shop_location_help));

            currentMarker = aMap.addMarker(markerOption);
            currentMarker.showInfoWindow();
        } else {
            if (!isReadOnly(getIntent())) {
                currentMarker.setPosition(new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude));
            }
        }
        currentCameraPosition = cameraPosition;
    }

    /**
     * 设置经纬度地址
     */
    private void initMapView() {
        // 判断传递过来的经纬度是否为空
        String lng = getShopLng(getIntent());
        String lat = getShopLat(getIntent());

        // Both coordinates must be non-blank; otherwise the user is asked whether to locate the
        // device instead.
        if (StringUtils.isNotBlank(lng) && StringUtils.isNotBlank(lat)) {
            try {
                // Example: lng "116.4" and lat "39.9" give LatLng(39.9, 116.4), latitude first. A
                // value that does not parse lands in the empty catch, leaving no marker and
                // currentCameraPosition unchanged.
                double shopLng = Double.valueOf(lng);
                double shopLat = Double.valueOf(lat);

                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(new LatLng(shopLat, shopLng));
                // Read-only with a name gets the shop name as title at zoom 18; pick mode or a
                // null name gets the help title at zoom 16. startForResult passes an empty name,
                // but its READ_ONLY false already selects the second branch.
                if (isReadOnly(getIntent()) && getShopName(getIntent()) != null) {
                    markerOption.title(getShopName(getIntent()));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerOption.getPosition(), 18));
                } else {
                    markerOption.title(getString(R.string.shop_location_help));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerOption.getPosition(), 16));
                }

                currentMarker = aMap.addMarker(markerOption);
                currentMarker.showInfoWindow();
                // Records where the camera was just moved, so confirm works even if the user never
                // drags the map.
                currentCameraPosition = aMap.getCameraPosition();
            } catch (Exception ignore) {
            }
        } else {
            // 弹出是否使用定位取得当前位置
            // 弹窗选择
            CuttDialog.createConfirmDialog(this, getLayoutInflater(), getString(R.string.dialog_use_location), "", getString(R.string.dialog_continue),
                    new CuttDialog.ConfirmCallback() {
                        @Override
                        public void onClick(View v) {
                            // Confirming starts location updates with this activity as listener,
                            // at 2000 ms and 10 m; the second callback, on declining, closes the
                            // screen.
                            mLocationManagerProxy = LocationManagerProxy.getInstance(ShopMapLocationActivity.this.getActivity());
                            mLocationManagerProxy.requestLocationUpdates("lbs", 2000, 10, (ShopMapLocationActivity) ShopMapLocationActivity.this.getActivity());
                        }
                    }, new CuttDialog.ConfirmCallback() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null from both lets the map draw its default info window for the marker title.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * These plain location-listener callbacks do nothing; fixes are handled by the AMapLocation
     * overload below.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onLocationChanged(AMapLocation alocation) {
        // Only the first non-null fix is used: the camera moves there at zoom 16, then updates are
        // stopped and the proxy is released and cleared.
        if (alocation != null) {
            double shopLng = alocation.getLongitude();
            double shopLat = alocation.getLatitude();

            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(shopLat, shopLng));

            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerOption.getPosition(), 16));
            if (mLocationManagerProxy != null) {
                mLocationManagerProxy.removeUpdates(this);
                mLocationManagerProxy.destory();
            }
            mLocationManagerProxy = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // Leaving the screen cancels any pending location request, and onResume does not restart
        // it, so a fix missed before pausing is not retried.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;

        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
