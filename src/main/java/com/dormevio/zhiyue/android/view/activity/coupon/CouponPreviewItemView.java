/*
 * Fills a coupon preview screen in the hosting activity: name, optional description, validity
 * dates, an image pager, and a countdown that ticks once a second. initView writes the fixed parts
 * and stores the client start and end times in milliseconds. doTimeChange, also reached through
 * onResume, redraws the countdown through initWaitingInfo. While the current time is before either
 * bound, it reschedules a Runnable on a Handler every 1000 ms. The start and end listeners each
 * fire at most once per registration, when the clock first reaches their bound, and onDestroy
 * cancels any pending tick.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.widget.PagerImages;

import java.util.ArrayList;
import java.util.List;

public class CouponPreviewItemView {

    static final long DayToSecond = 86400;
    static final long HourToSecond = 3600;
    static final long MiniteToSecond = 60;

    Activity activity;
    DisplayMetrics displayMetrics;

    Handler handler;
    Runnable runnable;
    /**
     * Set by stopTimeChange so that a tick which still runs afterwards does nothing; doTimeChange
     * clears it before starting a new runnable.
     */
    boolean cancel;

    /**
     * Epoch milliseconds compared with System.currentTimeMillis; -1 from the short initView
     * overload puts every current time past the bound.
     */
    long clientStartTime;
    long clientEndTime;

    public interface OnEndListener {
        void onEnd();
    }

    public interface OnStartListener {
        void onStart();
    }

    OnStartListener onStartListener;
    OnEndListener onEndListener;

    public CouponPreviewItemView(Activity act) {
        activity = act;
        displayMetrics = ((ZhiyueApplication) activity.getApplication()).getDisplayMetrics();
    }

    /**
     * @param couponName
     *            必填
     * @param couponDesc
     *            选填
     * @param from
     *            必填 开始时间
     * @param to
     *            必填 结束时间
     * @param images
     *            选填
     * @param imageDraftList
     *            当images为空时，填写，否则不填
     */
    public void initView(final String couponName, String couponDesc, String from, String to, List<ImageInfo> images,
                         List<ImageDraftImpl> imageDraftList) {
        // With -1 for both times, doTimeChange schedules no ticks and never fires onEnd, but
        // onStart fires on the first doTimeChange because any current time is at least -1.
        initView(couponName, couponDesc, from, to, images, imageDraftList, -1, -1, false);
    }

    public void initView(final String couponName, String couponDesc, String from, String to, List<ImageInfo> images,
                         List<ImageDraftImpl> imageDraftList, long clientStartTime, long clientEndTime) {
        initView(couponName, couponDesc, from, to, images, imageDraftList, clientStartTime, clientEndTime, false);
    }

    public void initView(final String couponName, String couponDesc, String from, String to, List<ImageInfo> images,
                         List<ImageDraftImpl> imageDraftList, long clientStartTime, long clientEndTime, boolean reload) {
        ((TextView) activity.findViewById(R.id.text_coupon_name)).setText(couponName);
        if (StringUtils.isNotBlank(couponDesc)) {
            ((TextView) activity.findViewById(R.id.text_coupon_desc)).setText(couponDesc);
        } else {
            activity.findViewById(R.id.lay_coupon_desc).setVisibility(View.GONE);
        }

        // Only both dates blank hides the row; if just one is present the row still shows, with
        // the other text set as given.
        if (StringUtils.isBlank(from) && StringUtils.isBlank(to)) {
            activity.findViewById(R.id.lay_coupon_valid_time).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.text_coupon_valid_time_all).setVisibility(View.GONE);
            ((TextView) activity.findViewById(R.id.text_coupon_valid_time_begin)).setText(from);
            ((TextView) activity.findViewById(R.id.text_coupon_valid_time_end)).setText(to);
        }

        // With reload true the images are left alone, because initImageView appends a new pager to
        // images_root and a second call would add another.
        if (!reload) {
            if (images != null && images.size() > 0) {
                // A non-empty images list replaces whatever imageDraftList was passed.
                imageDraftList = toImageDraft(images);
            }
            if (imageDraftList != null && imageDraftList.size() > 0) {
                // Keeps a 640:540 shape at full screen width; a 1080 px wide screen gives 1080 *
                // 540 / 640 = 911 px after integer division.
                int imageHeight = displayMetrics.widthPixels * 540 / 640;
                initImageView((LinearLayout) activity.findViewById(R.id.images_root), imageDraftList,
                        displayMetrics.widthPixels, imageHeight);
            } else {
                activity.findViewById(R.id.images_root).setVisibility(View.GONE);
                activity.findViewById(R.id.line_for_none_image).setVisibility(View.VISIBLE);
            }
        }

        // The countdown is not drawn here; doTimeChange or setDelayDisplayRushEndTime must run
        // afterwards to show it.
        this.clientStartTime = clientStartTime;
        this.clientEndTime = clientEndTime;
    }

    public void setOnStartListener(OnStartListener listener) {
        onStartListener = listener;
    }

    public void setOnEndListener(OnEndListener listener) {
        onEndListener = listener;
    }

    public void onResume() {
        doTimeChange();
    }

    /**
     * Any earlier handler and runnable are removed before new ones are made, so repeated calls,
     * one per resume, never leave two tick chains running.
     */
    public void doTimeChange() {
        long now = System.currentTimeMillis();
        initWaitingInfo(now);
        if (now < clientStartTime || now < clientEndTime) {
            stopTimeChange();
            cancel = false;
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the UI thread.
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (!cancel) {
                        long now = System.currentTimeMillis();
                        initWaitingInfo(now);
                        // Reschedules only while a bound is still ahead; once both have passed,
                        // the chain ends after this final redraw.
                        if (now < clientStartTime || now < clientEndTime) {
                            onEachSecond();
                        }
                        if (onStartListener != null && now >= clientStartTime) {
                            onStartListener.onStart();
                            onStartListener = null;
                        }
                        if (onEndListener != null && now >= clientEndTime && clientEndTime != -1) {
                            onEndListener.onEnd();
                            onEndListener = null;
                        }
                    }
                }
            };
            onEachSecond();
        }
        // Checked outside the runnable too, so a coupon already started or ended on resume is
        // reported at once instead of after one tick.
        if (onStartListener != null && now >= clientStartTime) {
            onStartListener.onStart();
            onStartListener = null;
        }
        if (onEndListener != null && now >= clientEndTime && clientEndTime != -1) {
            onEndListener.onEnd();
            onEndListener = null;
        }
    }

    public void onDestroy() {
        stopTimeChange();
    }

    private void stopTimeChange() {
        cancel = true;
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            handler = null;
            runnable = null;
        }
    }

    /**
     * Picks a phase from current: before start it counts down to start, between start and end it
     * counts down to end, otherwise it shows zeros and the ended banner, the banner only when an
     * end time is set. Example: a gap of 90061 seconds gives 1 day, 1 hour, 1 minute, 1 second;
     * each field under 10 gets a leading zero.
     */
    private void initWaitingInfo(long current) {
        long day = 0;
        long hour = 0;
        long minite = 0;
        long second = 0;

        // Hidden first so only the ended branch can show it; each call rebuilds visibility from
        // scratch.
        activity.findViewById(R.id.lay_end_rush).setVisibility(View.GONE);
        if (current < clientStartTime) {
            activity.findViewById(R.id.lay_waiting_coupon).setVisibility(View.VISIBLE);
            // Integer division drops the millisecond remainder, so 1999 ms left shows as 1 second.
            long gap = (clientStartTime - current) / 1000;
            day = gap / DayToSecond;
            hour = gap % DayToSecond / HourToSecond;
            minite = gap % HourToSecond / MiniteToSecond;
            second = gap % MiniteToSecond;
            ((TextView) activity.findViewById(R.id.text_wait_title)).setText(R.string.coupon_start_time_title);
        } else if (current >= clientStartTime && current < clientEndTime) {
            long gap = (clientEndTime - current) / 1000;
            day = gap / DayToSecond;
            hour = gap % DayToSecond / HourToSecond;
            minite = gap % HourToSecond / MiniteToSecond;
            second = gap % MiniteToSecond;
            ((TextView) activity.findViewById(R.id.text_wait_title)).setText(R.string.coupon_end_time_title);

            // With the flag set the end countdown is still computed but its container stays
            // hidden.
            if (delayDisplayRushEndTime) {
                activity.findViewById(R.id.lay_waiting_coupon).setVisibility(View.GONE);
            } else {
                activity.findViewById(R.id.lay_waiting_coupon).setVisibility(View.VISIBLE);
            }
        } else {// 已经抢光
            activity.findViewById(R.id.lay_waiting_coupon).setVisibility(View.GONE);
            if (clientEndTime != -1)
                activity.findViewById(R.id.lay_end_rush).setVisibility(View.VISIBLE);
        }

        ((TextView) activity.findViewById(R.id.text_wait_day)).setText(day < 10 ? "0" + Long.toString(day) : Long
                .toString(day));
        ((TextView) activity.findViewById(R.id.text_wait_hour)).setText(hour < 10 ? "0" + Long.toString(hour) : Long
                .toString(hour));
        ((TextView) activity.findViewById(R.id.text_wait_minite))
                .setText(minite < 10 ? "0" + Long.toString(minite) : Long.toString(minite));
        ((TextView) activity.findViewById(R.id.text_wait_second))
                .setText(second < 10 ? "0" + Long.toString(second) : Long.toString(second));
    }

    /**
     * Does nothing once stopTimeChange has cleared the handler and runnable.
     */
    private void onEachSecond() {
        if (handler != null && runnable != null) {
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * The pager's listener methods are empty, so scrolling and clicking pages have no further
     * effect.
     */
    private void initImageView(LinearLayout layout, List<ImageDraftImpl> images, int needWidth, int needHeight) {
        PagerImages pager = new PagerImages(activity.getApplicationContext(), needWidth, needHeight,
                ((ZhiyueApplication) activity.getApplication()).createScopedImageFetcher(), null,
                new PagerImages.Listerner() {

                    @Override
                    public void onPageScrollStateChanged(int state, int currentPosition) {
                    }

                    @Override
                    public void onPageClick(int index) {
                    }

                    @Override
                    public void onContactClick() {
                    }
                });
        pager.setData(images);
        layout.addView(pager.getView());
    }

    /**
     * Returns null for a null list and skips null entries, so the result can be shorter than the
     * input.
     */
    private static List<ImageDraftImpl> toImageDraft(List<ImageInfo> images) {
        List<ImageDraftImpl> imageDrafts;
        if (images == null)
            imageDrafts = null;
        else {
            imageDrafts = new ArrayList<ImageDraftImpl>(images.size());
            for (ImageInfo image : images) {
                if (image != null) {
                    ImageDraftImpl imageDraft = new ImageDraftImpl(image);
                    imageDrafts.add(imageDraft);
                }
            }
        }
        return imageDrafts;
    }

    // 抢券进行中时是否隐藏倒计时
    boolean delayDisplayRushEndTime = false;

    /**
     * Redraws at once so the change shows without waiting for the next tick or resume.
     */
    public void setDelayDisplayRushEndTime(boolean displayRushEndTime) {
        delayDisplayRushEndTime = displayRushEndTime;

        long now = System.currentTimeMillis();
        initWaitingInfo(now);
    }

}
