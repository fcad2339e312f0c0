package com.dormevio.zhiyue.android.model.meta.app;

import java.io.Serializable;

/**
 * A way to pay; id 101 is Alipay, 102 WeChat.
 */
public class AppPayItem implements Serializable {

	/**
	 * The id is kept as a string, so compare it with equals, not as a number.
	 */
	String id;
	String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
