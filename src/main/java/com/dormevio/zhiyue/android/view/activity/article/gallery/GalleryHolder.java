/*
 * Caches one gallery cell's image view so reused grid cells skip the findViewById lookup.
 */
package com.dormevio.zhiyue.android.view.activity.article.gallery;

import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;

public class GalleryHolder {
    public ImageView imageView;

    public GalleryHolder(View view) {
        this.imageView = (ImageView) view.findViewById(R.id.img);
    }
}
