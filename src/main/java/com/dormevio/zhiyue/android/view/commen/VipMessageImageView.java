/*
 * Binds an array of image references to a grid found in a parent view, using one square,
 * center-cropped ImageView per image loaded through ImageLoaderZhiyue. The cell size is fixed at
 * 94 density-independent units, converted to pixels in the constructor. The constructor casts the
 * context to Activity and its application to ZhiyueApplication, so it needs an Activity context of
 * that application. Each setImages call replaces the grid's adapter, and a null or empty array
 * hides the grid.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;

public class VipMessageImageView {

    Context context;
    ViewHolder viewHolder = new ViewHolder();
    int imageSize;
    ZhiyueScopedImageFetcher scopedImageFetcher;
    ZhiyueApplication application;

    public ViewHolder getView() {
        return viewHolder;
    }

    public VipMessageImageView(View parent, Context context,
            ZhiyueScopedImageFetcher scopedImageFetcher, ZhiyueApplication application) {

        viewHolder.lay_images = (GridViewForEmbed) parent.findViewById(R.id.lay_images);

        // Converts 94 dp to pixels. Example: at density 2.0, 94 × 2.0 = 188 px per cell, and the
        // cast drops any fraction.
        this.imageSize = (int) (94f * (((ZhiyueApplication) ((Activity) context).getApplication())
                .getDisplayMetrics().density));

        this.context = context;
        this.scopedImageFetcher = scopedImageFetcher;
        this.application = application;

        // Read from the application's system manager, separate from the density used for imageSize
        // above.
        metrics = application.getSystemManager().getDisplayMetrics();
    }

    public void resetView() {

    }

    public class ViewHolder {
        GridViewForEmbed lay_images;

    }

    DisplayMetrics metrics;

    public void setImages(String[] images) {
        if (images != null && images.length > 0) {
            viewHolder.lay_images.setVisibility(View.VISIBLE);
            // A new adapter is created on every call, so the grid rebinds every cell from the new
            // array.
            viewHolder.lay_images.setAdapter(new MessageImageAdapter(images));
        } else {
            viewHolder.lay_images.setVisibility(View.GONE);
        }
    }

    private void setImage(ImageView img, FrameLayout layout, String imageId, int width,
            int marginLeft) {
        // Drops any cached drawing of the previous image before the view is reused.
        img.destroyDrawingCache();
        if (StringUtils.isNotBlank(imageId)) {
            LinearLayout.LayoutParams virtualFormLp;
            layout.setVisibility(View.VISIBLE);
            // Gives the container a square width × width size with only a left margin, and the
            // fetch below requests the image at that same size.
            virtualFormLp = new LinearLayout.LayoutParams(width, width);
            virtualFormLp.setMargins(marginLeft, 0, 0, 0);
            layout.setLayoutParams(virtualFormLp);
            scopedImageFetcher.loadImage(imageId, width, width, img);
        } else {
            // A blank id makes the container INVISIBLE rather than GONE, so it still takes up its
            // space.
            layout.setVisibility(View.INVISIBLE);
        }
    }

    class MessageImageAdapter extends BaseAdapter {

        String[] images;

        public MessageImageAdapter(String[] images) {
            this.images = images;
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id, so the ids are stable only while the array
            // stays the same.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return images[position];
        }

        @Override
        public int getCount() {
            return images.length;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Cells are created only when the grid has no view to recycle. A recycled cell
                // keeps its size and scale type and only gets a new image.
                convertView = inflateImageView();
            }

            // Every cell, new or recycled, is reloaded with the image at this position, so a
            // recycled cell does not keep showing its previous image.
            ImageLoaderZhiyue.getInstance().displayImagePortrait94to94(images[position],
                    (ImageView) convertView);

            return convertView;
        }

        public ImageView inflateImageView() {

            // Uses AbsListView layout params because the cells are adapter views placed inside the
            // grid, sized to the square imageSize computed in the constructor.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(imageSize, imageSize);
            ImageView imageShow = new ImageView(context);
            imageShow.setLayoutParams(layoutParams);
            imageShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageShow.setFocusable(false);

            return imageShow;
        }

    }

}
