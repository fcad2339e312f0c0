/*
 * Serializable wrapper that holds one TalkPostDataItem under data, null until set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class TalkPostData implements Serializable {

	public TalkPostData() {
		super();
	}

	private TalkPostDataItem data;

	public TalkPostDataItem getData() {
		return data;
	}

	public void setData(TalkPostDataItem data) {
		this.data = data;
	}
}
