/*
 * Lets the user pick a share target for a ShareInfo and starts the share. The constructor shows
 * the target dialog at once when shareInfo is not null, and the tap goes to share(which). QQ and
 * QQ zone go through a new ShareToSNSAction, while Sina Weibo is checked against ZhiyueModel's
 * bound vendors. gotoBindSns and onActivityResult are static and work as a pair: the request code
 * chosen for a vendor in one is turned back into that vendor in the other. The host activity must
 * therefore pass the same three flags to both and keep the ShareInfo across the round trip.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.ShareActivity;
import com.dormevio.zhiyue.android.view.activity.setting.SettingSNSConnectionActivity;

/**
 * Shares a ShareInfo: the constructor offers the targets (weibo, QQ, QQ zone). Weibo needs a bound
 * account: a bound one opens ShareActivity, an unbound one goes to the WeiboNotBindOnShareCallback,
 * which usually calls gotoBindSns; once the binding screen comes back bound, onActivityResult goes
 * on with the share.
 */
public class ShareAction {

	public interface WeiboNotBindOnShareCallback {
		void onNotBind(ShareInfo shareInfo, String venderId);
	}

	/**
	 * The order here fixes the index used by share: 0 Weibo, 1 QQ, 2 QQ zone.
	 */
	private static final String[] TARGETS = { "新浪微博", "QQ", "QQ空间" };

	private final Activity activity;
	private final ShareInfo shareInfo;
	private final ZhiyueModel zhiyueModel;
	private final WeiboNotBindOnShareCallback callback;

	public ShareAction(Activity activity, ShareInfo shareInfo, ZhiyueScopedImageFetcher imageFetcher,
			ZhiyueModel zhiyueModel, ArticleContentTransform articleContentTransform, LayoutInflater inflater,
			WeiboNotBindOnShareCallback callback) {
		this.activity = activity;
		this.shareInfo = shareInfo;
		this.zhiyueModel = zhiyueModel;
		this.callback = callback;
		// With a null shareInfo no dialog appears and the object does nothing.
		if (shareInfo != null) {
			new AlertDialog.Builder(activity).setTitle("分享到").setItems(TARGETS, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					share(which);
				}
			}).show();
		}
	}

	private void share(int which) {
		switch (which) {
		case 0:
			// No vendors, no Sina entry or an unbound entry all count as not bound.
			Vendors vendors = zhiyueModel.getVendors();
			Vender sina = vendors == null ? null : vendors.getVendor(Vender.SINA_WEIBO_TAG);
			if (sina != null && sina.isBinded()) {
				startShare(activity, shareInfo, Vender.SINA_WEIBO_TAG);
			} else if (callback != null) {
				callback.onNotBind(shareInfo, Vender.SINA_WEIBO_TAG);
			}
			break;
		case 1:
			snsAction().shareToQQ();
			break;
		// Index 2, the last target.
		default:
			snsAction().shareToQZone();
			break;
		}
	}

	private ShareToSNSAction snsAction() {
		// A new action is built on each tap, carrying the article share tag and the Sina bind
		// flag.
		return new ShareToSNSAction(activity, (ZhiyueApplication) activity.getApplication(), shareInfo,
				ShareToSNSAction.SHARE_TAG_ARTICLE, null, ShareToSNSAction.BIND_SINA_FOR_SHARE_FLAG);
	}

	private static void startShare(Activity activity, ShareInfo shareInfo, String venderId) {
		// Passes the ShareInfo's fields one by one; the vendor id decides where ShareActivity
		// posts.
		ShareActivity.start(activity, venderId, shareInfo.getArticleId(), shareInfo.getArticleItemId(),
				shareInfo.getShareType(), shareInfo.getShareText(), shareInfo.getShareImageIndex(),
				shareInfo.getCandiateImages(), shareInfo.getImageUrl());
	}

	/**
	 * Opens the account-binding screen for the vendor, with the request code of that vendor.
	 */
	public static void gotoBindSns(Activity activity, String venderId, int sinaFlag, int qqWeiboFlag, int renrenFlag) {
		// Any vendor other than Tencent Weibo or Renren, including Sina, gets sinaFlag. Example:
		// with flags 1, 2, 3, TENGXUN_WEIBO_TAG opens the screen with code 2.
		int requestCode = Vender.TENGXUN_WEIBO_TAG.equals(venderId) ? qqWeiboFlag
				: Vender.RENREN_TAG.equals(venderId) ? renrenFlag : sinaFlag;
		SettingSNSConnectionActivity.startForResult(activity, requestCode);
	}

	/**
	 * Back from the binding screen: when it bound the account, the waiting share goes on.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
			ShareInfo shareInfo, int sinaFlag, int qqWeiboFlag, int renrenFlag) {
		// A cancelled or failed binding, or a lost ShareInfo, drops the share.
		if (shareInfo == null || resultCode != Activity.RESULT_OK) {
			return;
		}
		// Flags are tested in the order Sina, Tencent Weibo, Renren, so equal flags would all
		// resolve to Sina; a code matching none is ignored. Example: code 2 with flags 1, 2, 3
		// resumes the share on Tencent Weibo.
		if (requestCode == sinaFlag) {
			startShare(activity, shareInfo, Vender.SINA_WEIBO_TAG);
		} else if (requestCode == qqWeiboFlag) {
			startShare(activity, shareInfo, Vender.TENGXUN_WEIBO_TAG);
		} else if (requestCode == renrenFlag) {
			startShare(activity, shareInfo, Vender.RENREN_TAG);
		}
	}
}
