/*
 * Carries counts and change stamps: per-key task numbers, the time and ctime stamp maps, unread
 * counts in count, and nested feedback, user-message, chat and flag info. clipModified and
 * cClipModified compare this object's time or ctime map with another AppCounts and return the keys
 * whose stamp here differs. getCount reads an integer from the count map and falls back to a
 * default.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.model.meta.personal.UserMessageCount;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCounts {
	Map<String, Integer> tasks;
	Map<String, String> time;
	Map<String, String> ctime;
	MyFeedback contrib;
	UserMessageCount user;
	ChattingInfo mp;

	Map<String, String> order;

	// 总的未读数
	Map<String, String> count;

	// 总的未检查变化
	Map<String, String> last;

	/**
	 * Holds a single grab string and is exposed through the flag field.
	 */
	public static class PacketInfo {

		String grab;

		public String getGrab() {
			return grab;
		}

		public void setGrab(String grab) {
			this.grab = grab;
		}
	}

	PacketInfo flag;

	UserExtMeta userExt;

	/**
	 * Walks the keys of the other object's time map, so keys present only in this map are never
	 * reported. A key is returned with this object's value when that value exists, is not "0", and
	 * is not equal to the other value under StringUtils.equals with a third argument of 3. For
	 * example, this {a:"0"} gives an empty map. Returns null when counts is this or either map is
	 * null; a null counts throws.
	 */
	public Map<String, String> clipModified(AppCounts counts) {
		if (counts != this) {
			Map<String, String> countUpdated = counts.getTime();
			Map<String, String> result = null;
			if ((countUpdated != null) && (time != null)) {
				// Sized from this map, which bounds the result, since a key is only added when
				// this map has a value for it.
				result = new HashMap<String, String>(time.size());
				for (Map.Entry<String, String> entry : countUpdated.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					String value1 = time.get(key);
					if ((value1 != null) && !StringUtils.equals(value1, "0")
							&& !StringUtils.equals(value, value1, 3)) {
						result.put(key, value1);
					}
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * Same rule as clipModified, applied to the ctime maps instead of time.
	 */
	public Map<String, String> cClipModified(AppCounts counts) {
		if (counts != this) {
			Map<String, String> countUpdated = counts.getCtime();
			Map<String, String> result = null;
			if ((countUpdated != null) && (ctime != null)) {
				result = new HashMap<String, String>(ctime.size());
				for (Map.Entry<String, String> entry : countUpdated.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					String value1 = ctime.get(key);
					if ((value1 != null) && !StringUtils.equals(value1, "0")
							&& !StringUtils.equals(value, value1, 3)) {
						result.put(key, value1);
					}
				}
			}
			return result;
		}
		return null;
	}

	public Map<String, String> getOrder() {
		return order;
	}

	public void setOrder(Map<String, String> order) {
		this.order = order;
	}

	public ChattingInfo getMp() {
		return mp;
	}

	public void setMp(ChattingInfo mp) {
		this.mp = mp;
	}

	/**
	 * Holds a time value and the list of chat tasks that changed, read through mp.
	 */
	public static class ChattingInfo {
		long time;
		List<ChattingTask> changes;

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public List<ChattingTask> getChanges() {
			return changes;
		}

		public void setChanges(List<ChattingTask> changes) {
			this.changes = changes;
		}
	}

	public Map<String, Integer> getTasks() {
		return tasks;
	}

	public void setTasks(Map<String, Integer> tasks) {
		this.tasks = tasks;
	}

	public Map<String, String> getTime() {
		return time;
	}

	public void setTime(Map<String, String> time) {
		this.time = time;
	}

	public Map<String, String> getCount() {
		return count;
	}

	public void setCount(Map<String, String> count) {
		this.count = count;
	}

	public void setContrib(MyFeedback contrib) {
		this.contrib = contrib;
	}

	/**
	 * The key in count that getMpNewCount reads.
	 */
	private static final String mpNew_att = "mpNew";

	public int getMpNewCount() {
		return getCount(mpNew_att, 0);
	}

	/**
	 * Returns defaultValue when count is null, the key is missing or blank, or the value does not
	 * parse as an int. For example, "12" gives 12 and "abc" gives the default.
	 */
	private int getCount(String key, int defaultValue) {
		if (count != null) {
			String att = count.get(key);
			if (StringUtils.isNotBlank(att)) {
				try {
					defaultValue = Integer.parseInt(att);
				} catch (Exception ex) {
				}
			}
		}
		return defaultValue;
	}

	public MyFeedback getContrib() {
		return contrib;
	}

	/**
	 * Gives 0 when no contrib object has been set.
	 */
	public int getContribNewCount() {
		return contrib == null ? 0 : contrib.getContribCount();
	}

	public UserMessageCount getUser() {
		return user;
	}

	public void setUser(UserMessageCount user) {
		this.user = user;
	}

	public PacketInfo getFlag() {
		return flag;
	}

	public void setFlag(PacketInfo flag) {
		this.flag = flag;
	}

	public Map<String, String> getCtime() {
		return ctime;
	}

	public void setCtime(Map<String, String> ctime) {
		this.ctime = ctime;
	}

	public UserExtMeta getUserExt() {
		return userExt;
	}

	public void setUserExt(UserExtMeta userExt) {
		this.userExt = userExt;
	}

	public static String getMpNew_att() {
		return mpNew_att;
	}

	public Map<String, String> getLast() {
		return last;
	}

	public void setLast(Map<String, String> last) {
		this.last = last;
	}

}
