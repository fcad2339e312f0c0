/*
 * Builds a flip-through card view. initView, run from the base constructor, inflates the card
 * layout, wraps an inner adapter in a FlipViewController and adds that controller to the layout's
 * main_card container. The adapter reports ten positions and inflates the full-picture card layout
 * for each, without any item data.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aphidmobile.flip.FlipViewController;
import com.dormevio.zhiyue.android.R;

/**
 * 翻页-卡片内容类
 */

public class MainContentCardFlip extends MainContentCard {

    private static final int HOLDER_LAYOUT_RES = R.layout.main_card;

    private FlipViewController flipView;
    private FlipAdapter flipAdapter;

    public MainContentCardFlip(Activity act) {
        super(act);
    }

    @Override
    protected void initView() {
        view = getInflater().inflate(HOLDER_LAYOUT_RES, null);
        // The layout must hold a ViewGroup with id main_card; if the id is missing, holder is null
        // and addView below throws.
        ViewGroup holder = (ViewGroup) view.findViewById(R.id.main_card);

        flipView = new FlipViewController(context);
        flipAdapter = new FlipAdapter();
        flipView.setAdapter(flipAdapter);
        // RGB_565 animation bitmaps take two bytes per pixel and drop alpha, half the memory of
        // ARGB_8888.
        flipView.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
        holder.addView(flipView);
    }

    /**
     * 卡片类型
     */
    private enum CardType {

        /**
         * Each constant maps a card style to its layout resource; the adapter below uses only
         * FULL_PIC.
         */
        FULL_PIC(R.layout.in_card_pic_1), HALF_PIC(
                R.layout.in_card_pic_2), FULL_TEXT(R.layout.in_card_txt);

        private int layoutRes;

        CardType(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public int getLayoutRes() {
            return layoutRes;
        }
    }

    private class FlipAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getInflater().inflate(
                    CardType.FULL_PIC.getLayoutRes(), null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 10;
        }

    }
}
