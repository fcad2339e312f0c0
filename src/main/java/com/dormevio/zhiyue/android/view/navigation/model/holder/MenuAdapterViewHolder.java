/*
 * Holds the clip data, column type and views for one menu entry, so the setter classes can fill
 * the item from a single object; every field is public and mutable.
 */
package com.dormevio.zhiyue.android.view.navigation.model.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

public class MenuAdapterViewHolder {

	public ClipMeta clipMeta;



	public ClipMeta.ColumnType dataType;
	public ImageView img;
	public View root;

	public View textRoot;

	public TextView clipNameView;

	public TextView clipDescView;

}
