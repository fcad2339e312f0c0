/*
 * Plain Serializable holder for five strings used by user admin actions, such as the blocking and
 * move entries. Each string is read and written through its own getter and setter with no
 * validation.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class UserMeAdminUrls implements Serializable {

	private String blocking;// 用户屏蔽地址
	private String articleMC;
	private String move;// 稿件搬家
	private String invateUrl;
	private String informUrl;
	
	public String getBlocking() {
		return blocking;
	}
	public void setBlocking(String blocking) {
		this.blocking = blocking;
	}
	public String getArticleMC() {
		return articleMC;
	}
	public void setArticleMC(String articleMC) {
		this.articleMC = articleMC;
	}
	public String getMove() {
		return move;
	}
	public void setMove(String move) {
		this.move = move;
	}
	public String getInvateUrl() {
		return invateUrl;
	}
	public void setInvateUrl(String invateUrl) {
		this.invateUrl = invateUrl;
	}
	public String getInformUrl() {
		return informUrl;
	}
	public void setInformUrl(String informUrl) {
		this.informUrl = informUrl;
	}

}
