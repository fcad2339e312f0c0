/*
 * Fills a horizontal row with overlapping round avatars of users who liked an item, led by a fixed
 * article icon. addAgreeUsersImages collects each user's avatar id and passes them to addImages,
 * which clears and rebuilds the row's children on every call. The row's own height sets each
 * avatar's square size. drawMoreImage dims a copy of an avatar and draws a centred marker on it.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户在显示留言点赞头像和评论回复头像的layout
 */
public class CommentAgreeAvatarLayout extends LinearLayout {

	private Context mContext;
	private List<String> imageIds;

	public CommentAgreeAvatarLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public CommentAgreeAvatarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public List<String> getImageIds() {
		return imageIds;
	}

	public void setImageIds(List<String> imageIds) {
		this.imageIds = imageIds;
	}

	/**
	 * @param agreeUsers
	 *            点赞文章用户
	 * @param maxCount
	 *            最大显示头像
	 */
	public void addAgreeUsersImages(List<AgreeUser> agreeUsers, int agrees, int maxCount) {
		// Avatars keep the order of the users list; a null list throws in the for-each loop.
		List<String> imageIds = new ArrayList<>();
		for (AgreeUser agreeUser : agreeUsers) {
			imageIds.add(agreeUser.getAvatar());
		}
		addImages(imageIds, agrees, maxCount);
	}

	/**
	 * The article icon counts toward maxCount, so maxCount 3 with five ids shows the icon and the
	 * first two avatars; a null or empty list leaves the row empty.
	 */
	public void addImages(List<String> imageIds, int agrees, int maxCount) {
		int count = 0;
		this.removeAllViews();
		// Layout params must already be attached to this view, and their height becomes each
		// avatar's width and height.
		int imageViewHeight = this.getLayoutParams().height;
		LayoutParams layoutParams = new LayoutParams(imageViewHeight, imageViewHeight);
		// The negative left margin overlaps each avatar 4dp onto the one before it.
		layoutParams.setMargins(DensityUtil.dp2px(mContext, -4.0f), 0, 0, 0);
		if (imageIds != null && imageIds.size() > 0) {
			// 第一个位置放文章图标
			imageIds.add(0, "");
			for (int i = 0; i < imageIds.size(); i++) {
				if (++count > maxCount) {
					break;
				}
				View view = View.inflate(getContext(), R.layout.agrees_image_avatar, null);
				RoundImageView mRoundImage = (RoundImageView) view.findViewById(R.id.comment_like_avatar);

				// The first view keeps its inflated layout params, so only later avatars get the
				// overlapping margin.
				if (i == 0) {
					mRoundImage.setImageResource(R.drawable.img_comment_avatar_article);
				} else {
					String imageId = imageIds.get(i);
					view.setLayoutParams(layoutParams);
					// Blank ids use the bundled default avatar instead of the image loader.
					if (StringUtils.isNotBlank(imageId)) {
						ImageLoaderZhiyue.getInstance()
								.displayImagePortrait20dpto20dp(imageId, mRoundImage, ImageLoaderZhiyue.getDefaultAvatarImageoptions());
					} else {
						mRoundImage.setImageResource(R.drawable.default_avatar_ios7);
					}
				}
				addView(view);
			}
		}
	}

	/**
	 * 绘制更多图标
	 */
	private void drawMoreImage(ImageView mRoundImage, ImageView newImageView) {
		// The drawable must be a BitmapDrawable or the cast throws; the mutable ARGB_8888 copy
		// lets the canvas draw without altering the displayed image.
		Bitmap bitmap = ((BitmapDrawable) mRoundImage.getDrawable()).getBitmap().copy(android.graphics.Bitmap.Config.ARGB_8888, true);
		Drawable spotTmpAgree = mContext.getResources().getDrawable(R.drawable.spot_agree);
		Bitmap spotAgree = spotTmpAgree == null ? null : ((BitmapDrawable) spotTmpAgree).getBitmap();
		if (bitmap != null && spotAgree != null) {
			Bitmap doubleOnlyImage = Bitmap.createBitmap(bitmap);
			Canvas canvas = new Canvas(doubleOnlyImage);
			Paint paintFilter = new Paint();
			paintFilter.setColor(Color.parseColor("#99808080"));
			canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paintFilter);
			Matrix matrix = new Matrix();
			// The marker is scaled by width over 70 and centred: a 140px avatar gives times 2, so
			// a 30px marker becomes 60px and shifts (140 - 60) / 2 = 40px on each axis.
			float times = bitmap.getWidth() / 70f;
			matrix.setScale(times, times);
			float translateX = Math.abs(bitmap.getWidth() - spotAgree.getWidth() * times) / 2;
			float translateY = Math.abs(bitmap.getHeight() - spotAgree.getHeight() * times) / 2;
			matrix.postTranslate(translateX, translateY);
			canvas.drawBitmap(spotAgree, matrix, new Paint());
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			newImageView.setImageBitmap(doubleOnlyImage);
			bitmap.recycle();
		}
	}
}
