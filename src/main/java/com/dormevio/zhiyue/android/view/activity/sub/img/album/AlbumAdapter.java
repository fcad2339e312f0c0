/*
 * Adapts a list of AlbumItem to the album list. resetData swaps in a new list and redraws, and
 * getView fills a row and binds its click. A click starts PhotoActivity for that album's images
 * with the shared selectImgs, the picking limits and the request code the activity checks in
 * onActivityResult.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.album;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.view.activity.sub.img.photo.PhotoActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ImgSize;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per album: its cover, name and photo count. Tapping a row opens the album's photos for
 * picking, with the images picked so far.
 */
class AlbumAdapter extends BaseAdapter {

	private final Activity activity;
	private final ImgSize imgSize;
	private final List<ImageDraftImpl> selectImgs;
	private final int requestCode;
	private final int needMax;
	private final int needMinHeight;
	private final int needMinWidth;
	/**
	 * Starts empty, so getCount is 0 before the first resetData.
	 */
	private List<AlbumItem> albums = new ArrayList<AlbumItem>();

	public AlbumAdapter(Activity activity, ImgSize imgSize, List<ImageDraftImpl> selectImgs, int requestCode,
			int needMax, int needMinHeight, int needMinWidth) {
		this.activity = activity;
		this.imgSize = imgSize;
		this.selectImgs = selectImgs;
		this.requestCode = requestCode;
		this.needMax = needMax;
		this.needMinHeight = needMinHeight;
		this.needMinWidth = needMinWidth;
	}

	public void resetData(List<AlbumItem> albums) {
		// A null list becomes an empty one, so getCount and getItem never see null.
		this.albums = albums == null ? new ArrayList<AlbumItem>() : albums;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public AlbumItem getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cover size is set only when a row is inflated; a recycled row keeps the size it got
		// then.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.album_item, parent, false);
			ImageView cover = (ImageView) convertView.findViewById(R.id.album_cover);
			cover.getLayoutParams().width = imgSize.getWidth();
			cover.getLayoutParams().height = imgSize.getHeight();
		}
		final AlbumItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.album_name)).setText(item.getName());
		// An album with no image list shows (0); an album of 12 images shows (12).
		int count = item.getImgList() == null ? 0 : item.getImgList().size();
		((TextView) convertView.findViewById(R.id.album_count)).setText("(" + count + ")");
		ImageView cover = (ImageView) convertView.findViewById(R.id.album_cover);
		if (item.getCoverImgSrc() != null) {
			ImageLoaderZhiyue.getInstance().displayImage("file://" + item.getCoverImgSrc(), cover);
		}
		// The listener is set again on every call because a row view can be reused for another
		// album. item is final, so the listener opens this position's album.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoActivity.startForResult(activity, needMax, needMinHeight, needMinWidth, selectImgs, requestCode,
						item.getImgList(), item.getName());
			}
		});
		return convertView;
	}
}
