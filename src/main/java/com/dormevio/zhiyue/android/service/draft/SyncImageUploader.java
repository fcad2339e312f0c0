/*
 * Uploads one draft image synchronously and reports the outcome as an ImagePostResult whose
 * ActionMessage code is 0 on success and negative for each kind of failure. Images that are not
 * local pass straight through with their path as the id. A local file is recompressed to a JPEG in
 * the temp directory unless it is a GIF, uploaded with the draft's rotation, and the temporary
 * copy is deleted afterwards. On success the draft image is switched to non-local with its path
 * replaced by the returned id, so a later call on the same draft takes the pass-through branch.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.image.ImageUploader;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 同步图片上传
 */
public class SyncImageUploader {

	/**
	 * The directory string is concatenated directly with a file name, with no separator added
	 * between them, so it needs a trailing separator.
	 */
	final String imageDir;
	final ImageUploader imageUploader;

	public SyncImageUploader(String tmpImageDir, ImageUploader imageUploader) {
		super();
		this.imageDir = tmpImageDir;
		this.imageUploader = imageUploader;
	}

	private static final int CAMERA_IMAGE_MAX_WIDTH = 720;
	private static final int CAMERA_IMAGE_MAX_HEIGHT = 720;
	private static final int CAMERA_IMAGE_COMPRESS_QUALITY = 85;

	/**
	 * Returns null when the file cannot be decoded, which execute reports as code -3. The output
	 * name appends the current time in milliseconds, for example "a.png" becomes
	 * "a.png<millis>.compress.jpg" in the temp directory.
	 */
	public static File compressImage(String tmpImageDir, File imageFile) throws IOException {
		Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(imageFile.getAbsolutePath(), CAMERA_IMAGE_MAX_WIDTH, CAMERA_IMAGE_MAX_HEIGHT);
		File cameraImageFile = null;
		if (bitmap != null) {
			String cameraImagePath = tmpImageDir + imageFile.getName() + System.currentTimeMillis() + ".compress.jpg";
			cameraImageFile = new File(cameraImagePath);
			FileUtils.writeBitmapToFile(bitmap, cameraImageFile, CAMERA_IMAGE_COMPRESS_QUALITY);
			// Recycling after the write frees the bitmap's pixel memory at once rather than
			// waiting for collection.
			bitmap.recycle();
		}
		return cameraImageFile;
	}

	/**
	 * Returns false only for a readable GIF. It returns true for a null file or when the size and
	 * type cannot be read.
	 */
	public static boolean needCompressImage(File imageFile) {
		if (imageFile != null && StringUtils.isNotBlank(imageFile.getAbsolutePath())) {
			BitmapFactory.Options options = ImageResizer.decodeBitmapSizeFromFile(imageFile.getAbsolutePath());
			if (options != null) {
				if (StringUtils.equals("image/gif", options.outMimeType)) {
					return false;
				}
			}
		}
		return true;
	}

	public Result execute(ImageDraftImpl draftImage) {
		Result result = new Result();
		String originalImageFileName = draftImage.getPath();
		// Images already uploaded count as success with code 0, their path as the id and a length
		// of 0.
		if (!draftImage.isLocal()) {
			result.postResult = new ImagePostResult(new ActionMessage(0, draftImage.getPath()), 0L);
		} else {
			// -1 stays as the reported length when failure happens before a file to upload is
			// chosen.
			long imageLength = -1L;
			ActionMessage error = null;
			File cameraImageFile = null;
			File originalCameraImageFile = null;
			boolean compress = false;
			try {
				originalCameraImageFile = new File(originalImageFileName);
				if (originalCameraImageFile.exists()) {
					compress = needCompressImage(originalCameraImageFile);
					if (compress) {
						cameraImageFile = compressImage(imageDir, originalCameraImageFile);
					} else {
						cameraImageFile = originalCameraImageFile;
					}

					if (cameraImageFile != null) {
						imageLength = cameraImageFile.length();
						// The uploader returns either an ActionMessage, which becomes postResult,
						// or some other object, which goes into returned with postResult left
						// null. Callers that read only postResult treat that case as a failure.
						Object returnObject = imageUploader.upload(cameraImageFile.getAbsolutePath(), draftImage.getRotate());
						if (returnObject != null) {
							if (returnObject instanceof ActionMessage) {
								ActionMessage message = (ActionMessage) returnObject;
								result.postResult = new ImagePostResult(message, imageLength);

								String imageId = message.getMessage();
								if (draftImage != null && StringUtils.isNotBlank(imageId)) {
									draftImage.setLocal(false);
									draftImage.setPath(imageId);
								}
								// Returning inside the try still runs the finally block, so the
								// compressed copy is deleted on success too.
								return result;
							} else {
								result.returned = returnObject;
								return result;
							}
						} else {
							error = new ActionMessage(-6, "图片上传失败");
						}
					} else {
						error = new ActionMessage(-3, "解码图片失败");
					}
				} else {
					error = new ActionMessage(-4, "图片不存在");
				}
			} catch (IOException e) {
				e.printStackTrace();
				ZhiyueEventTrace.foundCommonWriteIOException("write/delete " + originalImageFileName);
				error = new ActionMessage(-6, "图片上传失败");
			} catch (HttpException e) {
				e.printStackTrace();
				error = new ActionMessage(-1, "网络错误");
			} catch (DataParserException e) {
				e.printStackTrace();
				error = new ActionMessage(-2, "数据错误");
			} catch (NetworkUnusableException e) {
				e.printStackTrace();
				error = new ActionMessage(-5, "网络不可用");
			} finally {
				// Deletion is limited to the compressed copy, because without compression
				// cameraImageFile is the user's original file.
				if (compress) {
					deleteFile(cameraImageFile);
				}

			}
			// Error codes: -1 is a network error, -2 a data error, -3 a decode failure, -4 a
			// missing file, -5 an unusable network, and -6 an IO failure or an upload that
			// returned null.
			result.postResult = new ImagePostResult(error, imageLength);
		}
		return result;
	}

	/**
	 * Any failure while deleting is ignored, so cleanup never changes the upload result.
	 */
	void deleteFile(File file) {
		try {
			if (file != null && file.exists()) {
				FileUtils.deleteFile(file);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only the branch for a non-ActionMessage upload return fills returned and leaves postResult
	 * null; every other path fills postResult.
	 */
	public class Result<T> {

		public ImagePostResult postResult;
		public T returned;

	}
}
