/*
 * Serializable single chat message with the sender's id, name and avatar, the text, a sticker, a
 * post time, a long id, a task id and the int fields dir, result, second and type. It can also
 * hold an MpMessageListBvo whose messages are MpMessageBvo objects again, so serializing one
 * message walks the whole nested chain. No field is checked, and every int keeps 0 until set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;

import java.io.Serializable;

public class MpMessageBvo implements Serializable {

	public MpMessageBvo() {
		super();
	}

	private String avatar;
	private int dir;
	private long id;
	private String message;
	/**
	 * Holds the list type that itself holds messages of this class, so the two types can nest to
	 * any depth.
	 */
	private MpMessageListBvo messages;
	private String name;
	private long postTime;
	private int result;
	private int second;
	private Sticker sticker;
	private String taskId;
	private int type;
	private String userId;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getDir() {
		return dir;
	}

	public void setDir(int dir) {
		this.dir = dir;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public MpMessageListBvo getMessages() {
		return messages;
	}

	public void setMessages(MpMessageListBvo messages) {
		this.messages = messages;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getPostTime() {
		return postTime;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public Sticker getSticker() {
		return sticker;
	}

	public void setSticker(Sticker sticker) {
		this.sticker = sticker;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
