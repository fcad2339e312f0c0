/*
 * Wires the photo grid to a footer strip of selected thumbnails. The footer starts with the
 * incoming selection. The adapter's post-tap clicker adds or removes the tapped image in the
 * footer, and a tapped footer thumbnail opens the pager preview at that image. The activity's
 * layout must already be set, because the grid is looked up from it. The cell size is derived from
 * the screen width.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.photo;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.sub.img.ImgClicker;
import com.dormevio.zhiyue.android.view.activity.sub.img.com.ImgListComponent;
import com.dormevio.zhiyue.android.view.activity.sub.img.model.holder.BaseImgHolder;
import com.dormevio.zhiyue.android.view.activity.sub.img.model.holder.NumberHolder;
import com.dormevio.zhiyue.android.view.activity.utils.ImgSize;
import com.dormevio.zhiyue.android.view.widget.PagerImagesDialog;

import java.util.List;

class PhotoDataController {


    private final Activity activity;
    private final GridView grid;
    private final PhotoAdapter adapter;
    private final ImgListComponent imgListComponent;

    /**
     * Footer clicker: opens the selected-images preview at the tapped thumbnail's index.
     */
    private final ImgClicker clicker = new ImgClicker() {
        @Override
        public void click(View view) {
            BaseImgHolder myViewHolder = (BaseImgHolder) view.getTag();
            PagerImagesDialog.createDialog(activity, activity.getLayoutInflater(), adapter.selectedImages, findPos(myViewHolder.getSrc()), null);
        }

        private int findPos(ImageDraftImpl myViewHolder) {
            int pos = adapter.selectedImages.indexOf(myViewHolder);
            // indexOf returns -1 for an image not in the list, and that becomes 0, so the preview
            // starts at the first image.
            if (pos <= 0) {
                pos = 0;
            }
            return pos;
        }
    };

    public PhotoDataController(Activity activity, ZhiyueScopedImageFetcher imageFetcher, List<ImageDraftImpl> allImages, List<ImageDraftImpl> selectedImages,
                               int imgMaxSize, PhotoAdapter.ShowPreviewCallback callback, int imgMinHeight, int imgMinWidth) {
        this.activity = activity;
        imgListComponent = new ImgListComponent(activity, imageFetcher, imgMaxSize);

        imgListComponent.addClicker(clicker);
        if (selectedImages != null) {
            for (ImageDraftImpl p : selectedImages) {
                imgListComponent.addView(p);
            }
        }

        ImgClicker imgClicker = new ImgClicker() {
            @Override
            public void click(View view) {
                NumberHolder holder = (NumberHolder) view.getTag();
                // Here VISIBLE means added, the opposite test from the adapter's, because this
                // runs after update has already shown or hidden the marker.
                if (isAdd(holder.getGridSelect())) {
                    imgListComponent.addView(holder.getSrc());
                } else {
                    imgListComponent.deleteView(holder.getSrc());
                }
            }
        };

        adapter = new PhotoAdapter(activity, imageFetcher, allImages, selectedImages, new ImgSize(getSize()),
                imgMaxSize, imgClicker, callback, imgMinHeight, imgMinWidth);
        // Requires the activity's content view to be set first, or the grid lookup finds nothing.
        grid = (GridView) activity.findViewById(R.id.photo_grid);
        grid.setAdapter(adapter);
    }

    /**
     * Called from the activity's onDestroy to free grid and footer bitmaps.
     */
    public void recycle() {
        ImageWorker.recycleImageViewChilds(grid);
        imgListComponent.recycle();
    }

    /**
     * Four cells per row across the screen width minus padding on both sides. A width of 1080 with
     * padding 20 gives (1080 - 40) / 4 = 260, and integer division drops any remainder.
     */
    private int getSize() {
        int witdh = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getMaxWidthPixels();
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.photo_padding);
        int intervalWidth = witdh - padding * 2;
        // 每行4张图片
        return intervalWidth / 4;
    }

    private static boolean isAdd(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }
}
