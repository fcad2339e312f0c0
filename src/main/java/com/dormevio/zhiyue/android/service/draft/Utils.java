/*
 * Serializes one draft or a list of drafts to JSON with JsonWriter. It returns null for a null
 * single draft or when a JsonFormaterException is thrown.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.util.List;

/**
 * 草稿操作类
 */
public class Utils {
	/**
	 * 创建 草稿对应的JSON串
	 */
	public static String getJson(Draft draft) {
		String json = null;
		if (draft == null)
			return json;
		try {
			json = JsonWriter.writeValue(draft);
		} catch (JsonFormaterException e) {
		}
		return json;
	}
	/**
	 * Unlike the single-draft version, there is no null check, so a null list is passed straight
	 * to JsonWriter.
	 */
	public static String getJson(List<Draft> drafts) {
		String json = null;
		try {
			json = JsonWriter.writeValue(drafts);
		} catch (JsonFormaterException e) {
		}
		return json;
	}
}
