/*
 * Holds a titled list of topics and can join their subject ids into one semicolon-separated
 * string.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;

import java.util.List;

public class MultiSubjectBvo {
    String title;
	List<TopicListBean> subjects;

	public List<TopicListBean> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<TopicListBean> subjects) {
		this.subjects = subjects;
	}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
	
	public String getMultiSubjectIds() {
		String ids = "";
		// Joins ids the same way as the article list: the subject ids "s1" and "s2" give "s1;s2",
		// and a null or empty list gives "".
		if (subjects != null && subjects.size() > 0) {
			for(TopicListBean s : subjects) {
				if (StringUtils.isNotBlank(ids)) {
					ids = ids + ";" + s.getSubjectId();
				} else {
					ids = s.getSubjectId();
				}
			}
		}
		return ids;
	}
}
