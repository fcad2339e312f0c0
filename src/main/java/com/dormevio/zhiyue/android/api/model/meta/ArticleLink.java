/*
 * Serializable link bean: a description, a target string and an int type. This class interprets
 * neither the type nor the target.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class ArticleLink implements Serializable {

	public ArticleLink() {
		super();
	}

	private String desc;
	private String target;
	private int type;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
