/*
 * Loads the device's photo albums in the background and fills the album list with them. The
 * constructor builds the adapter around the shared selection list and the pick limits, starts the
 * load task, then attaches the adapter to the list view. When the task reports back, its result is
 * posted to the handler, reordered so camera albums lead, handed to the adapter, and the loading
 * view is hidden.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.album;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.utils.ImgSize;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 相册数据控制器
 */
class AlbumDataController {

	private final int REQUEST_CODE;

	private final int NEED_MAX;
	private final int NEED_MIN_WIDTH;
	private final int NEED_MIN_HEIGHT;

	private final Activity activity;
	private List<ImageDraftImpl> selectImgs;
	private final AlbumAdapter adapter;

	private final static int IMG_SIZE = 150;

	private LoadLocalImgsTask loadLocalImgsTask;

	private final Handler handler;

	public AlbumDataController(Activity activity,
			List<ImageDraftImpl> selectImgs, int requestCode, int needMax,
			int imgMinHeight, int imgMinWidth) {
		this.activity = activity;
		this.selectImgs = selectImgs;

		this.REQUEST_CODE = requestCode;

		this.NEED_MAX = needMax;
		this.NEED_MIN_HEIGHT = imgMinHeight;
		this.NEED_MIN_WIDTH = imgMinWidth;

		this.adapter = new AlbumAdapter(activity, new ImgSize(IMG_SIZE),
				this.selectImgs, REQUEST_CODE, NEED_MAX, NEED_MIN_HEIGHT,
				NEED_MIN_WIDTH);

		initImageGrid();

		// Handler() binds to the looper of the thread running this constructor, so the task's
		// result is applied on that thread; the callback reads this field when the task reports,
		// not when the callback is created.
		this.handler = new Handler();

		ListView listView = (ListView) activity.findViewById(R.id.list);
		listView.setAdapter(adapter);
	}

	private void initImageGrid() {
		loadLocalImgsTask = new LoadLocalImgsTask(activity,
				new LoadLocalImgsTask.Callback() {
					@Override
					public void handle(final List<AlbumItem> albumItems) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// sort runs before the null check below, so a null album list
								// is sorted as an empty one and the notice is still shown.
								adapter.resetData(sort(albumItems != null ? albumItems
										: new ArrayList<AlbumItem>()));

								activity.findViewById(R.id.loading_field)
										.setVisibility(View.INVISIBLE);

								if (albumItems == null || albumItems.size() == 0) {
									Notice.notice(activity, "您的手机没有相册");
								}
							}
						});
					}
				});
		NBSAsyncTaskInstrumentation.execute(loadLocalImgsTask);
	}

	private static final List<String> CAMERA = new ArrayList<String>(3);
	
	static {
		CAMERA.add("Camera");
		CAMERA.add("camera");
	}
	
	// camera albums first, renamed, followed by all other albums
	private List<AlbumItem> sort(List<AlbumItem> albumItems) {
		List<AlbumItem> result = new LinkedList<AlbumItem>();
		
		// Matching is case-sensitive against the two listed spellings, so a folder named CAMERA
		// keeps its place and its own name.
		for (AlbumItem item : albumItems) {
			if (CAMERA.contains(item.getName())) {
				item.setName("相机");
				result.add(item);
			}
		}

		for (AlbumItem item : albumItems) {
			// AlbumItem does not override equals, so contains compares identity and skips exactly
			// the items added by the first loop. Example: Screenshots, Camera, camera becomes 相机,
			// 相机, Screenshots.
			if (!result.contains(item)) {
				result.add(item);
			}
		}

		return result;
	}

	/**
	 * The constructor always creates the task, so this can be called any time after construction;
	 * true lets a running load be interrupted.
	 */
	public void cancelTask() {
		loadLocalImgsTask.cancel(true);
	}
}
