/*
 * Holds one chat message and converts it to and from the API's MpMessageBvo, optionally carrying a
 * nested list of further messages. The bvo constructor copies each field and builds the nested
 * list through ChattingMessages. The local constructor makes an outgoing message before the server
 * assigns an id. ChattingMessages sets the posting flag when a send starts, and clone clears it
 * once the server copy is merged in. toBvo writes back only the flat fields, so the nested list
 * and the posting state are lost on that round trip.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;

import java.util.List;

public class ChattingMessage {

	private long id;
	private String message;
	private int type;
	private long postTime;
	private int dir;
	private int second;
	private String taskid;
	private String avatar;
	private String name;
	private String userId;
	private Sticker sticker;
	/**
	 * Result code of a send; ChattingMessages treats 0 as success and any other value as failure.
	 */
	int result;
	/**
	 * Further messages that came with this one; stays null unless the source bvo held a non-empty
	 * nested list.
	 */
	private List<ChattingMessage> messages;

	public ChattingMessage(MpMessageBvo msg)
	{
		this.id=msg.getId();
		this.message=msg.getMessage();
		this.type=msg.getType();
		this.postTime=msg.getPostTime();
		this.dir=msg.getDir();
		this.second=msg.getSecond();
		this.taskid=msg.getTaskId();
		this.avatar=msg.getAvatar();
		this.name=msg.getName();
		this.userId=msg.getUserId();
		this.sticker = msg.getSticker();
		this.result = msg.getResult();
		posting = false;
		MpMessageListBvo m;
		// The nested batch passes through ChattingMessages, which moves messages with dir 2 out of
		// its list, so a batch holding only those gives an empty list rather than null.
		if((m = msg.getMessages())!=null){
			if(m.getMessages()!=null&&m.getMessages().size()>0){
				messages = new ChattingMessages(m).getMessages();
			}
		}
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public Sticker getSticker() {
		return sticker;
	}

	public void setSticker(Sticker sticker) {
		this.sticker = sticker;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public ChattingMessage() {
		this.posting = false;
	}

	public List<ChattingMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<ChattingMessage> messages) {
		this.messages = messages;
	}

	public MpMessageBvo toBvo() {
		MpMessageBvo bvo = new MpMessageBvo();
		bvo.setId(this.id);
		bvo.setMessage(this.message);
		bvo.setType(this.type);
		bvo.setPostTime(this.postTime);
		bvo.setDir(this.dir);
		bvo.setSecond(this.second);
		bvo.setTaskId(this.taskid);
		bvo.setAvatar(this.avatar);
		bvo.setName(this.name);
		bvo.setUserId(this.userId);
		bvo.setSticker(this.sticker);
		bvo.setResult(this.result);
		return bvo;
	}

	private boolean posting;

	/**
	 * Overwrites this object in place with the server's copy, so the same instance held in
	 * ChattingMessages' list and session map picks up the new id; the nested list is not copied
	 * and posting is reset to false.
	 */
	public void clone(ChattingMessage msg) {
		this.id = msg.getId();
		this.message = msg.getMessage();
		this.type = msg.getType();
		this.postTime = msg.getPostTime();
		this.dir = msg.getDir();
		this.second = msg.getSecond();
		this.taskid = msg.getTaskid();
		this.posting = false;
		this.avatar=msg.avatar;
		this.name=msg.name;
		this.userId=msg.userId;
		this.sticker = msg.sticker;
		this.result = msg.result;
	}

	public boolean isPosting() {
		return posting;
	}

	public void setPosting(boolean posting) {
		this.posting = posting;
	}

	/**
	 * Builds a local outgoing message: id -1 means no server id yet, dir 0 is the sending
	 * direction, and postTime is the current clock in milliseconds; taskid, avatar, name and
	 * userId stay null.
	 */
	public ChattingMessage(String msg, int type, int second, Sticker sticker) {
		this.id = -1;
		this.message = msg;
		this.type = type;
		this.postTime = System.currentTimeMillis();
		this.dir = 0;
		this.second = second;
		this.sticker = sticker;
	}

	/** 消息id */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/** 消息内容 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** 消息类型：0-文字，1-图片，2-语音 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getPostTime() {
		return postTime;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	/** 消息方向:0-发送消息，1-接收消息，2-系统消息和提示*/
	public int getDir() {
		return dir;
	}

	/** 消息方向: 0-发送消息，1-接收消息，2-系统消息和提示*/
	public void setDir(int dir) {
		this.dir = dir;
	}

	/** 语音时长 */
	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	/** 文字消息*/
	public String getTextMessage() {
		// Types 1 and 2 yield fixed labels instead of the content, and any other type returns the
		// empty string.
		String message = "";
		switch (type) {
		case 0: // 文字
			message = this.message;
			break;
		case 1: // 图片
			message = "图片";
			break;
		case 2: // 语音
			message = "语音";
			break;
		default:
			break;
		}
		return message;
	}

}
