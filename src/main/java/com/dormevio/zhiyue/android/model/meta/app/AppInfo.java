/*
 * Builds an app entry either empty or from a BuildParam, whose id is turned into a string with
 * String.valueOf; marked is the only field with a setter.
 */
package com.dormevio.zhiyue.android.model.meta.app;

import com.dormevio.zhiyue.android.api.model.meta.BuildParam;

import java.io.Serializable;

/**
 * An app of the square; marked when the user bookmarked it.
 */
public class AppInfo implements Serializable {

	String id;
	String name;
	String icon;
	String desc;
	boolean marked;

	public AppInfo() {
	}

	/**
	 * Copies id, name, icon and desc and leaves marked false. buildParam must not be null, or the
	 * first getter call throws NullPointerException.
	 */
	public AppInfo(BuildParam buildParam) {
		// For example, an id of 42 becomes "42".
		this.id = String.valueOf(buildParam.getId());
		this.name = buildParam.getName();
		this.icon = buildParam.getIcon();
		this.desc = buildParam.getDesc();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}
}
