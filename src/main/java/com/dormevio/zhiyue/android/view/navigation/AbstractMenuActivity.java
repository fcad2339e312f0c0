/*
 * Base activity for a menu screen. A subclass's onCreate calls onAbstractCreate with a layout id.
 * That method sets the layout, locks portrait, builds the shared helpers in initData, loads the
 * background and lets the subclass wire its views through initViewController. It then reads the
 * launch metadata and tries an attached jump. Subclass controllers register as IDataSetChanger or
 * IUserInfo listeners, and clip lists from the loader task, the delayed update check and
 * user-change handling are passed to every registered changer. Login flows started by MenuAction
 * and the vendor callback return through onActivityResult, keyed by the request codes declared
 * here.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.MainAttatchedEventController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.order.OrderDetailEditActivity;
import com.dormevio.zhiyue.android.view.ayncio.AppClipsLoader;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.ClipNavigarotImp;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.navigation.utils.GotoArticleImp;
import com.dormevio.zhiyue.android.view.navigation.utils.IDataSetChanger;
import com.dormevio.zhiyue.android.view.navigation.utils.IUserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedList;

public abstract class AbstractMenuActivity extends FrameActivityBase {
    private static final String TAG = "AbstractMenuActivity";

    /**
     * Assigned in initData, so it is null until onAbstractCreate has run that step.
     */
    protected ZhiyueApplication application;

    /**
     * Listeners are notified in insertion order and duplicates are not filtered, so adding the
     * same changer twice notifies it twice.
     */
    private Collection<IDataSetChanger> changers = new LinkedList<IDataSetChanger>();
    private Collection<IUserInfo> userInfos = new LinkedList<>();

    protected MainMeta metaData;

    /**
     * Decoded in setBackGround and owned by this activity, which recycles it in onDestroy.
     */
    private Bitmap bgGroundBitMap;
    /**
     * Only the most recent loader is kept; reloadAppClipsPage cancels the previous one before
     * replacing it.
     */
    private AppClipsLoader appClipsLoaderTask;
    protected MenuAction menuAction;

    private AttachedVenderCheckCallback attachedVenderCheckCallback;

    protected ZhiyueScopedImageFetcher scopedImageFetcher;

    /**
     * These codes are handed to MenuAction and AttachedVenderCheckCallback and matched again in
     * onActivityResult, so they must stay distinct. REQUEST_FOR_VIPCENTER_FLAG is shared by both
     * helpers.
     */
    private static final int REQUEST_LOGIN_FOR_CHATTING = 1;
    private static final int REQUEST_LOGIN_FOR_CHAT_FLAG = 2;
    private static final int REQUEST_LOGIN_FOR_PUBLISH = 3;
    private static final int REQUEST_LOGIN_FOR_TOUGAO = 4;
    private static final int REQUEST_FOR_VIPCENTER_FLAG = 5;
    private static final int REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = 6;
    private static final int REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = 7;
    private static final int REQUEST_FOR_CONTRIB_FLAG = 8;
    private static final int REQUEST_LOGIN_FOR_ORDER = 9;
    private static final int REQUEST_LOGIN_FOR_SHAREAPP = 10;

    /**
     * Must run before initViewController, because subclasses build their controllers from
     * application, menuAction and scopedImageFetcher.
     */
    protected void initData() {
        application = (ZhiyueApplication) getApplication();
        menuAction = new MenuAction(this, new Reloader(this),
                REQUEST_LOGIN_FOR_CHATTING, REQUEST_LOGIN_FOR_TOUGAO,
                REQUEST_LOGIN_FOR_PUBLISH, REQUEST_FOR_VIPCENTER_FLAG,
                REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,
                REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG, REQUEST_LOGIN_FOR_ORDER,
                REQUEST_LOGIN_FOR_SHAREAPP);
        attachedVenderCheckCallback = new AttachedVenderCheckCallback(this,
                REQUEST_LOGIN_FOR_CHAT_FLAG, REQUEST_FOR_VIPCENTER_FLAG,
                REQUEST_FOR_CONTRIB_FLAG);
        scopedImageFetcher = application.createScopedImageFetcher();
    }

    protected void onAbstractCreate(Bundle savedInstanceState, int layoutId) {
        // Subclasses call this method instead of super.onCreate, so the framework's onCreate runs
        // here.
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initData();
        application.checkNewVersion(this);
        setBackGround();
        // Runs after setContentView so findViewById works. It also comes before any clip list is
        // delivered, so the subclass's changers are registered in time to receive it.
        initViewController(savedInstanceState);

        metaData = MainActivityFactory.readMeta(this, savedInstanceState,
                application);

        MainAttatchedEventController mainAttatchedEventController = new MainAttatchedEventController(
                metaData, this, new GotoArticleImp(getActivity()),
                new ClipNavigarotImp(application, menuAction),
                attachedVenderCheckCallback);
        mainAttatchedEventController.tryJump();

        // A loader is started only when no clip list is cached yet; the update check below runs
        // either way.
        ClipMetaList meta = application.getZhiyueModel().getAppClips();
        if (meta == null) {
            reloadAppClipsPage();
        }
        tryUpdateAppClips();

        // first launch, mark as used
        if (application.isFirstTime()) {
            application.setUsed();
        }

        application.startNewMessageChecker();
    }

    public void addChanger(IDataSetChanger changer) {
        changers.add(changer);
    }

    public void addUserInfo(IUserInfo userInfo) {
        userInfos.add(userInfo);
    }

    @Override
    protected void onDestroy() {
        // Image views under the pager, footer and header are recycled before the base class tears
        // the activity down.
        ViewGroup papersRoot = (ViewGroup) findViewById(R.id.nav_grid_pager);
        ViewGroup footerRoot = (ViewGroup) findViewById(R.id.footer);
        ViewGroup headerRoot = (ViewGroup) findViewById(R.id.header);
        ImageWorker.recycleImageViewChilds(papersRoot);
        ImageWorker.recycleImageViewChilds(footerRoot);
        ImageWorker.recycleImageViewChilds(headerRoot);

        // The isRecycled check prevents recycling the same bitmap twice.
        if (bgGroundBitMap != null && !bgGroundBitMap.isRecycled()) {
            bgGroundBitMap.recycle();
        }

        if (appClipsLoaderTask != null && !appClipsLoaderTask.isCancelled()) {
            appClipsLoaderTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code is routed back to the flow that started the login, together with menuAction so
        // that flow can continue.
        if (requestCode == REQUEST_LOGIN_FOR_CHATTING) {
            ChattingActivityFactory.onBindSnsActivityResult(this, resultCode,
                    menuAction);
        } else if (requestCode == REQUEST_LOGIN_FOR_PUBLISH) {
            PublishActivity.onBindSnsActivityResult(this, resultCode,
                    menuAction);
        } else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO) {
            TougaoActivity
                    .onBindSnsActivityResult(this, resultCode, menuAction);
        } else if (requestCode == REQUEST_LOGIN_FOR_ORDER) {
            // Only a result code of 1 opens the order editor, with null and 0. Any other code does
            // nothing, and this branch returns early.
            if (resultCode == 1)
                OrderDetailEditActivity.start(getActivity(), null, 0);
            return;
        } else if (requestCode == REQUEST_LOGIN_FOR_CHAT_FLAG) {
            if (resultCode == 1)
                attachedVenderCheckCallback.onNotAnonymous(null);
            return;

        } else if (requestCode == REQUEST_FOR_VIPCENTER_FLAG) {
            // A result of 1 from the VIP center refreshes user info and re-sends the current clip
            // list.
            if (resultCode == 1) {
                updateIfUserChanged();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        ZhiyueApplication application = (ZhiyueApplication) getApplication();
        // The application keeps the user-changed flag. Clearing it after the refresh stops later
        // resumes from refreshing again.
        if (application.isUserChanged()) {
            updateIfUserChanged();
            application.clearUserChanged();
        }
    }

    /**
     * User info is pushed only when a user exists, but the cached clip list is always re-sent to
     * the changers, even when it is null.
     */
    private void updateIfUserChanged() {
        User user = application.getZhiyueModel().getUser();
        if (user != null)
            setUserInfo();

        // refresh with the current app clips
        ClipMetaList appClips = application.getZhiyueModel().getAppClips();
        onDataSetChanged(appClips);
    }

    private void setUserInfo() {
        for (IUserInfo listener : userInfos) {
            listener.setUserInfo();
        }
    }

    /**
     * Time of the last back press that showed the exit notice. It starts at 0, so the first back
     * press always shows the notice.
     */
    long tmpTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Default key handling applies when the application finishes on back, when the key is not
        // back, or when the action is not ACTION_DOWN.
        if (application.finishOnBack() == true || keyCode != KeyEvent.KEYCODE_BACK
                || event.getAction() != KeyEvent.ACTION_DOWN) {
            result = super.onKeyDown(keyCode, event);
        } else {
            // Example: a press at t=10000 shows the notice and stores 10000. A press at 11500
            // (difference 1500, not over 2000) calls doubleBack. A press at 12500 instead would
            // show the notice again.
            if (System.currentTimeMillis() - tmpTime > 2000) {
                Notice.notifyReadyToExit(this);
                tmpTime = System.currentTimeMillis();
            } else {
                ZhiyueApplication app = (ZhiyueApplication) getApplication();
                app.doubleBack();
            }
            // The back press is consumed in both branches, so the activity is not finished by the
            // default handling.
            result = true;
        }
        return result;
    }

    /**
     * Cancels any running loader, then starts a local-first load whose result goes to
     * reloadAppClipsPageHandle.
     */
    protected void reloadAppClipsPage() {
        ZhiyueApplication application = (ZhiyueApplication) getApplication();
        if (appClipsLoaderTask != null) {
            appClipsLoaderTask.cancel(true);
        }
        Log.d(TAG, "reloadAppClipsPage() " + ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST);
        appClipsLoaderTask = new AppClipsLoader(
                application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
                application.isNav(), application.isFixNav(), false);
        appClipsLoaderTask.setCallback(new AppClipsLoader.Callback() {
            @Override
            public void handle(Exception ex, ClipMetaList meta) {
                reloadAppClipsPageHandle(ex, meta);
            }
        }).execute();
    }

    /**
     * On success the list goes to every changer. On any exception the failure is traced, and the
     * user sees a network notice or a general failure notice depending on the exception type. When
     * there is no exception but the list is null, nothing happens.
     */
    protected void reloadAppClipsPageHandle(Exception ex, ClipMetaList meta) {
        if (ex == null && meta != null) {
            onDataSetChanged(meta);
        } else {
            if (ex != null) {
                if (ex instanceof NetworkUnusableException) {
                    ZhiyueEventTrace.startException(getActivity(), "Menu getAppClips - "
                            + ex.getMessage());
                    Notice.notifyNetWorkUnusable(getActivity());
                } else {
                    ZhiyueEventTrace.startException(getActivity(), "Menu getAppClips - "
                            + ex.getMessage());
                    Notice.notifyGetAppclipsFailed(getActivity());
                }
            }
        }
    }

    /**
     * Runs only when the application did not report a successful startup. It waits 1000 ms on a
     * handler created on the calling thread, then checks for clip changes off the main thread.
     */
    protected void tryUpdateAppClips() {
        final ZhiyueApplication application = (ZhiyueApplication) getApplication();

        if (!application.isAppStartupSuccess()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    new com.dormevio.zhiyue.android.utils.bitmap.AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... arg0) {

                            Log.d(TAG, "tryUpdateAppClips");

                            return application.getZhiyueModel()
                                    .checkAndUpdateAppClips(application.isNav(),
                                            application.isFixNav());
                        }

                        @Override
                        protected void onPostExecute(Boolean changed) {
                            // Changers are notified only when the check reports a change and the
                            // refreshed cached list is non-null.
                            if (changed) {
                                Log.d(TAG, "appclips changed");
                                ClipMetaList meta = application.getZhiyueModel()
                                        .getAppClips();
                                if (meta != null) {
                                    Log.d(TAG, "appclips refresh");
                                    onDataSetChanged(meta);
                                }

                            } else {
                                Log.d(TAG, "appclips not changed");
                            }
                        }
                    }.execute();

                }
            }, 1000);
        }
    }

    private void onDataSetChanged(ClipMetaList menu) {
        for (IDataSetChanger listener : changers) {
            listener.onDataSetChanged(menu);
        }
    }

    /**
     * Called during onAbstractCreate once the layout is set; subclasses find their views here and
     * register changers and user-info listeners.
     */
    abstract protected void initViewController(Bundle savedInstanceState);

    /**
     * Any failure while opening or decoding the asset is swallowed and leaves the bitmap null, so
     * only a debug log is written. The stream is closed in finally whether or not decoding
     * succeeded.
     */
    protected void setBackGround() {
        ImageView bgGround = (ImageView) findViewById(R.id.nav_grid_bg);
        InputStream is = null;
        try {
            is = getAssets().open("raw/nav_grid_bg.png");
            bgGroundBitMap = ImageResizer.decodeStream(is);
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        if (bgGroundBitMap != null) {
            bgGround.setImageBitmap(bgGroundBitMap);
        } else {
            Log.d(TAG, "load bgground failed");
        }
    }

}
