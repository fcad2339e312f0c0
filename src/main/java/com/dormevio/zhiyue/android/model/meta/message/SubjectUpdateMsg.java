/*
 * Carries only a count of updated articles for a subject notice.
 */
package com.dormevio.zhiyue.android.model.meta.message;

import java.io.Serializable;

public class SubjectUpdateMsg implements Serializable {

	int updateArticleCnt;

	public int getUpdateArticleCnt() {
		return updateArticleCnt;
	}
}
