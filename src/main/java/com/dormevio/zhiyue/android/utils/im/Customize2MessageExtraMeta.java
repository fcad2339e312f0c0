package com.dormevio.zhiyue.android.utils.im;

/**
 * The extra of a text-and-link message: its type, its words, and the link's words and url.
 */
public class Customize2MessageExtraMeta {

	String type;
	String word;
	String linkword;
	String linkurl;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getLinkword() {
		return linkword;
	}

	public void setLinkword(String linkword) {
		this.linkword = linkword;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
}
