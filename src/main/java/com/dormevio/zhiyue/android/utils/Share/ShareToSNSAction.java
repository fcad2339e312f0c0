/*
 * Drives sharing of one ShareInfo to WeChat chats or Moments, QQ, QQ Zone, Sina Weibo and an app
 * QR-code viewer. initButton binds a grid of ShareButton views whose clicks dispatch through
 * SNSShareAdapter.jumpSNS to the per-target share methods. Each share method builds a
 * target-specific payload, which for the WeChat and QQ paths means resolving a thumbnail image
 * first, sometimes by an asynchronous download. After a QQ success or a dispatched WeChat request,
 * commitShareAndShowScoreDialog reports the share to the server through UserScore and may show a
 * score dialog. The optional dialog and activity callbacks are told when the server accepts an
 * article-like share.
 */
package com.dormevio.zhiyue.android.utils.Share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.ShareActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleSecondHandActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.SubjectPostActivity;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.FirstOperationScoreDialog;
import com.dormevio.zhiyue.android.view.activity.vip.QQSession;
import com.dormevio.zhiyue.android.view.ayncio.AppShareAppLoader;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareToSNSAction {

	ShareInfo shareInfo;

	ZhiyueApplication application;
	Context context;

	String wxKey;

	String weiboShareText;
	IWXAPI wxApi;
	QQSession qqSession;

	WeiboNotBindOnShareCallback weiboNotBindOnShareCallback;

	/**
	 * One of the SHARE_TAG_* values; shareToWX uses it to pick the title and description, and
	 * sendMessageToWX uses it to choose between pending-share tracking and an immediate score
	 * commit.
	 */
	int shareTag;

	ShareActionActivityCallback shareActionActivityCallback;
	ShareActionDialogCallback shareActionDialogCallback;

	public static final int SHARE_TAG_ARTICLE = 0;
	public static final int SHARE_TAG_ORDER = 1;
	public static final int SHARE_TAG_PRODUCT = 2;
	public static final int SHARE_TAG_GRAB = 3;
	public static final int SHARE_TAG_USER = 4;
	public static final int SHARE_TAG_APP = 5;
	public static final int SHARE_TAG_SUBJECT = 6;
	public static final int BIND_SINA_FOR_SHARE_FLAG = 1;

	public static final String SHARE_WX_PLACEHOLDER_RESULT_CODE = "1";
	public static final String SHARE_TARGET_WEIXIN = "3";
	public static final String SHARE_TARGET_WEIXIN_ZONE = "4";
	private static final String SHARE_TARGET_QQ = "5";

	protected static final int BIND_QQ_WEIBO_FOR_SHARE_FLAG = 2;
	protected static final int BIND_RENREN_FOR_SHARE_FLAG = 3;
	/**
	 * Static, so the value is shared by every instance; the unbound-Weibo callback reads it when
	 * it fires, not when its instance was built.
	 */
	protected static int request_code_sina_bind = BIND_SINA_FOR_SHARE_FLAG;

	/**
	 * Reads the WeChat key and QQ session from the application once, so later share calls see the
	 * values current at construction time. A null qqSession makes the QQ and QQ Zone paths show a
	 * notice instead of sharing.
	 */
	public ShareToSNSAction(Context context, ZhiyueApplication application,
			ShareInfo shareInfo, int shareTag,
			ShareActionActivityCallback shareActionActivityCallback,
			ShareActionDialogCallback shareActionDialogCallback,
			int codeForShareBind, String weiboShareText) {
		this.application = application;
		this.context = context;
		this.shareInfo = shareInfo;
		this.shareTag = shareTag;
		this.weiboShareText = weiboShareText;
		// Overwrites the shared static for all existing instances as well, so the most recently
		// constructed action decides the Sina bind request code.
		ShareToSNSAction.request_code_sina_bind = codeForShareBind;
		wxKey = application.getWxKey();
		// The WeChat API object is created but not registered here; sendReq's return value is the
		// only dispatch check this class makes.
		wxApi = WXAPIFactory.createWXAPI(context, wxKey, true);
		qqSession = application.getQqSession();

		setWeiboNotBindOnShareCallback();

		this.shareActionActivityCallback = shareActionActivityCallback;
		this.shareActionDialogCallback = shareActionDialogCallback;
	}

	public ShareToSNSAction(Context context, ZhiyueApplication application,
			ShareInfo shareInfo, int shareTag,
			ShareActionActivityCallback shareActionActivityCallback,
			int codeForShareBind) {

		// Passes no dialog callback and no Weibo text, so the WeChat paths skip dialog
		// notifications and Weibo always uses the ShareInfo text.
		this(context, application, shareInfo, shareTag,
				shareActionActivityCallback, null, codeForShareBind, null);

	}

	/**
	 * When Weibo is not bound, the callback opens the binding flow, passing the request codes for
	 * the bind kinds. context must be an Activity here or the cast throws.
	 */
	public void setWeiboNotBindOnShareCallback() {
		weiboNotBindOnShareCallback = new WeiboNotBindOnShareCallback() {

			@Override
			public void onNotBind(ShareInfo shareInfo, String venderId) {
				ShareAction.gotoBindSns((Activity) context, venderId,
						request_code_sina_bind, BIND_QQ_WEIBO_FOR_SHARE_FLAG,
						BIND_RENREN_FOR_SHARE_FLAG);
			}
		};
	}

	/**
	 * The adapter keeps the given list, so it must not be null; complete may be null and is then
	 * skipped after each click.
	 */
	public void initButton(GridView grid, List<ShareButton> list,
			ShareActionComplete complete) {
		SNSShareAdapter adapter = new SNSShareAdapter(list, complete);
		grid.setAdapter(adapter);
	}

	/**
	 * Each row is the ShareButton's own prebuilt view, so the grid shows exactly the buttons in
	 * list order.
	 */
	class SNSShareAdapter extends BaseAdapter {
		List<ShareButton> list;
		ShareActionComplete complete;

		public SNSShareAdapter(List<ShareButton> list,
				ShareActionComplete complete) {
			this.list = list;
			this.complete = complete;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ShareButton button = list.get(position);

			// convertView is ignored and the same button view is returned on every call, with a
			// fresh click listener replacing the old one. The click runs the share and then
			// onComplete, so a caller can close its panel right after dispatch even when the share
			// itself finishes asynchronously.
			View view = button.getView();
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpSNS(button.getType());
					if (complete != null) {
						complete.onComplete();
					}
				}

			});
			return view;
		}

		/**
		 * FRIEND has no case in this switch, so a button of that type does nothing except trigger
		 * onComplete.
		 */
		private void jumpSNS(SNSType type) {
			switch (type) {
			case WX:
				shareToWX(false);
				break;
			case WXFRIEND:
				shareToWX(true);
				break;
			case WEIBO:
				shareToWeiBo();
				break;
			case QQ:
				shareToQQ();
				break;
			case QZONE:
				shareToQZone();
				break;
			case QR:
				shareToQR();
				break;

			}
		}
	}

	/**
	 * Portal apps read their share maker and model from the main accessors, other apps from the
	 * base ones; the QR image always comes from maker.appInfo.imageRemote, and only the
	 * description comes from the SocialShare.
	 */
	private void shareToQR() {
		boolean isPortal = false;
		if (this.application.getBaseAppParams().appType().equals(AppParams.AppType.PORTAL)) {
			isPortal = true;
		}
		AppShareMaker maker;
		if (isPortal) {
			maker = application.getAppShareMaker();
		} else {
			maker = application.getBaseAppShareMaker();
		}
		SocialShare share;
		if (isPortal) {
			share = application.getZhiyueModel().getShareApp();
		} else {
			share = application.getBaseZhiyueModel().getShareApp();
		}
		// A cached SocialShare opens the viewer at once; otherwise the loader fetches it
		// asynchronously and the viewer opens only if that fetch returns a non-null result.
		if (share != null) {
			ImgViewerActivityFactory.start(context, maker.appInfo.imageRemote, "0", "应用二维码",
					share.getDesc(), true);
		} else {
			ZhiyueModel model;
			if (isPortal) {
				model = application.getZhiyueModel();
			} else {
				model = application.getBaseZhiyueModel();
			}
			new AppShareAppLoader(model).setCallback(new AppShareAppLoader.Callback() {

				@Override
				public void handle(SocialShare socialShare) {
					if (socialShare != null)
						ImgViewerActivityFactory.start(context, maker.appInfo.imageRemote,
								"0", "应用二维码", socialShare.getDesc(), true);
				}
			}).execute();
		}
	}

	/**
	 * Button kinds dispatched by SNSSharePadapter.jumpSNS; WXFRIEND maps to shareToWX(true), which
	 * the WeChat SDK sends to the Timeline scene.
	 */
	public enum SNSType {
		WX, WXFRIEND, QQ, QZONE, WEIBO, FRIEND, QR
	};

	/**
	 * Builds the QQ Zone Bundle with the same keys as shareToQQ, except that the image goes in as
	 * a one-item string list. If the chosen image file is not on disk yet it is downloaded first
	 * and the share happens in the download callback; otherwise the share runs synchronously at
	 * the end.
	 */
	public void shareToQZone() {
		if (qqSession == null) {
			Notice.notice(context, "暂不支持QQ空间分享");
		} else {
			final Bundle b = new Bundle();
			b.putInt("req_type", 1);
			String title = "";
			if (shareInfo.getTitle() != null) {
				title = shareInfo.getTitle();
			}
			b.putString("title", title);
			String summary = shareInfo.getShareText();
			// Optional keys are added only when non-blank, so an empty summary or URL is left out
			// rather than sent as "".
			if (StringUtils.isNotBlank(summary)) {
				b.putString("summary", summary);
			}
			if (StringUtils.isNotBlank(shareInfo.getShareUrl())) {
				b.putString("targetUrl",
						shareInfo.getShareUrl());
			}
			b.putString("appName", shareInfo.getAppName());
			ShareInfo.ShareImageInfo imageInfo = shareInfo
					.loadCurrentShareImageInfo(application
							.getArticleContentTransform());
			// If imageInfo exists but its local file name is blank, no image key is added and the
			// share proceeds text-only.
			if (imageInfo != null) {
				if (StringUtils.isNotBlank(imageInfo.imageLocalFileName)) {
					ArrayList<String> imageUrls = new ArrayList<String>();
					imageUrls.add(imageInfo.imageLocalFileName);
					b.putStringArrayList("imageUrl",
							imageUrls);
					File img = new File(imageInfo.imageLocalFileName);
					// A missing local file starts a download of imageRemoteUrl and returns early,
					// so the share runs once, from the callback, and only on success; a failed
					// download shows an error and shares nothing.
					if (!img.exists()) {
						Notice.notice(context, R.string.share_loading);
						application
								.createScopedImageFetcher()
								.loadImageToLocal(
										imageInfo.imageRemoteUrl,
										new ImageWorker.Download2LocalCallback() {
											public void handle(
													boolean isSuccess,
													String url, File file) {
												if (isSuccess) {
													doShareToQZone(
															qqSession, b);
												} else {
													Notice.notice(context,
															R.string.error_load_image_fail);
												}
											}
										});
						return;
					}
				}
			} else {
				// Without share image info, the launcher icon is written once to a fixed file in
				// the app image directory and reused on later calls. Any exception is swallowed,
				// so the share still proceeds, just without an image.
				try {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.ic_launcher);
					if (drawable instanceof BitmapDrawable) {
						Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
						String iconFile = application.getSystemManager()
								.getAppImageDir().getAbsolutePath()
								+ File.separator + "copy-ic_launcher";
						File iconF = new File(iconFile);
						if (!iconF.exists()) {
							FileUtils.writeBitmapToFile(bmp, iconF);
						}
						ArrayList<String> imageUrls = new ArrayList<String>();
						imageUrls.add(iconFile);
						b.putStringArrayList("imageUrl",
								imageUrls);
					}
				} catch (Exception e) {
				}
			}

			// QQ Zone successes are recorded with the QQ target code, the same as plain QQ shares.
			// Cancel shows the same failure notice as an error and records nothing.
			qqSession.shareToQQZone((Activity) context, b, new IUiListener() {

				@Override
				public void onComplete(Object response) {
					Notice.notice(context,
							context.getString(R.string.text_share_succeed));
					commitShareAndShowScoreDialog(SHARE_TARGET_QQ, true);
				}

				@Override
				public void onError(UiError error) {
					Notice.notice(context,
							context.getString(R.string.text_share_fail));
					if (error != null && StringUtils.isNotBlank(error.errorMessage)) {
						Notice.notice(context, error.errorMessage);
					}
				}

				@Override
				public void onCancel() {
					Notice.notice(context,
							context.getString(R.string.text_share_fail));
				}
			});
		}
	}

	/**
	 * Same flow as shareToQZone, but the image path goes in as a single string and the final share
	 * goes through doShareToQQ.
	 */
	public void shareToQQ() {
		if (qqSession == null) {
			Notice.notice(context, "暂不支持QQ分享");
		} else {
			final Bundle b = new Bundle();
			b.putInt("req_type", 1);
			String title = "";
			if (shareInfo.getTitle() != null) {
				title = shareInfo.getTitle();
			}
			b.putString("title", title);
			String summary = shareInfo.getShareText();
			if (StringUtils.isNotBlank(summary)) {
				b.putString("summary", summary);
			}
			if (StringUtils.isNotBlank(shareInfo.getShareUrl())) {
				b.putString("targetUrl",
						shareInfo.getShareUrl());
			}
			b.putString("appName", shareInfo.getAppName());
			ShareInfo.ShareImageInfo imageInfo = shareInfo
					.loadCurrentShareImageInfo(application
							.getArticleContentTransform());
			if (imageInfo != null) {
				if (StringUtils.isNotBlank(imageInfo.imageLocalFileName)) {
					// The path is put in the Bundle before the existence check, so after a
					// successful download the callback shares the same Bundle, now pointing at the
					// downloaded file.
					b.putString("imageUrl",
							imageInfo.imageLocalFileName);
					File img = new File(imageInfo.imageLocalFileName);
					if (!img.exists()) {
						Notice.notice(context, R.string.share_loading);
						application
								.createScopedImageFetcher()
								.loadImageToLocal(
										imageInfo.imageRemoteUrl,
										new ImageWorker.Download2LocalCallback() {
											public void handle(
													boolean isSuccess,
													String url, File file) {
												if (isSuccess) {
													doShareToQQ(qqSession, b);
												} else {
													Notice.notice(context,
															R.string.error_load_image_fail);
												}
											}
										});
						return;
					}
				}
			} else {
				try {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.ic_launcher);
					if (drawable instanceof BitmapDrawable) {
						Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
						String iconFile = application.getSystemManager()
								.getAppImageDir().getAbsolutePath()
								+ File.separator + "copy-ic_launcher";
						File iconF = new File(iconFile);
						if (!iconF.exists()) {
							FileUtils.writeBitmapToFile(bmp, iconF);
						}
						// Only reached when the launcher drawable is a BitmapDrawable; any other
						// drawable type leaves the Bundle without an image.
						b.putString("imageUrl", iconFile);
					}
				} catch (Exception e) {

				}
			}

			// Reached only when no download was needed; the download branch returned earlier and
			// shares from its callback instead.
			doShareToQQ(qqSession, b);
		}
	}

	/**
	 * context must be an Activity because the QQ SDK call takes one. Only onComplete commits the
	 * share; errors also surface the SDK's message when one is present.
	 */
	public void doShareToQQ(QQSession qqSession, Bundle b) {
		qqSession.shareToQQ((Activity) context, b, new IUiListener() {

			@Override
			public void onComplete(Object response) {
				Notice.notice(context, context.getString(R.string.text_share_succeed));
				commitShareAndShowScoreDialog(SHARE_TARGET_QQ, true);
			}

			@Override
			public void onError(UiError error) {
				Notice.notice(context, context.getString(R.string.text_share_fail));
				if (error != null && StringUtils.isNotBlank(error.errorMessage)) {
					Notice.notice(context, error.errorMessage);
				}
			}

			@Override
			public void onCancel() {
				Notice.notice(context, context.getString(R.string.text_share_fail));
			}
		});
	}

	/**
	 * Used by the QQ Zone download callback and identical in effect to the listener shareToQZone
	 * builds inline, including the QQ target code on success.
	 */
	public void doShareToQZone(QQSession qqSession, Bundle b) {
		qqSession.shareToQQZone((Activity) context, b, new IUiListener() {

			@Override
			public void onComplete(Object response) {
				Notice.notice(context, context.getString(R.string.text_share_succeed));
				commitShareAndShowScoreDialog(SHARE_TARGET_QQ, true);
			}

			@Override
			public void onError(UiError error) {
				Notice.notice(context, context.getString(R.string.text_share_fail));
				if (error != null && StringUtils.isNotBlank(error.errorMessage)) {
					Notice.notice(context, error.errorMessage);
				}
			}

			@Override
			public void onCancel() {
				Notice.notice(context, context.getString(R.string.text_share_fail));
			}
		});
	}

	/**
	 * Anonymous or missing users get no server report and no dialog. Otherwise exactly one
	 * UserScore call is chosen by share type, and operationType, which starts as SHARE_ARTICLE, is
	 * switched to match where a matching type exists.
	 */
	private void commitShareAndShowScoreDialog(final String target,
			boolean isShowDialog) {
		ZhiyueModel model = application.getZhiyueModel();
		User user = model.getUser();
		if (user == null || user.isAnonymous()) {
			return;
		}

		FirstOperationScoreDialog.OperationType operationType = FirstOperationScoreDialog.OperationType.SHARE_ARTICLE;
		// App and grade shares are reported with the share text only, without any article id.
		if (shareInfo.getShareType() == ShareInfo.SHARE_TYPE_APP || shareInfo.getShareType() == ShareInfo.SHARE_TYPE_GRADE) {
			new UserScore(model).shareApp(shareInfo.getShareText(), target, null);
			operationType = FirstOperationScoreDialog.OperationType.SHARE_APP;
		} else if (shareInfo.getShareType() == ShareInfo.SHARE_TYPE_COUPON) {
			new UserScore(model).shareCoupon(shareInfo.getArticleId(), target,
					shareInfo.getShareText(), null, 3, null);
			operationType = FirstOperationScoreDialog.OperationType.SHARE_COUPON;
		} else if (shareInfo.getShareType() == ShareInfo.SHARE_TYPE_SHOP) {
			new UserScore(model).shareArticle(shareInfo.getArticleId(),
					shareInfo.getArticleItemId(), target, shareInfo.getShareText(),
					null, 2, null);
			operationType = FirstOperationScoreDialog.OperationType.SHARE_SHOP;
		} else if (shareInfo.getShareType() == ShareInfo.SHARE_TYPE_ARTICLE || shareInfo.getShareType() == ShareInfo.SHARE_TYPE_TEXT
				|| shareInfo.getShareType() == ShareInfo.SHARE_TYPE_SERVICE) {
			// Only the article, text, service, grab and grab-win branches pass a callback. On an
			// error-free response with code 0 they notify the dialog callback with isDismiss true
			// and then the activity callback; other branches report without notifying anyone.
			new UserScore(model).shareArticle(shareInfo.getArticleId(),
					shareInfo.getArticleItemId(), target, shareInfo.getShareText(),
					null, 1, new GenericAsyncTask.Callback<ActionMessage>() {
						@Override
						public void onBegin() {
						}

						@Override
						public void handle(Exception ex, ActionMessage data,
								int newAchievements) {
							if (ex == null && data != null && data.getCode() == 0) {
								// 分享文章 成功
								if (shareActionDialogCallback != null) {
									shareActionDialogCallback.onBackDialogDo(true,
											target);
								}
								if (shareActionActivityCallback != null) {
									shareActionActivityCallback.onBackActivityDo();
								}
							}
						}
					});
			operationType = FirstOperationScoreDialog.OperationType.SHARE_ARTICLE;
		} else if (shareInfo.getShareType() == ShareInfo.SHARE_TYPE_GRAB) {
			new UserScore(model).shareArticle(shareInfo.getArticleId(),
					shareInfo.getArticleItemId(), target, shareInfo.getShareText(),
					null, 5, new GenericAsyncTask.Callback<ActionMessage>() {
						@Override
						public void onBegin() {
						}

						@Override
						public void handle(Exception ex, ActionMessage data,
								int newAchievements) {
							if (ex == null && data != null && data.getCode() == 0) {
								// 分享活动（原文拍客） 成功
								if (shareActionDialogCallback != null) {
									shareActionDialogCallback.onBackDialogDo(true,
											target);
								}
								if (shareActionActivityCallback != null) {
									shareActionActivityCallback.onBackActivityDo();
								}
							}
						}
					});
			operationType = FirstOperationScoreDialog.OperationType.SHARE_GRAB;
		} else if (shareInfo.getShareType() == ShareInfo.SHARE_TYPE_GRAB_WIN) {
			new UserScore(model).shareArticle(shareInfo.getArticleId(),
					shareInfo.getArticleItemId(), target, shareInfo.getShareText(),
					null, 6, new GenericAsyncTask.Callback<ActionMessage>() {
						@Override
						public void onBegin() {
						}

						@Override
						public void handle(Exception ex, ActionMessage data,
								int newAchievements) {
							if (ex == null && data != null && data.getCode() == 0) {
								if (shareActionDialogCallback != null) {
									shareActionDialogCallback.onBackDialogDo(true,
											target);
								}
								if (shareActionActivityCallback != null) {
									shareActionActivityCallback.onBackActivityDo();
								}
							}
						}
					});
			operationType = FirstOperationScoreDialog.OperationType.SHARE_GRAB;
		} else if (shareInfo.getShareType() == ShareInfo.SHARE_TYPE_GRAB_ALL_BOARD) {
			// The all-board grab and subject branches leave operationType at its default, so their
			// dialog uses SHARE_ARTICLE.
			new UserScore(model).shareArticle(shareInfo.getArticleId(),
					shareInfo.getArticleItemId(), target, shareInfo.getShareText(),
					null, 8, null);
		} else if (shareInfo.getShareType() == ShareInfo.SHARE_TYPE_SUBJECT) {
			new UserScore(model).shareArticle(shareInfo.getArticleId(),
					shareInfo.getArticleItemId(), target, shareInfo.getShareText(),
					null, 9, null);
		} else if (shareInfo.getShareType() == ShareInfo.SHARE_TYPE_USER) {
			// The first candidate image's id is sent when the list is non-empty; a null or empty
			// list sends "".
			new UserScore(model).shareUser(
					shareInfo.getShareText(),
					shareInfo.getArticleId(),
					shareInfo.getCandiateImages() != null
							&& !shareInfo.getCandiateImages().isEmpty() ? shareInfo
							.getCandiateImages().get(0).getImageId() : "", target,
					null);
			operationType = FirstOperationScoreDialog.OperationType.SHARE_USER;
		}

		// The dialog needs an Activity, so a non-Activity context still reports the share but
		// shows no dialog.
		if (isShowDialog && context instanceof Activity) {
			FirstOperationScoreDialog dialog = new FirstOperationScoreDialog(
					(Activity) context, operationType, null);
			dialog.show(null, null);
		}

	}

	/**
	 * Binding is checked local-first; WeiBoBindCheckCallback then either opens the share editor or
	 * starts binding through weiboNotBindOnShareCallback.
	 */
	public void shareToWeiBo() {
		VenderLoader.check(application.getZhiyueModel(), Vender.SINA_WEIBO_TAG,
				ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 2,
				new WeiBoBindCheckCallback(Vender.SINA_WEIBO_TAG),
				shareInfo, application.isNav(), application.isFixNav());
	}

	/**
	 * Carries the vendor id so both outcomes open the editor or binding flow for the vendor that
	 * was checked.
	 */
	private class WeiBoBindCheckCallback implements VenderLoader.CheckCallbak {
		final String venderId;

		public WeiBoBindCheckCallback(String venderId) {
			this.venderId = venderId;
		}

		@Override
		public void onBinded(Object data) {
			// Forum, new-forum and subject-post screens open the editor for a result, each with
			// its own request code. Other contexts use the app-share editor with the QR image list
			// for app shares, or the plain editor otherwise. In every branch a non-blank
			// weiboShareText replaces the ShareInfo text.
			if (context instanceof ArticleForumActivity
					|| data instanceof ArticleSecondHandActivity) {
				ShareActivity.startToShareArticleForResult((Activity) context,
						venderId, shareInfo.getArticleId(),
						shareInfo.getArticleItemId(), shareInfo.getShareType(),
						StringUtils.isNotBlank(weiboShareText) ? weiboShareText
								: shareInfo.getShareText(),
						shareInfo.getShareImageIndex(),
						shareInfo.getCandiateImages(), shareInfo.getImageUrl(), 9);
			} else if (context instanceof ArticleForumNewActivity) {
				ShareActivity.startToShareArticleForResult((Activity) context,
						venderId, shareInfo.getArticleId(),
						shareInfo.getArticleItemId(), shareInfo.getShareType(),
						StringUtils.isNotBlank(weiboShareText) ? weiboShareText
								: shareInfo.getShareText(),
						shareInfo.getShareImageIndex(),
						shareInfo.getCandiateImages(), shareInfo.getImageUrl(), 99);
			} else if (context instanceof SubjectPostActivity) {
				ShareActivity.startToShareArticleForResult((Activity) context,
						venderId, shareInfo.getArticleId(),
						shareInfo.getArticleItemId(), shareInfo.getShareType(),
						StringUtils.isNotBlank(weiboShareText) ? weiboShareText
								: shareInfo.getShareText(),
						shareInfo.getShareImageIndex(),
						shareInfo.getCandiateImages(), shareInfo.getImageUrl(), 4);
			} else {
				if (shareInfo.isShareApp()) {
					ShareActivity.startForAppShareResult(
							context,
							venderId,
							StringUtils.isNotBlank(weiboShareText) ? weiboShareText
									: shareInfo.getShareText(),
							shareInfo.getImageUrl(), ShareInfo.buildQrImageList());
				} else {
					ShareActivity.start(context, venderId, shareInfo.getArticleId(),
							shareInfo.getArticleItemId(), shareInfo.getShareType(),
							StringUtils.isNotBlank(weiboShareText) ? weiboShareText
									: shareInfo.getShareText(),
							shareInfo.getShareImageIndex(),
							shareInfo.getCandiateImages(), shareInfo.getImageUrl());
				}
			}
		}

		/**
		 * Delegates to the callback set in the constructor, which starts the binding flow.
		 */
		@Override
		public void onNotBinded(Object data) {
			weiboNotBindOnShareCallback.onNotBind(shareInfo, venderId);
		}

	}

	/**
	 * Builds a WeChat web-page message for shareInfo.getShareUrl; btn true targets Timeline and
	 * false a chat session. Title and description are trimmed to the WeChat byte limits, then a
	 * thumbnail is resolved, synchronously or by download, before sendMessageToWX runs.
	 */
	public void shareToWX(boolean btn) {
		WXWebpageObject wxWebpageObject = new WXWebpageObject();
		wxWebpageObject.webpageUrl = shareInfo.getShareUrl();

		final WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);

		if (StringUtils.isNotBlank(shareInfo.getShareText())) {
			if (shareTag == SHARE_TAG_PRODUCT) {
				// Only a product share to Timeline with non-blank share text prefixes that text to
				// the title; every other combination uses the title alone.
				if (btn) {
					msg.title = trimWxString(shareInfo.getShareText()
							+ shareInfo.getTitle(), 512);
				} else {
					msg.title = trimWxString(shareInfo.getTitle(), 512);
				}
			} else if (shareTag == SHARE_TAG_ARTICLE) {
				msg.title = trimWxString(shareInfo.getTitle(), 512);
			} else if (shareTag == SHARE_TAG_GRAB) {
				msg.title = trimWxString(shareInfo.getTitle(), 512);
			} else if (shareTag == SHARE_TAG_USER) {
				if (btn) {
					msg.title = trimWxString(shareInfo.getTitle(), 512);
				} else {
					msg.title = trimWxString(shareInfo.getTitle(), 512);
				}
			} else {
				msg.title = trimWxString(shareInfo.getTitle(), 512);
			}
		} else {
			msg.title = trimWxString(shareInfo.getTitle(), 512);
		}

		// The description is share text followed by detail, or share text alone when detail is
		// blank; grab shares to Timeline get an empty description either way.
		if (StringUtils.isNotBlank(shareInfo.getDetail())) {
			if (shareTag == SHARE_TAG_GRAB) {
				// 活动（原文拍客）分享到朋友圈不显示描述
				if (btn) {
					msg.description = "";
				} else {
					msg.description = trimWxString(shareInfo.getShareText()
							+ shareInfo.getDetail(), 1024);
				}
			} else {
				msg.description = trimWxString(shareInfo.getShareText()
						+ shareInfo.getDetail(), 1024);
			}
		} else {
			if (shareTag == SHARE_TAG_GRAB) {
				// 活动（原文拍客）分享到朋友圈不显示描述
				if (btn) {
					msg.description = "";
				} else {
					msg.description = trimWxString(shareInfo.getShareText(), 1024);
				}
			} else {
				msg.description = trimWxString(shareInfo.getShareText(), 1024);
			}
		}

		// Shared by both download paths: a null bitmap falls back to the launcher icon, so a
		// completed load always ends in a send.
		class WXImgListener extends SimpleImageLoadingListener {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					setWxThumbImage(msg, loadedImage, true);
					sendMessageToWX(msg, btn);
				} else {
					BitmapDrawable drawable = ((BitmapDrawable) context
							.getResources().getDrawable(R.drawable.ic_launcher));
					setWxThumbImage(msg, drawable.getBitmap(), true);
					sendMessageToWX(msg, btn);
				}
			}
		}

		// With no candidate images, the share picture URL is loaded at 160x160 if present;
		// otherwise the launcher icon is used and the message is sent immediately.
		if (shareInfo.getCandiateImages() == null
				|| shareInfo.getCandiateImages().isEmpty()) {
			if (shareInfo.getSharePicUrl() != null) {
				ImageLoaderZhiyue.getInstance().loadImage(shareInfo.getSharePicUrl(),
						new ImageSize(160, 160), null, new WXImgListener());
			} else {
				BitmapDrawable drawable = ((BitmapDrawable) context.getResources()
						.getDrawable(R.drawable.ic_launcher));
				setWxThumbImage(msg, drawable.getBitmap(), true);
				sendMessageToWX(msg, btn);
			}
		} else {
			ShareInfo.ShareImageInfo shareImageInfo = shareInfo
					.loadCurrentShareImageInfo(application.getArticleContentTransform());
			if (shareImageInfo != null) {
				// Prefers the bitmap ShareInfo already holds, then a local file decoded down to
				// about 80x80, and only then a remote download. If loadCurrentShareImageInfo
				// returns null, this branch sends nothing.
				Bitmap bmp = shareInfo.getShareBitmap();
				if (bmp != null && !bmp.isRecycled()) {
					setWxThumbImage(msg, bmp, true);
					sendMessageToWX(msg, btn);
				} else {
					String filePath = shareImageInfo.imageLocalFileName;
					File file = new File(filePath);
					if (file.exists()) {
						bmp = ImageResizer.decodeSampledBitmapFromFile(
								file.getAbsolutePath(), 80, 80);
						setWxThumbImage(msg, bmp, true);
						sendMessageToWX(msg, btn);
					} else {
						if (bmp == null || bmp.isRecycled()) {
							if (!shareInfo.isShareApp()) {
								// The throwaway ImageView only gives the loader a target;
								// WXImgListener sends the message once loading completes. App
								// shares load getImageUrl at the default size and show no loading
								// notice.
								String url = shareImageInfo.imageRemoteUrl;
								ImageLoaderZhiyue.getInstance().displayImage(url,
										new ImageView(context), null,
										new WXImgListener());
								Notice.notice(context, R.string.share_loading);
							} else {
								ImageLoaderZhiyue
										.getInstance()
										.displayImageDefaultSize(
												shareInfo.getImageUrl(),
												new ImageView(context), null,
												new WXImgListener());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps scaling the bitmap until the SDK-encoded thumbnail fits in 32 KB. root marks the
	 * caller's bitmap, which is never recycled; each intermediate scaled copy is recycled once it
	 * is replaced or accepted.
	 */
	private boolean setWxThumbImage(WXMediaMessage msg, Bitmap bmp, boolean root) {
		boolean status = false;
		msg.setThumbImage(bmp);
		// A null thumbData also counts as fitting, so the recursion stops there with status true.
		if (msg.thumbData == null || msg.thumbData.length <= 32 * 1024) {
			if (!root)
				bmp.recycle();
			status = true;
		} else {
			Bitmap thumbBmp = thumBitmap(bmp);
			if (thumbBmp != null) {
				if (!root)
					bmp.recycle();
				// Each pass shrinks both sides to 80%, so the area drops to 64%. For example, a
				// 400x400 bitmap becomes 320x320 and then 256x256 until the encoded size is at
				// most 32768 bytes. If scaling returns null, status stays false.
				status = setWxThumbImage(msg, thumbBmp, false);
			} else {
				if (!root)
					bmp.recycle();
			}
		}
		return status;

	}

	/**
	 * Scales both dimensions by 0.8 from the top-left origin over the full bitmap, so a 200x150
	 * bitmap becomes 160x120.
	 */
	private Bitmap thumBitmap(Bitmap bmp) {
		Matrix matrix = new Matrix();
		matrix.setScale(0.8f, 0.8f);
		return ImageResizer.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
	}

	/**
	 * For grab and article tags, a pending ShareWX item with the placeholder result code is added
	 * to the model's ShareSNSManager, and the article id becomes the request transaction. Other
	 * tags use the current time as the transaction.
	 */
	private void sendMessageToWX(WXMediaMessage msg, boolean wxFriend) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;

		// Both tracked branches record the Moments target code whatever the scene, and only the
		// grab branch includes the share type.
		if (shareTag == SHARE_TAG_GRAB) {
			ShareWX share = new ShareWX(shareInfo.getArticleId(),
					SHARE_TARGET_WEIXIN_ZONE, shareInfo.getShareText(),
					shareInfo.getShareType() + "", SHARE_WX_PLACEHOLDER_RESULT_CODE);
			ShareSNSManager shareSNSManager = application.getZhiyueModel()
					.getShareSNSManager();
			shareSNSManager.addItem(share);
			req.transaction = shareInfo.getArticleId();
		} else if (shareTag == SHARE_TAG_ARTICLE) {
			ShareWX share = new ShareWX(shareInfo.getArticleId(),
					SHARE_TARGET_WEIXIN_ZONE, shareInfo.getShareText(), "",
					SHARE_WX_PLACEHOLDER_RESULT_CODE);
			ShareSNSManager shareSNSManager = application.getZhiyueModel()
					.getShareSNSManager();
			shareSNSManager.addItem(share);
			req.transaction = shareInfo.getArticleId();
		} else {
			req.transaction = String.valueOf(System.currentTimeMillis());
		}
		// wxFriend true sends to Timeline, matching the WXFRIEND button; false sends to a
		// one-to-one chat.
		req.scene = wxFriend ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		// sendReq reports only whether the request was handed to WeChat, not whether the user
		// finished sharing; false shows the long notice.
		boolean successShare = wxApi.sendReq(req);

		if (!successShare) {
			Notice.longNotice(context,
					context.getString(R.string.text_notice_share_wx));
		} else {
			// Tracked tags report to the dialog callback with isDismiss false and the matching
			// target, and commit nothing here. Other tags commit the score and show the dialog as
			// soon as the request is dispatched.
			if (shareTag == SHARE_TAG_GRAB || shareTag == SHARE_TAG_ARTICLE) {
				if (shareActionDialogCallback != null) {
					if (wxFriend) {
						// 朋友圈
						shareActionDialogCallback.onBackDialogDo(false,
								SHARE_TARGET_WEIXIN_ZONE);
					} else {
						// 微信
						shareActionDialogCallback.onBackDialogDo(false,
								SHARE_TARGET_WEIXIN);
					}

				}
			} else {
				if (wxFriend) {
					// 朋友圈
					commitShareAndShowScoreDialog(SHARE_TARGET_WEIXIN_ZONE, true);
				} else {
					// 微信
					commitShareAndShowScoreDialog(SHARE_TARGET_WEIXIN, true);
				}
			}
		}
	}

	/**
	 * 微信字符数量限制截取
	 */
	private static String trimWxString(String src, int limit) {
		String strNew = "";
		if (src == null) {
			strNew = "";
		} else {
			// Length is measured in bytes of the platform default charset; a string reaching the
			// limit is cut to at most limit/3 characters and rechecked. For example, 600 ASCII
			// characters with limit 512 give 600 >= 512, are cut to min(170, 599) = 170
			// characters, and that 170-byte string is returned. Null yields "".
			int byteLen = src.getBytes().length;
			if (byteLen < limit) {
				return src;
			} else {
				int len = src.length();
				// len - 1 guarantees each pass removes at least one character, so the recursion
				// always shrinks the string and terminates.
				int trimLen = Math.min(limit / 3, len - 1);
				String strAfterTrim = src.substring(0, trimLen);
				return trimWxString(strAfterTrim, limit);
			}
		}
		return strNew;
	}

	/**
	 * Called when the Weibo bind check reports no binding, with the vendor id that was checked.
	 */
	public interface WeiboNotBindOnShareCallback {
		void onNotBind(ShareInfo shareInfo, String venderId);
	}

	/**
	 * isDismiss is true when the server accepted an article-like share and false when a tracked
	 * WeChat request was only dispatched; target is one of the SHARE_TARGET_* codes.
	 */
	public interface ShareActionDialogCallback {
		void onBackDialogDo(boolean isDismiss, String target);
	}

	/**
	 * Called, after the dialog callback, when the server accepts an article, text, service, grab
	 * or grab-win share.
	 */
	public interface ShareActionActivityCallback {
		void onBackActivityDo();
	}

	/**
	 * Called by the grid after every button click, right after the share has been started.
	 */
	public interface ShareActionComplete {
		void onComplete();
	}
}
