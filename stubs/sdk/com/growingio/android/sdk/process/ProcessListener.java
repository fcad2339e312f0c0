/*
 * Stand-in for the GrowingIO SDK event-processing listener: told when the events are ready.
 */
package com.growingio.android.sdk.process;

import java.util.List;

public interface ProcessListener {

    void onProcessFinished(List events);
}
