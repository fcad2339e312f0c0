/*
 * Handles the "share" JavaScript call, which carries six positional parameters: type, entity id,
 * title, text, URL and image. doJsApi turns them into an article share or a plain-text share and
 * opens the share dialog. It keeps the share info in a field so that onActivityResult can finish
 * an account-binding flow with the same content.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.TextShareInfo;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.util.List;

public class ShareJsApi extends JsApi {

	/**
	 * Count passed to the base class; the getters below read indexes 0 through 5.
	 */
	static int PARA_COUNT = 6;

	ShareInfo shareInfo = null;
	Activity activity;
	ZhiyueScopedImageFetcher imageFetcher;
	ZhiyueModel zhiyueModel;
	ArticleContentTransform articleContentTransform;
	ShareTargetList shareTargetList;
	LayoutInflater layoutInflater;
	int request_code_sina_bind;
	int request_code_qq_weibo_bind;
	int request_code_renren_bind;

	public ShareJsApi(Activity activity, ZhiyueScopedImageFetcher imageFetcher, ZhiyueModel zhiyueModel, ArticleContentTransform articleContentTransform, LayoutInflater layoutInflater, int request_code_sina_bind, int request_code_qq_weibo_bind, int request_code_renren_bind) {
		super("share", PARA_COUNT);
		this.activity = activity;
		this.imageFetcher = imageFetcher;
		this.zhiyueModel = zhiyueModel;
		this.articleContentTransform = articleContentTransform;
		this.layoutInflater = layoutInflater;
		this.request_code_sina_bind = request_code_sina_bind;
		this.request_code_qq_weibo_bind = request_code_qq_weibo_bind;
		this.request_code_renren_bind = request_code_renren_bind;
	}

	public String getParamType() {
		return getApiParam(0);
	}

	public String getParamEntityId() {
		return getApiParam(1);
	}

	public String getParamTitle() {
		return getApiParam(2);
	}

	public String getParamText() {
		return getApiParam(3);
	}

	public String getParamUrl() {
		return getApiParam(4);
	}

	public String getParamImage() {
		return getApiParam(5);
	}

	@Override
	public void doJsApi() {
		String title = getParamTitle();
		String text = getParamText();
		String url = getParamUrl();
		String weibo = text +"【"+url+"】";;
		String entityId = getParamEntityId();
		String imageId = getParamImage();
		String imageUrl;
		if (imageId.contains("http://")) {
			imageUrl = imageId;
		} else {
			imageUrl = articleContentTransform.getImageUrl(imageId, null);
		}
		List<ImageInfo> imageInfos = null;
		// A blank image id leaves the image list null.
		if (StringUtils.isNotBlank(imageId)) {
			imageInfos = ShareInfo.buildSingleImageList(imageId);
		}
		// Cleared on every call, so an unrecognised type leaves nothing for onActivityResult to
		// act on.
		shareInfo = null;
		String type = getParamType();
		// Type "1" builds an article share and "0" builds a text share; any other value shows no
		// dialog.
		if (StringUtils.equals("1", type)) {
			shareInfo = new ArticleShareInfo(title, entityId, weibo, (int) 0, url, imageInfos, ((ZhiyueApplication) activity.getApplication()).getBaseAppParams().appChName(),text,weibo);
		} else if (StringUtils.equals("0", type)) {
			shareInfo = new TextShareInfo(title, entityId, weibo, (int) 0, url, imageInfos, ((ZhiyueApplication) activity.getApplication()).getBaseAppParams().appChName(),text,weibo);
		}
		if (shareInfo != null) {
			shareInfo.setImageUrl(imageUrl);
			// The target list is built once and reused on later calls.
			if(shareTargetList==null){
				shareTargetList = new ShareTargetList(activity);
			}
			List<ShareButton> shareButtons = shareTargetList.getArticleSahreList();

			// Only the Sina request code is handed to the dialog; all three codes are used in
			// onActivityResult.
			CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(), activity, layoutInflater, "", 204, 20, 26, 20, 26, 0, shareButtons, 5, 0, 0, 45, 3, (20), 3, shareInfo,
					0, null, null, request_code_sina_bind, false, null,null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are ignored unless the last share call built a share info.
		if (shareInfo != null) {
			ShareAction.onActivityResult(requestCode, resultCode, data, activity, shareInfo, request_code_sina_bind, request_code_qq_weibo_bind, request_code_renren_bind);
		}
	}
}
