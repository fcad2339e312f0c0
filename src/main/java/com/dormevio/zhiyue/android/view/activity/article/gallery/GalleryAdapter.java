/*
 * Fills a grid of image cells from the shared AdapterContext, which the owning activity fills
 * before the adapter is built. Each bind sizes the cell to itemSize, asks the image fetcher for
 * the image at that size, and sets a click listener that passes the image id to
 * gotoArticleGallary. Recycled cells keep their GalleryHolder in the view tag and have their old
 * images recycled before being rebound.
 */
package com.dormevio.zhiyue.android.view.activity.article.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

class GalleryAdapter extends BaseAdapter {

    /**
     * Fields are read on every bind, so all of them must be set before the grid asks for views;
     * only imageInfos may be null, which shows an empty grid.
     */
    public static class AdapterContext {
        public List<ImageInfo> imageInfos;
        public LayoutInflater inflater;
        public ZhiyueScopedImageFetcher imageFetcher;
        public GotoArticleGallary gotoArticleGallary;
        public ItemSize itemSize;

    }
    public static interface GotoArticleGallary {
        public void to(String imageInfoId);
    }

    private final AdapterContext adapterContext;

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not called for it.
        return adapterContext.imageInfos == null ? 0 : adapterContext.imageInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return adapterContext.imageInfos == null ? null : adapterContext.imageInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public GalleryAdapter(AdapterContext adapterContext) {
        this.adapterContext = adapterContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryHolder holder;
        View view;
        if (convertView == null) {
            view = createView();
            holder = new GalleryHolder(view);
            view.setTag(holder);
        } else {
            // Recycles images left in the reused cell from its previous position before it is
            // rebound.
            ImageWorker.recycleImageViewChilds(convertView);
            view = convertView;
            holder = (GalleryHolder) view.getTag();
        }
        final String imgId = adapterContext.imageInfos.get(position).getImageId();
        // A new listener is set on each bind so a reused cell opens the image of its current
        // position, not its old one.
        view.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				adapterContext.gotoArticleGallary.to(imgId);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

        setHeight(view);
        // Clears the previous bitmap before the fetcher is asked for the new image, so a reused
        // cell never keeps the old picture.
        holder.imageView.setImageBitmap(null);
        adapterContext.imageFetcher.loadImage(imgId, adapterContext.itemSize.getWidth(), adapterContext.itemSize.getHeight(), holder.imageView);
        ImageWorker.hasRecycledImageViewChilds(view);
		return view;
    }

    /**
     * Sets the cell's width and height from itemSize. Cells inflated without a parent may have no
     * layout params, so new AbsListView params are created then; otherwise the existing params are
     * changed in place.
     */
    private void setHeight(View view) {
        if (view.getLayoutParams() == null)
            view.setLayoutParams(new AbsListView.LayoutParams(adapterContext.itemSize.getWidth() ,adapterContext.itemSize.getHeight()));
        else {
            view.getLayoutParams().width = adapterContext.itemSize.getWidth();
            view.getLayoutParams().height = adapterContext.itemSize.getHeight();
        }
    }


    /**
     * Inflated with a null root, so the layout's root params are dropped and setHeight supplies
     * them.
     */
    private View createView() {
        return adapterContext.inflater.inflate(R.layout.photo_gallery_item, null);
    }
}
