/*
 * Runs SP category, item, liked and status operations from the model's SP managers as one-shot
 * tasks. It uses the two private task classes declared here plus ActionTask and MapTask. Each
 * private task calls onBegin in onPreExecute. It then runs the abstract query inside
 * doInBackground, catching any Exception into a result holder, and passes the exception and result
 * to handle in onPostExecute. Item tasks also carry their own ExcuteTrace, a count that query sets
 * through setCount, and an end flag worked out from the list's next marker. Every call builds a
 * new task, so a trace or count never carries over between calls.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.SpItemsManager;
import com.dormevio.zhiyue.android.model.manager.SpLikedManager;
import com.dormevio.zhiyue.android.model.meta.sp.SpCatList;
import com.dormevio.zhiyue.android.model.meta.sp.SpItem;
import com.dormevio.zhiyue.android.model.meta.sp.SpItemList;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import java.util.Map;

public class SpTask {

    /**
     * The only shared state; every query looks up its manager through it when the task runs.
     */
    final ZhiyueModel zhiyueModel;

    public SpTask(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
    }

    /**
     * manual is passed straight to updateSpCatList; querySpCatList below takes no such flag.
     */
    public void updateSpCats(final boolean manual, SpCatsCallback callback) {
        new SpCatsTask() {
            @Override
            protected SpCatList query() throws Exception {
                return zhiyueModel.getSpManagers().getSpCatsManager().updateSpCatList(manual);
            }
        }.setCallback(callback).execute();
    }

    public void querySpCats(SpCatsCallback callback) {
        new SpCatsTask() {
            @Override
            protected SpCatList query() throws Exception {
                return zhiyueModel.getSpManagers().getSpCatsManager().querySpCatList();
            }
        }.setCallback(callback).execute();
    }

    // The task records into its own trace; the passed-in trace is not used.
    public void getNew(final String id, final boolean remote, ContentProviderTemplateMethod.ExcuteTrace trace,
            SpItemsCallback callback) {
        // The anonymous task's own trace field is what the manager calls receive, through
        // this.trace.
        new SpItemsTask() {
            @Override
            protected SpItemList query() throws Exception {
                // grab(id) picks the items manager for this category id on each run of the query.
                SpItemsManager spItemsManager = zhiyueModel.getSpManagers().getSpItemsManagers().grab(id);
                SpItemList spItemList;
                if (remote) {
                    spItemList = spItemsManager.getNewRemote(this.trace);
                    // On a first load the count is the size of the returned list, e.g. 15 items
                    // gives count 15.
                    setCount(spItemList.size());
                } else {
                    spItemList = spItemsManager.getNew(this.trace);
                    setCount(spItemList.size());
                }
                return spItemList;
            }
        }.setCallback(callback).execute();
    }

    public void getMore(final String id, SpItemsCallback callback) {
        new SpItemsTask() {
            @Override
            protected SpItemList query() throws Exception {
                SpItemsManager spItemsManager = zhiyueModel.getSpManagers().getSpItemsManagers().grab(id);
                // Unlike getNew, the count here is the manager's return value, and the list handed
                // back is the manager's whole list from getList.
                int count = spItemsManager.getMore(trace);
                setCount(count);
                return spItemsManager.getList();
            }
        }.setCallback(callback).execute();
    }

    public void getLikedNew(final boolean remote, SpItemsCallback callback) {
        new SpItemsTask() {
            @Override
            protected SpItemList query() throws Exception {
                SpLikedManager spLikedManager = zhiyueModel.getSpManagers().getSpLikedManager();
                SpItemList spList;
                if (remote) {
                    // The liked manager is not keyed by category, and its calls take no trace, so
                    // the callback receives the task's untouched trace.
                    spList = spLikedManager.getNewRemote();
                    setCount(spList.size());
                } else {
                    spList = spLikedManager.getNew();
                    setCount(spList.size());
                }
                return spList;
            }
        }.setCallback(callback).execute();
    }

    public void getLikedMore(SpItemsCallback callback) {
        new SpItemsTask() {

            @Override
            protected SpItemList query() throws Exception {
                SpLikedManager spLikedManager = zhiyueModel.getSpManagers().getSpLikedManager();
                // The count is the return value of getMore, while the result is the full liked
                // list.
                int count = spLikedManager.getMore();
                setCount(count);
                return spLikedManager.getList();
            }
        }.setCallback(callback).execute();
    }

    /**
     * Goes through ActionTask, so the callback gets the ActionMessage from the liked manager.
     */
    public void like(final String catId, final SpItem item, ActionTask.ActionCallback callback) {
        new ActionTask() {

            @Override
            protected ActionMessage query() throws Exception {
                SpLikedManager spLikedManager = zhiyueModel.getSpManagers().getSpLikedManager();
                return spLikedManager.like(catId, item);
            }
        }.setCallback(callback).execute();
    }

    public void unlike(final String catId, final SpItem item, ActionTask.ActionCallback callback) {
        new ActionTask() {

            @Override
            protected ActionMessage query() throws Exception {
                SpLikedManager spLikedManager = zhiyueModel.getSpManagers().getSpLikedManager();
                return spLikedManager.unlike(catId, item);
            }
        }.setCallback(callback).execute();
    }

    /**
     * cateId selects the items manager, and id is passed to getStatusMap; the resulting map goes
     * to the MapTask callback.
     */
    public void getStatus(final String cateId, final String id, MapTask.MapCallback callback) {
        new MapTask() {
            @Override
            protected Map<String, String> query() throws Exception {
                SpItemsManager spItemsManager = zhiyueModel.getSpManagers().getSpItemsManagers().grab(cateId);
                return spItemsManager.getStatusMap(id);
            }
        }.setCallback(callback).execute();
    }

    /**
     * onBegin fires before the query; handle fires after it with e set when the query threw, or
     * result set otherwise.
     */
    public interface SpCatsCallback {
        public void onBegin();

        public void handle(Exception e, SpCatList result);
    }

    /**
     * handle also receives the task's trace, the count set by the query, and the end flag.
     */
    public interface SpItemsCallback {
        public void onBegin();

        public void handle(Exception e, ContentProviderTemplateMethod.ExcuteTrace trace, SpItemList result, int count, boolean end);
    }

    private abstract class SpCatsTask extends AsyncTask<Void, Void, SpCatsResult> {

        SpCatsCallback callback;

        public SpCatsTask setCallback(SpCatsCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        protected void onPostExecute(SpCatsResult t) {
            super.onPostExecute(t);
            // With a null callback the task still runs its query, but nothing is reported.
            if (callback != null) {
                // When the query threw, t.e is set and t.result stays null.
                callback.handle(t.e, t.result);
            }
        }

        @Override
        protected SpCatsResult doInBackground(Void... params) {
            SpCatsResult result = new SpCatsResult();

            try {
                result.result = query();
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

        protected abstract SpCatList query() throws Exception;
    }

    private abstract class SpItemsTask extends AsyncTask<Void, Void, SpItemsResult> {

        SpItemsCallback callback;
        /**
         * A new trace is made for each task instance, and this same object is passed to handle.
         */
        final ContentProviderTemplateMethod.ExcuteTrace trace = new ContentProviderTemplateMethod.ExcuteTrace();
        /**
         * Starts at 0, so if the query throws before setCount runs, handle receives count 0.
         */
        int count;

        protected SpItemsTask() {
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public SpItemsTask setCallback(SpItemsCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        protected void onPostExecute(SpItemsResult t) {
            super.onPostExecute(t);
            if (callback != null) {
                // With no result, for example after an exception, end defaults to true.
                boolean end = true;
                if (t.result != null) {
                    // For example, getNext() returning "-1" gives end true, while "42" or null
                    // gives false.
                    end = "-1".equals(t.result.getNext());
                }
                // The count passed here is the task's field set by setCount.
                callback.handle(t.e, trace, t.result, count, end);
            }
        }

        @Override
        protected SpItemsResult doInBackground(Void... params) {
            SpItemsResult result = new SpItemsResult();

            try {
                result.result = query();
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

        protected abstract SpItemList query() throws Exception;
    }

    /**
     * Holder moved from doInBackground to onPostExecute; at most one of result and e is set by the
     * query path.
     */
    class SpCatsResult {
        SpCatList result;
        Exception e;
    }

    /**
     * Same holder for item tasks; onPostExecute takes the count from the task field.
     */
    class SpItemsResult {
        SpItemList result;
        Exception e;
        int count;
    }

}
