/*
 * Compile-time stand-in for the platform's hidden battery service interface. android-all 35 has
 * com.android.internal.app.IBatteryStats but without getStatistics(), which older platforms had
 * and the fingerprint code calls. On a device and under Robolectric the platform's own interface
 * is loaded instead of this one (boot/android-all classes come first), so there getStatistics()
 * fails with an Error that the caller catches; this file only lets the caller compile.
 */
package com.android.internal.app;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBatteryStats extends IInterface {

    byte[] getStatistics() throws RemoteException;

    abstract class Stub {
        public static IBatteryStats asInterface(IBinder binder) {
            // This is always null, unlike AIDL stubs, which wrap a live binder.
            return null;
        }
    }
}
