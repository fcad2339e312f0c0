/*
 * Converts a ClipInfo into a ClipMeta, turning the clip id into a string and copying name and
 * image.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

public class ClipBuilder {
    public static ClipMeta build(ClipInfo bvo) {
        return new ClipMeta("" + bvo.getClipId(), bvo.getName(), bvo.getImage());
    }
}
