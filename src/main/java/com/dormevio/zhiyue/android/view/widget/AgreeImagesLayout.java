/*
 * Shows a row of round avatar images, capped at a maximum count. addAgreeUsersImages reduces the
 * users to their avatar ids and calls addImages. addImages clears the row and rebuilds it with
 * square images as tall as the layout itself. When agreeCount exceeds the cap, the slot at the cap
 * instead shows the avatar under a grey overlay with a marker painted on by drawMoreImage.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AgreeImagesLayout extends LinearLayout {
	private Context mContext;

	private List<String> imageIds;

	public List<String> getImageIds() {
		return imageIds;
	}

	public void setImageIds(List<String> imageIds) {
		this.imageIds = imageIds;
	}

	public AgreeImagesLayout(Context context) {
		super(context);
		mContext = context;
	}

	public AgreeImagesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Avatar strings are passed on in the users' order, one per user, unchanged.
	 */
	public void addAgreeUsersImages(List<AgreeUser> agreeUsers, int agreeCount, int maxAgreeCount) {
		List<String> imageIds = new ArrayList<String>();
		for (AgreeUser agreeUser : agreeUsers) {
			imageIds.add(agreeUser.getAvatar());
		}
		addImages(imageIds, agreeCount, maxAgreeCount);
	}

	/**
	 * Rebuilds from scratch: children are removed before the empty check, so a null or empty list
	 * leaves the row blank. getLayoutParams() must already be set. Example: maxAgreeCount 3,
	 * agreeCount 8, five ids: images 1 and 2 are added as they are, slot 3 becomes the overlaid
	 * copy, and the loop stops. With agreeCount 3, slot 3 is added unchanged.
	 */
	public void addImages(List<String> imageIds, int agreeCount, int maxAgreeCount) {
		int count = 0;
		this.removeAllViews();
		int imageSize = this.getLayoutParams().height;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
		// One LayoutParams object is shared by every child added below, each with a 10 dp gap to
		// its right.
		layoutParams.setMargins(0, 0, DensityUtil.dp2px(mContext, 10), 0);
		if (imageIds == null || imageIds.size() <= 0) {
			return;
		}
		for (String imageId : imageIds) {
			count++;
			RoundImageView mRoundImage = new RoundImageView(mContext);
			mRoundImage.setLayoutParams(layoutParams);
			// A blank id shows the bundled default avatar and starts no load.
			if (StringUtils.isNotBlank(imageId)) {
				ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(imageId, mRoundImage,
						ImageLoaderZhiyue.getDefaultAvatarImageoptions());
			} else {
				mRoundImage.setImageResource(R.drawable.default_avatar_ios7);
			}
			// count starts at 1, so a maxAgreeCount of 0 or less never matches and every id gets a
			// plain image.
			if (count == maxAgreeCount) {// 超过最大数量时，最后一个显示为加遮罩的图片
				if (agreeCount > maxAgreeCount) {
					// The overlaid slot is a separate view; the mRoundImage built for this slot is
					// not added.
					final RoundImageView newImage = new RoundImageView(mContext);
					newImage.setLayoutParams(layoutParams);
					if (StringUtils.isNotBlank(imageId)) {
						// The avatar loads asynchronously, so the overlay is drawn over it once it is shown here.
						ImageLoaderZhiyue.getInstance().displayImageSize(newImage, imageId, ImageLoaderZhiyue.SizeModel.width37,
								ImageLoaderZhiyue.SizeModel.height37, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										// Reads newImage's own loaded bitmap and writes the
										// overlaid copy back into it.
										drawMoreImage(newImage, newImage);
									}
								}, ImageLoaderZhiyue.getDefaultAvatarImageoptions());
					} else {
						// With a blank id the default avatar was already set on mRoundImage
						// synchronously, so its bitmap can be overlaid into newImage at once.
						drawMoreImage(mRoundImage, newImage);
					}
					this.addView(newImage);
				} else {
					this.addView(mRoundImage);
				}
				break;
			} else {
				this.addView(mRoundImage);
			}
		}
	}

	/**
	 * Copies the source bitmap into a mutable ARGB_8888 bitmap and fills it with translucent grey.
	 * It then centres the spot_agree bitmap on top, scaled relative to a 70 px width. The source
	 * drawable must be a BitmapDrawable or the cast throws. Nothing is drawn if either bitmap is
	 * null.
	 */
	@SuppressWarnings("deprecation")
	private void drawMoreImage(ImageView mRoundImage, ImageView newImage) {
		BitmapDrawable bitmapDrawable = (BitmapDrawable) mRoundImage.getDrawable();
		Bitmap b1 = bitmapDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);

		BitmapDrawable bitmapDrawable2 = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.spot_agree);
		Bitmap b2 = bitmapDrawable2 == null ? null : bitmapDrawable2.getBitmap();
		Paint paint;
		if (b1 != null && b2 != null) {
			Bitmap newBitmap = null;
			newBitmap = Bitmap.createBitmap(b1);
			Canvas cv = new Canvas(newBitmap);
			paint = new Paint();
			// #99808080 is mid grey at alpha 0x99, so the avatar still shows through.
			paint.setColor(Color.parseColor("#99808080"));
			cv.drawRect(0, 0, b1.getWidth(), b1.getHeight(), paint);

			Matrix m = new Matrix();
			// Example: a 140 x 140 avatar gives scale 2, so a 30 x 30 marker is drawn at 60 x 60
			// and offset by |140 - 60| / 2 = 40 on each axis.
			float scale = b1.getWidth() / 70f;
			m.setScale(scale, scale);

			m.postTranslate(Math.abs(b1.getWidth() - b2.getWidth() * scale) / 2,
					Math.abs(b1.getHeight() - b2.getHeight() * scale) / 2);
			cv.drawBitmap(b2, m, new Paint());
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
			newImage.setImageBitmap(newBitmap);
			b1.recycle();
		}
	}
}
