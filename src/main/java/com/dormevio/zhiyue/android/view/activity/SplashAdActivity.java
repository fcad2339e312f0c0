/*
 * Shows the stored splash ad full screen for the stored number of seconds, reports the impression,
 * and then starts the main screen itself or, if app clips are not loaded, only finishes.
 * SplashActivityBase.showAd launches it for a result and passes the notice JSON, tag, draft and
 * URI so they can be forwarded to main. Finishing returns control to the splash through
 * REQUEST_CODE_AD.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.UserShowCommiter;

public class SplashAdActivity extends ZhiyueActivity {

	private static final String IMAGEID = "imageid";
	private static final String IMAGE_HEIGHT = "imageHeight";
	private static final String SHOWTIME = "showTime";
	private static final String IMAGE_WIDTH = "imageWidth";
	/**
	 * Holds the delayed close; onDestroy and jumpAd clear it so main is not started after the
	 * activity has gone.
	 */
	private Handler handler = new Handler();

	/**
	 * The notice data and launch URI travel with the intent so onCreate can pass them on to main.
	 */
	public static void startForResult(Activity activity, String imageId,
			String json,String tag,String draft,int requestCode,Uri data) {
		Intent i = new Intent(activity, SplashAdActivity.class);
		i.putExtra(IMAGEID, imageId);
		i.putExtra("noticeJson", json);
		i.putExtra("noticeType", tag);
		i.putExtra("draft", draft);
		i.setData(data);
		activity.startActivityForResult(i, requestCode);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public static String getImageId(Intent intent) {
		return intent.getStringExtra(IMAGEID);
	}

	/**
	 * Returns 4 when the showTime extra is absent.
	 */
	public static int getShowSecond(Intent intent) {
		return intent.getIntExtra(SHOWTIME, 4);
	}

	@Override
	protected void onDestroy() {
		// Dropping pending runnables first keeps the timer from firing after destroy.
		handler.removeCallbacksAndMessages(null);
		ImageWorker.recycleImageView((ImageView) findViewById(R.id.splash_ad_img));
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_ad);
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();

		// Size and show time come from settings saved by downloadSplash; only the image id comes
		// from the intent.
		int imageWidth = application.getAppContext().getUserSettings()
				.getStoredSplashWidth();
		int imageHeight = application.getAppContext().getUserSettings()
				.getStoredSplashHeight();
		String imageId = getImageId(getIntent());
		int second = application.getAppContext().getUserSettings()
				.getStoredSplashTime();

		ImageUtils.ImageDrawInfo drawInfo = ImageUtils
				.fixWidthOptimizeDrawInfoForStart(imageWidth, imageHeight,
						application.getSystemManager().getDisplayMetrics().widthPixels);
		String adImageUrl = ZhiyueUrl.genImageUrl0(imageId,
				drawInfo.imageWidth, drawInfo.imageHeight);
		// With no URL, nothing is displayed and no timer is posted.
		if(TextUtils.isEmpty(adImageUrl)){
			return;
		}
		
		ImageLoaderZhiyue.getInstance().displayImage(adImageUrl,
				(ImageView) findViewById(R.id.splash_ad_img));
		
		new UserShowCommiter(application.getZhiyueModel()).commitSplash(imageId, null);

		final ZhiyueModel zhiyueModel = application.getZhiyueModel();
		// The delay is the stored seconds times 1000, e.g. 4 gives 4000 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Without app clips, main is not started here; finishing only returns the result,
				// and the splash continues through its finish mask.
				if (zhiyueModel == null
						|| zhiyueModel.getAppClipManager().getAppClips() == null) {
					finish();
					return;
				}

				String noticeJson = getNoticeJson(getIntent());
				String draft = getDraft(getIntent());
				String noticeTag=getNoticeTag(getIntent());

				MainActivityFactory.supperStart(getActivity(), application,
						(noticeJson == null) ? null : noticeJson,
						(noticeTag == null) ? null : noticeTag,
						(draft == null) ? null : draft,
						getIntent().getData());

				finish();
				// 指定splash退出跳转动画
				getActivity().overridePendingTransition(R.anim.fade_in,
						R.anim.fade_out);
			}
		}, second * 1000);
	}
	
	private String getNoticeTag(Intent intent) {
			return SplashActivityFactory.getNoticeType(intent);
	}
	
	private String getDraft(Intent intent) {
		return SplashActivityFactory.getDraft(intent);
	}
	
	private String getNoticeJson(Intent intent) {
		return SplashActivityFactory.getNoticeJson(intent);
	}
	/**
	 * Closes the ad early (its 跳过 button). The caller gets REQUEST_CODE_AD and continues through
	 * its finish mask; the posted timer is dropped, so main is not started a second time.
	 */
	public void jumpAd(View v){
		handler.removeCallbacksAndMessages(null);
		finish();
	}
	
}
