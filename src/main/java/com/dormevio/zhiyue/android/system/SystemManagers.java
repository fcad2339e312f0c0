/*
 * Gathers device, display, network, storage and package facts from an Android Context and builds
 * the app's cache directories. The constructor takes one snapshot of the display metrics, put into
 * portrait order, and one of the external storage state; later calls read these snapshots instead
 * of querying again. System service managers are fetched lazily through getManager and cached in
 * fields. calcDeviceId picks a lasting device identifier by walking a chain of sources until one
 * passes invalidDeviceId, then stores it in UserSettings. Static helpers cover version lookup,
 * text measurement, intent resolution and manifest meta-data.
 */
package com.dormevio.zhiyue.android.system;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dormevio.zhiyue.android.utils.AppSettings;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * 系统硬件信息
 * 
 */
public class SystemManagers {

	static final String TAG = "SystemManagers";

	final Context context;
	final UserSettings userSettings;
	
	/**
	 * Filled lazily by their getters; each stays null while the context is null, so its getter
	 * tries again on every call.
	 */
	ConnectivityManager connectivity; 
	TelephonyManager telephony;
	WifiManager wifi;
	LocationManager locationManager;
	/**
	 * Set only when the constructor gets a non-null context; widthPixels then holds the shorter
	 * side.
	 */
	DisplayMetrics displayMetrics;

	/**
	 * Snapshot set once by checkExternalStorage in the constructor; both stay false when the
	 * context is null.
	 */
	private boolean mExternalStorageAvailable = false;
	private boolean mExternalStorageWriteable = false;

	String appId;
	public SystemManagers(Context context,UserSettings userSettings,String appId) {
		this.context = context;
		this.userSettings = userSettings;
		this.appId = appId;
		if (context != null) {
			displayMetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getManager(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			// Swap so widthPixels is the shorter side whatever the rotation, e.g. a landscape
			// reading of 1920x1080 becomes width 1080, height 1920.
			if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
				int t =displayMetrics.heightPixels ;
				displayMetrics.heightPixels = displayMetrics.widthPixels;
				displayMetrics.widthPixels = t;
			}
			if (context != null) {
				checkExternalStorage();
			}
		}
	}
	
	public NotificationManager getNotificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}
	
	/**
	 * Mounted gives both flags true, mounted read-only gives available only, and any other state
	 * gives both false.
	 */
	private void checkExternalStorage() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
	}
	
	public String getMacAddress() {
        WifiInfo wifiInfo = getWifiManager().getConnectionInfo();
        // Returns an empty string when there is no connection info.
        return wifiInfo == null ? "" : wifiInfo.getMacAddress();
    }

	public boolean isWifiConnected(){
		NetworkInfo.State wifiState = getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); 
		return wifiState.equals(NetworkInfo.State.CONNECTED);
	}
	
	public LocationManager getLocationManager(){
		if(locationManager == null){
			locationManager = (LocationManager)getManager(Context.LOCATION_SERVICE);
		}
		return locationManager;
	}
	
	public boolean netWorkable(){
		NetworkInfo ni = getConnectivityManager().getActiveNetworkInfo(); 
		// True only when an active network exists and reports itself both available and connected.
		return ni != null && ni.isAvailable() && ni.isConnected();
	}
	
	public TelephonyManager getTelephonyManager(){
		if(telephony == null){
			telephony = (TelephonyManager)getManager(Context.TELEPHONY_SERVICE);
		}
		return telephony;
	}
	
	public WifiManager getWifiManager(){
		if(wifi == null){
			wifi = (WifiManager)getManager(Context.WIFI_SERVICE);
		}
		return wifi;
	}
	
	public ConnectivityManager getConnectivityManager(){
		if(connectivity == null){
			connectivity = (ConnectivityManager) getManager(Context.CONNECTIVITY_SERVICE);
		}
		return connectivity;
	}
	
	public int getVerCode() {
		return getVerCode(context);
	}
	
	/**
	 * Returns -1 when the package name is blank or the package is not found.
	 */
	public static int getVerCode(Context ctx) {
		int verCode = -1;
		try {
			String packageName = ctx.getPackageName();
			if(StringUtils.isNotBlank(packageName)){
				verCode = ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}
	
	public String getVerName() {
		return getVerName(context);
	}
	
	/**
	 * Returns an empty string when the package name is blank or the package is not found.
	 */
	public static String getVerName(Context ctx) {
		String verName = "";
		try {
			String packageName = ctx.getPackageName();
			if(StringUtils.isNotBlank(packageName)){
				verName = ctx.getPackageManager().getPackageInfo(packageName, 0).versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}
	
	public boolean is3GConnected() {
		boolean isConnected = false;
		ConnectivityManager connectivityManager = getConnectivityManager();
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isAvailable()
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE && activeNetInfo.isConnected()) {
			// Only these four mobile subtypes count; any other subtype, or an active network that
			// is not mobile, leaves the result false.
			switch (activeNetInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				isConnected = true;
			}
		}
		return isConnected;
	}
	
	public Object getManager(String serviceName) {
		// Every lazy manager getter goes through here, so a null context yields null managers
		// instead of an exception at this point.
		return context != null? context.getSystemService(serviceName): null;
	}

	/**
	 * Synchronized on the instance, as getDir is too, so concurrent callers do not race while
	 * creating or replacing the directory.
	 */
	public synchronized File getAppCacheDir() {
		File rootDir;
		// Uses the public external directory only when the constructor's snapshot found storage
		// mounted and writable; otherwise the app's internal cache dir.
		if (mExternalStorageAvailable && mExternalStorageWriteable) {
			rootDir = Environment.getExternalStoragePublicDirectory("cutt");
			// The subfolder name carries appId, so each app id gets its own cache tree.
			rootDir = new File(rootDir,"com.dormevio.zhiyue.android.app"+appId);
		} else {
			rootDir = context.getCacheDir();
		}
		if(rootDir != null){
			if(!rootDir.exists()){
				rootDir.mkdirs();
			}else if(!rootDir.isDirectory()){
				rootDir.delete();
				rootDir.mkdirs();
			}
		}
		return rootDir;
	}

	public long getAppCacheUsageSize() {
		// Size of the whole cache tree as FileUtils.getLength computes it.
		return FileUtils.getLength(getAppCacheDir());
	}

	public File getAppGalleryDir() {
		return getDir(AppSettings.CONTRIB_GALLERY_DIR);
	}
	public File getAppImageDir() {
		return getDir(".images");
	}

	public File getAppAudioDir() {
		return getDir("audios");
	}

	public File getDownloadDir() {
		return getDir("download");
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Returns a named subdirectory of getAppCacheDir, creating it if absent, or null when the root
	 * is null.
	 */
	private synchronized File getDir(String under) {
		File rootDir = getAppCacheDir();
		File dir = null;
		if (rootDir != null) {
			dir = new File(rootDir, under);
			if (!dir.exists())
				dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 获取状态栏高度
	 */
	public int getStatBarHeight() {
		int height = 0;
		try {
			// Reads the internal status_bar_height resource id by reflection, then turns it into
			// pixels with this app's resources.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			height = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback when reflection fails: 25 dp rounded up, e.g. density 3.0 gives 75 px.
			height = (int) Math.ceil(displayMetrics.density*25);
		}
		return height;
	}

	public int getUserFrameHeight() {
		// Portrait screen height minus any virtual-key adjustment minus the status bar, e.g. 1920
		// - 0 - 75 = 1845.
		return fixScreenHeightPixel(context,displayMetrics.heightPixels)
				- getStatBarHeight();
	}
	
	public int getDimensionPixelSize(int id){
		return context.getResources().getDimensionPixelSize(id);
	}
	
	public static int getDimensionPixelSize(Context context,int id){
		return context.getResources().getDimensionPixelSize(id);
	}
	
	/**
	 * 获取当前字体高度
	 * */
	public static int getTextHeight(String str, float textSize, int fontColor){
		Paint paint = new Paint();  
		paint.setTextSize(textSize);  
		paint.setColor(fontColor); 
		paint.measureText( str );  
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();  
		// Line height in pixels from the font metrics: top-to-bottom distance plus the recommended
		// leading.
		return (fm.bottom-fm.top) + fm.leading;
	}
	
	/**
	 * 获取当前字符串的长度
	 */
	public static int getTextLength(String str, int dp, int color){
		Paint p = new Paint();
		p.setTextSize(dp);
		p.setColor(color);
		// Width in pixels, truncated toward zero.
		return (int)p.measureText(str);
	}

	public static boolean intentCanBeHandled(Context context,Intent i){
		    final PackageManager packageManager = context.getPackageManager();
		    List<ResolveInfo> list = packageManager.queryIntentActivities(i,
		            PackageManager.MATCH_DEFAULT_ONLY);
		    // True when at least one activity matches under MATCH_DEFAULT_ONLY.
		    return (list != null && list.size() > 0);
	}
	
	public static int sdkVersion(){
		int ver = -1;
		try{
			// Parses the string SDK field and keeps -1 if parsing fails.
			ver = Integer.parseInt(android.os.Build.VERSION.SDK);
		}catch(Exception e){}
		return ver;
	}
	
	/**
	 * Sentinels that invalidDeviceId rejects; errorDeviceId is also the default when no id is
	 * stored.
	 */
	private static final String errorDeviceId = "errorDeviceId";
	private static final String errorDeviceId2 = "DeviceId";

	public static int fixScreenHeightPixel(Context context, int heightPixels){
		int delDp = 0;
		// 针对 魅族模型机 fix，去掉 底部虚拟按键高度
		if (Build.DISPLAY.contains("Flyme")) {
			try {
				// The second space-separated token is read as the version, e.g. a display string
				// "X 3.1.0" gives major 3, which is at least 2, so 48 dp is removed; any parse
				// failure leaves the height unchanged.
				String os = Build.DISPLAY.trim().split(" ")[1];
				int major = Integer.parseInt(os.split("\\.")[0]);
				if (major >= 2) {
					delDp =  DensityUtil.dp2px(context, 48);
				}
			} catch (Exception e) {
			}
		}
		return heightPixels - delDp;
	}

	public UserSettings getUserSettings(){
		return userSettings;
	}

	public static String getSerialNumber(){  
	    String serial = null;  
	    try {  
	    	Class<?> c =Class.forName("android.os.SystemProperties");
	        Method get =c.getMethod("get", String.class);
	        // The receiver is ignored for this static method; any reflection failure leaves null.
	        serial = (String)get.invoke(c, "ro.serialno");   
	    } catch (Exception e){  
	    }
	    return serial;  
	  }

	public String calcDeviceId() {
		// A stored valid id is returned as is; only an invalid one starts the lookup chain below.
		String deviceId = getUserSettings().getDeviceId(errorDeviceId);
		// Sources are tried in order: telephony id, serial, ANDROID_ID, MAC without colons, then a
		// random 32-character UUID hex string; whatever results is saved back to UserSettings.
		if(invalidDeviceId(deviceId)){
			deviceId = null;
			TelephonyManager telephonyManager=getTelephonyManager();
			if(telephonyManager!=null){
				deviceId = telephonyManager.getDeviceId();
			}
			if(invalidDeviceId(deviceId)){
				deviceId = getSerialNumber();
			}
			if(invalidDeviceId(deviceId)){
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if(invalidDeviceId(deviceId)){
				deviceId = trimMacAddress(getMacAddress());
			}
			if(invalidDeviceId(deviceId)){
				deviceId = UUID.randomUUID().toString().replace("-", "");
			}
			userSettings.setDeviceId(deviceId);
		}
		return deviceId;
	}
	
	private String trimMacAddress(String deviceId){
		return deviceId == null ? null : deviceId.replace(":", "");
	}
	
	/**
	 * Invalid when null, shorter than 8 characters, equal to a sentinel, starting with "unknow",
	 * or made only of its first character and '0'.
	 */
	private static boolean invalidDeviceId(String deviceId){
		boolean invalid = false;
		if(deviceId != null && deviceId.length()>=8){
			if(deviceId.equals(errorDeviceId) || deviceId.equals(errorDeviceId2) || deviceId.indexOf("unknow")==0){
				invalid = true;
			}else{
				// 全部由首字符或 '0' 组成的 id 视为无效
				char ch = deviceId.charAt(0);
				int i=0;
				// E.g. "11110000" runs to the end and is invalid, while "12345678" returns valid
				// at its second character.
				while(i<deviceId.length()){
					char current = deviceId.charAt(i++);
					if(current != '0' && current != ch){
						return false;
					}
				}
				return true;
			}
		}else{
			invalid=true;
		}
		return invalid;
	}
	
	public static String getPortalDeviceId(String appId,String deviceId){
		// E.g. appId "12" and deviceId "abc" give "P_12_abc".
		return "P_"+appId+"_"+deviceId;
	}

	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		// Returns null for null inputs, an unknown package, absent meta-data or a missing key.
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return apiKey;
	}
}
