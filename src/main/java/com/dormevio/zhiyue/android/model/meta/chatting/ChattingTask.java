package com.dormevio.zhiyue.android.model.meta.chatting;

import java.io.Serializable;

/**
 * One conversation in the chatting list: with a user (type 1) or a group (type 2).
 */
public class ChattingTask implements Serializable {

	String taskId;
	int type;
	long updateTime;
	String message;
	boolean modified;

	public String getTaskId() {
		return taskId;
	}

	public int getType() {
		return type;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * updateTime and message change in place, so every holder of this task sees the latest values.
	 */
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * USER and GROUP sit at ordinals 1 and 2, matching their codes, but taskType maps by switch,
	 * not by ordinal.
	 */
	public enum TaskType {
		UNKNOWN, USER, GROUP
	}

	/**
	 * 1 is a user conversation, 2 a group one; any other value is UNKNOWN.
	 */
	public static TaskType taskType(int type) {
		switch (type) {
		case 1:
			return TaskType.USER;
		case 2:
			return TaskType.GROUP;
		default:
			return TaskType.UNKNOWN;
		}
	}
}
