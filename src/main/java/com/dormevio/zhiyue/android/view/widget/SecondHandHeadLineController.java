/*
 * Builds and drives the header of a second-hand goods portal: an image banner in a ViewPager that
 * advances on a timer, a horizontal strip of goods, a stack of pinned announcements, and pager and
 * grid adapters for category buttons. setData filters incoming headlines and compares them with
 * the last accepted list through diff. Only when they differ does it hand the list to
 * HeadLineAdapter and rebuild the dot indicators. runScheduleTask keeps a Handler chain that turns
 * pages unless a finger is down, and onPause and onResume stop and restart that chain.
 * setOneLinePins must run before setPortalData for pins to appear, because setPortalData reads the
 * stored list.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.second_hand.SecondHandPortalData;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.topic.NormalListTagView;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.region.SecondGoodsListActivity;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.navigation.PortalItemHolderView;
import com.dormevio.zhiyue.android.view.navigation.model.calculater.DistrictSplitItemCalculater;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemSize;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns one view tree, inflated in the constructor. Callers attach it through getView and then feed
 * it through setData, setOneLinePins and setPortalData, forwarding the screen's pause and resume
 * to onPause and onResume.
 */
public class SecondHandHeadLineController {

    static final String TAG = "SecondHandHeadLineController";
    private final int width;

    final Context context;
    final LayoutInflater inflater;
    final Listerner listerner;
    /**
     * Last non-empty filtered headline list accepted by setData; diff compares new input against
     * it, and findPos searches it.
     */
    List<HeadLine> headLinesAll;
    /**
     * Root of the inflated layout; every other view field is looked up inside it.
     */
    ViewGroup v;
    final View headLine;
    final UninterceptableViewPager pager;
    final TextView title;
    View footer;
    final LinearLayout nav;
    private LinearLayout llOneLinePins;
    HeadLineAdapter headLineAdapter;
    private List<CardMetaAtom> oneLinePins;
    /**
     * One dot per banner page, rebuilt by resetIndicator and indexed by page position in
     * onPageSelected.
     */
    ImageView[] imageViews;
    /**
     * Page the timer last moved to or last saw; if the pager shows a different page on the next
     * tick, the user has swiped.
     */
    private int currentItem = 0;
    private boolean paused = false;
    /**
     * Set on ACTION_DOWN and cleared on UP, CANCEL or OUTSIDE by touch listeners on the banner and
     * on each page; while true, the timer does not advance.
     */
    private boolean touched = false;
    /**
     * Created on the constructing thread, so every scheduled tick runs on that thread's Looper.
     */
    private final Handler scheduleHandler = new Handler();
    /**
     * Last positive interval passed to runScheduleTask; onResume reuses it to restart the chain.
     */
    private int scheduleDelay;
    /**
     * Static, so all instances share it; the long constructor overwrites it, and the short
     * constructor then passes whatever value was set last.
     */
    public static float ratio = 0.4667F;
    private int height;
    private MainFrameContext mainFrameContext;
    private boolean hasTopic;
    private IMainFrameEvent frameEvent;
    private ViewGroup tag_container;
    private NormalListTagView nltv_mfhws_sort;
    private LinearLayout ll_shh_below_sort;
    private LinearLayout hsv_container;

    /**
     * @param width             newsbanner的宽度
     * @param ratio             newsbanner 默认 的尺寸比例
     * @param intervalTime      banner切换 默认间隔
     */
    public SecondHandHeadLineController(MainFrameContext mainFrameContext, int width, float ratio, int intervalTime, Listerner listerner, IMainFrameEvent frameEvent, MainMeta metaData) {
        this.listerner = listerner;
        this.mainFrameContext = mainFrameContext;
        this.context = mainFrameContext.getContext();
        this.frameEvent = frameEvent;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.width = width;
        this.ratio = ratio;
        // For example, a width of 1080 and a ratio of 0.4667 give 504.036, which truncates to 504
        // pixels; instantiateItem requests banner images at this size.
        this.height = (int) (width * ratio);
        // Inflated with no parent, so the root layout params come from whoever attaches the view
        // returned by getView.
        this.v = (ViewGroup) inflater.inflate(R.layout.secondhand_headline,
                null);
        tag_container = (ViewGroup) v.findViewById(R.id.tag_container);//tag选择栏
        nltv_mfhws_sort = (NormalListTagView) v.findViewById(R.id.nltv_mfhws_sort);//分类栏
        ll_shh_below_sort = (LinearLayout) v.findViewById(R.id.ll_shh_below_sort);//假分割线
        hsv_container = (LinearLayout) v.findViewById(R.id.hsv_container);//水平流
        llOneLinePins = (LinearLayout) v.findViewById(R.id.ll_onelinepins);//一行布公告
        this.headLine = v.findViewById(R.id.headline);//广告banner
        this.pager = (UninterceptableViewPager) v
                .findViewById(R.id.headline_pager);

        pager.getOffscreenPageLimit();
        // Keeps two pages on each side of the current one alive, so up to five banner pages stay
        // instantiated.
        pager.setOffscreenPageLimit(2);
        this.title = (TextView) v.findViewById(R.id.headline_title);
        this.footer = v.findViewById(R.id.headline_footer);
        this.nav = (LinearLayout) v.findViewById(R.id.headline_nav);
        // Returns false so the touch still reaches the pager and its pages; the listener only
        // records whether a finger is down.
        headLine.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touched = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    touched = false;
                }
                return false;
            }
        });
        // Keeps the title, dots, footer and the host Listerner in step with page changes.
        pager.setOnPageChangeListener(new HeadLineChangeListener());

        this.headLineAdapter = new HeadLineAdapter();
        pager.setAdapter(headLineAdapter);
        // Starts the timer before any data arrives; ticks do nothing while the adapter is empty,
        // but they keep re-posting.
        runScheduleTask(intervalTime);//间隔时间
    }

    /**
     * @param width        newsbanner的宽度
     * @param intervalTime banner切换 默认间隔
     */
    public SecondHandHeadLineController(MainFrameContext mainFrameContext, int width, int intervalTime, Listerner listerner, IMainFrameEvent frameEvent, MainMeta metaData) {
        // Passes the current value of the static ratio, so the default of 0.4667 applies only
        // until a long-constructor call changes it.
        this(mainFrameContext, width, ratio, intervalTime, listerner, frameEvent, metaData);
    }

    /**
     * 是否含有左上角的"选择二手,旧书"选择条
     */
    public boolean hasClipSubSelector(MainMeta metaData) {
        // True only when metaData has a non-empty tag list and no single tag is chosen (a blank
        // getTag); the checks run in order, so a null metaData or a null tag list returns false.
        return (metaData != null && metaData.getTags() != null && metaData.getTags().size() > 0 && StringUtils.isBlank(metaData.getTag()));
    }

    public void setHasTopic(boolean hasTopic) {
        this.hasTopic = hasTopic;
    }

    /**
     * data must not be null, since getArticles is called on it at once. Both containers are
     * emptied first, so repeated calls replace earlier content rather than adding to it. clipId is
     * passed only to the click statistics.
     */
    public void setPortalData(SecondHandPortalData data, String clipId) {
        /*水平流*/
        List<VoArticleDetail> articles = data.getArticles();
        hsv_container.removeAllViews();
        if (articles != null && articles.size() > 0) {
            ((View) hsv_container.getParent()).setVisibility(View.VISIBLE);
            for (int a = 0; a < articles.size(); a++) {//循环出的view都添加到hsv_container中去
                final VoArticleDetail articleDetail = articles.get(a);
                // The loop index is copied into a final local so the click listener can report it;
                // the statistics receive it as a 1-based position.
                final int finalA = a;

                View view = View.inflate(context, R.layout.secondhand_hsv_item, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                List<String> imageIds = articleDetail.getImageIds();
                if (imageIds != null && imageIds.size() > 0) {
                    // Only the first image is shown; an item with no image ids leaves the
                    // ImageView as the layout defines it.
                    ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(imageIds.get(0), iv);
                }
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setText(articleDetail.getTitle());
                String priceText = "";
                // Price text: trade type 1 gives 求购. Otherwise a sale price of 0 gives 免费, a
                // positive price gives ￥ plus the formatted price, and a negative price gives 面议.
                // For example, a salePrice of -1 shows 面议.
                if (articleDetail.getTradeType() == 1/*1为求购*/) {
                    priceText = "求购";
                } else {//出售
                    double salePrice = articleDetail.getSalePrice();//价格
                    if (salePrice == 0) {
                        priceText = "免费";
                    } else if (salePrice > 0) {
                        priceText = "￥" + StringUtils.formatPriceFriend(salePrice);
                    } else {
                        priceText = "面议";
                    }
                }
                TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_price.setText(priceText);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Any exception from building the Article, opening it or committing the
                        // statistic is caught and printed, so a faulty item does not crash the
                        // click handler.
                        try {
                            Article article = ArticleBuilder.make(articleDetail, null, null, 0);
                            CardMetaAtom atom = new CardMetaAtom(article.getItemId(), article, null,CardMetaAtom.ArticleType.ARTICLE);
                            frameEvent.gotoArticle(atom);
                            StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildRecommendArticleStamp(clipId, article.getId(), finalA + 1, ViewArticleCommiter.getCatByArticle(article)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                hsv_container.addView(view);
            }
        }else {
            ((View) hsv_container.getParent()).setVisibility(View.GONE);
        }
        /*添加公告一句话*/
        llOneLinePins.removeAllViews();
        // Reads the list stored by setOneLinePins; if it is null or empty, the pin area is hidden.
        if (oneLinePins != null && oneLinePins.size() != 0) {
            llOneLinePins.setVisibility(View.VISIBLE);
            for (int i = 0; i < oneLinePins.size(); i++) {
                final CardMetaAtom atom = oneLinePins.get(i);
                View view = View.inflate(context, R.layout.forum_item_pin, null);
                // PinViewHolder picks either the one-line layout or the full card layout for each
                // pin.
                PinViewHolder holder = new PinViewHolder(view, context);
                holder.setData(atom);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        frameEvent.gotoArticle(atom);//atom对应当前行
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                llOneLinePins.addView(view);
                // Separators go between pins, not after the last one, so three pins get two lines;
                // View.inflate with a root attaches each line straight to llOneLinePins.
                if (i != oneLinePins.size() - 1) {
                    View.inflate(context, R.layout.layout_secondary_line, llOneLinePins);
                }
            }
            // Adds a 5dp top margin to the pin block when hasTopic is set; the margin is only set
            // here, never cleared.
            if (hasTopic) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llOneLinePins.getLayoutParams();
                params.topMargin = DensityUtil.dp2px(context, 5);
                llOneLinePins.setLayoutParams(params);
            }
        } else {
            llOneLinePins.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the height for later image requests in instantiateItem and writes it into the pager's
     * existing layout params.
     */
    public void setPagerHeight(int height) {
        this.height = height;
        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        layoutParams.height = height;
    }

    /**
     * Returns true when the lists differ. That covers one null and one not, different sizes, or
     * any pair at the same index that is unequal by equals. It returns false only when both are
     * null, or when the sizes match and every pair is equal. For example, [A,B] against [A,C]
     * returns true at index 1. On the first call headLinesAll is null, so the result is true.
     */
    private boolean diff(List<HeadLine> data, List<HeadLine> newData) {
        boolean changed = true;
        if (data != null && newData != null) {
            if (data.size() == newData.size()) {
                for (int i = 0; i < data.size(); i++) {
                    HeadLine headLine1 = data.get(i);
                    HeadLine headLine2 = newData.get(i);
                    if (!headLine1.equals(headLine2)) {
                        return changed;
                    }
                }
                changed = false;
            }
        } else if (data == null && newData == null) {
            changed = false;
        }
        return changed;
    }

    public void setOneLinePins(List<CardMetaAtom> oneLinePins) {

        this.oneLinePins = oneLinePins;
    }

    /**
     * An empty filtered list only hides the banner; headLinesAll and the adapter keep their
     * previous content. A later list equal to that content is then treated as unchanged.
     */
    public void setData(List<HeadLine> headLines) {
        final List<HeadLine> headLinesFilted = filter(headLines);
        if (headLinesFilted.size() == 0) {
            headLine.setVisibility(View.GONE);
        } else {
            headLine.setVisibility(View.VISIBLE);
            boolean needRefresh = diff(headLinesFilted, headLinesAll);
            Log.d(TAG, "needRefresh = " + needRefresh);
            if (needRefresh) {
                headLineAdapter.getHeadLines();

                if (headLinesFilted == null || headLinesFilted.size() == 0) {
                    pager.removeAllViews();
                }
                // Must be stored before loadAllAd, which returns this field.
                headLinesAll = headLinesFilted;
                List<HeadLine> newData = loadAllAd();
                headLineAdapter.setHeadLines(newData);
                // Page views are rebuilt before the indicators, because resetIndicator reads the
                // adapter count and sets page 0.
                notifyDataSetChanged();
                resetIndicator();


            }
        }

    }

    /**
     * Keeps, in order, only headlines that have image info, a non-blank image id, a non-blank item
     * id and a non-null title. A null or empty input gives an empty list, never null.
     */
    private List<HeadLine> filter(List<HeadLine> headLines) {
        ArrayList<HeadLine> newHeadLines = new ArrayList<>();
        if (headLines != null && headLines.size() > 0) {
            for (int i = 0; i < headLines.size(); i++) {
                HeadLine headLine = headLines.get(i);
                if (headLine.getImageInfo() != null
                        && StringUtils.isNotBlank(headLine.getImageId())
                        && StringUtils.isNotBlank(headLine.getItemId())
                        && headLine.getTitle() != null) {
                    newHeadLines.add(headLine);
                }
            }
        }

        return newHeadLines;
    }

    /**
     * The adapter's getItemPosition returns POSITION_NONE, so every current banner page is
     * destroyed and instantiated again.
     */
    public void notifyDataSetChanged() {
        headLineAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    private void destoryAllImage() {

        Log.d(TAG, "ViewUtils.recycleImageViewChilds(pager)");

    }

    public ViewGroup getView() {
        return v;
    }

    /**
     * Rebuilds one dot per page with the first one focused, then jumps to page 0 and shows the
     * first title. All dots share a single LayoutParams with a left margin of edge pixels. With no
     * pages, the nav is only emptied, and its visibility and the footer's stay as they were.
     */
    private void resetIndicator() {

        int size = context.getResources().getDimensionPixelSize(
                R.dimen.headline_pager_indicator_size);
        int edge = context.getResources().getDimensionPixelSize(
                R.dimen.headline_pager_indicator_edge);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(edge, 0, 0, 0);

        nav.removeAllViews();
        if (headLineAdapter.getCount() > 0) {
            imageViews = new ImageView[headLineAdapter.getCount()];
            for (int i = 0; i < headLineAdapter.getCount(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(lp);
                imageViews[i] = imageView;
                if (i == 0) {
                    // 默认选中第一张图片
                    imageViews[i]
                            .setBackgroundResource(R.drawable.indicator_headline_pager_focus);
                } else {
                    imageViews[i]
                            .setBackgroundResource(R.drawable.indicator_headline_pager_normal);
                }
                nav.addView(imageViews[i]);

            }
            // currentItem is not changed here, so if it differs from 0, the next tick only resyncs
            // it to 0 and the banner advances one tick later.
            pager.setCurrentItem(0);
            title.setText(headLineAdapter.getHeadLines().get(0).getTitle());
            nav.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on this handler, which ends the
     * timer chain.
     */
    public void onPause() {
        paused = true;
        scheduleHandler.removeCallbacksAndMessages(null);
    }

    public void onResume() {
        // Restarting only after a real pause stops a second chain from being posted while one is
        // already running.
        if (paused) {
            runScheduleTask(scheduleDelay);
        }
        paused = false;
    }

    /**
     * Re-posts itself every delay milliseconds until onPause, and starts again on onResume, so the
     * banner keeps cycling. A delay of zero or less turns auto-scrolling off entirely.
     */
    private void runScheduleTask(final int delay) {
        if (delay > 0) {
            scheduleDelay = delay;
            scheduleHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // With no pages there is nothing to turn, but the chain still re-posts below.
                    if (headLineAdapter.getCount() > 0) {
                        int nowCurrent = pager.getCurrentItem();
                        // The timer advances only when the pager still shows the page it last set
                        // and no finger is down; otherwise it adopts the visible page. For
                        // example, with 3 pages and currentItem 2, (2 + 1) % 3 gives 0, which
                        // wraps back to the first page.
                        if (nowCurrent == currentItem && !touched) {
                            // 自动展示，滚到下一个
                            currentItem = (currentItem + 1)
                                    % headLineAdapter.getCount();
                            // The pager is only moved when not paused; otherwise currentItem is
                            // reset to the visible page on a later tick instead of jumping.
                            if (!paused) {
                                pager.setCurrentItem(currentItem);
                            }
                        } else {
                            currentItem = nowCurrent;
                        }
                    }
                    // Each tick posts the next one with the same delay; only onPause breaks the
                    // chain.
                    runScheduleTask(delay);
                }
            }, delay);
        }

    }

    /**
     * Host callbacks: scroll-state changes come with the page shown at that moment, and banner
     * clicks come with the page's atom and adapter position.
     */
    public interface Listerner {
        public void onPageScrollStateChanged(int state, int currentItem);

        public void onPageClick(CardMetaAtom atom, int pos);
    }

    private class HeadLineChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int index) {
            // Reports the pager's current item together with the new state, because the state
            // callback alone carries no page.
            listerner.onPageScrollStateChanged(index, pager.getCurrentItem());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            NBSEventTraceEngine.onPageSelectedEnter(index, this);
            // index is a position in the adapter's list, so the title follows the selected page.
            // The dots in imageViews are then updated to focus that page.
            title.setText(headLineAdapter.getHeadLines().get(index).getTitle());
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[index]
                        .setBackgroundResource(R.drawable.indicator_headline_pager_focus);
                if (index != i) {
                    imageViews[i]
                            .setBackgroundResource(R.drawable.indicator_headline_pager_normal);
                }
            }
            nav.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
            NBSEventTraceEngine.onPageSelectedExit();
        }

    }

    /**
     * Serves one banner page per headline. A null list counts as zero pages, and the pages are
     * keyed by their own view objects.
     */
    private class HeadLineAdapter extends PagerAdapter {
        List<HeadLine> headLines;

        public List<HeadLine> getHeadLines() {
            return headLines;
        }

        public void setHeadLines(List<HeadLine> headLines) {
            this.headLines = headLines;
        }

        /**
         * Removes by equals and refreshes pages and dots only if something was removed. The list
         * is the same object as headLinesAll, because loadAllAd returns that field, so the
         * controller's list shrinks too.
         */
        private void removeHeadLine(HeadLine headLine) {
            if (headLines != null) {
                boolean removed = headLines.remove(headLine);
                if (removed) {
                    notifyDataSetChanged();
                    resetIndicator();
                }
            }
        }

        public HeadLineAdapter() {
        }

        /**
         * splitHeadline(false) runs on the link before its headlines are read; a null link leaves
         * the current list unchanged.
         */
        public void setCardLink(CardLink links) {
            if (links != null) {
                links.splitHeadline(false);
                this.headLines = links.getHeadLines();

            }
        }

        @Override
        public int getCount() {
            return headLines == null ? 0 : headLines.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent and added to container further down, as PagerAdapter
            // requires of instantiateItem.
            View view = inflater.inflate(R.layout.headline_item, null);
            HeadLine headLine = headLines.get(position);
            if (headLine != null && headLine.getAtom() != null) {
                final CardMetaAtom atom = headLine.getAtom();
                ImageView headlineImage = (ImageView) view.findViewById(R.id.img);
                ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
                // The image and click handler are set up unless ads are enabled, the ad type is
                // BAIDU and the article carries an ad with a non-blank Android value. In that case
                // the page shows no loaded image and has no click handler.
                if (!(application.showAd()
                        && application.getAdType().equals(AppParams.AdType.BAIDU)
                        && headLine.getAtom().getArticle() != null
                        && headLine.getAtom().getArticle().getAd() != null
                        && StringUtils.isNotBlank(headLine.getAtom().getArticle().getAd().getAndroid()))) {

                    //展示图片
                    ImageLoaderZhiyue.getInstance().displayImageSize(headlineImage,
                            headLines.get(position).getImageId(), width, height, null, ImageLoaderZhiyue.getHeadLineImageOptions());

                    if (atom != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                // position is the adapter index captured when the page was
                                // created; a notify rebuilds all pages, so it is refreshed with
                                // them.
                                listerner.onPageClick(atom, position);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                    } else {
                        view.setOnClickListener(null);
                    }
                }

                container.addView(view);

                // 屏蔽长按菜单
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });

                // The same touch tracking as on the banner container, so a finger resting on a
                // page also holds off the timer.
                view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touched = true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL
                                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            touched = false;
                        }
                        return false;
                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page, then empties it if it is a group, so the discarded view stops
            // holding its children.
            container.removeView((View) object);
            if (object instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) object;
                viewGroup.removeAllViews();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged
            // instead of keeping stale ones.
            return POSITION_NONE;
        }

    }

    /**
     * Returns the index of the first element whose item id equals that of hl, compared with
     * StringUtils.equals. Null elements still advance the counter. For example, searching [A,
     * null, C] for C gives 2. A null list, a null hl or no match gives -1.
     */
    private int findOriginalPos(List<HeadLine> headLineList, HeadLine hl) {
        int pos = -1;
        if (headLineList != null && hl != null) {
            for (HeadLine headLine : headLineList) {
                pos++;
                if (headLine != null && hl != null
                        && StringUtils.equals(headLine.getItemId(), hl.getItemId()))
                    return pos;
            }
        }
        return -1;
    }

    /**
     * Finds where hl sits in headLinesAll and maps that to a slot in the adapter's list: just
     * after the adapter position of the nearest earlier neighbour found there. For example, with
     * headLinesAll [A,B,C] and adapter [A,C], findPos(B) is 0 + 1 = 1, and findPos(C) recurses on
     * B and also returns 1. A headline not found in headLinesAll gives -1.
     */
    private int findPos(HeadLine hl) {
        int pos = findOriginalPos(headLinesAll, hl);
        if (pos >= 0) {
            if (pos == 0) {
                pos = 0;
            } else {
                int p = findOriginalPos(headLineAdapter.getHeadLines(), headLinesAll.get(pos - 1));
                if (p >= 0) {
                    pos = p + 1;
                } else {
                    pos = findPos(headLinesAll.get(pos - 1));
                }
            }
        }

        return pos;
    }

    /**
     * Returns the headLinesAll list object itself, so the adapter and the controller end up
     * sharing one list.
     */
    public List<HeadLine> loadAllAd() {
        List<HeadLine> allHeadLines = new ArrayList<HeadLine>();
        ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
        return headLinesAll;
    }

    /**
     * Binds a pinned CardMetaAtom into forum_item_pin. Pin type 1 uses the one-line title layout;
     * any other type is bound by the inherited PortalItemHolderView.setData. atom.getArticle()
     * must not be null.
     */
    public static class PinViewHolder extends PortalItemHolderView {

        private final View pin_oneline;
        private final View pin;
        TextView text_title_pin;

        private final View image_pin1;
        private final TextView text_share1;
        private final View v_line;

        public PinViewHolder(View view, Context context) {
            super((ViewGroup) view, context);
            text_title_pin = (TextView) view
                    .findViewById(R.id.text_title_pin);
            pin_oneline = view.findViewById(R.id.layout_pin1);
            pin = view.findViewById(R.id.layout_pin);
            image_pin1 = view.findViewById(R.id.image_pin1);
            text_share1 = (TextView) view.findViewById(R.id.text_share1);
            v_line = view.findViewById(R.id.v_line);
        }

        @Override
        public void setData(CardMetaAtom atom) {
            boolean isOneLine = atom.getPinType() == 1;
            pin_oneline.setVisibility(isOneLine ? View.VISIBLE : View.GONE);
            pin.setVisibility(isOneLine ? View.GONE : View.VISIBLE);
            if (isOneLine) {
                text_title_pin.setText(atom.getArticleTitle());
            } else {
                super.setData(atom);
            }

            // A share score of 1 shows the share label, with the article's own text or the default
            // string, and hides the pin icon; any other score shows the icon and hides the label.
            if(atom.getArticle().getShareExtScore() == 1){
                text_share1.setVisibility(View.VISIBLE);

                if(StringUtils.isNotBlank(atom.getArticle().getShareExtScoreText()))
                    text_share1.setText(atom.getArticle().getShareExtScoreText());
                else
                    text_share1.setText(R.string.text_share_item_list);
                image_pin1.setVisibility(View.GONE);

                if (isOneLine) {
                    text_title_pin.setText(atom.getArticleTitle());
                } else {
                    super.setData(atom);
                }
            }else{
                text_share1.setVisibility(View.GONE);
                image_pin1.setVisibility(View.VISIBLE);

            }

        }
    }

    public UninterceptableViewPager getPager() {
        return pager;
    }

    public NormalListTagView getNltv_mfhws_sort() {
        return nltv_mfhws_sort;
    }

    public void setNltv_mfhws_sort(NormalListTagView nltv_mfhws_sort) {
        this.nltv_mfhws_sort = nltv_mfhws_sort;
    }

    public LinearLayout getLl_shh_below_sort() {
        return ll_shh_below_sort;
    }

    public void setLl_shh_below_sort(LinearLayout ll_shh_below_sort) {
        this.ll_shh_below_sort = ll_shh_below_sort;
    }

    /**
     * Pages the category entries as 4 by 2 grids, each page a GridView whose GridAdapter shows one
     * slice of the shared list. The page views are built once in setData and handed back in
     * instantiateItem.
     */
    private class NavPapersAdapter extends PagerAdapter {
        private final int itemCountPerRow = 4;//4列
        private final int rowCount = 2;//2行
        private int pageCount;//页数
        private List<View> views = new ArrayList<>();//存放底部分类类型按钮的view

        private String clipId;

        final ItemSize itemSize;

        public NavPapersAdapter(List<SecondHandPortalData.SecondHandTypeListEntity> list, String clipId) {
            SystemManagers systemManager = ZhiyueApplication.getApplication().getSystemManager();
            this.itemSize = DistrictSplitItemCalculater.calculate(context);
            int tempPicWidth = itemSize.getWidth() - systemManager.getDimensionPixelSize(R.dimen.nav_split_district_pic_padding) * 2;
            ItemSize tempItemSize = new ItemSize(tempPicWidth);
            setData(list, clipId);
        }

        public void setData(List<SecondHandPortalData.SecondHandTypeListEntity> list, String clipId) {
            views.clear();
            // A null or empty list returns right after the views are cleared, before clipId is
            // stored or pages are counted.
            if (list == null || list.size() == 0) {
                return;
            }

            this.clipId = clipId;

            // Rounds up: 16 entries make 2 pages and 17 make 2 + 1 = 3.
            pageCount = list.size() / (itemCountPerRow * rowCount) + (list.size() % (itemCountPerRow * rowCount) == 0 ? 0 : 1);
            for (int index = 0; index < pageCount; index++) {
                GridView items = (GridView) View.inflate(context, R.layout.nav_district_menu_pager_grid, null);
                // Every GridAdapter gets the full list and its page index, and computes its own
                // slice from them.
                NavPapersAdapter.GridAdapter gridAdapter = new GridAdapter(index);
                gridAdapter.setData(list);
                items.setAdapter(gridAdapter);
                views.add(items);
            }
            notifyDataSetChanged();
        }

        /**
         * 200dp plus the top-margin and vertical-spacing dimensions plus another 10dp; it does not
         * depend on the page count.
         */
        public int getPagerHeight() {
            ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
            SystemManagers systemManager = application.getSystemManager();
            int pageHeigt = DensityUtil.dp2px(context, 200) +
                    systemManager.getDimensionPixelSize(R.dimen.nav_split_district_margin_top) +
                    systemManager.getDimensionPixelSize(R.dimen.nav_split_district_spacing_y) + DensityUtil.dp2px(context, 10);
            return pageHeigt;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view built in setData, so position must be below the number of views
            // built there.
            View gridView = views.get(position);
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in views and can be added again by a later
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return (view == o);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Shows the entries from pageIndex * 8 up to the end of that page in the shared list.
         */
        private class GridAdapter extends BaseAdapter {
            private List<SecondHandPortalData.SecondHandTypeListEntity> list = new ArrayList<>();
            private int pageIndex;//页数

            public GridAdapter(int pageIndex) {
                this.pageIndex = pageIndex;
            }

            public void setData(List<SecondHandPortalData.SecondHandTypeListEntity> list) {
                this.list = list;
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                // Every page but the last holds 8 entries; the last holds the rest. With 17
                // entries and 3 pages, pages 0 and 1 hold 8 each and page 2 holds 17 - 16 = 1.
                return pageIndex < pageCount - 1 ? itemCountPerRow * rowCount : list.size() - (pageCount - 1) * (itemCountPerRow * rowCount);
            }

            @Override
            public SecondHandPortalData.SecondHandTypeListEntity getItem(int position) {
                // The page offset plus the position inside the page; for example, page 2, position
                // 0 maps to list index 16.
                return list.get(pageIndex * itemCountPerRow * rowCount + position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SecondHandPortalData.SecondHandTypeListEntity data = getItem(position);
                // Recycled views are reused, but the icon, name, tag and listener are set again on
                // every bind, so a reused view always reports its current entry.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.nav_district_menu_pager_grid_item_round, null);
                }
                ImageView icon = (ImageView) convertView.findViewById(R.id.nav_grid_item_img);
                TextView title = (TextView) convertView.findViewById(R.id.nav_grid_clip_name);
                ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(data.getIcon(), icon);
                title.setText(data.getName());

                convertView.setTag(data);
                convertView.setOnClickListener(navItemClickListener);
                return convertView;
            }

            /**
             * One listener per grid. The clicked entry comes from the view's tag, and clipId is
             * read at click time, so it reflects the latest setData of the outer adapter.
             */
            private View.OnClickListener navItemClickListener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    SecondHandPortalData.SecondHandTypeListEntity data = (SecondHandPortalData.SecondHandTypeListEntity) v.getTag();
                    SecondGoodsListActivity.start(context, clipId, data.getId(), data.getName(), "");
                    NBSEventTraceEngine.onClickEventExit();
                }
            };

            /**
             * When a view has no layout params, it gets AbsListView params of the computed item
             * width and height; existing params only have their height replaced.
             */
            protected void setHeight(View view) {
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(new AbsListView.LayoutParams(itemSize.getWidth(), itemSize.getHeight()));
                } else {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = itemSize.getHeight();
                }
            }
        }
    }

}
