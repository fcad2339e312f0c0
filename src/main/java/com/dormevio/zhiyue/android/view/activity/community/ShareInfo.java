/*
 * Holds the content of one share action (title, text, link, candidate images, type and per-channel
 * strings) and builds what each channel sends from it. Subclasses fix the share type in their
 * constructor and supply buildMessageBody, and may override the buildQQShareText and
 * buildWxShareText defaults. Constructors chain down to the fourteen-argument one, which sets
 * every final field; the app-share constructor then overwrites imageUrl and shareType.
 * loadCurrentShareImageInfo picks the image to attach and resolves its local file name and remote
 * URL through the ArticleContentTransform it is given. The static helpers build image lists and
 * shop and coupon texts capped near 140 characters.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareInfo {	
	
	private static final String TAG = "ShareAction";
	
	public static final int MAX_TEXT_LENGTH_IN_EMAIL_TITLE = 20;
	
	/**
	 * Pairs the local cache file name with the remote URL for the image chosen by
	 * loadCurrentShareImageInfo. As a non-static inner class, each instance is tied to an
	 * enclosing ShareInfo.
	 */
	public class ShareImageInfo {
		public String imageLocalFileName;
		public String imageRemoteUrl;
		public ShareImageInfo(String imageLocalFileName, String imageRemoteUrl) {
			this.imageLocalFileName = imageLocalFileName;
			this.imageRemoteUrl = imageRemoteUrl;
		}
	}
		
	private String detail;
	private final String title;
	private final String articleId;
	private final String shareText;
	private final String shareUrl;
	private final String description;
	private String imageUrl; // 分享app的图片
	private String sharePicUrl; // 分享图片的url
	private final int shareImageIndex;
	private List<ImageInfo> candiateImages;
	private final Bitmap shareBitmap;
	private int shareType;
	private final String couponId;
	private String appName;
	private String sms;
	private String email;
	private String articleItemId;

	/**
	 * Width and height given to a candidate image whose stored size is 0 by 0.
	 */
	private static int DEFAULT_SHARE_IMAGE_SIZE = 350;

	public static final int SHARE_TYPE_APP = -1;
	public static  final int SHARE_TYPE_TEXT = 0;
	public static  final int SHARE_TYPE_ARTICLE = 1;
	public static  final int SHARE_TYPE_SHOP = 2;
	public static final int SHARE_TYPE_COUPON = 3;
	public static  final int SHARE_TYPE_GRADE = 98;
	public static  final int SHARE_TYPE_USER = 99;
	public static  final int SHARE_TYPE_SERVICE = 7;
	public static  final int SHARE_TYPE_GRAB = 5;
	public static  final int SHARE_TYPE_GRAB_WIN = 6;
	public static  final int SHARE_TYPE_GRAB_ALL_BOARD = 8;
	public static  final int SHARE_TYPE_SUBJECT = 9;
	
	public ShareInfo(String detail, String title, String articleId, String shareText, int shareImageIndex,
			String shareUrl, List<ImageInfo> candiateImages, Bitmap shareBitmap, String appName) {

		// Makes this an article share with an empty articleItemId and description and a null
		// couponId.
		this(detail, title, articleId, "", shareText, shareImageIndex, shareUrl, candiateImages, shareBitmap,
				SHARE_TYPE_ARTICLE, "", null, appName);

	}

	public static List<ImageInfo> buildQrImageList() {
		return buildSingleImageList("qr");
	}

	/**
	 * Skips blank URLs and URLs for which ArticleContentTransform.getImageId yields null, so the
	 * result can be shorter than the input or empty. A null list throws on size().
	 */
	public static List<ImageInfo> buildImageList(List<String> imageUrls) {
		List<ImageInfo> r = new ArrayList<ImageInfo>(imageUrls.size());
		for (String imageUrl : imageUrls) {
			if (StringUtils.isBlank(imageUrl))
				continue;
			ImageInfo imageInfo = new ImageInfo();
			String imageId = ArticleContentTransform.getImageId(imageUrl);
			if (imageId == null)
				continue;
			imageInfo.setImageId(imageId);
			r.add(imageInfo);
		}
		return r;
	}
	
	public static List<ImageInfo> buildSingleImageList(String imageId) {
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setImageId(imageId);
		List<ImageInfo> r = new ArrayList<ImageInfo>(1);
		r.add(imageInfo);
		return r;
	}

	public ShareInfo(String shareTitle, String shareText, String imageUrl, String shareUrl, String sms, String email, String appName) {

		// App shares get a one-entry image list from buildQrImageList and index 0, so
		// loadCurrentShareImageInfo passes its guards. The image it returns is then built from
		// imageUrl instead.
		this("", shareTitle, "", shareText, 0, shareUrl, buildQrImageList(), null, appName);
		this.imageUrl = imageUrl;
		this.shareType = SHARE_TYPE_APP;
		
		this.sms = sms;
		this.email = email;

	}

	public ShareInfo(String detail, String title, String articleId, String articleItemId, String shareText, int shareImageIndex,
			String shareUrl, List<ImageInfo> candiateImages, Bitmap shareBitmap, int shareType, String description,
			String couponId, String appName, String sms) {

		this.detail = detail;
		this.title = title;
		this.articleId = articleId;
		this.articleItemId = articleItemId;
		this.shareImageIndex = shareImageIndex;
		this.shareText = shareText;
		this.shareUrl = shareUrl;
		this.candiateImages = candiateImages;
		this.shareBitmap = shareBitmap;
		this.description = description;
		this.shareType = shareType;
		this.couponId = couponId;
		this.appName = appName;
		this.sms = sms;
	}


	public ShareInfo(String detail, String title, String articleId, String articleItemId, String shareText, int shareImageIndex,
			String shareUrl, List<ImageInfo> candiateImages, Bitmap shareBitmap, int shareType, String description,
			String couponId, String appName) {
		// Leaves sms as an empty string; email stays null on this path.
		this(detail, title, articleId, articleItemId, shareText, shareImageIndex, shareUrl, candiateImages, shareBitmap, shareType,
				description, couponId, appName, "");
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDetail() {
		return detail;
	}

	public Bitmap getShareBitmap() {
		return shareBitmap;
	}

	public String getShareUrl() {
		return shareUrl;
	}


	public String getTitle() {
		return title;
	}


	public String getArticleId() {
		return articleId;
	}

	public String getShareText() {
		return shareText;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List<ImageInfo> getCandiateImages() {
		return candiateImages;
	}

	public int getShareImageIndex() {
		return shareImageIndex;
	}

	public int getShareType() {
		return shareType;
	}

	public boolean isShareApp() {
		return shareType == SHARE_TYPE_APP;
	}

	public boolean isShareArticle() {
		return shareType == SHARE_TYPE_ARTICLE;
	}

	public boolean isShareShop() {
		return shareType == SHARE_TYPE_SHOP;
	}

	public boolean isShareCoupon() {
		return shareType == SHARE_TYPE_COUPON;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getCouponId() {
		return couponId;
	}

	public String getSharePicUrl() {
		return sharePicUrl;
	}

	public void setSharePicUrl(String sharePicUrl) {
		this.sharePicUrl = sharePicUrl;
	}

	public abstract String buildMessageBody();

	/**
	 * Returns null when there are no candidates or the indexed one is null, and shareImageIndex
	 * must lie within the candidate list. For app shares, imageUrl is used as an image id at 200
	 * by 200. For other shares, a non-blank imageUrl is used as the remote URL as it is. Otherwise
	 * the indexed candidate is resolved.
	 */
	public ShareImageInfo loadCurrentShareImageInfo(ArticleContentTransform articleContentTransform) {
				
		ShareImageInfo info = null;
		
		if (candiateImages == null || candiateImages.isEmpty())
			return info;

		ImageInfo imageInfo = candiateImages.get(getShareImageIndex());
		if (imageInfo == null)
			return info;

		if (isShareApp() || StringUtils.isNotBlank(imageUrl)) {	
			if (isShareApp()) {
				ImageInfo shareImage = new ImageInfo();
				shareImage.setImageId(imageUrl);
				shareImage.setWidth(200);
				shareImage.setHeight(200);
				info = new ShareImageInfo(articleContentTransform.getLocalImageFileName(shareImage),
						articleContentTransform.getImageUrl(shareImage.getImageId(), shareImage));
			} else
				info = new ShareImageInfo(articleContentTransform.getLocalImageFileName(imageUrl), imageUrl);			
		} else {
			// The default size is written into the list's own ImageInfo object, so later calls see
			// 350 by 350.
			if (imageInfo.getWidth() == 0 && imageInfo.getHeight() == 0) {
				imageInfo.setHeight(DEFAULT_SHARE_IMAGE_SIZE);
				imageInfo.setWidth(DEFAULT_SHARE_IMAGE_SIZE);
			}
			
			info = new ShareImageInfo(articleContentTransform.getLocalImageFileName(imageInfo),
					articleContentTransform.getImageUrl(imageInfo.getImageId(), imageInfo));
		}
				
		return info;
	}

	public String buildQQShareText() {
		return "";
	}

	public String buildWxShareText() {
		return getShareText() != null ? getShareText() : "";
	}
	
	/**
	 * Formats once to measure, then, if the result is longer than 140 characters, shortens only
	 * the description and formats again. Example: a 150-character text gives cutLength 150 - 140 +
	 * 3 = 13. A 30-character description then keeps 30 - 13 - 1 = 16 characters plus the ellipsis,
	 * 19 in all, so the text ends at 139. When the description is not longer than cutLength, it
	 * becomes just the ellipsis, and the result can still be longer than 140.
	 */
	public static String buildShopShareText(Context context, String shopName, String description, String url, String sourceName) {

		String tempString = String.format(context.getString(R.string.shop_share_text),
				shopName, description, url,	sourceName);
	
		String ellipsis = "...";
		if (tempString.length() > 140) {
			
			int cutLength = tempString.length() - 140 + ellipsis.length();
			if (description.length() > cutLength) {
				description = description.substring(0, description.length() - cutLength - 1) + ellipsis;
			} else 
				description = ellipsis;
					
		}		
		
		String r = String.format(context.getString(R.string.shop_share_text),
				shopName, description, url, sourceName);
		
		return r;
	}
	
	/**
	 * Uses the same shortening as buildShopShareText, but applies it to shopName and leaves
	 * couponName and url whole.
	 */
	public static String buildCouponShareText(Context context, String couponName, String shopName,
											  String url, String sourceName) {

		String tempString = String.format(context.getString(R.string.coupon_share_text),
				couponName, shopName, url,	sourceName);
	
		String ellipsis = "...";
		if (tempString.length() > 140) {
			
			int cutLength = tempString.length() - 140 + ellipsis.length();
			if (shopName.length() > cutLength) {
				shopName = shopName.substring(0, shopName.length() - cutLength - 1) + ellipsis;
			} else 
				shopName = ellipsis;
					
		}		
		
		String r = String.format(context.getString(R.string.coupon_share_text),
				couponName, shopName, url, sourceName);
		
		return r;
		
	}

	/**
	 * A non-blank title is returned whole. Otherwise a shareText longer than maxLen is cut to
	 * maxLen - 1 characters plus three dots: 25 characters with maxLen 20 become 19 plus the dots,
	 * 22 in all. Null or blank results become an empty string.
	 */
	protected String buildEmailSubTittle(int maxLen) {
		String subTitle = null;
		if (StringUtils.isBlank(getTitle())) {
			
			if (getShareText() != null) {
				if (getShareText().length() > maxLen) {
					subTitle = getShareText().substring(0, maxLen - 1) + "...";
				} else {
					subTitle = getShareText();
				}
			}
		} else {
			subTitle = getTitle();
		}
		
		if (StringUtils.isBlank(subTitle))
			subTitle = "";
		
		return subTitle;
	}

	/**
	 * The subject is the shortened title or text followed by appName inside the bracketed suffix.
	 * A null appName appears as the word null.
	 */
	public String buildEmailTitle() {
		String subTitle = buildEmailSubTittle(MAX_TEXT_LENGTH_IN_EMAIL_TITLE);
		
		return subTitle + "【分享自" + appName + "】";
	}
	
	/**
	 * Each non-blank part becomes its own paragraph, with the title in bold, and a link to
	 * shareUrl always ends the body. Html.fromHtml turns the markup into styled text.
	 */
	public Spanned buildEmailBody() {
		StringBuilder sb = new StringBuilder();

		if (StringUtils.isNotBlank(getTitle()))
			sb.append("<p><b>").append(getTitle()).append("</b></p>");
		
		if (StringUtils.isNotBlank(getDetail()))
			sb.append("<p>" + getDetail() + "</p>");
		
		if (StringUtils.isNotBlank(getShareText()))
			sb.append("<p>" + getShareText() + "</p>");
		
		sb.append("<br /><p><a href=" + "\"").append(getShareUrl()).append("\"" + ">查看原文</a></p>");
		
		Spanned spanned = Html.fromHtml(sb.toString());
		
		Log.d(TAG, spanned.toString());
		
		return spanned;
	}

	public String getArticleItemId() {
		return articleItemId;
	}

	public void setArticleItemId(String articleItemId) {
		this.articleItemId = articleItemId;
	}
}
