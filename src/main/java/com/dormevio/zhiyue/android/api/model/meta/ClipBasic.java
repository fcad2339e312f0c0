/*
 * Serializable bean holding only an id and a name, both strings that stay null until their setters
 * run.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class ClipBasic implements Serializable {

	public ClipBasic() {
		super();
	}

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
