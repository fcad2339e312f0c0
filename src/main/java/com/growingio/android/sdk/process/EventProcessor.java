/*
 * Keeps a process-wide singleton with a shared list of event definitions, launches a background
 * ProcessTask at most once, and hands out prefix-stripped copies of matching events. start checks
 * the started and finished flags before launching the task on the AsyncTask thread-pool executor,
 * and callers can poll isStarted and isFinished or register a listener. filterEvents keeps only
 * events whose attrs domain begins with the session key prefix followed by '::'. It returns copies
 * with that marker removed from domain, path and xpath, and leaves the shared list unchanged.
 */
package com.growingio.android.sdk.process;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.growingio.android.sdk.collection.SessionManager;
import com.growingio.android.sdk.event.EventModel;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class EventProcessor {
    public static EventProcessor INSTANCE = new EventProcessor();
    List events;
    boolean finished;
    ProcessListener listener;
    private final Object lock;
    boolean started;

    private EventProcessor() {
        this.lock = new Object();
        this.finished = false;
        this.started = false;
        this.events = new ArrayList();
    }

    public static EventProcessor getInstance() {
        return INSTANCE;
    }

    public void setListener(ProcessListener listener) {
        this.listener = listener;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isStarted() {
        return this.started;
    }

    public List getEvents() {
        return this.events;
    }

    @TargetApi(11)
    public void start() {
        // started is set before the launch and this class never clears it, so repeated calls do
        // nothing after the first.
        if (!this.started && !this.finished) {
            this.started = true;
            AsyncTask processTask = new ProcessTask(this);
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            Void[] voidArr = new Void[0];
            // For this declared type the test always holds, so the task goes through the
            // instrumentation wrapper with the same executor and empty argument array.
            if (processTask instanceof AsyncTask) {
                NBSAsyncTaskInstrumentation.executeOnExecutor(processTask, executor, voidArr);
            } else {
                processTask.executeOnExecutor(executor, voidArr);
            }
        }
    }

    // Returns copies of the events under the current key prefix, with that prefix stripped.
    public List filterEvents() {
        List<EventModel> newEvents = new ArrayList();
        // With key prefix abc the marker is abc::, so a domain abc::com.demo matches and becomes
        // com.demo.
        String ar = new StringBuilder(String.valueOf(SessionManager.getInstance().getKeyPrefix())).append("::").toString();
        for (EventModel evt : (List<EventModel>) this.events) {
            if (evt.attrs.domain.startsWith(ar)) {
                int index;
                int first;
                // Changes are made on a copy so that the shared events keep their prefixed values.
                EventModel ne = evt.copy();
                ne.attrs.domain = ne.attrs.domain.substring(ar.length());
                // The filter domain is cut by the marker's length without checking that it starts
                // with the marker, and only when it is at least that long.
                if (!TextUtils.isEmpty(ne.filter.domain) && ne.filter.domain.length() >= ar.length()) {
                    ne.filter.domain = ne.filter.domain.substring(ar.length());
                }
                // Paths are cut up to and including the first '::'. For example, abc::/Main gives
                // index 3 and first 5, which leaves /Main. An index of 0 or -1 leaves the path
                // unchanged.
                index = ne.attrs.path.indexOf("::");
                if (index > 0) {
                    first = index + "::".length();
                    ne.attrs.path = ne.attrs.path.substring(first);
                    // The filter path is cut at the same offset, but only when it is strictly
                    // longer than that offset.
                    if (!TextUtils.isEmpty(ne.filter.path) && ne.filter.path.length() > first) {
                        ne.filter.path = ne.filter.path.substring(first);
                    }
                }
                // xpath is optional, so it is trimmed only when present, using the same first-'::'
                // rule and offset for the filter xpath.
                if (!TextUtils.isEmpty(ne.attrs.xpath)) {
                    index = ne.attrs.xpath.indexOf("::");
                    first = index + "::".length();
                    if (index > 0) {
                        ne.attrs.xpath = ne.attrs.xpath.substring(first);
                        if (!TextUtils.isEmpty(ne.filter.xpath) && ne.filter.xpath.length() > first) {
                            ne.filter.xpath = ne.filter.xpath.substring(first);
                        }
                    }
                }
                newEvents.add(ne);
            }
        }
        return newEvents;
    }
}
