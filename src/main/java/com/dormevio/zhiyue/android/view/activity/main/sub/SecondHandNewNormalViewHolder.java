/*
 * Binds one second-hand post row: title, a price text that depends on the trade type, an image
 * area that changes with the image count, the poster's name and avatar, a relative update time and
 * the comment count. Views are looked up once in the constructor and reused for each item, so
 * setData starts by resetting state that a recycled row may still carry. The thumbnail size for
 * multi-image rows is computed once per process from the screen width.
 */
package com.dormevio.zhiyue.android.view.activity.main.sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.commen.GenericListController;

import java.util.HashMap;
import java.util.Iterator;

public class SecondHandNewNormalViewHolder extends GenericListController.BaseHolderView implements
		SecondHandViewAdapter.ForumViewHolder {

	ViewGroup root;
	Context context;
	TextView tv_shin_title;
	TextView tv_shin_price1;
	TextView tv_shin_price2;
	TextView tv_shin_user_name;
	TextView tv_shin_date;
	TextView tv_shin_comments_count;
	FrameLayout fl_shin_image1;
	ImageView iv_shin_image1;
	LinearLayout ll_shin_image1_count;
	TextView tv_shin_image1_count;

	ImageView iv_shin_user_avatar;

	FrameLayout fl_shin_images;
	LinearLayout ll_shin_images;
	LinearLayout ll_shin_images_count;
	TextView tv_shin_images_count;

	TextView tv_shin_title_flag;

	/**
	 * Computed once in the static block from the screen metrics at class load.
	 */
	static int IMAGE_SIZE = 0;
	static int IMAGE_MARGIN_LEFT = 0;
	static {
		float density = ZhiyueApplication.getApplication().getDisplayMetrics().density;
		int width = ZhiyueApplication.getApplication().getDisplayMetrics().widthPixels;
		// Four thumbnails share the width left after 35dp. For example, 1080 px wide at density 3
		// gives (1080 - 105) / 4 = 243 px per side. The 3dp left margin gives 9 px.
		IMAGE_SIZE = (int) (width - 35 * density) / 4;
		IMAGE_MARGIN_LEFT = (int) (3 * density);
	}

	/**
	 * The row view must be a ViewGroup, since it is cast before the child lookups.
	 */
	public SecondHandNewNormalViewHolder(View view, Context context) {
		root = (ViewGroup) view;
		this.context = context;
		tv_shin_title = (TextView) root.findViewById(R.id.tv_shin_title);
		tv_shin_price1 = (TextView) root.findViewById(R.id.tv_shin_price1);
		tv_shin_price2 = (TextView) root.findViewById(R.id.tv_shin_price2);
		tv_shin_user_name = (TextView) root.findViewById(R.id.tv_shin_user_name);
		tv_shin_date = (TextView) root.findViewById(R.id.tv_shin_date);
		tv_shin_comments_count = (TextView) root.findViewById(R.id.tv_shin_comments_count);
		fl_shin_image1 = (FrameLayout) root.findViewById(R.id.fl_shin_image1);
		iv_shin_image1 = (ImageView) root.findViewById(R.id.iv_shin_image1);
		ll_shin_image1_count = (LinearLayout) root.findViewById(R.id.ll_shin_image1_count);
		tv_shin_image1_count = (TextView) root.findViewById(R.id.tv_shin_image1_count);
		iv_shin_user_avatar = (ImageView) root.findViewById(R.id.iv_shin_user_avatar);
		tv_shin_comments_count = (TextView) root.findViewById(R.id.tv_shin_comments_count);
		fl_shin_images = (FrameLayout) root.findViewById(R.id.fl_shin_images);
		ll_shin_images = (LinearLayout) root.findViewById(R.id.ll_shin_images);
		ll_shin_images_count = (LinearLayout) root.findViewById(R.id.ll_shin_images_count);
		tv_shin_images_count = (TextView) root.findViewById(R.id.tv_shin_images_count);
		tv_shin_title_flag = (TextView) root.findViewById(R.id.tv_shin_title_flag);
	}

	@Override
	public void setData(CardMetaAtom atom) {

		// 重置置顶圆点和头像为默认
		resetView();

		// 设置标题
		tv_shin_title.setText(atom.getArticleTitle());

		// 拿到API model
		Article article = atom.getArticle();

		// 设置价格
		ArticleContent content = article.getContent();
		// With no content, the image area and both price views keep whatever a previous binding
		// set.
		if (content != null) {
			// 按交易类型设置价格文字
			String txtPrice = "面议";
			// Trade type 1 shows "￥" plus the price and the price_limit suffix only for a positive
			// price; otherwise it shows 面议. Any other type maps 0 to 免费, a positive price to "￥"
			// plus the price, and a negative one to 面议. For example, price 0 gives 面议 for type 1
			// and 免费 for type 2.
			if (atom.getTradeType() == 1) {
				txtPrice = "面议";
				double price = article.getSalePrice();
				if (price > 0) {
					txtPrice = "￥" + StringUtils.formatPriceFriend(price) + context.getString(R.string.price_limit);
				}
			} else {
				// 显示“免费”、非零价格或“面议”
				double price = article.getSalePrice();
				if (price == 0) {
					txtPrice = "免费";
				} else if (price > 0) {
					txtPrice = "￥" + StringUtils.formatPriceFriend(price);
				} else {
					txtPrice = "面议";
				}

			}
			// 图片
			HashMap<String, ImageInfo> images = content.getImages();
			int size = images == null ? 0 : images.size();
			// Three or more images use the strip of up to four thumbnails. Their order is the
			// HashMap's iteration order, so it is not the order in which the images were posted.
			if (size > 2) { // -- 本帖显示多张图
				fl_shin_image1.setVisibility(View.GONE);
				fl_shin_images.setVisibility(View.VISIBLE);

				// The strip is emptied first because the row may be recycled with another post's
				// thumbnails.
				ll_shin_images.removeAllViews();
				Iterator<ImageInfo> iterator = images.values().iterator();
				for (int i = 0; i < 4; i++) {
					if (!iterator.hasNext()) {
						break;
					}
					ImageInfo imageInfo = iterator.next();

					View hsvItem = View.inflate(context, R.layout.secondhand_hsv_item_img, null);
					ImageView iv = (ImageView) hsvItem.findViewById(R.id.iv);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(IMAGE_SIZE, IMAGE_SIZE);
					layoutParams.setMargins(IMAGE_MARGIN_LEFT, 0, 0, 0);
					iv.setLayoutParams(layoutParams);
					ImageLoaderZhiyue.getInstance().displayImagePortraitSize(imageInfo, iv, IMAGE_SIZE, IMAGE_SIZE,
							ImageLoaderZhiyue.getSquareLoadingImageOptions());

					ll_shin_images.addView(hsvItem);
				}

				tv_shin_price1.setVisibility(View.GONE);
				tv_shin_price2.setVisibility(View.VISIBLE);
				tv_shin_price2.setText(txtPrice);

				// The total count is shown only past four images. For example, six images give
				// four thumbnails and the label 6.
				if (size > 4) { // more than 4 pics, show the number of pics
					ll_shin_images_count.setVisibility(View.VISIBLE);
					tv_shin_images_count.setText(String.valueOf(size));
				} else {// 4 pics or fewer
					ll_shin_images_count.setVisibility(View.GONE);
				}

			} else if (size > 0) { // -- 本帖显示一张图
				// One or two images use the single large image, with the price shown in price1
				// instead of price2.
				fl_shin_image1.setVisibility(View.VISIBLE);
				fl_shin_images.setVisibility(View.GONE);

				// 设置图片
				ImageInfo imageInfo = null;
				// The image whose id matches the article's image id is preferred; otherwise the
				// first entry of getImageInfos is used. If neither exists, the image view keeps
				// its previous picture.
				if (StringUtils.isNotBlank(article.getImageId()) && images != null) {
					imageInfo = images.get(article.getImageId());
				}
				if (imageInfo == null && content.getImageInfos() != null && content.getImageInfos().size() > 0) {
					imageInfo = article.getContent().getImageInfos().get(0);
				}
				if (imageInfo != null) {
					ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(imageInfo, iv_shin_image1,
							ImageLoaderZhiyue.getSquareLoadingImageOptions());
				}

				tv_shin_price1.setVisibility(View.VISIBLE);
				tv_shin_price2.setVisibility(View.GONE);
				tv_shin_price1.setText(txtPrice);

				// With two images only one is shown, so the count 2 is displayed.
				if (size > 1) {
					ll_shin_image1_count.setVisibility(View.VISIBLE);
					tv_shin_image1_count.setText(String.valueOf(size));
				} else {
					ll_shin_image1_count.setVisibility(View.GONE);
				}
			} else { // -- 本帖无任何图片
				// With no images, both image areas are hidden and the price goes in price2.
				fl_shin_image1.setVisibility(View.GONE);
				fl_shin_images.setVisibility(View.GONE);

				tv_shin_price1.setVisibility(View.GONE);
				tv_shin_price2.setVisibility(View.VISIBLE);
				tv_shin_price2.setText(txtPrice);
			}

		}

		// 设置发帖人
		UserInfo userInfo = article.getCreator();
		// A post without a creator is shown under the admin name with a business icon, and the
		// name and avatar are made non-clickable.
		if (userInfo != null) {
			userInfo.getRegion();
			tv_shin_user_name.setText(userInfo.getName());
			// 设置头像
			ImageLoaderZhiyue.getInstance().displayImagePortrait25to25Dp(userInfo.getAvatar(), iv_shin_user_avatar,
					ImageLoaderZhiyue.getUserAvatarImageOptions());
		} else {
			// 无发帖人，显示为管理员
			tv_shin_user_name.setText(R.string.admin_name);
			iv_shin_user_avatar.setClickable(false);
			tv_shin_user_name.setClickable(false);
			ImageLoaderZhiyue.getInstance().displayImage(
					"drawable://" + R.drawable.icon_secondhand_business, iv_shin_user_avatar);
		}

		// 设置日期
		tv_shin_date.setVisibility(View.VISIBLE);
		// Shows the article's update time through DateUtils.friendDate.
		tv_shin_date.setText(DateUtils.friendDate(article.getUpdateTime()));

		// 设置回复数
		if (article.getStat().getCommentCount() == 0) {
			tv_shin_comments_count.setText("0");
		} else {
			tv_shin_comments_count.setText(Integer.toString(article.getStat().getCommentCount()));
		}
	}

	private void resetView() {
		// resetting hack for reusing item view
		iv_shin_user_avatar.setImageResource(R.drawable.default_avatar);
		tv_shin_title_flag.setVisibility(View.GONE);
	}

}
