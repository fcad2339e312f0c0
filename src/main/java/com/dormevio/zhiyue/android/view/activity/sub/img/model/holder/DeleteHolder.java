/*
 * Holder variant that adds a delete button view to the base cell fields.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.model.holder;

import android.widget.ImageView;

public class DeleteHolder extends BaseImgHolder {
    private ImageView delete;

    public ImageView getDelete() {
        return delete;
    }

    public void setDelete(ImageView delete) {
        this.delete = delete;
    }

}
