package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

/**
 * Keeps the newest counts the server sent for the signed-in user (new items per clip, messages,
 * orders ...) and, in the user settings, the update and creation times of each clip that the user
 * has already seen. A clip whose time in the counts is newer than the seen one has something new.
 */
public class AppCountsManager {

	static final String KEY_CLIP_TIME = "clip_time_";
	static final String KEY_CLIP_CTIME = "clip_ctime_";

	final UserSettings userSettings;
	private AppCounts appCounts;
	private String countsUserId;

	public AppCountsManager(UserSettings userSettings) {
		this.userSettings = userSettings;
	}

	/**
	 * Replaces the counts and ties them to userId. getAppCounts hands them back only for that same
	 * id.
	 */
	public synchronized void resetNewAppCounts(String userId, AppCounts counts) {
		this.countsUserId = userId;
		this.appCounts = counts;
	}

	/** The newest counts of that user, null when none came for that user. */
	public synchronized AppCounts getAppCounts(String userId) {
		return appCounts != null && StringUtils.equals(userId, countsUserId) ? appCounts : null;
	}

	/** Forgets the counts of that user (for instance when another user signs in). */
	public synchronized void reset(String userId) {
		// A null userId clears the counts whoever they belong to.
		if (userId == null || StringUtils.equals(userId, countsUserId)) {
			appCounts = null;
			countsUserId = null;
		}
	}

	/**
	 * Unlike getAppCounts, this does not check which user the counts belong to.
	 */
	public synchronized AppCounts.PacketInfo getPacketInfo() {
		return appCounts != null ? appCounts.getFlag() : null;
	}

	/**
	 * Uses the owner of the held counts, otherwise the user id stored in the settings.
	 */
	private String currentUserId() {
		return countsUserId != null ? countsUserId : userSettings.getUserId();
	}

	public synchronized long getOldClipUpdateTime(String clipId) {
		// The key is prefix + user + "_" + clip, for instance "clip_time_42_7" for user 42 and
		// clip 7. The default 0 means the clip was never seen.
		return userSettings.getLong(KEY_CLIP_TIME + currentUserId() + "_" + clipId, 0);
	}

	public synchronized long getOldClipCTime(String clipId) {
		return userSettings.getLong(KEY_CLIP_CTIME + currentUserId() + "_" + clipId, 0);
	}

	public synchronized void updateClipTime(String userId, String clipId, String time) {
		userSettings.setLong(KEY_CLIP_TIME + userId + "_" + clipId, parse(time));
	}

	public synchronized void updateClipCTime(String userId, String clipId, String time) {
		userSettings.setLong(KEY_CLIP_CTIME + userId + "_" + clipId, parse(time));
	}

	/** True when the counts give the clip a creation time newer than the one the user has seen. */
	public synchronized boolean isCtimeClipModified(String clipId) {
		if (appCounts == null || appCounts.getCtime() == null)
			return false;
		// A clip missing from the counts, or with an unparsable time, parses to 0. So it never
		// reads as modified.
		return parse(appCounts.getCtime().get(clipId)) > getOldClipCTime(clipId);
	}

	static long parse(String time) {
		// Null, blank or non-numeric times become 0 instead of throwing.
		if (StringUtils.isBlank(time))
			return 0;
		try {
			return Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
