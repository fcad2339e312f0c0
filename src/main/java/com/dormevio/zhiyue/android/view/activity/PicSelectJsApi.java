/*
 * Implements the JS API named by API_NAME: when page script calls it, a picture-source dialog is
 * shown. When the camera or album activity returns, each chosen image is shrunk, encoded as JPEG
 * in Base64 and passed to a script function whose name is the API's single parameter. doJsApi
 * creates one PictureDialogController and PictureDialogBuilder on first use and reuses them.
 * onActivityResult reads results through that controller, so it relies on doJsApi having run
 * first.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Notice;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PicSelectJsApi extends JsApi {

	/**
	 * Parameter count passed to the base JsApi; index 0 is the callback function name.
	 */
	static int PARA_COUNT = 1;
	static String API_NAME = "selectimg";

	Activity activity;
	PictureDialogController pictureDialogController;
	WebView webView;
	ZhiyueModel zhiyueModel;
	PictureDialogBuilder pictureDialogBuilder;
	/**
	 * Request codes passed to the controller both to launch activities and to recognise their
	 * results; replies with any other code yield no images.
	 */
	int request_take_picture;
	int request_peek_picture;

	public PicSelectJsApi(Activity activity, WebView webView,
						  int request_take_picture, int request_peek_picture) {
		super(API_NAME, PARA_COUNT);
		this.activity = activity;
		this.webView = webView;
		this.request_take_picture = request_take_picture;
		this.request_peek_picture = request_peek_picture;
		this.zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
	}

	/**
	 * Name of the page's JavaScript function that receives each encoded image.
	 */
	public String getParamMethodName() {
		return getApiParam(0);
	}

	@Override
	public void doJsApi() {
		// The dialog objects are built on first use only, so repeated calls share one controller
		// with the same request codes.
		if (pictureDialogBuilder == null) {
			pictureDialogController = new PictureDialogController(activity,
					ZhiyueApplication.getApplication().getSystemManager(),
					request_take_picture, request_peek_picture);
			pictureDialogBuilder = new PictureDialogBuilder(activity,
					pictureDialogController);
		}
		// Arguments: custom picker on, at most one image, no already-selected images; the cancel
		// listener is empty, so cancelling sends nothing to the page.
		pictureDialogBuilder.show(true, 1, new ArrayList<>(), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	// Scales the image down until its JPEG encoding fits in 32 KB
	private Bitmap imageZoom(String image) {

		Bitmap bitMap = (Bitmap) NBSBitmapFactoryInstrumentation
				.decodeFile(image);

		// Target size in bytes, 32768.
		double max_size = 32 * 1024;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		bitMap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		// JPEG size grows roughly with pixel area, so scaling each side by sqrt(target/actual)
		// aims at the target in one step; e.g. a 128 KB first encoding gives sqrt(32768/131072) =
		// 0.5, halving width and height. A first encoding under 32 KB gives a factor above 1,
		// which enlarges the bitmap.
		float roundSize = (float) Math.sqrt(max_size
				/ (float) baos.toByteArray().length);

		Matrix matrix = new Matrix();
		matrix.setScale(roundSize, roundSize);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitMap, 0, 0,
				bitMap.getWidth(), bitMap.getHeight(), matrix, true);
		baos.reset();

		resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);

		// The one-step estimate can still miss, so each pass shrinks both sides by 10% (about 19%
		// fewer pixels) and re-encodes until the bytes fit.
		while (baos.toByteArray().length > max_size) {
			matrix.setScale(0.9f, 0.9f);
			resizeBitmap = Bitmap.createBitmap(resizeBitmap, 0, 0,
					resizeBitmap.getWidth(), resizeBitmap.getHeight(), matrix,
					true);
			baos.reset();
			resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		}
		// The final JPEG bytes are decoded into a new bitmap so that both working bitmaps can be
		// recycled before returning.
		ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());

		resizeBitmap.recycle();
		bitMap.recycle();
		return NBSBitmapFactoryInstrumentation.decodeStream(bis);
	}

	/**
	 * Re-encodes the zoomed bitmap at quality 100; NO_WRAP keeps the Base64 text on one line so it
	 * fits inside a single-quoted script string.
	 */
	private String encode(String image) {
		Bitmap zoomImage = imageZoom(image);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		zoomImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] bytes = baos.toByteArray();
		zoomImage.recycle();
		byte[] encode = Base64.encode(bytes, Base64.NO_WRAP);
		return new String(encode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		List<ImageDraftImpl> infoList = pictureDialogController
				.onActivityResult(requestCode, resultCode, data);
		// A null list means the result was not RESULT_OK or the request code matched neither flag.
		if (infoList != null) {
			for (ImageDraftImpl info : infoList) {
				if (info != null) {
					String image = encode(info.getPath());
					// One script call per image, with the Base64 text as the single quoted
					// argument.
					webView.loadUrl("javascript:"+getParamMethodName()+"('"+image.trim()+"')");
				} else {
					Notice.notice(activity, "选择图片失败");
				}
			}
		}
	}

}
