/*
 * Serializable holder for push-notice fields: notice type, name, message type, the target article
 * and vote ids, floor, content, and a RongCloud IM flag with its conversation type.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.service.NoticeType;

import io.rong.imlib.model.Conversation;

import java.io.Serializable;

public class PopMeta implements Serializable{
	 /**
	  * noticeType defaults to NoticeType.MAX and msgType to "-1" until they are set.
	  */
	 public NoticeType noticeType = NoticeType.MAX;// 推送类型
	 public String name;
	 public String msgType="-1";
	 public boolean isFromRongyun;
	 public Conversation.ConversationType chattingType;
	 public String articleId;//推送要跳转的文章id
	 public String taskId;//推送要跳转的投票id
	 public String floor;
	 public String content;
	
}
