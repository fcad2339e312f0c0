/*
 * Holds three clip lists (current app clips, startup clips and group clips), each behind its own
 * read-write lock. queryAppClips serves the cached current list and fetches from the API only when
 * none is cached. checkAndUpdateAppClips prefers the stored startup list, falls back to a remote
 * fetch, and then replace swaps the result in as current when it differs by equals.
 * setStartupAppClips stores its list and immediately applies it through replace.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.exception.GetAppClipsFailedException;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class AppClipManager {

	static final String TAG = "AppClipManager";

	/**
	 * Current app clip list; it is swapped through setAppClips and replace, or filled by
	 * setComplierAppClips only while it is null.
	 */
	ClipMetaList appClips;

	ReentrantReadWriteLock appClipRwLocker = new ReentrantReadWriteLock();

	ReentrantReadWriteLock startupAppClipRwLocker = new ReentrantReadWriteLock();
	
	ReentrantReadWriteLock groupAppClipRwLocker = new ReentrantReadWriteLock();

	ClipMetaList startupAppClips = null;
	
	ClipMetaList groupAppClips = null; 

	public ClipMetaList getAppClips() {
		try {
			appClipRwLocker.readLock().lock();
			return appClips;
		} finally {
			appClipRwLocker.readLock().unlock();
		}

	}

	public void setAppClips(ClipMetaList appClips) {
		try {
			appClipRwLocker.writeLock().lock();
			this.appClips = appClips;
		} finally {
			appClipRwLocker.writeLock().unlock();
		}
	}

	/**
	 * The startup list is stored under its own lock before replace takes the app-clip lock, so the
	 * two locks are never held together. The changed flag from replace is dropped, and false is
	 * returned.
	 */
	public boolean setStartupAppClips(ClipMetaList appClips) {
		try {
			startupAppClipRwLocker.writeLock().lock();
			startupAppClips = appClips;
		} finally {
			startupAppClipRwLocker.writeLock().unlock();
		}

		replace(appClips);
		return false;
	}
	
	
	
	// 仅在当前没有缓存时设置为app缓存
	public boolean setComplierAppClips(ClipMetaList appClips) {
		try {
			appClipRwLocker.writeLock().lock();
			// A null argument never clears an existing list; the method returns false in every
			// case.
			if(this.appClips == null && appClips != null){
				this.appClips = appClips;
			}
		} finally {
			appClipRwLocker.writeLock().unlock();
		}
		return false;
	}

	/**
	 * 获取应用栏目
	 *
	 * @param execType
	 *            优先获取方式
	 * @throws DataParserException
	 * @throws HttpException
	 * @throws GetAppClipsFailedException
	 * @throws NetworkUnusableException
	 * @throws IOException
	 */
	public ClipMetaList queryAppClips(ContentProviderTemplateMethod.ExcuteType execType, boolean navi, boolean fixNav)
			throws GetAppClipsFailedException, HttpException,
			DataParserException, NetworkUnusableException, IOException {
		ClipMetaList newApplist = null;
		// A cache hit skips the network entirely, whatever execType asks for.
		if (getAppClips() != null) {
			// skip
		} else {
			newApplist = ZhiyueApi.getInstance().getAppClips(execType, navi, fixNav);
			if (newApplist == null) {
				// A null API result is turned into an exception instead of a null return.
				throw new GetAppClipsFailedException("get AppClips failed");
			}
		}
		if (newApplist != null) {
			setAppClips(newApplist);
		}
		// The result is read back under the read lock, so a concurrent setAppClips may make this
		// return a newer list.
		return getAppClips();
	}

	private ClipMetaList getStartupAppClips() {
		try {
			startupAppClipRwLocker.readLock().lock();
			return startupAppClips;
		} finally {
			startupAppClipRwLocker.readLock().unlock();
		}
	}

	public boolean checkAndUpdateAppClips(boolean navi, boolean fixNav) {
		ClipMetaList newAppClips = getStartupAppClips();

		// Fetch errors are printed and swallowed, leaving newAppClips null; replace then returns
		// false.
		if (newAppClips == null) {
			try {
				newAppClips = ZhiyueApi.getInstance().getAppClips(ContentProviderTemplateMethod.ExcuteType.REMOTE, navi, fixNav);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return replace(newAppClips);
	}

	private boolean replace(ClipMetaList newAppClips) {
		boolean changed = false;
		if (newAppClips != null) {
			ClipMetaList currentAppClips = getAppClips();
			// Equality comes from ClipMetaList.equals; an equal list is not set and the method
			// reports no change.
			if (currentAppClips == null || !newAppClips.equals(currentAppClips)) {
				Log.d(TAG, "not equal");
				setAppClips(newAppClips);
				changed = true;
			}
		}
		return changed;
	}
	
	/**
	 * Group clips are kept apart from the current list; replace and queryAppClips never read or
	 * write them.
	 */
	public ClipMetaList getGroupAppClips() {
		try {
			groupAppClipRwLocker.readLock().lock();
			return groupAppClips;
		} finally {
			groupAppClipRwLocker.readLock().unlock();
		}

	}

	public void setGroupAppClips(ClipMetaList appClips) {
		try {
			groupAppClipRwLocker.writeLock().lock();
			this.groupAppClips = appClips;
		} finally {
			groupAppClipRwLocker.writeLock().unlock();
		}
	}

}
