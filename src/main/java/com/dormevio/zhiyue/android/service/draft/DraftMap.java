/*
 * Map from DraftType to its draft list, plus a counter of failed drafts. The map and the counter
 * each have their own lock, so count changes do not wait on map access. The counter is set from
 * the lists by initCount and then adjusted by inc and dec.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DraftMap {
	
	private Object lock = new Object();
	private Object count_lock = new Object();
	private Map<DraftType, List<Draft>> draftMap = new HashMap<DraftType, List<Draft>>();
	private int failed;
	public void initCount(){
		// Adds to the current count rather than resetting it; it is called on a fresh map and
		// after clear.
		for(Map.Entry<DraftType, List<Draft>> entry : draftMap.entrySet()){
			List<Draft> value = entry.getValue();
			for(Draft d : value){
				// A null entry is counted as failed.
				if(d == null){
					failed ++;
					continue;
				}
				if(d.getUploadStat() == UploadStat.UPLOAD_FAILED){
					failed ++;
				}
			}
		}
	}
	public void rebuild(List<Draft> draftBox) {
 		clear();
		int length = DraftType.values().length;
		// One bucket per DraftType, indexed by ordinal, so after a rebuild every type maps to a
		// list even when it has no drafts.
		List<Draft>[] listArray = new List[length];
		for(int i = 0; i < length; i++){
			listArray[i] = new ArrayList<Draft>();
		}
		for(Draft d : draftBox){
			listArray[d.type().ordinal()].add(d);
		}
		for(int i = 0; i < length; i++){
			put(DraftType.values()[i], listArray[i]);
		}
		initCount();
	}
	public void put(DraftType draftType, List<Draft> draftHistory) {
		synchronized (lock) {
			draftMap.put(draftType, draftHistory);
		}
		
	}
	public Set<Map.Entry<DraftType, List<Draft>>> entrySet() {
		synchronized (lock) {
			return draftMap.entrySet();
		}
	}

	public List<Draft> get(DraftType type) {
		synchronized (lock) {
			return draftMap.get(type);
		}
	}

	public void clear() {
		synchronized (lock) {
			draftMap.clear();
			failed = 0;
		}
	}
	public int getFailed() {
		synchronized (count_lock) {
			return failed;
		}
	}
	public void dec() {
		synchronized (count_lock) {
			failed--;
		}
	}
	public void inc() {
		synchronized (count_lock) {
			failed++;
		}
	}
}
