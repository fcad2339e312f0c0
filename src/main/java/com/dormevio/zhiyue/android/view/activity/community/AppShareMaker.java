/*
 * Builds the app's share details once, at construction. It takes the app's display name and QR
 * image id and derives a local file name and a remote URL for that QR image at 200x200. It also
 * returns the Weibo text from an AppShareText.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.AppContext;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.app.AppShareText;

public class AppShareMaker {

	AppContext application;

	public final AppInfo appInfo;

	public AppShareMaker(AppContext application) {
		this.application = application;
		this.appInfo = new AppInfo(application);
	}

	public String getWeiboAppShareInfoText(AppShareText appShareText) {
		// A null share-text object gives an empty string instead of throwing.
		if (appShareText == null) {
			return "";
		}
		return appShareText.getWeibo();
	}

	public class AppInfo {

		public String appName;
		public String appQrImage;
		public String localImageFileName;
		public String imageRemote;

		public AppInfo(AppContext application) {
			appName = application.getAppChName();
			appQrImage = application.getQr();

			// Both the local file name and the remote URL below come from this one ImageInfo: the
			// QR id with a fixed 200x200 size.
			ImageInfo qrInfo = new ImageInfo();
			qrInfo.setImageId(appQrImage);
			qrInfo.setWidth(200);
			qrInfo.setHeight(200);
			localImageFileName = application.getArticleContentTransform().getLocalImageFileName(qrInfo);
			imageRemote = application.getArticleContentTransform().getImageUrl(appQrImage, qrInfo);
		}
	}

}
