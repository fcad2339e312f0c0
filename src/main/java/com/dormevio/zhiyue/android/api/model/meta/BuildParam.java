package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class BuildParam implements Serializable {

	public BuildParam() {
		super();
	}

	private String cover5;
	private int id;
	private String splash;

	public String getCover5() {
		return cover5;
	}

	public void setCover5(String cover5) {
		this.cover5 = cover5;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSplash() {
		return splash;
	}

	public void setSplash(String splash) {
		this.splash = splash;
	}

	/** Navigation of the app's home, as the ordinal of AppParams.NavType (0 main, 1 grid menu, 2 fixed tabs). */
	private int navType;

	public int getNavType() {
		return navType;
	}

	/**
	 * The setter takes any int. Values outside the ordinals of AppParams.NavType aren't rejected
	 * here.
	 */
	public void setNavType(int navType) {
		this.navType = navType;
	}

	/** Name, icon and description of the app, shown in the app square. */
	private String name;
	/**
	 * With no setters, name, icon and desc stay null unless something writes the fields directly.
	 */
	private String icon;
	private String desc;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getDesc() {
		return desc;
	}
}
