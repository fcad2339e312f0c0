/*
 * Runs a subclass-supplied login() as an AsyncTask and folds its AppStartup or its thrown
 * exception into a Result. On a success with auth 0, the post-execute step syncs the user's VIP
 * flag into settings, flags the main menu for refresh and notifies the message checker. The
 * callback, chained on before execute, then gets both values unless the task was cancelled.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import java.text.SimpleDateFormat;

public abstract class Login extends AsyncTask<Void, Void, Login.Result> {
    final static SimpleDateFormat formater = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    protected final ZhiyueApplication application;
    /**
     * Null until setCallback is called; while null, results are dropped after the state updates.
     */
    Callback callback;

    public Login(ZhiyueApplication application) {
        this.application = application;
        this.callback = null;
    }

    public Login setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public static interface Callback {
        void onResult(AppStartup entity, Exception e);
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result result = new Result();
        try {
            result.appStartup = login(); /* throws exception */

        } catch (Exception e) {
            e.printStackTrace();
            // Catching here means onPostExecute always receives a Result, with e set and
            // appStartup left null on failure.
            result.e = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (result.e == null && result.appStartup != null
                && result.appStartup.getAuth() == 0) {
            com.dormevio.zhiyue.android.utils.UserSettings userSettings
                    = application.getUserSettings();
            // VIP state is read from the model's current user, not from the returned AppStartup.
            if (application.getZhiyueModel().getUser().isVip()) {
                userSettings.setVip(true);
            } else {
                userSettings.setVip(false);
            }
            application.setNeedRefreshMainMenu(true);
            if (application.getNewMessageChecker() != null) {
                application.getNewMessageChecker().onAppCountChange();
            }
        }

        // A cancelled task skips the callback but has already applied the state updates above.
        if (callback != null && !isCancelled()) {
            callback.onResult(result.appStartup, result.e);
        }

    }

    protected abstract AppStartup login() throws Exception;

    public static class Result {
        AppStartup appStartup = null;
        Exception e = null;
    }

}
