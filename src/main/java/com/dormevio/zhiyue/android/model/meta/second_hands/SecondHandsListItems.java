package com.dormevio.zhiyue.android.model.meta.second_hands;

import java.io.Serializable;
import java.util.List;
import org.apache.http.NameValuePair;

public class SecondHandsListItems implements Serializable {

	/**
	 * The query that gave this page, kept to ask for the next one; not part of the JSON.
	 */
	transient List<NameValuePair> params;

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}
}
