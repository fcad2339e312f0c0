/*
 * Lists service categories, each as an IdNameMeta pair of id and name.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;

import java.io.Serializable;
import java.util.List;

public class ServiceCategoryMetas implements Serializable {

	List<IdNameMeta> data;

	public List<IdNameMeta> getData() {
		return data;
	}

}
