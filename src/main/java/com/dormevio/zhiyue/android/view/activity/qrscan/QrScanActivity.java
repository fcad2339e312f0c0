/*
 * Turns a decoded or typed code into one action. onCreate wires a picture-pick button and a
 * confirm button, and both end in handle(). handle() either returns the code to a caller or acts
 * on the type that QrScanActivityFactory.parseQrMeta reports. A picked picture returns in
 * onActivityResult, where decode() runs zxing over its pixels. The service-order branch makes two
 * chained server calls, accept and then fetch, on one ServiceAccountAsync; the header progress bar
 * stays visible from the first call's start until the second answers or the first fails.
 */
package com.dormevio.zhiyue.android.view.activity.qrscan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponCustomerDetailCheckActivity;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.order.OrderPlacedDetailActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.widget.QRScanSccuessDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * Reads a QR code and acts on it: a web address opens, an article or app link opens the app's
 * article or app screen, an order code opens the order, a coupon code opens its check (the shop
 * owner's), a service order code (the customer's) is accepted by its provider, whose received order
 * then shows with the review offered. There is no camera preview
 * here: the code is read (zxing) from a picture the user picks, or typed into the scan window.
 * Started for a result, the screen hands the code back (QR_TEXT) instead.
 */
public class QrScanActivity extends ZhiyueActivity {
	/**
	 * Extra key under which handle() returns the code when a caller started this screen for a
	 * result.
	 */
	public static final String QR_TEXT = "QR_TEXT";
	/**
	 * Request code for the picture chooser; onActivityResult reacts to this request code only.
	 */
	static final int REQUEST_PICK_IMAGE = 1;
	/**
	 * Request code handed to QRScanSccuessDialog after a service order has been accepted.
	 */
	static final int REQUEST_EVALUATE = 2;

	/**
	 * Holds the code, either typed by the user or filled with what decode() read from a picture so
	 * the user can see it.
	 */
	EditText text;
	/**
	 * Shows failures and, for codes of no known type, the raw code itself.
	 */
	TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrscan_activity);
		// A title from the starting intent wins; without one the header falls back to the default
		// scan title.
		String title = QrScanActivityFactory.getTitle(getIntent());
		((TextView) findViewById(R.id.header_title)).setText(title != null ? title : getString(R.string.nav_fix_qrscan));
		new CameraCurtain(findViewById(R.id.lay_camera));
		text = (EditText) findViewById(R.id.edit_qr_text);
		result = (TextView) findViewById(R.id.text_qr_result);
		findViewById(R.id.btn_qr_pick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, REQUEST_PICK_IMAGE);
			}
		});
		findViewById(R.id.btn_qr_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so that a field holding only spaces counts as empty and is not handled.
				String code = text.getText().toString().trim();
				if (code.length() > 0) {
					handle(code);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request, a cancelled chooser or an intent without a URI is ignored and leaves
		// the screen as it was.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String code = decode(data.getData());
			// decode() returns null both for an unreadable file and for a picture with no code in
			// it, so both cases show the same unknown-error text.
			if (code == null) {
				result.setText(R.string.error_unknown);
			} else {
				text.setText(code);
				handle(code);
			}
		}
	}

	/**
	 * Reads the image behind the URI into ARGB pixels and lets zxing's MultiFormatReader find a
	 * code in them. Any exception along the way, including zxing's not-found, becomes null.
	 */
	String decode(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// BitmapFactory returns null for data it cannot decode as an image.
			if (bitmap == null) {
				return null;
			}
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			// One int per pixel, row by row, with a stride equal to the width: a 640 by 480
			// picture needs 307200 entries.
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			// HybridBinarizer turns the luminance into black and white before the reader looks for
			// any supported barcode format.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
					.getText();
		} catch (Exception e) {
			return null;
		}
	}

	void handle(String code) {
		// When a caller started this screen for a result, the code goes back raw, with no parsing
		// and no action here.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra(QR_TEXT, code));
			finish();
			return;
		}
		// The second argument is true only when the starting intent carries no URL base.
		QrScanActivityFactory.QrMeta meta = QrScanActivityFactory.parseQrMeta(code,
				QrScanActivityFactory.getUrlBase(getIntent()) == null);
		switch (meta.getType()) {
		case NORMAL_URL:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(code)));
			break;
		case ARTICLE:
			new ArticleJumper(getActivity()).gotoArticleAction(meta.getMeta());
			break;
		case APP:
			SquareSplashActivityFactory.start(getActivity(), meta.getMeta());
			break;
		case ORDER:
			OrderPlacedDetailActivity.start(getActivity(), meta.getMeta(), OrderPlacedDetailActivity.TYPE_PLACED);
			break;
		case COUPON:
			CouponCustomerDetailCheckActivity.start(getActivity(), meta.getMeta());
			break;
		case ORDER_SERVICE:
			acceptServiceOrder(meta.getMeta().substring("service_order://".length()));
			break;
		// Unknown types just show the text, so the user can still read it.
		default:
			result.setText(code);
			break;
		}
	}

	/** A service order code is "service_order://ORDER_ID/KEY". */
	void acceptServiceOrder(String rest) {
		// Everything before the first slash is the order id and the rest is the key: "42/ab" gives
		// id 42 and key ab. With no slash, the whole text is the id and the key is empty.
		int slash = rest.indexOf('/');
		final String orderId = slash < 0 ? rest : rest.substring(0, slash);
		String key = slash < 0 ? "" : rest.substring(slash + 1);
		final ServiceAccountAsync task = new ServiceAccountAsync(ZhiyueApplication.getApplication());
		// The accept call must succeed before the order is fetched, which is why the fetch starts
		// from inside this callback.
		task.acceptInOrder(orderId, key, new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
				findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, ActionMessage message, int count) {
				// A non-zero server code counts as failure. The appended message comes from the
				// exception first, and otherwise from the server's answer.
				if (e != null || message == null || message.getCode() != 0) {
					findViewById(R.id.header_progress).setVisibility(View.GONE);
					result.setText(getString(R.string.action_fail)
							+ (e != null ? ":" + e.getMessage() : message != null ? ":" + message.getMessage() : ""));
					return;
				}
				// Reuses the same task; the progress bar stays on until this second answer
				// arrives.
				task.getInOrder(orderId, new GenericAsyncTask.Callback<OrderDetailMeta>() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, OrderDetailMeta order, int count) {
						findViewById(R.id.header_progress).setVisibility(View.GONE);
						// The dialog opens only when there is order data; otherwise get_fail, plus
						// any exception text, shows in the result line.
						if (order != null && order.getData() != null) {
							new QRScanSccuessDialog(getActivity(), order.getData(), REQUEST_EVALUATE).show();
						} else {
							result.setText(getString(R.string.get_fail) + (e != null ? e.getMessage() : ""));
						}
					}
				});
			}
		});
	}
}
