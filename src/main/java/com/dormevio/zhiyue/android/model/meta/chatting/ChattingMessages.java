/*
 * Keeps the in-memory message list of one conversation, with prev and next cursors for paging
 * older and newer history. Server batches enter through addList, which appends or prepends them
 * and moves system messages (dir 2) into lastSystemMessage. Sends are tracked by local sequence
 * number: addSession registers and appends a message, and updateSession later merges the server
 * result or drops the message. toBvo writes the newest part back to API form.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 对话消息集合类，内含上下游*/
public class ChattingMessages {

	/**
	 * Messages being sent, keyed by local sequence number; entries leave only through
	 * updateSession.
	 */
	Map<Integer, ChattingMessage> sessions = new HashMap<Integer, ChattingMessage>();

	/** 主要用于拉取之前的历史，向前拉取*/
	String prev;
	/** 主要用于拉取最新的，向后拉取*/
	String next;

	/** 消息列表，按照时间从小到大排序*/
	List<ChattingMessage> messages;

	/** 系统消息*/
	ChattingMessage lastSystemMessage;

	/**
	 * Both branches leave messages non-null, because addList creates an empty list when the batch
	 * has none, so later methods use it without checks.
	 */
	public ChattingMessages(MpMessageListBvo msgList) {
		if (msgList != null) {
			this.prev = msgList.getPrev();
			addList(msgList, false, false);
		} else {
			this.prev = null;
			this.next = null;
			this.messages = new ArrayList<ChattingMessage>();
			lastSystemMessage = null;
		}
	}

	public MpMessageListBvo toBvo() {
		MpMessageListBvo bvo = new MpMessageListBvo();
		bvo.setNext(next);
		bvo.setPrev(prev);
		if (messages != null && messages.size() > 0) {
			// Only the newest 50 are written: with 120 messages, begin is 70 and indexes 70 to 119
			// are copied; lastSystemMessage and pending sessions are left out.
			int max = 50;
			int size = Math.min(messages.size(), max);
			ArrayList<MpMessageBvo> bvoMsgs = new ArrayList<MpMessageBvo>(size);// 最新max条
			int end = messages.size();
			int begin = messages.size() - size;
			for (int i = begin; i < end; i++) {
				bvoMsgs.add(messages.get(i).toBvo());
			}
			bvo.setMessages(bvoMsgs);
		}
		return bvo;
	}

	/** 根据消息id移除内存中保存的消息记录*/
	public void remove(long msgStartId) {
		Iterator<ChattingMessage> it = messages.iterator();
		while (it.hasNext()) {
			ChattingMessage msg = it.next();
			long msgId = msg.getId();
			// Only the first message with this id is removed; with no match the list is unchanged.
			if (msgId == msgStartId) {
				it.remove();
				break;
			}
		}
	}

	/**
	 * msgList must be non-null. toHead takes precedence over collectDuplicateMsg, so a prepended
	 * batch is never filtered through StringUtils.isNewIdLarger.
	 */
	public void addList(MpMessageListBvo msgList, boolean toHead, boolean collectDuplicateMsg) {
		List<MpMessageBvo> list = msgList.getMessages();
		if (list != null) {
			if (list.size() > 0) {
				if (messages == null) {
					messages = new ArrayList<ChattingMessage>(list.size());
				}
				int i = 0;
				for (MpMessageBvo per : list) {
					ChattingMessage msg = new ChattingMessage(per);
					if (msg.getDir() != 2) {
						if (toHead) {
							// Inserting at a growing index keeps the batch in its own order ahead
							// of the old messages: existing [c, d] plus batch [a, b] gives [a, b,
							// c, d].
							messages.add(i, msg);
							i++;
						} else if (collectDuplicateMsg) {
							// 重复消息只接收最新
							if (StringUtils.isNewIdLarger(next, Long.toString(msg.getId()), true)) {
								messages.add(msg);
							}
						} else {
							messages.add(msg);
						}
					} else {
						// 重复消息只接收最新
						if (lastSystemMessage == null || lastSystemMessage.getId() < msg.getId())
							lastSystemMessage = msg;
					}
				}
			}
			// The cursor update runs even for an empty batch, but not when the batch list is null.
			if (toHead) {
				this.prev = msgList.getPrev();
			} else {
				// 重复消息只接收最新
				if (StringUtils.isNewIdLarger(next, msgList.getNext(), true)) {
					this.next = msgList.getNext();
				}
			}
		}
		if (messages == null)
			messages = new ArrayList<ChattingMessage>(0);
	}

	public void addSession(int localSeq, ChattingMessage msg, boolean isRetryMessage) {
		// A retry passes a message that is already in the list, so it is marked posting and
		// registered again but not appended twice; reusing a localSeq replaces the earlier entry.
		msg.setPosting(true);
		sessions.put(localSeq, msg);
		if (!isRetryMessage) {
			this.messages.add(msg);
		}
	}

	/**
	 * Clears the flag but keeps the entry, so a later updateSession for this localSeq still finds
	 * the message.
	 */
	public void stopSession(int localSeq) {
		ChattingMessage msg = sessions.get(localSeq);
		if (msg != null)
			msg.setPosting(false);
	}

	public void updateSession(int localSeq, ChattingMessage chatResult, boolean collectDuplicateMsg) {
		ChattingMessage msg = sessions.remove(localSeq);
		if (msg != null) {
			if (chatResult.getResult() == 0) { // 下发消息成功
				msg.clone(chatResult);
			} else { // 下发失败，则移除
				// Removal uses object identity, since ChattingMessage does not override equals.
				messages.remove(msg);
			}
		}

		// 接受下发的列表消息
		List<ChattingMessage> tmp = chatResult.getMessages();
		if(tmp!=null){
			if (collectDuplicateMsg) {
				// 重复消息只接收最新
				for (ChattingMessage per : tmp) {
					if (StringUtils.isNewIdLarger(next, Long.toString(per.getId()), true)) {
						messages.add(per);
					}
				}
			} else {
				messages.addAll(tmp);
			}
		}

		// 重复消息只接收最新
		if (StringUtils.isNewIdLarger(next, Long.toString(chatResult.getId()), true) && chatResult.getId() > 0) {
			this.next = chatResult.getId() + "";
		}
	}

	public ChattingMessage getLastSystemMessage() {
		return lastSystemMessage;
	}

	public void clearLastSystemMessage() {
		lastSystemMessage = null;
	}

	public List<ChattingMessage> getMessages() {
		return messages;
	}

	public ChattingMessage getLastMessage() {
		return messages.size() == 0 ? null : messages.get(messages.size() - 1);
	}

	public String getPrev() {
		return prev;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

}
