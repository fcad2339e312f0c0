/*
 * Grid adapter over one album's images with multi-selection. Selection lives in selectedImages
 * plus a path-to-position map rebuilt after every change. A cell looks selected when its
 * NumberHolder marker is visible. A tap goes through update, which enforces the maximum count and
 * minimum size, changes the list, refreshes the activity's counter, and notifies the callback. It
 * then calls imgClicker, which mirrors the change into the footer. Thumbnails load asynchronously,
 * and the marker is reapplied when a load completes.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.sub.img.ImgClicker;
import com.dormevio.zhiyue.android.view.activity.sub.img.model.holder.ComImgHolder;
import com.dormevio.zhiyue.android.view.activity.sub.img.model.holder.ImgFactory;
import com.dormevio.zhiyue.android.view.activity.sub.img.model.holder.NumberHolder;
import com.dormevio.zhiyue.android.view.activity.utils.ImgSize;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PhotoAdapter extends BaseAdapter {
    /**
     * Public so PhotoDataController's footer clicker can read selectedImages directly.
     */
    public List<ImageDraftImpl> allImages;
    public List<ImageDraftImpl> selectedImages;
    private final ZhiyueScopedImageFetcher imageFetcher;
    private final ImgSize imgSize;
    private final int IMG_MAX_SIZE;
    private final ImgClicker imgClicker;
    private final Activity activity;
    /**
     * Maps an image path to its 1-based position in selectedImages. Only the presence of a key is
     * checked when marking cells.
     */
    private final Map<String, Integer> map;
    private final int IMG_MIN_HEIGHT;
    private final int IMG_MIN_WIDTH;

    /**
     * May be null; update checks before calling it.
     */
    ShowPreviewCallback callback;

    public interface ShowPreviewCallback {
        void onShow(boolean show);
    }


    public PhotoAdapter(Activity activity, ZhiyueScopedImageFetcher imageFetcher, List<ImageDraftImpl> allImages,
                        List<ImageDraftImpl> selectedImages, ImgSize imgSize,
                        int imgMaxSize, ImgClicker imgClicker,
                        ShowPreviewCallback callback, int imgMinHeight, int imgMinWidth) {
        this.activity = activity;
        this.imageFetcher = imageFetcher;
        this.allImages = allImages;
        this.selectedImages = selectedImages;
        this.imgSize = imgSize;
        IMG_MAX_SIZE = imgMaxSize;
        IMG_MIN_HEIGHT = imgMinHeight;
        IMG_MIN_WIDTH = imgMinWidth;
        this.imgClicker = imgClicker;
        this.callback = callback;

        // Sized to the initial selection; buildMap fills it at once so preselected cells show
        // their marker.
        this.map = new HashMap<String, Integer>(selectedImages == null ? 0 : selectedImages.size());
        buildMap();
    }

    @Override
    public int getCount() {
        // A null album list gives an empty grid.
        return allImages == null ? 0 : allImages.size();
    }

    @Override
    public ImageDraftImpl getItem(int position) {
        return allImages == null ? null : allImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View localView, ViewGroup viewGroup) {
        // New cells are inflated with their NumberHolder already set as the tag.
        if (localView == null)
            localView = createImgView();

        NumberHolder holder = (NumberHolder) localView.getTag();
        // Reloads only when the cell is fresh or a reused cell now shows a different path. For
        // example, a cell scrolled from position 3 to 11 reloads. A plain refresh of the same cell
        // only recomputes its marker.
        if (holder.getSrc() == null || !getItem(position).getPath().equals(holder.getSrc().getPath())) {
            // 防止在重用的时候显示位置出错，从后天重新加载图片
            holder.setSrc(getItem(position));

            // 防止在从大图预览选择图片的时候图片选择位置发生变化
            for (int i = 0; i < selectedImages.size(); i++) {
                // Replaces any selected entry that has this path with the cell's own instance at
                // the same index i. Later object-based remove and indexOf calls then match the
                // cell's src.
                ImageDraftImpl path = selectedImages.get(i);
                if (StringUtils.equals(path.getPath(), holder.getSrc().getPath())) {
                    selectedImages.remove(i);
                    selectedImages.add(i, holder.getSrc());
                }
            }

            // Clears the old bitmap and marker first; loadData's callback shows the marker again
            // if the image is selected.
            clearData(localView);
            loadData(holder);
        } else {
            clearNumber(localView);
            resetViewNumber(holder);
        }
        return localView;
    }

    private void clearData(View view) {
        // Recycles bitmaps in the cell's image views before a new image is bound.
        ImageWorker.recycleImageViewChilds(view);
        clearNumber(view);
    }

    /**
     * Uses INVISIBLE rather than GONE because isAdd treats only INVISIBLE as "not selected yet".
     */
    private void clearNumber(View view) {
        NumberHolder holder = (NumberHolder) view.getTag();
        holder.getNumber().setText("");
        holder.getNumber().setVisibility(View.INVISIBLE);
        holder.getGridSelect().setVisibility(View.INVISIBLE);
    }

    private void loadData(final NumberHolder holder) {
        // Local drafts are decoded from their path at cell size. Others are fetched through a URL
        // generated for the same size.
        if (holder.getSrc().isLocal()) {
            imageFetcher.loadLocalImage(holder.getSrc().getPath(), imgSize.getWidth(), imgSize.getHeight(), holder.getImg(), new ImageWorker.ImageQuery.Callback() {
                public void handle(ImageWorker.ImageQuery iq, Bitmap bitmap) {
                    // finished
                    resetViewNumber(holder);
                }
            });
        } else {
            String watermarkUrl = ZhiyueUrl.genImageUrl0(holder.getSrc().getPath(), imgSize.getWidth(), imgSize.getHeight());
            imageFetcher.loadImageByUrl(watermarkUrl, holder.getImg(), new ImageWorker.ImageQuery.Callback() {
                public void handle(ImageWorker.ImageQuery iq, Bitmap bitmap) {
                    // finished
                    resetViewNumber(holder);
                }
            });
        }
    }

    private void resetViewNumber(NumberHolder holder) {
        // Only ever shows the marker; callers hide it first with clearNumber. The image must be in
        // the album list and its path in the map.
        if (holder.getSrc() != null && allImages.contains(holder.getSrc())) {
            Integer num1 = map.get(holder.getSrc().getPath());
            if (num1 != null) {
                holder.getGridSelect().setVisibility(View.VISIBLE);
            }
        }
    }

    private View createImgView() {
        // Inflated without a parent, so the root view's size is set explicitly to the cell size.
        View newView = activity.getLayoutInflater().inflate(R.layout.photo_item, null);
        final NumberHolder holder = ImgFactory.createNumber(newView);
        holder.getItem().setLayoutParams(new RelativeLayout.LayoutParams(imgSize.getWidth(), imgSize.getHeight()));
        holder.getItem().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Tags the clicked item view with the holder so update and imgClicker, which
                // receive this view, can read it back.
                view.setTag(holder);
                update(view);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        newView.setTag(holder);
        return newView;
    }

    /**
     * Rebuilds from scratch: selected [a, b] gives {a: 1, b: 2}, and removing a gives {b: 1}.
     */
    public void buildMap() {
        map.clear();
        final int size = selectedImages == null ? 0 : selectedImages.size();
        for (int i = 0; i < size; i++) {
            selectedImages.get(i);
            map.put(selectedImages.get(i).getPath(), i + 1);
        }
    }

    /**
     * Toggles selection through a ComImgHolder's number label, where INVISIBLE means unselected.
     * On add, the label shows the new count; for example, the third pick shows "3".
     */
    public void resetNumber(View view) {
        ComImgHolder holder = (ComImgHolder) view.getTag();
        if (isAdd(holder.getNumber())) {
            if (selectedImages.size() >= IMG_MAX_SIZE) {
                Notice.notice(activity, "图片不能大于" + IMG_MAX_SIZE + "张");
                return;
            }
            selectedImages.add(holder.getSrc());
            holder.getNumber().setText(selectedImages.size() + "");
            holder.getNumber().setVisibility(View.VISIBLE);
        } else {
            selectedImages.remove(holder.getSrc());
            holder.getNumber().setText("");
            holder.getNumber().setVisibility(View.INVISIBLE);
        }
        buildMap();
        super.notifyDataSetChanged();
    }

    /**
     * Handles a cell tap. Adding is blocked by the count limit or the minimum size, and the method
     * returns early without calling imgClicker. A successful add or remove refreshes the grid and
     * then imgClicker.
     */
    public void update(View view) {

        NumberHolder holder = (NumberHolder) view.getTag();
        // A hidden marker means this tap selects the image.
        if (isAdd(holder.getGridSelect())) {
            // With a limit of 9 and 9 already selected, the tenth tap shows a notice and changes
            // nothing.
            if (selectedImages.size() >= IMG_MAX_SIZE) {
                Notice.notice(activity, "图片不能大于" + IMG_MAX_SIZE + "张");
                return;
            }

            // Checked only when a minimum is set. Dimensions come from the draft, or from decoding
            // just the file header when either is 0.
            if (IMG_MIN_HEIGHT != 0 || IMG_MIN_WIDTH != 0) {
                ImageDraftImpl draft = holder.getSrc();
                if (draft == null) {
                    return;
                }

                int height = draft.getHeight();
                int width = draft.getWidth();
                // A bounds-only decode reports size without allocating pixels. An unreadable file
                // reports -1, so it fails a positive minimum.
                if (height == 0 || width == 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    NBSBitmapFactoryInstrumentation.decodeFile(draft.getPath(), options);
                    height = options.outHeight;
                    width = options.outWidth;
                }

                // With a minimum of 300x300, a 200x400 image is rejected because its height 200 is
                // below 300.
                if (height < IMG_MIN_HEIGHT || width < IMG_MIN_WIDTH) {
                    Notice.notice(activity, "图片尺寸不能小于" + IMG_MIN_HEIGHT + "x" + IMG_MIN_WIDTH);
                    return;
                }
            }

            // Appends the image, so its position is the new list size, then refreshes the counter,
            // tells the callback, and shows the marker.
            selectedImages.add(holder.getSrc());
            ((TextView) activity.findViewById(R.id.count_seleted)).setText(String.format(activity.getString(R.string.text_char_count_hint), "" + selectedImages.size(), allImages.size()));
            ((TextView) activity.findViewById(R.id.count_seleted)).setVisibility(View.VISIBLE);
            if (callback != null) {
                callback.onShow(true);
            }
            holder.getGridSelect().setVisibility(View.VISIBLE);
        } else {
            // Removal hides the counter once nothing is left.
            selectedImages.remove(holder.getSrc());
            ((TextView) activity.findViewById(R.id.count_seleted)).setText(String.format(activity.getString(R.string.text_char_count_hint), "" + selectedImages.size(), allImages.size()));
            if (selectedImages.size() == 0) {
                ((TextView) activity.findViewById(R.id.count_seleted)).setVisibility(View.GONE);
            } else {
                ((TextView) activity.findViewById(R.id.count_seleted)).setVisibility(View.VISIBLE);
            }
            clearNumber(view);
            if (callback != null) {
                callback.onShow(false);
            }
        }
        // Rebuilds the map before notifying, so other visible cells recompute their markers.
        // imgClicker runs last and sees the marker already in its new state.
        buildMap();
        super.notifyDataSetChanged();
        imgClicker.click(view);
    }

    /**
     * Only INVISIBLE counts as unselected.
     */
    private static boolean isAdd(View view) {
        if (view.getVisibility() == View.INVISIBLE) {
            return true;
        }
        return false;
    }

}
