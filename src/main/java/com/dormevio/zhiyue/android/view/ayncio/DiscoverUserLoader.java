/*
 * Runs one query-more step of a discover user manager in the background and reports the count it
 * returns, or the exception it raised, to an optional callback. Whether this is a first query is
 * fixed when the loader is built. onBeginLoad fires in onPreExecute and handle in onPostExecute,
 * each only when a callback was set.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.manager.DiscoverUserManager;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

public class DiscoverUserLoader extends AsyncTask<Void, Void, DiscoverUserLoader.Result> {
    final DiscoverUserManager discoverUserManager;
    final DiscoverType discoverType;
    /**
     * Fixed per instance and passed straight to queryMore, so a first load and a later one need
     * separate loader objects.
     */
    final boolean isQueryFirst;

    public DiscoverUserLoader(DiscoverUserManager discoverUserManager, DiscoverType discoverType, boolean isQueryFirst) {
        this.discoverUserManager = discoverUserManager;
        this.discoverType = discoverType;
        this.isQueryFirst = isQueryFirst;
    }

    Callback callback;

    public static interface Callback {
        public void handle(Exception e, int newCount);

        public void onBeginLoad();
    }

    public DiscoverUserLoader setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public class Result {
        Exception e;
        int newCount;
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result result = new Result();
        try {
            // If queryMore throws, newCount stays at its default 0 and e is set, so a zero count
            // is only meaningful when e is null.
            result.newCount = discoverUserManager.queryMore(isQueryFirst);
        } catch (Exception e) {
            result.e = e;
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onBeginLoad();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.handle(result.e, result.newCount);
        }
    }
}
