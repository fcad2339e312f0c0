/*
 * Builds the album list off the main thread. doInBackground queries the external image store
 * sorted by modification date, newest first. It groups rows by bucket display name and keeps
 * first-seen order. onPostExecute then hands the list to the callback on the main thread.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.album;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's images from the media store, newest first, and groups them into albums by
 * their folder (bucket) name; the first image of an album is its cover.
 */
class LoadLocalImgsTask extends AsyncTask<Void, Void, List<AlbumItem>> {

	public interface Callback {
		void handle(List<AlbumItem> albumItems);
	}

	private final Activity activity;
	private final Callback callback;

	public LoadLocalImgsTask(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	protected List<AlbumItem> doInBackground(Void... params) {
		// The map is keyed by bucket name. Insertion order puts the album holding the newest image
		// first.
		Map<String, AlbumItem> albums = new LinkedHashMap<String, AlbumItem>();
		String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.ORIENTATION };
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null,
					null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// Stops early once the task is cancelled; a null cursor yields no albums.
			while (cursor != null && cursor.moveToNext() && !isCancelled()) {
				String path = cursor.getString(0);
				if (path == null) {
					continue;
				}
				String bucket = cursor.getString(1);
				// Images without a bucket name are grouped under the empty name.
				if (bucket == null) {
					bucket = "";
				}
				AlbumItem album = albums.get(bucket);
				if (album == null) {
					album = new AlbumItem();
					album.setName(bucket);
					// Rows arrive newest first, so a bucket's first path seen, its newest image,
					// becomes the cover.
					album.setCoverImgSrc(path);
					album.setImgList(new ArrayList<ImageDraftImpl>());
					albums.put(bucket, album);
				}
				// Column 2 is the orientation from the projection; the other ImageDraftImpl
				// arguments are fixed values.
				album.getImgList().add(new ImageDraftImpl(path, cursor.getInt(2), true, 0, 0));
			}
		} catch (Exception e) {
		} finally {
			// The cursor is closed however the loop ends. After an exception, the albums built so
			// far are still returned.
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<AlbumItem>(albums.values());
	}

	@Override
	protected void onPostExecute(List<AlbumItem> albumItems) {
		if (callback != null) {
			callback.handle(albumItems);
		}
	}
}
