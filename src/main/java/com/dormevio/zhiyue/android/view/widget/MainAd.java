/*
 * Controls a headline advert shown as either text or an image inside a host view, and hides it
 * again after a time limit. initAd works out how many milliseconds the ad may still be shown,
 * based on per-user values in UserSettings: the id of the last ad shown, when it was first shown,
 * and the id of the last ad the user closed. It then fills in one of the two headline containers
 * and schedules a slide-out on a Handler. The text and image variants share one pattern: the ad's
 * first showing is recorded, a close button stores a cancel marker and stops the timer, and a tap
 * records the click and opens the article.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AdBvo;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class MainAd {

    final static String TAG = "MainAd";

    /**
     * Set each time an ad is displayed, but written to UserSettings only when the ad id differs
     * from the last one shown.
     */
    long startTime;
    long endTime;
    Activity activity;
    ArticleJumper articleJumper;
    UserClickCommiter userClickCommiter;

    ZhiyueScopedImageFetcher scopedImageFetcher;

    ZhiyueApplication application;
    UserSettings userSettings;
    ZhiyueModel zhiyueModel;
    AppResource appResource;

    LinearLayout adimageHeadline;
    ImageView adImage;
    ImageView btnAdImage;

    RelativeLayout adtextHeadline;
    TextView adtext;
    ImageView btnAdText;

    View view;

    Context context;

    Animation animation;

    private final int MSG_REMOVEAD = 0;
    private final int MSG_MOVEAD = 1;

    Handler handler;
    Runnable runnable;

    /**
     * Only the two headline containers are looked up here; the inner text, image and close views
     * are looked up again on each initAdText or initAdImage call.
     */
    public MainAd(Activity activity, ZhiyueScopedImageFetcher scopedImageFetcher, ZhiyueApplication application,
                       View view, UserSettings userSettings) {
        this.activity = activity;
        this.application = application;
        this.scopedImageFetcher = scopedImageFetcher;
        this.view = view;
        this.userSettings = userSettings;

        this.appResource = application.getZhiyueModel().getAppResource();
        this.zhiyueModel = application.getZhiyueModel();

        adimageHeadline = (LinearLayout) view.findViewById(R.id.adimage_headline);
        adtextHeadline = (RelativeLayout) view.findViewById(R.id.adtext_headline);

        articleJumper=new ArticleJumper(activity);
        userClickCommiter=new UserClickCommiter(application);
    }

    public void initAd(AdBvo adBvo) {

        String lastUserCancel = userSettings.getLastUserCancel(zhiyueModel
                .getUserId());

        String lastShowAd = userSettings.getLastShowAd(zhiyueModel.getUserId());

        long lastShowAdTime = userSettings.getLastShowAdTime(zhiyueModel
                .getUserId());

        long currentTime = System.currentTimeMillis();

        long offset = 0;

        // offset is the time elapsed since the ad was first shown; it stays 0 when no time is
        // stored, and is clamped to 0 if the clock is earlier than the stored time.
        if (lastShowAdTime != 0) {

            offset = currentTime - lastShowAdTime;
            if (!(offset > 0)) {
                offset = 0;
            }
        }

        long adTimeOut = 0;

        if (adBvo != null) {

            // The three cases: a new ad id gets the full getSeconds() * 1000; the same ad, not
            // closed by the user, gets what is left, e.g. 10 s with 4000 ms elapsed gives 6000;
            // the same ad after the user closed it gets 0.
            if (!StringUtils.equals(adBvo.getArticleId(),
                    lastShowAd)) {

                //新广告
                adTimeOut = adBvo.getSeconds() * 1000;

            } else if (!StringUtils.equals(adBvo.getArticleId(),
                    lastUserCancel)) {
                //广告未被主动取消
                adTimeOut = adBvo.getSeconds() * 1000 - offset;

            } else {
                adTimeOut = 0;
            }

        }

        //不显示广告
        if (adTimeOut <= 0) {
            adimageHeadline.setVisibility(View.GONE);
            adtextHeadline.setVisibility(View.GONE);

        } else {

            // Type 0 is text and type 1 is an image; for any other type neither container is
            // filled in, but the hide timer below is still scheduled.
            if (adBvo.getType() == 0) {
                initAdText(adBvo.getArticleId(), zhiyueModel.getUserId(), adBvo);
            } else if (adBvo.getType() == 1) {
                initAdImage(adBvo.getArticleId(), zhiyueModel.getUserId(), adBvo);
            }

            //每次重新定时恢复动画
            stopDelayHandler();

            // new Handler() binds to the looper of the thread that calls initAd.
            handler = new Handler();

            // Plays push_out_ad on both containers and sets them GONE only in onAnimationEnd, so
            // they stay visible while the slide-out runs.
            runnable = new Runnable() {
                @Override
                public void run() {
                    animation = AnimationUtils.loadAnimation(
                            activity.getApplication(), R.anim.push_out_ad);

                    if (animation != null) {

                        animation
                                .setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {


                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {


                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                        adtextHeadline
                                                .setVisibility(View.GONE);

                                        adimageHeadline
                                                .setVisibility(View.GONE);

                                    }
                                });

                        adtextHeadline.startAnimation(animation);
                        adimageHeadline.startAnimation(animation);

                    }
                }
            };

            handler.postDelayed(runnable, adTimeOut);

        }

    }


    /**
     * Removes the pending hide and clears both references, so a second call does nothing until
     * initAd schedules again.
     */
    private void stopDelayHandler() {

        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }

    }

    public void initAdText(final String showId, final String userId,
                                final AdBvo adBvo) {

        adtext = (TextView) view.findViewById(R.id.adtext);

        btnAdText = (ImageView) view.findViewById(R.id.btn_remove_adtext);

        if (adBvo.getTitle() != null) {
            adtext.setText(adBvo.getTitle());
            startTime = System.currentTimeMillis();
            // Storing the time only for a new ad id keeps the first display time, so the offset in
            // initAd keeps counting across later displays of the same ad.
            if (!StringUtils.equals(showId, userSettings.getLastShowAd(userId))) {
                userSettings.setLastShowAdTime(userId, startTime);
                userSettings.setLastShowAd(userId, showId);
            }

        } else {
            adtextHeadline.setVisibility(View.GONE);
        }

        animation = AnimationUtils.loadAnimation(activity.getApplication(),
                R.anim.push_in_ad);

        if (animation != null) {

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });

            // Slides the text container in, makes it visible and hides the image container, so
            // only one kind of ad is shown at a time.
            adtextHeadline.startAnimation(animation);
            adtextHeadline.setVisibility(View.VISIBLE);
            adimageHeadline.setVisibility(View.GONE);

        }

        // Closing hides the ad at once, cancels the timed slide-out, and stores the ad id as
        // cancelled, so the next initAd with this id computes a timeout of 0.
        btnAdText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                adtextHeadline.setVisibility(View.GONE);
                stopDelayHandler();

                userSettings.setLastUserCancel(zhiyueModel.getUserId(), adBvo.getArticleId());
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // A tap logs a view stamp for the square-advert entry, opens the article, and commits the
        // click along with the ad title.
        adtext.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);

                StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(ViewArticleCommiter.OtherEntry.SQUARE_ADVERT,adBvo.getArticleId(), ViewArticleCommiter.CatType.UNKNOW));

                articleJumper.gotoArticleAction(adBvo.getArticleId(), false,
                        1);

                userClickCommiter.commitAd(adBvo.getArticleId(), adBvo.getTitle());
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void initAdImage(final String showId, final String userId,
                                 final AdBvo adBvo) {

        adImage = (ImageView) view.findViewById(R.id.adimage);
        btnAdImage = (ImageView) view.findViewById(R.id.btn_remove_adimage);

        if (adBvo.getImageId() != null) {

            DisplayMetrics dm = application.getDisplayMetrics();

            // 计算获得控件目前高度
            int btnampHeight = dm.widthPixels * 140 / 630;

            // The image is requested at the same width and height that the layout params below
            // give the view.
            scopedImageFetcher.loadImage(
                    adBvo.getImageId(), dm.widthPixels, btnampHeight,
                    adImage);

            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                    dm.widthPixels, btnampHeight);

            adImage.setLayoutParams(params);

            startTime = System.currentTimeMillis();

            if (!StringUtils.equals(showId, userSettings.getLastShowAd(userId))) {
                userSettings.setLastShowAdTime(userId, startTime);
                userSettings.setLastShowAd(userId, showId);
            }

        } else {
            adimageHeadline.setVisibility(View.GONE);
        }

        animation = AnimationUtils.loadAnimation(activity.getApplication(),
                R.anim.push_in_imgad);

        if (animation != null) {

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });

            adimageHeadline.startAnimation(animation);
            adimageHeadline.setVisibility(View.VISIBLE);
            adtextHeadline.setVisibility(View.GONE);
        }

        // Same close behaviour as the text ad: hide, stop the timer, record the cancel.
        btnAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);

                adimageHeadline.setVisibility(View.GONE);
                stopDelayHandler();

                userSettings.setLastUserCancel(zhiyueModel.getUserId(), adBvo.getArticleId());
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);

                // The image id is sent where the text ad sends its title.
                userClickCommiter.commitAd(adBvo.getArticleId(), adBvo.getImageId());

                articleJumper.gotoArticleAction(adBvo.getArticleId(), false,
                        1);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }



}
