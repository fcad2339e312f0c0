/*
 * Caches paged user lists in memory: agree users keyed by id, and subject join users keyed by
 * subject id. Each map has its own read-write lock. The New loaders fetch page "0" only when
 * nothing usable is cached for the key. The More loaders fetch the page after the stored next
 * cursor and append its items to the cached entry, falling back to the New loader when the key has
 * no items. The get and clear methods read or drop a single entry.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUsersMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class AgreeUsersManager {
	
	
	/**
	 * Agree-user pages keyed by id; each value keeps the accumulated items and the next-page
	 * cursor.
	 */
	Map<String, AgreeUsersMeta> data = new TreeMap<String, AgreeUsersMeta>();
	
	Map<String, AgreeUsersMeta> subjectJoinUsersData = new TreeMap<String, AgreeUsersMeta>();
	
	ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	ReentrantReadWriteLock subjectJoinUsersRWLock = new ReentrantReadWriteLock();
	
	/**
	 * A blank id only takes and releases the lock; nothing is removed.
	 */
	public void clear(String id) {
		rwLock.writeLock().lock();
		if(StringUtils.isNotBlank(id))
			data.remove(id);
		rwLock.writeLock().unlock();
	}
	
	public AgreeUsersMeta getAgreeUsersMeta(String id){
		try {
			rwLock.readLock().lock();
			// A blank id returns null without touching the map.
			if(StringUtils.isBlank(id)) return null;
			return data.get(id);
		} finally {
			rwLock.readLock().unlock();
		}
	}
	
	public void putAgreeUsersMeta(String id, AgreeUsersMeta agreeUsersMeta){
		if(StringUtils.isBlank(id)) return;
		data.put(id, agreeUsersMeta);
	}

	public AgreeUsersMeta loadAgreeUsersNew(String id, String size) throws HttpException, DataParserException{
		AgreeUsersMeta agreeUsersMeta = data.get(id);
		// A cached entry with zero items counts as missing, so an empty first page is fetched
		// again on every call.
		if(agreeUsersMeta == null || agreeUsersMeta.size() <= 0){
			agreeUsersMeta = ZhiyueApi.getInstance().getAgreeUsers(id, "0", size);
			try {
				rwLock.writeLock().lock();
				data.put(id, agreeUsersMeta);
			} finally {
				rwLock.writeLock().unlock();
			}
		}
		return agreeUsersMeta;
	}
	
	public int loadAgreeUsersMore(String id, String size)  throws HttpException, DataParserException{
		AgreeUsersMeta agreeUsersMeta = data.get(id);
		int resultSize;
		if(agreeUsersMeta != null && agreeUsersMeta.size() > 0) {
			// Paging continues from the cursor the last response stored, not from the item count.
			AgreeUsersMeta agreeUsrsMoreMeta = ZhiyueApi.getInstance().getAgreeUsers(id, agreeUsersMeta.getNext(), size);
			try {
				rwLock.writeLock().lock();
				agreeUsersMeta.getItems().addAll(agreeUsrsMoreMeta.getItems());
				agreeUsersMeta.setNext(agreeUsrsMoreMeta.getNext());
				// Returns the count of newly fetched items, not the total. For example, 20 cached
				// items plus a 10-item response leave 30 cached and return 10.
				resultSize = agreeUsrsMoreMeta.size();
			} finally {
				rwLock.writeLock().unlock();
			}
		} else {
			agreeUsersMeta = loadAgreeUsersNew(id, size);
			// With nothing cached, this returns the size of the first page, or 0 if no meta came
			// back.
			resultSize = agreeUsersMeta != null ? agreeUsersMeta.size() : 0;
		}
		return resultSize;
	}
	
	public AgreeUsersMeta loadSubjectJoinUsersNew(String subjectId, String size)  throws HttpException, DataParserException{
		AgreeUsersMeta joinUsersMeta = subjectJoinUsersData.get(subjectId);
		// Same rule as the agree-user loader: a missing or empty entry triggers a fetch of page
		// "0".
		if(joinUsersMeta == null || joinUsersMeta.size() <= 0){
			joinUsersMeta = ZhiyueApi.getInstance().getSubjectJoinUsers(subjectId, "0", size);
			try {
				subjectJoinUsersRWLock.writeLock().lock();
				subjectJoinUsersData.put(subjectId, joinUsersMeta);
			} finally {
				subjectJoinUsersRWLock.writeLock().unlock();
			}
		}
		return joinUsersMeta;
	}
	
	public int loadSubjectJoinUsersMore(String subjectId, String size)  throws HttpException, DataParserException{
		AgreeUsersMeta joinUsersMeta = subjectJoinUsersData.get(subjectId);
		int resultSize;
		if(joinUsersMeta != null && joinUsersMeta.size() > 0) {
			// Mirrors loadAgreeUsersMore, using the subject join-user map and its own lock.
			AgreeUsersMeta joinUsersMoreMeta = ZhiyueApi.getInstance().getSubjectJoinUsers(subjectId, joinUsersMeta.getNext(), size);
			try {
				subjectJoinUsersRWLock.writeLock().lock();
				joinUsersMeta.getItems().addAll(joinUsersMoreMeta.getItems());
				joinUsersMeta.setNext(joinUsersMoreMeta.getNext());
				resultSize = joinUsersMoreMeta.size();
			} finally {
				subjectJoinUsersRWLock.writeLock().unlock();
			}
		} else {
			joinUsersMeta = loadSubjectJoinUsersNew(subjectId, size);
			resultSize = joinUsersMeta != null ? joinUsersMeta.size() : 0;
		}
		return resultSize;
	}
	
	/**
	 * A blank subject id leaves the map unchanged.
	 */
	public void clearSubjectJoinUsers(String subjectId) {
		subjectJoinUsersRWLock.writeLock().lock();
		if(StringUtils.isNotBlank(subjectId))
			subjectJoinUsersData.remove(subjectId);
		subjectJoinUsersRWLock.writeLock().unlock();
	}
	
	public AgreeUsersMeta getSubjectJoinUsersMeta(String subjectId){
		try {
			subjectJoinUsersRWLock.readLock().lock();
			// A blank subject id returns null without a lookup.
			if(StringUtils.isBlank(subjectId)) return null;
			return subjectJoinUsersData.get(subjectId);
		} finally {
			subjectJoinUsersRWLock.readLock().unlock();
		}
	}
	

}
