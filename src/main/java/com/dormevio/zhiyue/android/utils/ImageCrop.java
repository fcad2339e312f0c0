package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Asks the system's crop screen to cut a picture; its answer comes to onActivityResult under the
 * request code.
 */
public class ImageCrop {

	private static Intent cropIntent(Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	/**
	 * A square cut of outputX x outputY, returned as a bitmap in the "data" extra.
	 */
	public static void cropImageUri(Activity activity, Uri uri, int outputX, int outputY,
			int requestCode) {
		Intent intent = cropIntent(uri, 1, 1, outputX, outputY);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * A cut of the given aspect and size, written as JPEG to the output uri.
	 */
	public static void cropImageUri(Activity activity, Uri uri, Uri output, int outputX,
			int outputY, int aspectX, int aspectY, int requestCode) {
		Intent intent = cropIntent(uri, aspectX, aspectY, outputX, outputY);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, requestCode);
	}
}
