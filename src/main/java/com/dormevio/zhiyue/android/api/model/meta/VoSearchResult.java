package com.dormevio.zhiyue.android.api.model.meta;

import java.io.Serializable;

public class VoSearchResult implements Serializable {

	public VoSearchResult() {
		super();
	}
}
