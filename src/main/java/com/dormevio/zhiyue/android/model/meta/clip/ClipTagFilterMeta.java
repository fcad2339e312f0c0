package com.dormevio.zhiyue.android.model.meta.clip;

import java.io.Serializable;
import java.util.List;

/**
 * A tag to filter a clip by, with its sub tags.
 */
public class ClipTagFilterMeta implements Serializable {

	String tagId;
	String name;
	boolean hot;
	/**
	 * Recursive: a child is the same type, so walks over tags must handle any depth and null
	 * children.
	 */
	List<ClipTagFilterMeta> children;

	public String getTagId() {
		return tagId;
	}

	public String getName() {
		return name;
	}

	public boolean isHot() {
		return hot;
	}

	public List<ClipTagFilterMeta> getChildren() {
		return children;
	}
}
