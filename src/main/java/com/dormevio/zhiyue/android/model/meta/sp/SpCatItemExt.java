/*
 * Category item that also carries an int type and, optionally, the ClipMeta it came from. The
 * field constructor leaves clipMeta null; the ClipMeta constructor copies its id and name and
 * nulls parent, lbs and update.
 */
package com.dormevio.zhiyue.android.model.meta.sp;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

public class SpCatItemExt extends SpCatItem {
    public SpCatItemExt(int type, String id, String name, String parent, String lbs, String update) {
        super(id, name, parent, lbs, update);
        clipMeta = null;
        this.type = type;
    }

    /**
     * clipMeta must be non-null, since its id and name are read at once.
     */
    public SpCatItemExt(int type, ClipMeta clipMeta) {
        this.clipMeta = clipMeta;
        this.id = clipMeta.getId();
        this.name = clipMeta.getName();
        this.parent = null;
        this.lbs = null;
        this.update = null;
        this.type = type;
    }

    public static final int TYPE_SHOP = 1;

    ClipMeta clipMeta = null;
    int type;

    public int getType() {
        return type;
    }

    public ClipMeta getClipMeta() {
        return clipMeta;
    }
}
