/*
 * Template for an AsyncTask whose subclass query() returns a string map. The callback gets onBegin
 * before the run, then handle with either the map or the caught exception.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import java.util.Map;

public abstract class MapTask extends AsyncTask<Void, Void, MapTask.MapResult> {
    MapCallback callback;

    public interface MapCallback {
        public void handle(Exception e, Map<String, String> map);

        void onBegin();
    }

    public MapTask setCallback(MapCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onPostExecute(MapResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            // When query() throws, message stays null and only e is set.
            callback.handle(result.e, result.message);
        }
    }

    @Override
    protected MapResult doInBackground(Void... params) {
        MapResult result = new MapResult();
        try {
            result.message = query();
        } catch (Exception e) {
            result.e = e;
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onBegin();
        }
    }

    /**
     * Thrown exceptions are not propagated; doInBackground stores them in MapResult.e instead.
     */
    protected abstract Map<String, String> query() throws Exception;

    class MapResult {
        Exception e;
        Map<String, String> message;
    }

}
