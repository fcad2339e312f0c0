/*
 * Contract for checking comment text; sendText returns whether the text is accepted.
 */
package com.dormevio.zhiyue.android.conf;

public interface IInputComment {
	public boolean sendText(String text);
}
