package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Sizes for requesting and showing images, and QR code bitmaps.
 */
public class ImageUtils {

	/**
	 * The size to request an image in; 0 x 0 when the image's own size is unknown.
	 */
	public static class ImageDrawInfo {
		public int imageWidth;
		public int imageHeight;

		public ImageDrawInfo(int imageWidth, int imageHeight) {
			this.imageWidth = imageWidth;
			this.imageHeight = imageHeight;
		}
	}

	/**
	 * The image scaled to the given width, keeping its aspect ratio.
	 */
	public static ImageDrawInfo fixWidthOptimizeDrawInfoForStart(int imageWidth, int imageHeight,
			int width) {
		if (imageWidth <= 0 || imageHeight <= 0 || width <= 0)
			return new ImageDrawInfo(0, 0);
		// The product is taken in long so it cannot overflow int before the division. For example,
		// 800 x 600 scaled to width 400 gives 400 x 300.
		return new ImageDrawInfo(width, (int) ((long) imageHeight * width / imageWidth));
	}

	/**
	 * The image scaled, keeping its aspect ratio, to the smallest size that covers the given
	 * rectangle, so that it fills the rectangle when cut from its start.
	 */
	public static ImageDrawInfo fixRectOptimizeDrawInfoForStart(int imageWidth, int imageHeight,
			int width, int height) {
		if (imageWidth <= 0 || imageHeight <= 0 || width <= 0 || height <= 0)
			return new ImageDrawInfo(0, 0);
		// The larger ratio wins so that both sides reach the rectangle. For example, 800 x 600
		// into 200 x 200 gives a scale of 1/3 and a size of 267 x 200.
		float scale = Math.max((float) width / imageWidth, (float) height / imageHeight);
		return new ImageDrawInfo(Math.round(imageWidth * scale), Math.round(imageHeight * scale));
	}

	/**
	 * Sizes the view for the bitmap to cover width x height, keeping the bitmap's aspect ratio;
	 * what is too tall runs off the bottom, what is too wide is centred, so the head of the
	 * picture stays in sight.
	 */
	public static void setLayoutParamsForCropHead(ViewGroup.MarginLayoutParams lp, int width,
			int height, Bitmap bitmap) {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		if (bw <= 0 || bh <= 0)
			return;
		int w = width;
		// The product is taken in long so it cannot overflow int before the division.
		int h = (int) ((long) bh * width / bw);
		// Scaled to the width, the bitmap would be too short, so the height decides and the width
		// overflows instead.
		if (h < height) {
			h = height;
			w = (int) ((long) bw * height / bh);
		}
		lp.width = w;
		lp.height = h;
		lp.topMargin = 0;
		// Negative side margins split the surplus width evenly between left and right. For
		// example, w 500 for width 400 gives -50 on each side.
		lp.leftMargin = -(w - width) / 2;
		lp.rightMargin = -(w - width) / 2;
		// The top margin stays 0 and all extra height goes below the visible area.
		lp.bottomMargin = -(h - height);
	}

	/**
	 * A black on white QR code of the text.
	 */
	public static Bitmap create2DCode(String text, int width, int height) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
