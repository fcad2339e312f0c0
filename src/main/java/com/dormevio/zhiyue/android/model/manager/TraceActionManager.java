/*
 * Keeps one TraceActionStamp per group: the first stamp for a group is stored as it is, and later
 * ones are merged into it.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionStamp;

import java.util.HashMap;

public class TraceActionManager {
	final HashMap<String, TraceActionStamp> actionMap = new HashMap<String, TraceActionStamp>();

	public TraceActionStamp getTraceActionStamp(String group) {
		return actionMap.get(group);
	}

	/**
	 * Returns the stored stamp, which after a merge is the earlier object and not the argument.
	 */
	public TraceActionStamp upDataTraceActionStamp(TraceActionStamp trace) {
		TraceActionStamp tracActionStamp = getTraceActionStamp(trace.getGroup());

		if (tracActionStamp == null) {
			tracActionStamp = trace;
		} else {
			tracActionStamp.merge(trace);
		}

		actionMap.put(trace.getGroup(), tracActionStamp);

		return tracActionStamp;
	}
}
