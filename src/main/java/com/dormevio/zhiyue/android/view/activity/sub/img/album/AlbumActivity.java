/*
 * Runs the album picker. onCreate restores the images already picked from ZhiyueBundle into
 * selectImgs and hands that one list to both the album data controller and the header controller.
 * The photo page answers under REQUEST_CODE_PHOTO, and its picks refill selectImgs in place. A
 * JUMP result or the header's button ends this page through returnImages, which sends the picks
 * back as a ZhiyueBundle id. startForResult is the way in and passes the limits as extras.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.sub.img.photo.PhotoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表: lists the phone's albums; an album opens its photos for picking. OK (here or on the
 * photo page) hands the picked images back under "image", as an id of ZhiyueBundle, which
 * PictureDialogController reads.
 */
public class AlbumActivity extends ZhiyueActivity {

	public static final String RESULT_IMAGES = "image";
	private static final String SELECTED_IMAGES = "selectedImages";
	private static final String NEED_MAX = "needMax";
	private static final String NEED_MIN_HEIGHT = "needMinHeight";
	private static final String NEED_MIN_WIDTH = "needMinWidth";
	static final int REQUEST_CODE_PHOTO = 1;

	/**
	 * The same list object is kept for the page's life, so a list given to both controllers sees
	 * later picks; onActivityResult refills it rather than assigning a new one.
	 */
	private List<ImageDraftImpl> selectImgs;
	private AlbumDataController dataController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);
		Intent intent = getIntent();
		selectImgs = new ArrayList<ImageDraftImpl>();
		// A missing extra gives id 0. Anything that is not a List, a null peek result included,
		// leaves selectImgs empty.
		Object images = ZhiyueBundle.getInstance().peek(intent.getLongExtra(SELECTED_IMAGES, 0));
		if (images instanceof List) {
			selectImgs.addAll((List<ImageDraftImpl>) images);
		}
		// These are the defaults when an extra is absent: at most 1 image, and no minimum height
		// or width (0).
		dataController = new AlbumDataController(this, selectImgs, REQUEST_CODE_PHOTO,
				intent.getIntExtra(NEED_MAX, 1), intent.getIntExtra(NEED_MIN_HEIGHT, 0),
				intent.getIntExtra(NEED_MIN_WIDTH, 0));
		new AlbumHeaderController(this, selectImgs, new AlbumHeaderController.Jumper() {
			@Override
			public void to() {
				returnImages();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only photo page results that carry data are handled; a result without data keeps the
		// current picks.
		if (requestCode != REQUEST_CODE_PHOTO || data == null) {
			return;
		}
		// RESULT_OK takes the picks and stays on the album list. JUMP takes them and also returns
		// them to the caller at once.
		if (resultCode == RESULT_OK || resultCode == PhotoActivity.JUMP) {
			Object images = ZhiyueBundle.getInstance().peek(data.getLongExtra(PhotoActivity.SELECTED_IMAGES, 0));
			// The identity check skips refilling a list from itself, which clear() would empty.
			// The copy is taken before clear() so the source is read in full first.
			if (images instanceof List && images != selectImgs) {
				List<ImageDraftImpl> picked = new ArrayList<ImageDraftImpl>((List<ImageDraftImpl>) images);
				selectImgs.clear();
				selectImgs.addAll(picked);
			}
			if (resultCode == PhotoActivity.JUMP) {
				returnImages();
			}
		}
	}

	private void returnImages() {
		Intent intent = new Intent();
		// A new ArrayList is stored, so later changes to selectImgs do not reach the list the
		// caller reads back.
		intent.putExtra(RESULT_IMAGES, ZhiyueBundle.getInstance().put(new ArrayList<ImageDraftImpl>(selectImgs)));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Lets the data controller cancel its work before the activity goes away.
		if (dataController != null) {
			dataController.cancelTask();
		}
		super.onDestroy();
	}

	public static void startForResult(Activity activity, int maxNums, int minHeight, int minWidth,
			List<ImageDraftImpl> existImages, int requestCode) {
		Intent intent = new Intent(activity, AlbumActivity.class);
		intent.putExtra(NEED_MAX, maxNums);
		intent.putExtra(NEED_MIN_HEIGHT, minHeight);
		intent.putExtra(NEED_MIN_WIDTH, minWidth);
		// With no existing images, SELECTED_IMAGES is left out and onCreate starts with an empty
		// list.
		if (existImages != null) {
			intent.putExtra(SELECTED_IMAGES, ZhiyueBundle.getInstance().put(existImages));
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same as the full form with no size limits: minHeight and minWidth are both 0.
	 */
	public static void startForResult(Activity activity, int maxNums, List<ImageDraftImpl> existImages, int requestCode) {
		startForResult(activity, maxNums, 0, 0, existImages, requestCode);
	}
}
