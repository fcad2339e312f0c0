/*
 * Shares the app itself to social networks using a SocialShare record that is taken from the model
 * or fetched asynchronously with AppShareAppLoader. The constructor starts a prefetch when nothing
 * is cached, and each entry point repeats the fetch if the record is still missing, showing a
 * failure notice when the load returns null. shareAppInfo opens the share dialog, while
 * onActivityResult completes account-binding flows identified by the three request codes passed to
 * the constructor.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.community.AppShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.ayncio.AppShareAppLoader;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.io.File;
import java.util.List;

public class ShareAppController {
	/**
	 * Request codes for the account-binding screens; onActivityResult reacts only to these three.
	 */
	int bindSina;
	int bindQQWeibo;
	int bindRenren;
	Activity activity;
	ZhiyueApplication application;
	AppShareMaker appShareMaker;
	/**
	 * Share content; null until the model provides it or a loader callback sets it, and never
	 * reset to null afterwards.
	 */
	SocialShare socialShare;

	public ShareAppController(Activity activity, int bindSina, int bindQQWeibo, int bindRenren) {
		this.activity = activity;
		this.bindSina = bindSina;
		this.bindQQWeibo = bindQQWeibo;
		this.bindRenren = bindRenren;
		application = (ZhiyueApplication) activity.getApplication();
		appShareMaker = application.getBaseAppShareMaker();
		socialShare = application.getBaseZhiyueModel().getShareApp();
		// Prefetch so that a later shareAppInfo call can open the dialog at once; a null result is
		// ignored here.
		if(socialShare==null){
			AppShareAppLoader appShareAppLoader = new AppShareAppLoader(application.getBaseZhiyueModel());
			appShareAppLoader.setCallback(new AppShareAppLoader.Callback() {

				@Override
				public void handle(SocialShare data) {
					if(data!=null){
						socialShare = data;
					}
				}
			}).execute();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == bindSina || requestCode == bindQQWeibo || requestCode == bindRenren) {
			startShareActivity(requestCode, resultCode, data);
		}
	}

	public void shareAppInfo() {
		// With the record cached the dialog opens directly; otherwise it opens from the loader
		// callback once the data arrives.
		if(socialShare!=null){
			shareAppInfoImpl();
		}else{
			AppShareAppLoader appShareAppLoader = new AppShareAppLoader(application.getBaseZhiyueModel());
			appShareAppLoader.setCallback(new AppShareAppLoader.Callback() {

				@Override
				public void handle(SocialShare data) {
					if(data!=null){
						socialShare = data;
						shareAppInfoImpl();
					}else{
						Notice.notice(activity, "分享失败,无法获取分享数据");
					}
				}
			}).execute();
		}
	}
	private synchronized void shareAppInfoImpl() {
		ShareInfo shareInfo = new AppShareInfo(socialShare.getTitle(), socialShare.getDesc(), socialShare.getImage(), socialShare.getUrl(), "", "", application.getBaseAppParams().appChName());

		ZhiyueScopedImageFetcher imageFetcher = application.createScopedImageFetcher();
		// Downloads the share image only when its local file is missing, so repeated shares reuse
		// the stored copy.
		if (!new File(appShareMaker.appInfo.localImageFileName).exists()) {
			imageFetcher.loadImageToLocal(appShareMaker.appInfo.imageRemote);
		}

		List<ShareButton> shareButtons = new ShareTargetList(activity).getAppSahreList();

		// Shows the share dialog with the app share targets; the Weibo text is passed from the
		// record separately from its description.
		CuttDialog.createShareToSNSDialog(application, activity, activity.getLayoutInflater(), "", 204, 20, 26, 20, 26, 0, shareButtons, 5, 0, 0, 45, 3, (20), 3, shareInfo, 5, null, null, 1, false, "",
				socialShare.getWeiboDesc());
	}

	private void startShareActivity(int requestCode, int resultCode, Intent data) {
		if(socialShare!=null){
			// Binding results get a reduced share info with an empty title and URL, keeping only
			// the description and the image.
			ShareInfo shareInfo = new AppShareInfo("", socialShare.getDesc(), socialShare.getImage(), "", "", "", application.getBaseAppParams().appChName());
			ShareAction.onActivityResult(requestCode, resultCode, data, activity, shareInfo, bindSina, bindQQWeibo, bindRenren);
		}else{
			AppShareAppLoader appShareAppLoader = new AppShareAppLoader(application.getBaseZhiyueModel());
			appShareAppLoader.setCallback(new AppShareAppLoader.Callback() {

				@Override
				public void handle(SocialShare shareData) {
					if(shareData!=null){
						socialShare = shareData;
						ShareInfo shareInfo = new AppShareInfo("", socialShare.getDesc(), socialShare.getImage(), "", "", "", application.getBaseAppParams().appChName());
						ShareAction.onActivityResult(requestCode, resultCode, data, activity, shareInfo, bindSina, bindQQWeibo, bindRenren);
					}else{
						Notice.notice(activity, "分享失败,无法获取分享数据");
					}
				}
			}).execute();
		}
	}
}
