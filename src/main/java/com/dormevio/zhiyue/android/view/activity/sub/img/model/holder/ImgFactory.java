/*
 * Builds cell holders from an inflated cell layout by looking up fixed view ids. Every variant
 * fills the same root and image views, then adds the views its type needs: a number label and
 * selection marker, a delete button, or both the label and the button.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.model.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class ImgFactory {
    public static BaseImgHolder createBase(View view) {
        BaseImgHolder item = new BaseImgHolder();
        item.setItem(view.findViewById(R.id.photo_grid_item));
        item.setImg((ImageView) view.findViewById(R.id.grid_item_img));

        return item;
    }

    public static NumberHolder createNumber(View view) {
        NumberHolder item = new NumberHolder();
        item.setItem(view.findViewById(R.id.photo_grid_item));
        item.setImg((ImageView) view.findViewById(R.id.grid_item_img));
        item.setNumber((TextView) view.findViewById(R.id.grid_offset));
        // The marker is set only when the layout contains it, so otherwise gridSelect stays null.
        // PhotoAdapter calls getGridSelect without a null check, so layouts used with that adapter
        // need this view.
        if(view.findViewById(R.id.grid_pic_selete)!=null){
            item.setGridSelect(view.findViewById(R.id.grid_pic_selete));
        }
        return item;
    }

    public static DeleteHolder createDelete(View view) {
        DeleteHolder item = new DeleteHolder();
        item.setItem(view.findViewById(R.id.photo_grid_item));
        item.setImg((ImageView) view.findViewById(R.id.grid_item_img));
        item.setDelete((ImageView) view.findViewById(R.id.btn_delete));
        // Only this variant forces the delete button visible. createCom leaves the button's
        // visibility as the layout defines it.
        item.getDelete().setVisibility(View.VISIBLE);
        return item;
    }

    public static ComImgHolder createCom(View view) {
        ComImgHolder item = new ComImgHolder();
        item.setItem(view.findViewById(R.id.photo_grid_item));
        item.setImg((ImageView) view.findViewById(R.id.grid_item_img));
        item.setDelete((ImageView) view.findViewById(R.id.btn_delete));
        item.setNumber((TextView) view.findViewById(R.id.grid_offset));
        return item;
    }

}
