/*
 * Detects the device's vendor ROM. MIUI is found by probing three system property keys through
 * BuildProperties. EMUI is found by reading ro.build.version.emui through reflection on the hidden
 * android.os.SystemProperties class. The Huawei check needs both the manufacturer string and a
 * non-blank EMUI version, so a Huawei device without that property is not reported as Huawei. Each
 * probe swallows its failures and returns false or an empty string instead of throwing.
 */
package com.dormevio.zhiyue.android.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.Method;

public class PhoneUtils {

    private static final String TAG = "PhoneUtils";

    /**
     * If any one of these three keys is present, isMIUI returns true; their values are never read.
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    private static final String XIAO_MI_OEM = "Xiaomi";
    private static final String HUA_WEI_OEM = "HUAWEI";

    public static boolean isMIUI() {
        boolean isMiui = false;
        try {
            // If loading the properties throws IOException, the device is treated as non-MIUI.
            BuildProperties prop = BuildProperties.newInstance();
            isMiui = prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (IOException e) {
            isMiui = false;
        }
        return isMiui;
    }

    public static boolean isXiaoMi(){
        String manufacturer = Build.MANUFACTURER;
        return isMIUI();
    }

    public static boolean isHuaWei(){
        // The && short-circuits, so the reflective EMUI lookup runs only when the manufacturer
        // matches.
        return StringUtils.equals("HUAWEI", Build.MANUFACTURER) && StringUtils.isNotBlank(PhoneUtils.getEmuiVersion());
    }

    public static String getEmuiVersion() {
        String emuiVerion = "";
        Class<?>[] clsArray = new Class<?>[]{String.class};
        Object[] objArray = new Object[]{"ro.build.version.emui"};

        Class<?> SystemPropertiesClass = null;
        try {
            SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            // SystemProperties is not public API, so get(String) is looked up by reflection.
            // Because the method is static, the Class object passed to invoke as the receiver is
            // ignored.
            Method get = SystemPropertiesClass.getDeclaredMethod("get", clsArray);
            String version = (String) get.invoke(SystemPropertiesClass, objArray);
            Log.d(TAG, "get EMUI version is:" + version);
            // An empty property falls through to return the empty string, the same value every
            // failure path yields.
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, " getEmuiVersion wrong, ClassNotFoundException");
        } catch (LinkageError e) {
            Log.e(TAG, " getEmuiVersion wrong, LinkageError");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, " getEmuiVersion wrong, NoSuchMethodException");
        } catch (NullPointerException e) {
            Log.e(TAG, " getEmuiVersion wrong, NullPointerException");
        } catch (Exception e) {
            Log.e(TAG, " getEmuiVersion wrong");
        }
        return emuiVerion;
    }

}
