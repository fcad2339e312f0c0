/*
 * Uploads a local image file to Qiniu storage through ZhiyueApi and returns the key name it was
 * stored under, optionally asking the server to store a rotated copy. The two-argument upload
 * reads only the bitmap bounds and passes width and height to the four-argument form. That form
 * first refreshes the cached QiniuMeta token when its expiry has passed. The fields meta,
 * expireTime and pos are kept across calls, so one instance reuses one token for many uploads.
 */
package com.dormevio.zhiyue.android.model.manager;

import android.graphics.BitmapFactory;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.image.QiniuMeta;
import com.dormevio.zhiyue.android.model.meta.image.QiniuUploadResult;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;

import org.apache.http.HttpException;

public class QiniuUploadManager {
	private static final String TAG = "Qiniu";
	long expireTime = 0;
	/**
	 * Counter appended to each key name so successive uploads get distinct names; it is reduced
	 * modulo 10000 whenever a new token is fetched.
	 */
	long pos = 1000;

	QiniuMeta meta;

	public QiniuUploadManager() {

	}

	public ActionMessage upload(String file, int degree)
			throws HttpException, DataParserException {
		BitmapFactory.Options opts = ImageResizer.decodeBitmapSizeFromFile(file);
		if (opts == null) {
			throw new DataParserException("");
		}
		int w = opts.outWidth, h = opts.outHeight;
		return new ActionMessage(0, upload(file, w, h, degree));
	}

	public String upload(String file, int w, int h, int degree)
			throws HttpException, DataParserException {
		updateQiniuInfo();
		if (meta == null || file == null) {
			throw new DataParserException(""); // 获取失败
		}
		Log.d(TAG, "get meta");
		// Key layout is target.width.height.type.counter, e.g. target "abc", an 800x600 .jpg and
		// pos 1000 give "abc.800.600.0.1000", and pos becomes 1001.
		String na = meta.getTargetName() + "." + w + "." + h + "."
				+ genImageType(file) + "." + (pos++);
		QiniuUploadResult result = ZhiyueApi.getInstance().uploadQiniuImage(
				file, na, meta.getToken());
		if (result == null || StringUtils.isBlank(result.getKey())) {
			throw new HttpException("");
		}
		Log.d(TAG, "upload to qiniu");
		if (degree > 0) {
			// A quarter turn swaps the dimensions so the rotated key records the new size, e.g.
			// 800x600 at 90 gives "abc.600.800.0.1001".
			if (degree == 90 || degree == 270) {
				int hh = w;
				w = h;
				h = hh;
			}
			String na1 = meta.getTargetName() + "." + w + "." + h + "."
					+ genImageType(file) + "." + (pos++);
			// If rotation throws or returns a nonzero code, na keeps the unrotated key, so the
			// caller still gets the image that was uploaded.
			try {
				ActionMessage msg = ZhiyueApi.getInstance().uploadRotate(na,
						"" + degree, na1);
				Log.d(TAG, "rotated");
				if (msg != null && msg.getCode() == 0) {
					na = na1;
				}
			} catch (Exception ex) {
			}
		}
		return na;
	}

	/**
	 * Extension match is case-sensitive, and anything other than .png or .gif yields 0, the same
	 * as .jpg.
	 */
	private int genImageType(String file) {
		int type = 0;
		if (file.endsWith(".jpg")) {
			type = 0;
		} else if (file.endsWith(".png")) {
			type = 1;
		} else if (file.endsWith(".gif")) {
			type = 2;
		}
		return type;
	}

	private void updateQiniuInfo() throws HttpException, DataParserException {
		long now = System.currentTimeMillis();
		if (now >= expireTime) {
			// Clearing meta first means a failed fetch leaves it null, so upload throws instead of
			// reusing the expired token.
			meta = null;
			meta = getQiniuInfo();
			if (meta != null) {
				// Refreshes 300 seconds before the server's stated expiry, e.g. 3600 seconds gives
				// a refresh after 3300; a null meta leaves expireTime unchanged so the next call
				// retries.
				expireTime = now + (meta.getExpireSeconds() - 300L) * 1000L;
				pos %= 10000;
			}
		}
	}

	private QiniuMeta getQiniuInfo() throws HttpException, DataParserException {
		return ZhiyueApi.getInstance().getQiniuInfo();
	}
}
