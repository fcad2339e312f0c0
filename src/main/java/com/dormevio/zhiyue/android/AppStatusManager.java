package com.dormevio.zhiyue.android;

/**
 * Process-wide start state. It is -1 in a fresh process (for instance one the system recreated on
 * a later screen without passing through the splash), which makes ZhiyueActivity restart the app;
 * the splash screen sets it to 2 (started normally).
 */
public class AppStatusManager {

    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 2;

    /**
     * Created eagerly, so every new process starts with its status at STATUS_FORCE_KILLED.
     */
    private static final AppStatusManager instance = new AppStatusManager();

    /**
     * Written by the splash and read by later screens; volatile makes the write visible to them.
     */
    private volatile int appStatus = STATUS_FORCE_KILLED;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
