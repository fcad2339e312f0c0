/*
 * Holds one trace-log record and renders it as a single underscore-separated line through
 * getLogData, the method it implements for TraceActionCommiter.ITraceActionStamp. The two
 * convenience constructors delegate to the main one, which stamps the current time, and then wrap
 * the given id or ids as one inner list of idLists. merge lets one stamp fill in or overwrite the
 * fields of another, so partial stamps from different steps can be combined before the line is
 * rendered.
 */
package com.dormevio.zhiyue.android.utils.DataStatistics;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.TraceActionCommiter;

import java.util.ArrayList;
import java.util.List;

public class TraceActionStamp implements TraceActionCommiter.ITraceActionStamp {

    public static final String VIP_CENTER_TRACE_ACTION = "1013";
    public static final String OTHER_USER_TRACE_ACTION = "person";

    public String group;
    public String entry;
    public String entryId;
    public String process;
    public String actions;
    public List<List<String>> idLists;
    public String code;
    /**
     * Milliseconds since the epoch, set at construction. merge treats 0 or less as not set.
     */
    public long ts;

    /**
     * The main constructor takes code before idLists, while the other two take ids before code.
     * The argument types pick the overload, so seven String arguments go to the single-id
     * constructor.
     */
    public TraceActionStamp(String group, String entry, String entryId, String process, String actions, String code, List<List<String>> idLists) {
        this.group = group;
        this.entry = entry;
        this.entryId = entryId;
        this.process = process;
        this.actions = actions;
        this.idLists = idLists;
        this.code = code;
        ts = System.currentTimeMillis();
    }

    /**
     * ids is stored by reference, so later changes to the caller's list show up in getLogData. A
     * null list makes getIdData throw when it iterates.
     */
    public TraceActionStamp(String group, String entry, String entryId, String process, String actions, List<String> ids, String code) {
        this(group, entry, entryId, process, actions, code, new ArrayList<List<String>>());
        idLists.add(ids);
    }

    public TraceActionStamp(String group, String entry, String entryId, String process, String actions, String id, String code) {
        this(group, entry, entryId, process, actions, code, new ArrayList<List<String>>());
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(id);
        idLists.add(ids);
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public List<List<String>> getIdLists() {
        return idLists;
    }

    public void setIdLists(List<List<String>> idLists) {
        this.idLists = idLists;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Field order is group_entry_entryId_process_actions_ts_ids_code. Empty fields leave adjacent
     * underscores and null fields print as "null", so the line always has eight slots.
     */
    @Override
    public String getLogData() {
        return group + "_" + entry + "_" + entryId +
                "_" + process + "_" + actions + "_" + ts +
                "_" + getIdData() + "_" + code;
    }

    /**
     * Copies each non-blank field of the argument over this one, so values set only here survive:
     * merging a stamp with process MOBIREG into one with entry POST keeps both. Every constructor
     * sets ts to the current time, so the argument's timestamp normally wins. idLists is taken by
     * reference, not copied, and only when its rendered id text is non-blank, so an argument
     * holding [[""]] leaves the existing ids in place.
     */
    public void merge(TraceActionStamp traceActionStamp) {
        if (StringUtils.isNotBlank(traceActionStamp.group))
            group = traceActionStamp.group;
        if (StringUtils.isNotBlank(traceActionStamp.entry))
            entry = traceActionStamp.entry;
        if (StringUtils.isNotBlank(traceActionStamp.entryId))
            entryId = traceActionStamp.entryId;
        if (StringUtils.isNotBlank(traceActionStamp.process))
            process = traceActionStamp.process;
        if (StringUtils.isNotBlank(traceActionStamp.actions))
            actions = traceActionStamp.actions;
        if (traceActionStamp.ts > 0)
            ts = traceActionStamp.ts;
        if (StringUtils.isNotBlank(traceActionStamp.getIdData()))
            idLists = traceActionStamp.idLists;
        if (StringUtils.isNotBlank(traceActionStamp.code))
            code = traceActionStamp.code;
    }

    // Ids within a list are joined by ",", lists are separated by "|"
    private String getIdData() {
        // Trace: [["1","2"],["3"]] gives "1,2|3". firstgroup flips only once an id is written, so
        // an empty inner list adds no separator: [[],["3"]] gives "3".
        String resultIds = "";
        boolean firstgroup = true;
        for (List<String> idList : idLists) {
            boolean firstId = true;
            for (String id : idList) {
                if (firstId) {
                    if (firstgroup) {
                        resultIds = id;
                    } else {
                        resultIds = resultIds + "|" + id;
                    }
                } else {
                    resultIds = resultIds + "," + id;
                }
                firstId = false;
                firstgroup = false;
            }
        }
        return resultIds;
    }
}
