/*
 * Builds an about screen with a header title, the app's about text, a short version label that
 * reveals a full version line when tapped, and a QR image that opens an image viewer when tapped.
 * onCreate sets isPortal once from the base app params, and that flag then picks between the
 * portal and base versions of the name, about text, share maker, version code and model. onCreate
 * sets isPortal, appShareMaker and imageFetcher before calling displayVersionName and displayQr,
 * which read them. If no share data is cached yet, it is loaded in the background and the QR tap
 * handler is attached only when that data arrives.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.AppShareAppLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class AboutActivity extends FrameActivity implements FrameActivity.FrameHeader1btn {

    private static final String TAG = "AboutActivity";
    /**
     * Created in onCreate before displayQr runs, because displayQr loads the QR image through it.
     */
    protected ZhiyueScopedImageFetcher imageFetcher = null;
    private boolean isPortal = false;

    private AppShareMaker appShareMaker;
    private ImageView qrImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        ZhiyueApplication app = (ZhiyueApplication) getApplication();
        // Any app type other than PORTAL leaves isPortal false, so the base variants are used
        // throughout.
        if (app.getBaseAppParams().appType().equals(AppParams.AppType.PORTAL)) {
            isPortal = true;
        }
        // Chosen once here; displayQr and both QR click handlers read appInfo from this object
        // later.
        appShareMaker = isPortal ? app.getAppShareMaker() : app.getBaseAppShareMaker();
        initHeader1Btn(R.string.title_activity_about, R.drawable.ico_arrowleft);
        String appChName = "";
        if (isPortal) {
            appChName = app.getAppParams().appChName();
        } else {
            appChName = app.getBaseAppParams().appChName();
        }
        setHeaderTitle("关于" + appChName);
        String aboutText = "";
        if (isPortal) {
            aboutText = app.getAboutText();
        } else {
            aboutText = app.getBaseAboutText();
        }
        Log.d(TAG, aboutText);
        TextView txtView = (TextView) findViewById(R.id.about_text);
        txtView.setText(aboutText);
        super.initSlidingMenu();
        imageFetcher = app.createScopedImageFetcher();

        displayVersionName();
        displayQr();
    }

    private void displayVersionName() {
        String version = "";
        String fullv = "";
        try {
            PackageInfo pkgInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            String appVersion = pkgInfo.versionName;
            // Joins package name, the app id (portal only), a fixed label, the versionName and the
            // version code in brackets; for example a non-portal package "com.x" with versionName
            // "1.2.3" and base code 42 gives "com.x" + label + "1.2.3(42)".
            fullv = getPackageName() + (isPortal ? ((ZhiyueApplication) getApplication()).getAppId() : "")
                    + ", 完整版本号："
                    + appVersion
                    + "("
                    + (isPortal ? ((ZhiyueApplication) getApplication()).getVersionCode() : ((ZhiyueApplication) getApplication()).getBaseVersionCode())
                    + ")";
            version = "v " + StringUtils.formatVersion(appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tv = (TextView) findViewById(R.id.version);
        tv.setText(version);

        final TextView fullVersionView = (TextView) findViewById(R.id.full_version);
        fullVersionView.setText(fullv);

        // Tapping the short version only makes the full version view visible; nothing here hides
        // it again.
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                fullVersionView.setVisibility(View.VISIBLE);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void displayQr() {
        final ZhiyueApplication app = (ZhiyueApplication) getApplication();
        final SocialShare shareApp;
        if (isPortal) {
            shareApp = app.getZhiyueModel().getShareApp();
        } else {
            shareApp = app.getBaseZhiyueModel().getShareApp();
        }
        qrImage = (ImageView) findViewById(R.id.logo);
        // With share data already present, the QR picture comes from appShareMaker's appQrImage,
        // while the viewer opened on tap is given appInfo.imageRemote.
        if (shareApp != null) {
            String url = appShareMaker.appInfo.appQrImage;
            imageFetcher.loadImage(url, qrImage);
            qrImage.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    ImgViewerActivityFactory.start(AboutActivity.this, appShareMaker.appInfo.imageRemote, "0",
                            "应用二维码", shareApp.getDesc(), true);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            // In this branch the QR image is not loaded through imageFetcher; the callback only
            // attaches a tap handler, and a null result leaves the image with no handler.
            AppShareAppLoader loader = new AppShareAppLoader(isPortal ? app.getZhiyueModel() : app.getBaseZhiyueModel() ).setCallback(new AppShareAppLoader.Callback() {
                @Override
                public void handle(final SocialShare socialShare) {
                    if (socialShare != null) {
                        qrImage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                ImgViewerActivityFactory.start(AboutActivity.this,
                                        appShareMaker.appInfo.imageRemote, "0", "应用二维码", socialShare.getDesc(),
                                        true);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                    }
                }
            });
            Void[] params = new Void[0];
            // When the loader is an AsyncTask, it is started through the instrumentation helper;
            // otherwise execute is called directly. In both cases the params array is empty.
            if (!(loader instanceof AsyncTask)) {
                loader.execute(params);
            } else {
                NBSAsyncTaskInstrumentation.execute((AsyncTask) loader, params);
            }
        }
    }

}
