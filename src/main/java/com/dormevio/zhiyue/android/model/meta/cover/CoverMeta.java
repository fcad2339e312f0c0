/*
 * A cover entry built on the clip id, name and image fields. meger copies another cover's name and
 * image over this one, each only when the other's value is not blank, and never changes the id.
 */
package com.dormevio.zhiyue.android.model.meta.cover;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

public class CoverMeta extends ClipMeta {

	public CoverMeta(String id, String name, String image) {
		super(id, name, image);
	}

	public CoverMeta() {
	}

	public void meger(CoverMeta b) {
		if (StringUtils.isNotBlank(b.getName())) {
			setName(b.getName());
		}

		if (StringUtils.isNotBlank(b.getImage())) {
			setImage(b.getImage());
		}
	}
}
