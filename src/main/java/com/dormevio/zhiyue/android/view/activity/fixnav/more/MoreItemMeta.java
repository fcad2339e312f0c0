/*
 * Wraps one ClipMeta as a menu entry and answers its type by asking the wrapped meta for its
 * column type.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav.more;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

/** 更多界面菜单, 底层数据 */
public class MoreItemMeta {

	final ClipMeta meta;

	public MoreItemMeta(ClipMeta meta) {
		this.meta = meta;
	}

	public ClipMeta.ColumnType getType() {
		return meta.getColumnType();
	}

	public ClipMeta getMeta() {
		return meta;
	}

}
