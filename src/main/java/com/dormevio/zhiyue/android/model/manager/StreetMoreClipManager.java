package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.ArrayList;

/**
 * Holds the extra clips of the street screen: the ones the user picked and the group clips.
 * Both lists are empty until set.
 */
public class StreetMoreClipManager {

	private ArrayList<ClipMeta> selectMoreClips = new ArrayList<ClipMeta>(0);
	private ArrayList<ClipMeta> groupMoreClips = new ArrayList<ClipMeta>(0);

	/**
	 * Never null. Returns the held list itself, so changes made by the caller change what this
	 * manager holds. Only swapping the reference is synchronized.
	 */
	public synchronized ArrayList<ClipMeta> getSelectMoreClips() {
		return selectMoreClips;
	}

	public synchronized void setSelectMoreClips(ArrayList<ClipMeta> selectMoreClips) {
		// Null becomes an empty list, which keeps the getters free of null.
		this.selectMoreClips = selectMoreClips != null ? selectMoreClips : new ArrayList<ClipMeta>(0);
	}

	public synchronized ArrayList<ClipMeta> getGroupMoreClips() {
		return groupMoreClips;
	}

	public synchronized void setGroupMoreClips(ArrayList<ClipMeta> groupMoreClips) {
		this.groupMoreClips = groupMoreClips != null ? groupMoreClips : new ArrayList<ClipMeta>(0);
	}
}
