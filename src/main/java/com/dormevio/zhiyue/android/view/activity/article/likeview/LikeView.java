/*
 * Drives the like button image and an optional count label for one like widget. The button
 * switches between an unliked and a liked image resource, and construction starts it in the
 * unliked state. How the count is written depends on the container's type: a LinearLayout gets
 * plain text, a RelativeLayout goes through the capped two-argument form, and any other or missing
 * container leaves the label alone.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.utils.DensityUtil;

public class LikeView {

	final View container;
	final TextView likeCount;
	final ImageView likeButton;

	int likeButtonRes;
	int likedButtonRes;
	/**
	 * When true, zero or negative counts show "0"; when false, they show empty text.
	 */
	boolean visibleLikeCountZero = false;

	public LikeView(View container, ImageView likeButton, TextView likeCount,
			int likeButtonRes, int likedButtonRes) {
		super();
		this.container = container;
		this.likeButton = likeButton;
		this.likeCount = likeCount;
		this.likeButtonRes = likeButtonRes;
		this.likedButtonRes = likedButtonRes;
		// Applies the unliked image at construction (see reset).
		reset();
	}

	public LikeView(View container, ImageView likeButton, TextView likeCount,
			int likeButtonRes, int likedButtonRes, boolean visibleLikeCountZero) {
		this(container, likeButton, likeCount, likeButtonRes, likedButtonRes);
		// Set after the delegated constructor's reset, which does not read this flag.
		this.visibleLikeCountZero = visibleLikeCountZero;
	}

	/**
	 * Container and count label are both null here, so setVisibility changes only the button.
	 */
	public LikeView(ImageView likeButton, int likeButtonRes,
			int likedButtonRes, boolean visibleLikeCountZero) {
		// Button-only form. With no count label, setLikeCount shows nothing.
		this(null, likeButton, null, likeButtonRes, likedButtonRes);
		this.visibleLikeCountZero = visibleLikeCountZero;
	}

	public void setVisibility(int visibility) {
		if (container != null) {
			container.setVisibility(visibility);
		}
		likeButton.setVisibility(visibility);
		if (likeCount != null) {
			likeCount.setVisibility(visibility);
		}
	}

	/**
	 * Negative counts are treated like zero.
	 */
	public void setLikeCount(int likeCount) {
		if (container != null && container instanceof LinearLayout) {
			if (this.likeCount != null) {
				if (likeCount > 0) {
					this.likeCount.setText(likeCount + "");
				} else if (visibleLikeCountZero) {
					this.likeCount.setText("" + 0);
				} else {
					this.likeCount.setText("");
				}
			}
		} else if (container != null && container instanceof RelativeLayout) {
			// The RelativeLayout form caps at 999999, so 1000000 likes would read "999999+".
			setLikeCount(likeCount, 999999);
		}

	}

	/**
	 * Builds layout params whose left margin depends on size: 120 gives 23dp and "120", while
	 * 12000 with a cap of 9999 gives 10dp, a centering rule and "9999+".
	 */
	public void setLikeCount(int likeCount, int maxLikeCount) {
		if (this.likeCount != null) {
			if (likeCount > 0) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				if (likeCount > 0 && likeCount <= 9999) {
					lp.setMargins(
							DensityUtil.dp2px(this.likeCount.getContext(), 23),
							0, 0, 0);
					this.likeCount.setText(likeCount + "");
				} else {
					lp.setMargins(
							DensityUtil.dp2px(this.likeCount.getContext(), 10),
							0, 0, 0);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (likeCount > maxLikeCount) {
						this.likeCount.setText(maxLikeCount + "+");
					} else {
						this.likeCount.setText(likeCount + "");
					}

				}
			} else if (visibleLikeCountZero) {
				this.likeCount.setText("0");
			} else {
				this.likeCount.setText("");
			}
		}

	}

	public void setLiked() {
		if (this.likeCount != null) {
			likeButton.setImageResource(likedButtonRes);
		} else {
			likeButton.setImageResource(likedButtonRes);
		}
	}

	public void reset() {
		// The unliked image is restored whether or not a count label exists.
		if (this.likeCount != null) {
			likeButton.setImageResource(likeButtonRes);
		} else {
			likeButton.setImageResource(likeButtonRes);
		}
	}

	public ImageView getImageButton() {
		return likeButton;
	}

	/**
	 * Replaces only the unliked image; it shows on the next reset call.
	 */
	public void setImageButtonResource(int resouce) {
		this.likeButtonRes = resouce;
	}

	/**
	 * New images show only on the next setLiked or reset call.
	 */
	public void setButtonResource(int likeButtonRes, int likedButtonRes) {
		this.likeButtonRes = likeButtonRes;
		this.likedButtonRes = likedButtonRes;
	}
}
