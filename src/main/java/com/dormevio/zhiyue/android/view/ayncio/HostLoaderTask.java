/*
 * Refreshes the API host and the image host on a new background thread. load asks the model for
 * candidate hosts and checks each candidate by fetching its verify value and comparing the trimmed
 * response with the expected result. It takes the main host if it passes, otherwise the backup,
 * and handles the image host separately. A chosen host is written to UserSettings and to the
 * static ZhiyueUrl field only when it differs from the saved value.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.HostItem;
import com.dormevio.zhiyue.android.api.model.meta.HostQueryResult;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

/**
 * 负责host的加载
 */
public class HostLoaderTask {


    final ZhiyueModel zhiyueModel;


    public HostLoaderTask(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
    }


    /**
     * Fire-and-forget: there is no callback. ctx's application context must be a ZhiyueApplication
     * because of the cast, and any exception ends the run with the hosts left unchanged.
     */
    public void load(final Context ctx) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.p("HostLoaderTask", "run");
                HostQueryResult hostQueryResult = null;
                try {
                    hostQueryResult = zhiyueModel.getHost();
                    if (hostQueryResult != null) {
                        // The backup host is only tried when the main host fails verification; the
                        // image host is checked on its own either way.
                        if (isHostVerifySuccess(hostQueryResult.getMain()))
                            updateHost(hostQueryResult.getMain().getHost(), ctx);
                        else if (isHostVerifySuccess(hostQueryResult.getBackup()))
                            updateHost(hostQueryResult.getBackup().getHost(), ctx);
                        if (isHostVerifySuccess(hostQueryResult.getImage()))
                            updateImageHost(hostQueryResult.getImage().getHost(), ctx);
                    }

                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }).start();
    }


    /**
     * Changes are detected against the saved setting, so ZhiyueUrl.host is written only together
     * with a changed setting, using the trimmed value.
     */
    private void updateHost(String mainHost, Context activity) {

        if (StringUtils.isNotBlank(mainHost)) {
            mainHost = mainHost.trim();
            ZhiyueApplication zhiyueApplication = (ZhiyueApplication) activity.getApplicationContext();
            UserSettings settings = zhiyueApplication.getUserSettings();
            String currHost = settings.getHost();
            if (!mainHost.equals(currHost)) {
                settings.setHost(mainHost);
                ZhiyueUrl.host = mainHost;
            }
        }
    }


    /**
     * Same rule as updateHost, applied to the image-host setting and ZhiyueUrl.imageHost.
     */
    private void updateImageHost(String imageHost, Context activity) {
        if (StringUtils.isNotBlank(imageHost)) {
            imageHost = imageHost.trim();
            ZhiyueApplication zhiyueApplication = (ZhiyueApplication) activity.getApplicationContext();
            UserSettings settings = zhiyueApplication.getUserSettings();
            String currImageHost = settings.getImageHost();
            if (!imageHost.equals(currImageHost)) {
                settings.setImageHost(imageHost);
                ZhiyueUrl.imageHost = imageHost;
            }
        }
    }

    /**
     * Returns false for a null item, a blank host or verify value, a null response or any
     * exception. A response of " abc " passes when the expected result is "abc", because the
     * response is trimmed first.
     */
    private boolean isHostVerifySuccess(HostItem host) {
        if (host == null)
            return false;
        if (StringUtils.isBlank(host.getHost()) || StringUtils.isBlank(host.getVerify()))
            return false;
        try {
            String verifyResult = zhiyueModel.getHostVerify(host.getVerify());
            if (verifyResult != null) {
                verifyResult = verifyResult.trim();
                if (StringUtils.equals(verifyResult, host.getResult()))
                    return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
