/*
 * Holder variant that adds a number label and a selection marker. The photo grid reads the
 * marker's visibility as the cell's selected state.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.model.holder;

import android.view.View;
import android.widget.TextView;

public class NumberHolder extends BaseImgHolder {

    private TextView number;
    /**
     * Visible means selected in the photo grid. It stays null when the layout has no marker view.
     */
    private View gridSelect;


    public View getGridSelect() {
        return gridSelect;
    }

    public void setGridSelect(View gridSelect) {
        this.gridSelect = gridSelect;
    }

    public TextView getNumber() {
        return number;
    }

    public void setNumber(TextView number) {
        this.number = number;
    }

}
