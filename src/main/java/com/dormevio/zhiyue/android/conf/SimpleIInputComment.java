/*
 * Accepts any comment text: sendText returns true without inspecting its argument.
 */
package com.dormevio.zhiyue.android.conf;

public class SimpleIInputComment implements IInputComment{

	@Override
	public boolean sendText(String text) {
		return true;
	}

}
