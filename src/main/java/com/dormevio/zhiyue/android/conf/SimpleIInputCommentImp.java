/*
 * Accepts comment text only when something remains after trimming; otherwise it shows a notice and
 * rejects it.
 */
package com.dormevio.zhiyue.android.conf;

import android.content.Context;
import android.text.TextUtils;

import com.dormevio.zhiyue.android.utils.Notice;

public class SimpleIInputCommentImp implements IInputComment {

	private Context context;

	public SimpleIInputCommentImp(Context context) {
		this.context = context;
	}

	@Override
	public boolean sendText(String str) {
		// str must be non-null, and whitespace-only input counts as empty.
		if (TextUtils.isEmpty(str.trim())) {
			Notice.notice(context, "内容不能为空");
			return false;
		}
		return true;
	}
}
