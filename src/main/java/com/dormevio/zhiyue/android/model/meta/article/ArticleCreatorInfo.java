/*
 * Read-only holder of four strings. With no setters or constructor arguments, only same-package
 * code or reflection can fill them.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/**
 * Contact details of an article's creator.
 */
public class ArticleCreatorInfo implements Serializable {

	String name;
	String phone;
	String address;
	String tip;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getTip() {
		return tip;
	}
}
