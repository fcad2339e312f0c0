/*
 * Holds the in-memory draft box, with one list per DraftType kept in a DraftMap. It loads from the
 * model's draft history on construction and writes each type back through storeDraft. Adding a
 * draft inserts a new one or replaces a changed one. resolveDraft records an upload outcome,
 * removes drafts that succeeded, keeps the failed-draft count in step, and then flushes to disk.
 * getViewDraftList merges all types, latest post time first.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DraftManager {

	private DraftComparator draftComparator;

	private ZhiyueModel zhiyueModel;

	private DraftMap draftMap;
	
    public DraftManager(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
        // Sort 0 orders by post time, later drafts first.
        this.draftComparator = new DraftComparator(0);
        this.draftMap = new DraftMap();
        // Loading must come before initCount, which counts failed drafts in the lists just loaded.
        loadFromDisk();
        this.draftMap.initCount();
    }

    // 从硬盘读数据
    private void loadFromDisk() {
        for (DraftType draftType : DraftType.values()) {
        	draftMap.put(draftType, zhiyueModel.getDraftHistory(draftType));
        }
    } 

    // 写数据到硬盘
    public synchronized void flush() {
    	for (Map.Entry<DraftType, List<Draft>> entry : draftMap.entrySet()) {
    		zhiyueModel.storeDraft(entry.getValue(), entry.getKey());
    	}
    }

    public void save() {
        flush();
    }

    /**
     * 添加一个草稿
     */
    public synchronized void addDraft(Draft draft) {
        // Membership uses Draft.equals. A new draft gets the new-draft reason text; an existing
        // one is replaced only when marked changed; otherwise nothing happens. Nothing is flushed
        // here.
        List<Draft> draftHistory =  draftMap.get(draft.type());
        if (!draftHistory.contains(draft)) {
        	draft.setReason("新草稿");
            draftHistory.add(draft);
        } else if(draft.isChanged()){
            draftHistory.set(draftHistory.indexOf(draft), draft);
        }
    }

    /**
     * 根据上传结果更新草稿状态
     */
    public synchronized void resolveDraft(Draft draft, UploadStat stat) {
    	// The old status is read before being overwritten so the failed count changes only on a
    	// transition. Success after failure decrements it, failure after any other status
    	// increments it, and a repeated failure leaves it unchanged.
    	UploadStat oldStat = draft.getUploadStat();
    	draft.setUploadStat(stat);
        List<Draft> draftHistory = draftMap.get(draft.type());
        if (stat == UploadStat.UPLOAD_SUCCESS) {
        	draftHistory.remove(draft);
        	if(oldStat == UploadStat.UPLOAD_FAILED){
        		draftMap.dec();
        	}
        }
        if (stat == UploadStat.UPLOAD_FAILED) {
        	draft.setUploadStat(UploadStat.UPLOAD_FAILED);
            int location = draftHistory.indexOf(draft);
            if (location >= 0 && location < draftHistory.size()) {
                // Puts the updated draft back at the position of an equal entry; nothing is added
                // if none is found.
                draftHistory.set(location, draft);
            }
            if(oldStat != UploadStat.UPLOAD_FAILED){
            	draftMap.inc();
            }
        }
        flush();
    }

    public List<Draft> getViewDraftList() {
        List<Draft> r = new ArrayList<Draft>();
        for (DraftType draftType : DraftType.values()) {
            r.addAll(draftMap.get(draftType));
        }
        // Sorted afresh on each call into a new list, so reordering it does not touch the stored
        // lists.
        Collections.sort(r, draftComparator);
        return r;
    }
    
	/**
	 * Replaces all stored lists with the given drafts regrouped by type, recounts failures and
	 * persists them.
	 */
	public void settle(List<Draft> draftBox) {
		draftMap.rebuild(draftBox);
		flush();
	}
	
	public int getFailed() {
		return draftMap.getFailed();
	}
}
