/*
 * Caches downloaded images as files in the configured root directory and reads them back as
 * Bitmaps. Each image's file name comes from one of two private helpers: one joins an image id
 * with a size, the other cuts the id and size out of a URL. Every write first calls
 * checkSpace(null) from Storage, so a full directory loses its oldest tenth of files before the
 * new one is added. Reads go through getStoredFile; a missing file is logged and turned into a
 * null Bitmap.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageStorage extends Storage {

	private static final String LOG_TAG = ImageStorage.class.getName();

	public ImageStorage(StorageConfig config) {
		super(config);
	}

	/**
	 * Builds a File object only and creates nothing on disk; a blank name falls back to the
	 * current epoch milliseconds plus ".jpg".
	 */
	public File createNewImageFile(String newImageFilename) {
		String fn = StringUtils.isBlank(newImageFilename) ? (System.currentTimeMillis() + ".jpg")
				: newImageFilename;
		return new File(getStorageConfig().getRootDir(), fn);
	}

	public boolean storageImage(String imageId, String imageSize,
			byte[] downloadImage) {
		// Evicts old files first, so the directory stays near the configured maximum item count.
		checkSpace(null);
		File imagefile = new File(getStorageConfig().getRootDir(),
				getStoredImageId(imageId, imageSize));
		return FileUtils.writeBytesToFile(downloadImage, imagefile);
	}

	public boolean storageImage(String imageId, String imageSize,
			Bitmap downloadImage) throws IOException {
		checkSpace(null);
		File imagefile = new File(getStorageConfig().getRootDir(),
				getStoredImageId(imageId, imageSize));
		return FileUtils.writeBitmapToFile(downloadImage, imagefile);
	}

	public boolean storeImage(String url, Bitmap downloadImage)
			throws IOException {
		checkSpace(null);
		File imagefile = new File(getStorageConfig().getRootDir(),
				getStoredImageId(url));
		return FileUtils.writeBitmapToFile(downloadImage, imagefile);
	}

	public Bitmap getStorageImage(String imageId, String imageSize) {
		Bitmap b = null;
		try {
			// A blank imageId gives a null name, which makes getStoredFile throw
			// IllegalArgumentException; that exception is not caught here.
			File imageFile = getStoredFile(getStoredImageId(imageId, imageSize));
			b = FileUtils.readFileToBitmap(imageFile);
		} catch (FileNotFoundException e) {
			Log.i(LOG_TAG, "image file " + getStoredImageId(imageId, imageSize)
					+ " not found");
		}
		return b;
	}

	public Bitmap getStoredImage(String url) {
		Bitmap b = null;
		try {
			File imageFile = getStoredFile(getStoredImageId(url));
			b = FileUtils.readFileToBitmap(imageFile);
		} catch (FileNotFoundException ex) {
			// Unlike the id-and-size lookup, a missing file here is logged as an error, and null
			// is still returned.
			Log.e(LOG_TAG, ex);
		}
		return b;
	}

	public void removeStoredImage(String url) throws IOException {
		this.removeStoredFile(getStoredImageId(url));
	}

	private String getStoredImageId(String url) {
		// image id sits between a fixed 25-char prefix and a one-char size suffix
		int pos = url.length() - 2;
		// For a 30-character url, pos is 28, so the id is characters 25 to 27, character 28 is
		// dropped, and character 29 becomes the size, giving "id_size"; urls shorter than 27
		// characters make substring throw.
		String imageId = url.substring(25, pos);
		String imageSize = url.substring(pos + 1);
		return imageId + "_" + imageSize;
	}

	private String getStoredImageId(String imageId, String imageSize) {
		// Gives "id_size", or just "id" when the size is blank, and null when the id is blank.
		return StringUtils.isNotBlank(imageId) ? imageId
				+ (StringUtils.isBlank(imageSize) ? "" : "_" + imageSize)
				: null;
	}
}
