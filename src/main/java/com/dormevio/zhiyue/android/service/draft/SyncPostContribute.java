/*
 * Sends a contribution synchronously. It updates the existing one when pid is non-blank and
 * creates a new one otherwise, turning network and parse exceptions into codes -1 and -2.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.StringUtils;

import org.apache.http.HttpException;

/**
 * 同步发送投稿
 */
public class SyncPostContribute {

	final ZhiyueModel zhiyueModel;

	public SyncPostContribute(ZhiyueModel zhiyueModel) {
		super();
		this.zhiyueModel = zhiyueModel;
	}

	protected ActionMessage execute(String pid, String media_id, String post_text, String target) {
		ActionMessage message = null;
		try {
			// A null or blank pid creates a new contribution; PostActionImpl passes the draft's id
			// here.
			if (StringUtils.isNotBlank(pid)) {
				message = zhiyueModel.updateContribute(pid, post_text, media_id, target);
			} else {
				message = zhiyueModel.postContribute(post_text, media_id, target);
			}
		} catch (HttpException e) {
			e.printStackTrace();
			message = new ActionMessage(-1, "网络错误");
		} catch (DataParserException e) {
			e.printStackTrace();
			message = new ActionMessage(-2, "数据错误");
		}
		return message;
	}
}
