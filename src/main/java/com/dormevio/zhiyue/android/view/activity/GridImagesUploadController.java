/*
 * Shows images chosen for upload in a GridView, with an add tile after them until maxSize is
 * reached. The inherited imagePostShows list feeds the adapter through setGridList, and
 * clearImages resyncs the grid after the base class clears images. Tapping the add tile opens the
 * picture dialog unless the inherited selectedImageInfos already holds maxSize entries. Tapping an
 * image opens an operate dialog, and its item 0 deletes that image. Two optional listeners let the
 * host show or hide a notice and react to deletions.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostShow;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class GridImagesUploadController extends ImagesUploadController {

	GridView gridView;
	Activity activity;
	ImageUploadAdapter adapter;

	int maxSize;
	boolean isCycloImage;

	int imageWidth;
	int imageHeight;

	PictureDialogBuilder pictureDialogBuilder;

	private OnAddImgListener onAddImgListener;
	private OnDeleteImgListener onDeleteImgListener;

	/**
	 * Called from getView on every cell bind: showNotice while the list is empty, hideNotice once
	 * it has images. Either may therefore fire many times.
	 */
	public interface OnAddImgListener {
		void showNotice();

		void hideNotice();
	}

	public interface OnDeleteImgListener {
		void onDelete();
	}

	public void setOnAddImgListener(OnAddImgListener onAddImgListener) {
		this.onAddImgListener = onAddImgListener;
	}

	public void setOnDeleteImgListener(OnDeleteImgListener onDeleteImgListener) {
		this.onDeleteImgListener = onDeleteImgListener;
	}

	/**
	 * 60 dp is converted to pixels for the display density and passed to the base class. The
	 * adapter is attached at once, so the grid shows a single add tile before setGridList is
	 * called.
	 */
	public GridImagesUploadController(Activity activity, GridView gridView,
			int maxSize, int imageWidth, int imageHeight, Boolean isCycloImage,
			int take_picture_flag, int peek_picture_flag) {

		super(activity, ((ZhiyueApplication) activity.getApplication())
				.getSystemManager(), isCycloImage, maxSize,
				imageWidth, imageHeight, DensityUtil.dp2px(activity, 60),
				take_picture_flag, peek_picture_flag);

		this.gridView = gridView;
		this.maxSize = maxSize;
		this.isCycloImage = isCycloImage;
		this.activity = activity;

		this.imageHeight = imageHeight;
		this.imageWidth = imageWidth;

		adapter = new ImageUploadAdapter(activity);
		pictureDialogBuilder = new PictureDialogBuilder(activity,
				pictureDialogController);
		gridView.setAdapter(adapter);
	}

	/**
	 * The adapter keeps this same list object, not a copy, so deletions made in the adapter also
	 * change imagePostShows.
	 */
	public void setGridList() {
		adapter.setList(imagePostShows);
	}

	@Override
	public void clearImages(boolean localOnly) {
		super.clearImages(localOnly);
		setGridList();
	}

	class ImageUploadAdapter extends BaseAdapter {
		ImageView view;
		Activity activity;
		List<ImagePostShow> imageList;

		public ImageUploadAdapter(Activity activity) {
			this.activity = activity;
		}

		/**
		 * A null list is ignored, and the previous list stays in place.
		 */
		public void setList(List<ImagePostShow> list) {
			if (list == null)
				return;
			this.imageList = list;
			notifyDataSetChanged();
		}

		/**
		 * Adds one slot for the add tile until the list is full. Example: maxSize 9 with 3 images
		 * gives 4 cells, and 9 images give 9 cells with no add tile. A null list gives only the
		 * add tile.
		 */
		@Override
		public int getCount() {
			return imageList == null ? 1 : (imageList.size() >= maxSize ? maxSize
					: imageList.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// convertView is never reused; every call builds a new add tile or fetches the image's
			// own view.
			view = null;
			if (imageList == null || imageList.size() == 0) {
				// With an empty list, getCount is 1, so position 0 is the only cell.
				if (position == 0) {
					view = inflateImageView();
					view.setImageResource(R.drawable.add_img);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View view) {
							VdsAgent.onClick(this,view);
							NBSEventTraceEngine.onClickEventEnter(view, this);
							// The limit is checked against selectedImageInfos, not against the
							// grid's list.
							if (selectedImageInfos.size() >= maxSize) {
								Notice.notice(activity, "图片不能大于" + maxSize + "张");
								NBSEventTraceEngine.onClickEventExit();
								return;
							}
							pictureDialogBuilder.show(maxSize > 1, maxSize,
                                    selectedImageInfos);
							NBSEventTraceEngine.onClickEventExit();
						}
					});
				}
				if (onAddImgListener != null) {
					onAddImgListener.showNotice();
				}
			} else {
				if (onAddImgListener != null) {
					onAddImgListener.hideNotice();
				}
				// A position equal to the list size is the trailing add tile. getCount includes
				// that cell only while the size is below maxSize.
				if (position == imageList.size()) {
					view = inflateImageView();
					view.setImageResource(R.drawable.add_img);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View view) {
							VdsAgent.onClick(this,view);
							NBSEventTraceEngine.onClickEventEnter(view, this);
							if (selectedImageInfos.size() >= maxSize) {
								Notice.notice(activity, "图片不能大于" + maxSize + "张");
								NBSEventTraceEngine.onClickEventExit();
								return;
							}
							pictureDialogBuilder.show(maxSize > 1, maxSize,
                                    selectedImageInfos);
							NBSEventTraceEngine.onClickEventExit();
						}
					});
				} else {
					final ImagePostShow imagePostShow = imageList.get(position);
					// The view comes from the ImagePostShow itself, so the same ImageView instance
					// is returned each time this item is bound.
					view = imagePostShow.getImageView();
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						@Instrumented
						public void onClick(final View v) {
							VdsAgent.onClick(this,v);
							NBSEventTraceEngine.onClickEventEnter(v, this);
							showOperateImageDialog(v,
									new ImageDeleteCallback() {
										@Override
										public void onDelete(int item) {
											// Only item 0 of the operate dialog deletes; other
											// items do nothing here. Deleting recycles the image
											// view's bitmaps, removes the entry at this cell's
											// position, then refreshes the grid.
											switch (item) {
											case 0:
												ImageWorker
														.recycleImageViewChilds(v);
												imageList.remove(position);
												notifyDataSetChanged();
												if (onDeleteImgListener != null) {
													onDeleteImgListener
															.onDelete();
												}
												break;
											}
										}
									});
							NBSEventTraceEngine.onClickEventExit();
						}
					});
				}
			}
			return view;
		}

	}
}
