/*
 * Builds a two-level category tree for the second-hand market of a service account from the flat
 * type list that ZhiyueModel returns. Top-level categories are the types whose parent is "0", and
 * each one's children are the types whose parent equals its id. getAllSecondHandTypes must run
 * first; getSortList and getSortSubList only read what it stored.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandTypeMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpException;

public class SecondHandManager {
	List<IdNameMeta> sortDatas;// 有序的list集合
	Map<String, List<IdNameMeta>> sortsubDatas;// 二级分类的 id list 集合

	ZhiyueModel zhiyueModel;

	public SecondHandManager(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
		sortDatas = new ArrayList<>();
		sortsubDatas = new TreeMap<>();
	}

	//根据服务号id 获取二手市场下所有分类数据
	public boolean getAllSecondHandTypes(String clipId)throws HttpException, DataParserException{
		boolean isaccess = false;

		// Clearing before the fetch means an empty result or a thrown exception leaves empty
		// collections rather than the previous categories.
		sortDatas.clear();
		sortsubDatas.clear();
		// 获取数据
		List<SecondHandTypeMeta> allSecondHandTypes = zhiyueModel.getAllSecondHandTypes(clipId);
		// The result is true only when at least one top-level category exists; its child list may
		// still be empty.
		if (allSecondHandTypes != null && allSecondHandTypes.size() > 0) {
			for (SecondHandTypeMeta meta : allSecondHandTypes) {
				if (StringUtils.equals("0", meta.getParent())) {
					sortDatas.add(new IdNameMeta(meta.getId(), meta.getName()));
				}
			}
			if (sortDatas != null && sortDatas.size() > 0) {
				for (IdNameMeta category : sortDatas) {
					String id = category.getId();
					List<IdNameMeta> sortsubList = new ArrayList<>();
					// Only direct children are gathered, e.g. types 1 (parent 0), 2 (parent 1), 3
					// (parent 2) give sortDatas [1] and map 1 to [2], while 3 is dropped.
					for (SecondHandTypeMeta meta : allSecondHandTypes) {
						if (StringUtils.equals(id, meta.getParent())) {
							sortsubList.add(new IdNameMeta(meta.getId(), meta.getName()));
						}
					}
					// Every top-level id gets an entry, with an empty list when it has no
					// children.
					sortsubDatas.put(id, sortsubList);
				}
				isaccess = true;
			}
		}
		return isaccess;
	}

	/**
	 * Returns the internal list itself, so its contents change on the next fetch.
	 */
	public List<IdNameMeta> getSortList() {
		return sortDatas;
	}

	/**
	 * An id that is not a top-level category returns null, not an empty list.
	 */
	public List<IdNameMeta> getSortSubList(String sortDataId) {
		return sortsubDatas != null ? sortsubDatas.get(sortDataId) : null;
	}


}
