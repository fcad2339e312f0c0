/*
 * Wraps ZhiyueModel article calls synchronously, turning HttpException into ActionMessage -1 and
 * DataParserException into -2, while other exceptions propagate. The shorter overloads fill in
 * defaults and funnel into the eleven-argument postArticle overload. Separate overloads call
 * postSecondHand and updateArticle.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.apache.http.HttpException;

/**
 * 同步发布文章
 */
public class SyncPostArticle {

	final ZhiyueModel zhiyueModel;

	public SyncPostArticle(ZhiyueModel zhiyueModel) {
		super();
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * Supplies is_hide_mobile 0 and, through the next overload, an empty topic id.
	 */
	protected ActionMessage execute(String media_id, String post_text, String clipId, String title, String author, String origin, String target, String tagId,
			String clip_type) {
		return execute(media_id, post_text, clipId, title, author, origin, target, 0, tagId, clip_type);
	}

	protected ActionMessage execute(String media_id, String post_text, String clipId, String title, String author, String origin, String target, int is_hide_mobile,
			String tagId, String clip_type) {
		return this.execute(media_id, post_text, clipId, title, author, origin, target, is_hide_mobile, tagId, clip_type, "");
	}

	/**
	 * This shape has no clip id, target or tag id, and each becomes "". Several overloads take
	 * mostly Strings, so the argument position decides which one is chosen.
	 */
	protected ActionMessage execute(String media_id, String post_text, String title, String author, String orign, int is_hide_mobile, String clip_type,
			String topicId) {
		return this.execute(media_id, post_text, "", title, author, orign, "", is_hide_mobile, "", clip_type, topicId);
	}

	protected ActionMessage execute(String media_id, String post_text, String clipId, String title, String author, String origin, String target, int is_hide_mobile,
			String tagId, String clip_type, String topicId) {
		ActionMessage message = null;
		try {
			// The model receives post_text before media_id, the reverse of this method's own
			// parameter order.
			message = zhiyueModel.postArticle(post_text, media_id, clipId, title, author, origin, target, is_hide_mobile, tagId, clip_type, topicId);
		} catch (HttpException e) {
			e.printStackTrace();
			message = new ActionMessage(-1, "网络错误");
		} catch (DataParserException e) {
			e.printStackTrace();
			message = new ActionMessage(-2, "数据错误");
		}
		return message;
	}

	/**
	 * Unlike the postArticle overloads, this one takes post_text before media_id;
	 * SecondHandTougaoActionImpl passes its arguments in this order.
	 */
	protected ActionMessage execute(String post_text, String media_id, String clipId, String title, String author, String origin, String target, int is_hide_mobile,
			String tagId, String clip_type, String topicId, String type_id, String trade_type, String price, String original_price, String quality) {

		ActionMessage message = null;
		try {
			message = zhiyueModel.postSecondHand(post_text, media_id, clipId, title, author, origin, target, is_hide_mobile, tagId, clip_type, topicId, type_id, trade_type, price,
					original_price, quality);
		} catch (HttpException e) {
			e.printStackTrace();
			message = new ActionMessage(-1, "网络错误");
		} catch (DataParserException e) {
			e.printStackTrace();
			message = new ActionMessage(-2, "数据错误");
		}
		return message;
	}

	/**
	 * Six String arguments select this overload, which updates an existing article identified by
	 * item_id.
	 */
	protected ActionMessage execute(String item_id, String title, String post_text, String contact, String contact_intr, String mobile) {
		ActionMessage message = null;
		try {
			message = zhiyueModel.updateArticle(item_id, title, post_text, contact, contact_intr, mobile);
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
