/*
 * Callers pair a fetch method with a load method: the article JSON from getArticleJson or
 * getArticleItemIdJson goes to loadArticle, and the JSON from getArticleGrabJson goes to
 * loadGrabArticle. The fetch and parse steps stay separate, so a caller can keep or cache the raw
 * string before parsing it.
 */
package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

/**
 * Fetches the JSON of an article (by id, by item id, or a grab article) and parses it. The fetch
 * methods give null when the request fails; the load methods give null for blank JSON.
 */
public class ArticleInfoLoader {

	private static final String TAG = "ArticleInfoLoader";

	final ZhiyueModel zhiyueModel;
	/**
	 * Built once with its own JsonParser and reused by both load methods.
	 */
	final MetaParser metaParser = new MetaParser(new JsonParser());

	public ArticleInfoLoader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public String getArticleJson(String articleId, boolean withComments, int versionType) {
		try {
			// Any exception from the model, checked or unchecked, is logged with only its message
			// and becomes null, so the caller has to test for null before parsing.
			return zhiyueModel.getArticleDetailJSONFromId(articleId, withComments, versionType);
		} catch (Exception e) {
			Log.e(TAG, "article " + articleId + ": " + e.getMessage());
			return null;
		}
	}

	public String getArticleItemIdJson(String itemId, boolean withComments, int versionType) {
		try {
			return zhiyueModel.getArticleDetailJSONFromItemId(itemId, withComments, versionType);
		} catch (Exception e) {
			Log.e(TAG, "article item " + itemId + ": " + e.getMessage());
			return null;
		}
	}

	public String getArticleGrabJson(String articleId) {
		try {
			return zhiyueModel.getArticleGrabJSONFromId(articleId);
		} catch (Exception e) {
			Log.e(TAG, "grab article " + articleId + ": " + e.getMessage());
			return null;
		}
	}

	public VoArticleDetail loadArticle(String json) throws DataParserException {
		// Blank JSON returns null without reaching the parser. A non-blank string that does not
		// parse throws DataParserException to the caller.
		return StringUtils.isBlank(json) ? null : metaParser.toArticleDetail(json);
	}

	public GrabActionMessage loadGrabArticle(String json) throws DataParserException {
		return StringUtils.isBlank(json) ? null : metaParser.toGrabActionMessage(json);
	}
}
