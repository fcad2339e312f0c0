package com.dormevio.zhiyue.android.view.activity.sub.img.model.holder;

import android.widget.TextView;

/**
 * Cell holder for the picked-images strip: the delete button of DeleteHolder plus the order
 * number text.
 */
public class ComImgHolder extends DeleteHolder {

    /**
     * Null until setNumber is called.
     */
    private TextView number;

    public TextView getNumber() {
        return number;
    }

    public void setNumber(TextView number) {
        this.number = number;
    }

}
