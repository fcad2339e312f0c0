/*
 * Stand-in for the GrowingIO SDK event-processing task. No events are fetched from a server: it
 * filters the events the processor holds for the current session, marks the processor finished
 * and tells its listener.
 */
package com.growingio.android.sdk.process;

import android.os.AsyncTask;

import java.util.List;

public class ProcessTask extends AsyncTask<Void, Void, List> {

    private final EventProcessor processor;

    public ProcessTask(EventProcessor processor) {
        this.processor = processor;
    }

    @Override
    protected List doInBackground(Void... params) {
        return processor.filterEvents();
    }

    @Override
    protected void onPostExecute(List events) {
        processor.finished = true;
        processor.started = false;
        if (processor.listener != null) {
            processor.listener.onProcessFinished(events);
        }
    }
}
