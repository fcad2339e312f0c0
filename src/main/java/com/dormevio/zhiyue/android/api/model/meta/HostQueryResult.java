/*
 * Serializable set of three host entries, named main, backup and image, each a HostItem. Any of
 * them can be null, and nothing here falls back from main to backup.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class HostQueryResult implements Serializable {

	public HostQueryResult() {
		super();
	}

	private HostItem backup;
	private HostItem image;
	private HostItem main;

	public HostItem getBackup() {
		return backup;
	}

	public void setBackup(HostItem backup) {
		this.backup = backup;
	}

	public HostItem getImage() {
		return image;
	}

	public void setImage(HostItem image) {
		this.image = image;
	}

	public HostItem getMain() {
		return main;
	}

	public void setMain(HostItem main) {
		this.main = main;
	}
}
