/*
 * Drives a home screen that pairs a header (a headline carousel or title image, a paged grid menu
 * and a collapsing search bar) with a pull-to-refresh, load-more feed of mixed card items.
 * onCreate builds the header and the list controller. The list controller then calls back into
 * update for refresh and loadMoreItems for paging, and both read page data back from the shared
 * AppPortalItemsNewManager rather than from the task result. The header view is cached in
 * headerView and rebuilt on a forced update, with the single MainListHeadLine moved into the new
 * header. onResume and onActivityResult force refreshes when the region or signed-in user changes,
 * and route login results back to the action that needed them. onCreate must run before update,
 * loadMoreItems, onResume or onPause, because they use listController and mainListHeadLine, which
 * it sets up.
 */
package com.dormevio.zhiyue.android.view.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.AppPortalItems;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.FeedInfoBvo;
import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.manager.AppPortalItemsNewManager;
import com.dormevio.zhiyue.android.model.meta.UserDynamic;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.SquareSearchActivity;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityFrame;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainAttatchedEventController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.main.sub.GrabActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.dormevio.zhiyue.android.view.ayncio.AppClipsLoader;
import com.dormevio.zhiyue.android.view.ayncio.AppResLoader;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.ayncio.VendorQueryTask;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.badge.BadgePositionType;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.MixFeedItemViewFactory;
import com.dormevio.zhiyue.android.view.commen.SimpleMixFeedTypeSwitchHandle;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.navigation.controller.DistrictSplitMenuPapersController;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.ArticleRecommend;
import com.dormevio.zhiyue.android.view.widget.DragGifImageView;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;
import com.dormevio.zhiyue.android.view.widget.UninterceptableViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * Acts as the main-screen controller, the article opener for feed items and the clip navigator.
 * The request codes below are handed to MenuAction and AttachedVenderCheckCallback, so their
 * results come back through onActivityResult.
 */
public class DistrictMenuWithFeedController extends ActivityController implements IReLoadableMainActivity, ArticleActivityFrame.GotoArticle, ClipNavigator {
    /**
     * Public request codes for the point-shop steps, chained in onActivityResult. A successful 200
     * result with a signed-in user opens phone binding or the mall, and a successful 201 result
     * opens the mall.
     */
    public static final int ACTIVITY_REQUESTCODE_POINT_SHOP_PHONE = 200;
    public static final int ACTIVITY_REQUESTCODE_BIND_PHONE = 201;
    static final String TAG = "DistrictMenuWithFeedController";
    /**
     * Several of these go to MenuAction in the constructor, while onActivityResult handles the
     * chat, region, tougao and vipcenter codes itself. Values must stay distinct from each other
     * and from 101, 200 and 201, which onActivityResult also matches.
     */
    private static final int REQUEST_LOGIN_FOR_CHATTING = 1;
    private static final int REQUEST_LOGIN_FOR_CHAT_FLAG = 2;
    private static final int REQUEST_LOGIN_FOR_PUBLISH = 3;
    private static final int REQUEST_LOGIN_FOR_TOUGAO = 4;
    private static final int REQUEST_FOR_VIPCENTER_FLAG = 5;
    private static final int REQUEST_FOR_CONTRIB_FLAG = 8;
    private static final int REQUEST_FOR_REGION = 10;
    private static final int REQUEST_LOGIN_FOR_ORDER = 9;
    private static final int REQUEST_LOGIN_FOR_SHAREAPP = 11;
    private static final int REQUEST_LOGIN_FOR_VIPCENTER = 12;
    private static final int REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = 6;
    private static final int REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = 7;
    /**
     * Set true only as the last step of onCreate, and reported by isCreated.
     */
    protected boolean created = false;
    protected ZhiyueApplication application;
    protected ZhiyueScopedImageFetcher scopedImageFetcher;
    protected MenuAction menuAction;
    protected AttachedVenderCheckCallback attachedVenderCheckCallback;
    DistrictSplitMenuPapersController paperController;
    /**
     * Number of pinned items at the head of the feed, refreshed from the manager after each load.
     * Feed clicks subtract it so that unpinned articles are numbered from 1 after the pinned
     * block.
     */
    int pinCount;
    GenericLoadMoreListController listController;
    ArticleRecommend articleRecommend;
    /**
     * Cleared when a REQUEST_FOR_REGION result arrives.
     */
    boolean waitRegionResult = false;
    /**
     * True while the expanded search bar (rl_dml_extract) is the one shown. The scroll listener
     * flips it so that each collapse or expand animation runs once per crossing of the threshold.
     */
    boolean isExtract = true;
    /**
     * Time of the last back press that showed the exit notice. It starts at 0, so the first press
     * always shows the notice.
     */
    long tmpTime = 0l;
    /**
     * Screen density truncated to an int; for example, 2.75 becomes 2.
     */
    int density;
    MainListHeadLine mainListHeadLine;
    /**
     * Cached header holding the headline root, the menu pager and the empty-feed marker.
     * getHeaderView creates it, and a forced update replaces it.
     */
    View headerView;
    /**
     * User id seen at the last create or refresh, compared in onResume to detect a sign-in change.
     */
    String currentUserId;
    private final ZhiyueModel zhiyueModel;
    /**
     * One MixHold shared by every feed row binding, created on first use.
     */
    private MixFeedItemViewFactory.MixHold hold;
    /**
     * Feed item whose user-dynamic handler ran last. disappearFriendDynamicItem blanks it and
     * clears this field.
     */
    private CardMetaAtom userDynamicAtom;

    /**
     * Supplied through setMetaData. onCreate reads its clip id when MainMeta input arguments are
     * present.
     */
    private MainMeta metaData;

    public DistrictMenuWithFeedController(Activity activity, View root) {
        super(activity, root);
        // The model and image fetcher come from the application; the fetcher loads the title image
        // when there are no headlines.
        application = (ZhiyueApplication) activity.getApplication();
        zhiyueModel = application.getZhiyueModel();
        scopedImageFetcher = application.createScopedImageFetcher();
        density = (int) activity.getResources().getDisplayMetrics().density;
        // Built eagerly with a Reloader, so getMenuAction's fallback applies only if this field is
        // later set to null.
        menuAction = new MenuAction(activity, new Reloader(activity), REQUEST_LOGIN_FOR_CHATTING, REQUEST_LOGIN_FOR_TOUGAO, REQUEST_LOGIN_FOR_PUBLISH, REQUEST_FOR_VIPCENTER_FLAG, REQUEST_LOGIN_FOR_GOTOCLIP_FLAG, REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG, REQUEST_LOGIN_FOR_ORDER, REQUEST_LOGIN_FOR_SHAREAPP);

        // Warms caches: it fetches the vendor user if none is stored and the clip list if none is
        // cached, without touching any view.
        loadData();
    }

    /**
     * Refreshes the feed. With forceRemote it first requests app startup data and, on the main
     * thread, rebuilds the header from the new app resource. In every case it reloads the first
     * page of portal items and redraws the list from the manager's cached copy. The callback
     * ignores both the exception and the returned AppStartup, so a failed startup call still shows
     * whatever the manager holds.
     */
    private void update(final boolean forceRemote) {
        new GenericAsyncTask<AppStartup>() {
            @Override
            protected void query(GenericAsyncTask<AppStartup>.Result result) throws Exception {
                // The startup call runs only for a forced refresh. An exception there leaves
                // result unset, and the portal item fetch below still runs.
                if (forceRemote)
                    try {
                        result.result = application
                                .getZhiyueModel()
                                .appStartup(
                                        "build;version;user;navi;counts;itemsnew;resnew",
                                        false, application.isNav(),
                                        application.isFixNav());
                    } catch (Exception e) {
                    }

                // getNew reloads the first page into the manager, and handle reads it back with
                // getAppPortalItemsNew.
                AppPortalItemsNewManager appPortalItemsNewManager = application.getZhiyueModel().getAppPortalItemsNewManager();
                appPortalItemsNewManager.getNew(false, false);
            }

        }.setCallback(new GenericAsyncTask.Callback<AppStartup>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception e,
                               AppStartup result, int count) {
                // Ends the list's loading state first, whatever the outcome.
                listController.destoryLoading();
                // Records the current user so that onResume does not trigger this refresh again
                // for the same user.
                currentUserId = zhiyueModel.getUserId();
                if (application.getNewMessageChecker() != null) {
                    application.getNewMessageChecker().onAppCountChange();
                }
                if (forceRemote) {
                    AppResource appResource = application.getZhiyueModel().getAppResource();
                    onGotAppResource(appResource);
                    onAdGotAppRes(appResource);
                    // The one MainListHeadLine view sits inside the old header's headline_root.
                    // Clearing it lets initHeadline add that view to the new header, since Android
                    // refuses a child that already has a parent. Nulling headerView makes
                    // getHeaderView inflate a fresh header.
                    if (headerView != null) {
                        ViewGroup headlineRoot = (ViewGroup) headerView.findViewById(R.id.headline_root);
                        headlineRoot.removeAllViews();
                        headerView = null;
                    }
                    // Order matters: initHeadline creates the new header, initMenu builds the grid
                    // pager inside it, and then the list is given the new header as its top view.
                    initHeadline();
                    initMenu();
                    listController.setTopView(headerView);
                }

                AppPortalItemsNewManager appPortalItemsNewManager = application.getZhiyueModel().getAppPortalItemsNewManager();
                AppPortalItems appPortalItems = appPortalItemsNewManager.getAppPortalItemsNew();
                // The list is replaced only when the manager has at least one item; an empty or
                // missing page leaves the old rows in place.
                if (appPortalItems != null && appPortalItems.getAppPortalItems() != null && appPortalItems.getAppPortalItems().size() > 0) {
                    listController.setData(appPortalItems.getAppPortalItems());
                    pinCount = appPortalItems.getPinCount();
                    // A next marker of "-1" means there is no further page, so the load-more
                    // footer is turned off; any other marker keeps it on.
                    if (!StringUtils.equals(appPortalItems.getNext(), "-1")) {
                        listController.resetFooter(true);
                    } else {
                        listController.resetFooter(false);
                    }
                }
                // Shows the empty marker in the header when the list holds no rows, after either
                // branch.
                setNoneItem(listController.getDataCount() <= 0);
            }
        }).execute();
    }

    /**
     * Loads the next page. getMore's return value goes into count. handle copies the manager's
     * accumulated item list into the list controller only when count is not negative and the
     * result is non-null.
     */
    private void loadMoreItems() {
        final AppPortalItemsNewManager appPortalItemsNewManager = application.getZhiyueModel().getAppPortalItemsNewManager();

        new GenericAsyncTask<AppPortalItems>() {
            @Override
            protected void query(GenericAsyncTask<AppPortalItems>.Result result) throws Exception {
                // getMore fills the manager's cached page, and getAppPortalItemsNew then returns
                // that cached object, which handle reads again.
                result.count = appPortalItemsNewManager.getMore(false, false);
                result.result = appPortalItemsNewManager.getAppPortalItemsNew();
            }

        }.setCallback(new GenericAsyncTask.Callback<AppPortalItems>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception e,
                               AppPortalItems result, int count) {
                listController.destoryLoading();
                // A negative count or a null result keeps the current rows; the footer and empty
                // marker are still updated below.
                if (count >= 0 && result != null) {
                    listController.setData(appPortalItemsNewManager.getAppPortalItemsNew().getAppPortalItems());
                    pinCount = appPortalItemsNewManager.getAppPortalItemsNew().getPinCount();
                }
                // A null result turns the footer off, as does a next marker of "-1", which stops
                // further paging.
                if (result != null && !StringUtils.equals(result.getNext(), "-1")) {
                    listController.resetFooter(true);
                } else {
                    listController.resetFooter(false);
                }

                setNoneItem(listController.getDataCount() <= 0);
            }
        }).execute();
    }

    /**
     * Runs from the constructor, before onCreate, so it uses only the application and model, not
     * any view.
     */
    private void loadData() {
        // Queries the vendor user only when none is stored. The success callback does nothing, so
        // the result matters only through the model.
        if (application.getZhiyueModel().getUser() == null) {
            VendorQueryTask vendorQueryTask = new VendorQueryTask(getActivity());
            vendorQueryTask.setCallback(new VendorQueryTask.Callback() {
                @Override
                public void success() {
                }
            });
            vendorQueryTask.execute();
        }

        // Loads the clip list LOCAL_FIRST only when none is cached. gotoClip later reads it from
        // the model and does nothing while it is still null.
        if (application.getZhiyueModel().getAppClips() == null) {
            AppClipsLoader getMenuItemsTask = new AppClipsLoader(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, application.isNav(), application.isFixNav(), false).setCallback(new AppClipsLoader.Callback() {

                @Override
                public void handle(Exception e, ClipMetaList appClips) {

                    // Failures are only reported to the event trace with the exception message. A
                    // null list without an exception is not reported.
                    if (e != null || appClips == null) {
                        if (e != null) {
                            if (e instanceof NetworkUnusableException || e instanceof HttpException) {
                                ZhiyueEventTrace.startException(getActivity(), "Menu getAppClips - " + e.getMessage());
                            } else {
                                ZhiyueEventTrace.startException(getActivity(), "Menu getAppClips - " + e.getMessage());
                            }
                        }

                    }

                }
            });

            getMenuItemsTask.execute();
        }
    }


    /**
     * Delegates to a new Reloader on each call, passing every argument through unchanged.
     */
    @Override
    public void reload(final CardLink.ShowType showType, final String title, final DataType dataType,
                       final String clipId, final String tagId, final String sort, final int sub,
                       final boolean lbs, final boolean privated, final boolean remote, List<ClipMeta.Tag> tags, final boolean isMain, final Map<String, String> params) {
        new Reloader(activity).reload(showType, title, dataType, clipId, tagId, sort, sub, lbs, privated, remote, tags, isMain, params);
    }


    @Override
    public boolean isCreated() {
        return created;
    }

    /**
     * Builds the screen once. initHeadline and initMenu run before the list controller exists, so
     * they must not use listController. getHeaderView inflates the header on first use, and that
     * same view becomes the list's top view.
     */
    @Override
    public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
        super.onCreate(savedInstanceState, inputArgs);
        currentUserId = zhiyueModel.getUserId();
        initHeadline();
        initMenu();
        initAd();

        LoadMoreListView listView = (LoadMoreListView) findViewById(R.id.main_list);

        // The list controller calls loadNew for pull-to-refresh and loadMore for paging; these run
        // update and loadMoreItems, which write back into this controller.
        listController = new GenericLoadMoreListController<CardMetaAtom>(getActivity(), listView, getHeaderView(),
                new SimpleSetViewCallBack<CardMetaAtom>() {
                    @Override
                    public void setData(View item, CardMetaAtom cardMetaAtom, GenericListController.ViewStamp viewStamp) {
                        // Filters out null atoms; any non-null CardMetaAtom passes.
                        if (cardMetaAtom instanceof CardMetaAtom) {
                            MixFeedItemBvo mixFeedItemBvo = cardMetaAtom.getMixFeedItemBvo();
                            // Items whose MixFeedItemBvo is null, such as a removed friend-dynamic
                            // item, are left unbound.
                            if (mixFeedItemBvo != null) {
                                mixFeedItemBvo.setFrom("feed");
                                // The position falls back to 0 when no view stamp is given.
                                mixFeedItemBvo.setPostion(viewStamp == null ? 0 : viewStamp.getPosition());
                                if (hold == null) {
                                    hold = new MixFeedItemViewFactory.MixHold();
                                }
                                // A new factory is built for each bind, with click handlers that
                                // capture this row's atom and view stamp.
                                new MixFeedItemViewFactory(activity, new SimpleMixFeedTypeSwitchHandle() {
                                    @Override
                                    public void articleHandle(VoArticleDetail article, ClipMeta clipMeta, FeedInfoBvo feedInfo) {
                                        ZhiyueApplication.instance.getDataStatistic().setCurrentArticle("article_link");
                                        ViewArticleCommiter.ViewArticleStamp viewArticleStamp;
                                        // Pinned articles report their 1-based list position, and
                                        // others subtract pinCount. Example: with 2 pinned items,
                                        // the row at position 3 reports 4 if it is pinned,
                                        // otherwise clip position 3 + 1 - 2 = 2.
                                        if (article.getPin() > 0) {
                                            int pinPostion = viewStamp.getPosition() + 1;
                                            viewArticleStamp = ViewArticleCommiter.buildPinArticleStamp(ViewArticleCommiter.ArticleClip.HOME_PAGE.getValue(), article.getId(), pinPostion, ViewArticleCommiter.getCatByArticleBvo(article));
                                        } else {
                                            int clipPostion = viewStamp.getPosition() + 1 - pinCount;
                                            viewArticleStamp = ViewArticleCommiter.buildClipArticleStamp(ViewArticleCommiter.ArticleClip.HOME_PAGE.getValue(), article.getId(), clipPostion, ViewArticleCommiter.getCatByArticleBvo(article));
                                        }
                                        StatisticalUtil.articleViewCommit(viewArticleStamp);
                                    }

                                    @Override
                                    public void userDynamic(UserDynamic userDynamic) {
                                        super.userDynamic(userDynamic);
                                        // Remembers which feed item holds the user dynamic, so
                                        // that a later result can remove it.
                                        userDynamicAtom = cardMetaAtom;
                                    }
                                }).setData(item, mixFeedItemBvo, viewStamp, hold);
                            }
                        }
                    }
                },
                new GenericLoadMoreListController.LoadCallBack() {
                    @Override
                    public void loadNew(boolean isForce) {
                        update(isForce);
                    }

                    @Override
                    public void loadMore(List<Object> oldData) {
                        loadMoreItems();
                    }
                }) {
            @Override
            protected int getLayoutItemId(CardMetaAtom data) {
                int itemResId;
                if (data != null) {
                    CardMetaAtom atom = data;
                    MixFeedItemBvo mixFeedItemBvo = atom.getMixFeedItemBvo();
                    itemResId = MixFeedItemViewFactory.getLayoutId(mixFeedItemBvo);
                } else {
                    itemResId = R.layout.feed_item_invalid;
                }
                return itemResId;
            }

            @Override
            public GenericListController.BaseHolderView genericHolderView(View convertView, int layoutId) {
                return new MixFeedItemViewFactory(activity).getViewHolder(convertView, layoutId);
            }
        };

        // The footer starts off until a load finds a next page.
        listController.resetFooter(false);
        initSearchView(listView);
        AppResource appResource = application.getZhiyueModel().getAppResource();
        // Fetches app resources asynchronously when none are cached or startup did not succeed;
        // initHeadline has already applied whatever was cached.
        if (appResource == null || !application.isAppStartupSuccess())
            reloadAppRes();

        // Only MainMeta input starts the attached-event jump. This path reads the clip id from
        // metaData, set earlier through setMetaData, and creates attachedVenderCheckCallback,
        // which onActivityResult uses for REQUEST_LOGIN_FOR_CHAT_FLAG.
        if (inputArgs != null && inputArgs instanceof MainMeta) {
            getMenuAction().logEnterClip(metaData.getClipId());
            attachedVenderCheckCallback = new AttachedVenderCheckCallback(getActivity(), REQUEST_LOGIN_FOR_CHAT_FLAG, REQUEST_FOR_VIPCENTER_FLAG, REQUEST_FOR_CONTRIB_FLAG);
            MainAttatchedEventController attatchedEventController = new MainAttatchedEventController((MainMeta) inputArgs, getActivity(), this, DistrictMenuWithFeedController.this, attachedVenderCheckCallback);
            attatchedEventController.tryJump();
            Log.d(TAG, "THREAD ID = " + Thread.currentThread().getId());
        }
        created = true;
        return true;
    }

    /**
     * Wires the search bar, the message entries and the scroll-driven header effects. Both search
     * controls open the same search screen, and all three message controls go through
     * gotoVipMessageCenter.
     */
    private void initSearchView(LoadMoreListView listView) {

        // Reads the theme colour for the nav bar, defaulting to transparent when the attribute is
        // absent.
        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.cuttColorNavBg});
        final int color = ta.getColor(0, 0x00000000);
        final View searchLine = findViewById(R.id.search_container);
        searchLine.setBackgroundColor(color);
        final Drawable background = searchLine.getBackground();
        // Starts nearly transparent: 13 of 255 is about the 5% floor that the scroll formula uses
        // (0.05 × 255 = 12.75).
        background.setAlpha(13);
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SquareSearchActivity.start(getActivity(), "");
                // Passing 0, 0 suppresses the transition animation, so the search screen appears
                // in place.
                getActivity().overridePendingTransition(0, 0);
            }
        });
        findViewById(R.id.tv_dml_search_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SquareSearchActivity.start(getActivity(), "");
                getActivity().overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.tv_msg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoVipMessageCenter();
            }
        });
        findViewById(R.id.tv_dml_extract_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoVipMessageCenter();
            }
        });

        // 铁粉信息数目提醒红点
        BadgeRegister.resisterUserCenterMessage(getActivity(), (Button) findViewById(R.id.cue_number), BadgePositionType.normal);
        findViewById(R.id.cue_number).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gotoVipMessageCenter();
                    }
                });

        /**
         * 收缩展开切换的动画实现
         */
        final View viewIn = findViewById(R.id.rl_dml_in);
        final View viewExtract = findViewById(R.id.rl_dml_extract);
        // Receives every scroll event before the header logic below runs.
        articleRecommend = new ArticleRecommend(activity, (ViewGroup) root);
        listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstItem, int visibleItemCount, int totalCount) {
                articleRecommend.onScroll(view, firstItem, visibleItemCount, totalCount);

                // Header effects run only when the list is not mid-pull, so a pull-to-refresh does
                // not fade the bar.
                if (listView.getState() == PullToRefreshBase.State.RESET) {
                    searchLine.setVisibility(View.VISIBLE);
                    View headline_root = getHeaderView().findViewById(R.id.headline_root);
                    View headWrapper = listController.getHeadWrapper();
                    // Top of the header wrapper relative to the list: 0 at rest, negative once
                    // scrolled up, and left at 0 if no wrapper is available.
                    int topHeadline = 0;
                    if (headWrapper != null) {
                        topHeadline = headWrapper.getTop();
                    }
                    // Scroll distance over which the bar fades in: the headline height minus the
                    // search bar height.
                    final int height = headline_root.getHeight() - searchLine.getHeight();
                    if (topHeadline < 0) {
                        int alphaInt;
                        // Alpha rises linearly from 5% to full across that distance. Example:
                        // height 300 and top −150 give (0.05 + 0.95 × 0.5) × 255 = 133, and beyond
                        // 300 it stays 255. At a top of 0 or more the alpha is left as it was
                        // until a pull event resets it to 13.
                        if (Math.abs(topHeadline) > height) {
                            alphaInt = 255 * 1;
                        } else {
                            alphaInt = (int) ((0.05 + 0.95 * Math.abs(topHeadline) * 1.0f / height) * 255);
                        }
                        background.setAlpha(alphaInt);
                    }
                    // Past 150 px of scroll, the expanded bar slides out and the compact bar takes
                    // its place; scrolling back above that point reverses the change. isExtract
                    // and the visibility checks keep each change from restarting on every scroll
                    // event.
                    if (topHeadline < -150) {
                        if ((viewExtract.getVisibility() == View.VISIBLE) && isExtract) {

                            methodIn(viewExtract, 0, 1, viewIn, 1, 0);
                            isExtract = false;
                        }
                    } else if ((viewIn.getVisibility() == View.VISIBLE) && !isExtract) {
                        // Visibilities are switched before the animation, so the expanded bar is
                        // visible while it slides back in from the right and fades from half to
                        // full opacity.
                        viewExtract.setVisibility(View.VISIBLE);
                        viewIn.setVisibility(View.GONE);

                        methodIn(viewExtract, 1, 0, viewIn, 0.5f, 1);
                        isExtract = true;
                    }

                }
            }
        });
        // listener that on pull to refresh
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // A refresh hides the search bar; the scroll listener shows it again once the list
                // returns to RESET.
                if (state == PullToRefreshBase.State.REFRESHING) {
                    searchLine.setVisibility(View.GONE);
                }
                // Every pull event returns the bar to its initial near-transparent alpha.
                background.setAlpha(13);
            }
        });

    }

    /**
     * Animates only view, sliding it horizontally by multiples of its own width and fading it over
     * 200 ms; in is never animated. When the slide ends, the direction sets the final state:
     * moving left (from > to) leaves view shown and in hidden, while moving right hides view and
     * shows in.
     */
    private void methodIn(final View view, float fromXDeltaV, float toXDeltaV, final View in, float fromAl, float toAl) {
        TranslateAnimation taIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromXDeltaV,
                TranslateAnimation.RELATIVE_TO_SELF, toXDeltaV, TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        AlphaAnimation aIn = new AlphaAnimation(fromAl, toAl);
        // Passing true makes the translate and alpha parts share one interpolator.
        AnimationSet asIn = new AnimationSet(true);
        asIn.addAnimation(taIn);
        asIn.addAnimation(aIn);
        asIn.setDuration(200);
        asIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (fromXDeltaV > toXDeltaV) {
                    view.setVisibility(View.VISIBLE);
                    in.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.GONE);
                    in.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(asIn);

    }

    // 铁粉消息列表 && 我->消息
    private void gotoVipMessageCenter() {
        // go to appvipmessagecenter(after anonymouscheck)
        VenderLoader.AnonymousCheckCallback callbak = new VenderLoader.AnonymousCheckCallback() {

            @Override
            public void onNotAnonymous(Object args) {
                try {
                    VipMessageCenterActivity.startForResult(getActivity(),
                            FixNavActivity.REQUEST_GO_VIP_MESSAGE_CENTER);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnonymous(Object args) {
                VipLoginActivity.startForResult(getActivity(),
                        REQUEST_LOGIN_FOR_VIPCENTER, TraceActionCommiterBuilder.RegEntryType.MESSAGELIST, "0");
            }

        };
        // Runs the anonymous check LOCAL_FIRST. A signed-in user goes straight to the message
        // center. An anonymous one goes to VIP login with REQUEST_LOGIN_FOR_VIPCENTER, and a
        // result code of 1 for that request makes onActivityResult call this method again.
        VenderLoader.checkAnonymous(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, 1, callbak, null, application.isNav(), application.isFixNav());

    }

    /**
     * Returns the MenuAction made in the constructor, or builds a replacement with this controller
     * as the reloader if the field is null.
     */
    public MenuAction getMenuAction() {
        if (menuAction == null)
            menuAction = new MenuAction(getActivity(), this,
                    REQUEST_LOGIN_FOR_CHATTING, REQUEST_LOGIN_FOR_TOUGAO,
                    REQUEST_LOGIN_FOR_PUBLISH, REQUEST_FOR_VIPCENTER_FLAG,
                    REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,
                    REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG,
                    REQUEST_LOGIN_FOR_ORDER, REQUEST_LOGIN_FOR_SHAREAPP);
        return menuAction;
    }

    public void setMetaData(MainMeta metaData) {
        this.metaData = metaData;
    }

    public MainMeta getMetaData() {
        return metaData;
    }

    /**
     * Handles only a back key-down, and only when the application does not finish on back. The
     * first press shows an exit notice, and a second press within 2000 ms finishes through the
     * application. Example: presses at t and t+1500 ms exit, while presses at t and t+2500 ms only
     * show the notice again. Returns whether the key was consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!((ZhiyueApplication) getApplication()).finishOnBack()) {
                if (System.currentTimeMillis() - tmpTime > 2000) {
                    Notice.notifyReadyToExit(getActivity());
                    tmpTime = System.currentTimeMillis();
                } else {
                    ((ZhiyueApplication) getApplication()).finish(getActivity());
                }
                processed = true;
            }
        }
        return processed;
    }

    @Override
    public void gotoClip(String clipId, boolean showLoading) {
        // Uses the clip list cached by loadData and does nothing while it is missing. The clip
        // meta found by id goes to menuAction together with the loading flag.
        ClipMetaList clipMetaList = application.getZhiyueModel().getAppClips();
        if (clipMetaList != null) {
            menuAction.gotoClip(clipMetaList.getClip(clipId), showLoading);
        }
    }

    @Override
    public void gotoArticle(CardMetaAtom atom) {
        // Flags come from the article's integer fields: href, comment and like need the value 1,
        // while share is on for any non-zero value.
        final boolean showLink = atom.getArticle().getHref() == 1;
        final boolean needShare = atom.getArticle().getShare() == 0 ? false
                : true;
        final boolean needComment = atom.getArticle().getCmtAble() == 1;
        final boolean needLike = atom.getArticle().getLikeAble() == 1;
        final int articleAction = atom.getArticle().getAction();

        // Falls back to the clip meta's id when the article has no clip id.
        String clipId = atom.getArticle().getClipId();
        if (StringUtils.isBlank(clipId) && atom.getClip() != null && atom.getClip().getMeta() != null)
            clipId = atom.getClip().getMeta().getId();

        // Article page
        if (!ArticleActivityFactory.start(getActivity(), application.getAppChName(), atom,
                needLike, needShare, showLink, needComment, true, clipId, articleAction)) {
            // A false return from the factory shows an article-data error.
            Notice.notice(getActivity(), R.string.error_article_data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Depending on the request, result codes are tested either as 1 or as RESULT_OK; other
        // combinations do nothing.
        if (requestCode == REQUEST_LOGIN_FOR_CHAT_FLAG && resultCode == 1) {
            // attachedVenderCheckCallback is created in onCreate for MainMeta input, the path that
            // passes this request code on.
            attachedVenderCheckCallback.onNotAnonymous(null);
        } else if (requestCode == REQUEST_FOR_REGION) {
            waitRegionResult = false;
            if (resultCode == Activity.RESULT_OK) {
                // Refreshes only if the application reports a region change, then clears the flag
                // so that onResume does not refresh again.
                if (application.isRegionChanged()) {
                    update(true);
                    application.setRegionChanged(false);
                }
            }
        } else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO) {
            TougaoActivity.onBindSnsActivityResult(getActivity(), resultCode, getMenuAction());

        } else if (requestCode == ACTIVITY_REQUESTCODE_POINT_SHOP_PHONE && resultCode == Activity.RESULT_OK) {
            // 如果用户绑定手机号 则跳转商城
            User user = application.getZhiyueModel().getUser();
            // A signed-in user without a phone number binds a phone first. That step's successful
            // result reaches the ACTIVITY_REQUESTCODE_BIND_PHONE branch, which opens the mall.
            if (user != null) {
                if (TextUtils.isEmpty(user.getPhone())) {
                    VipBindPhoneActivity.startForResult(activity, ACTIVITY_REQUESTCODE_BIND_PHONE, "", "bind");
                } else {
                    ScoreMallBrowserFactory.start(activity, "", menuAction.getPointUrl());
                }
            }
        } else if (requestCode == ACTIVITY_REQUESTCODE_BIND_PHONE && resultCode == Activity.RESULT_OK) {
            // 如果用户绑定成功手机号 则跳转商城
            ScoreMallBrowserFactory.start(activity, "", menuAction.getPointUrl());
        } else if (requestCode == REQUEST_LOGIN_FOR_VIPCENTER && resultCode == 1) {
            // Login finished with result 1, so opening the message center is tried again.
            gotoVipMessageCenter();
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Request code 101 with RESULT_OK removes the remembered user-dynamic item from the
            // feed.
            disappearFriendDynamicItem();
        }
    }

    // 删除好友动态项
    private void disappearFriendDynamicItem() {
        // Blanking the atom's MixFeedItemBvo makes the bind callback skip it. The list is then
        // redrawn and the reference dropped, so a repeat call does nothing.
        if (userDynamicAtom != null) {
            userDynamicAtom.setMixFeedItemBvo(null);
            listController.notifyDataSetChanged();
            userDynamicAtom = null;
        }
    }

    @Override
    public void onResume(Object inputArgs, boolean firstResume) {
        // Resumes the headline carousel, which requires onCreate to have built it.
        mainListHeadLine.onResume();
        if (!waitRegionResult) {
        }
        // A region change forces a full refresh. Otherwise, a user id that differs from the
        // recorded one drops the old user's dynamic item and forces a refresh. Each refresh
        // records currentUserId again in update's callback.
        if (application.isRegionChanged()) {
            update(true);
            application.setRegionChanged(false);
        } else {
            if (!StringUtils.equals(currentUserId, zhiyueModel.getUserId())) {
                disappearFriendDynamicItem();
                update(true);
            }
        }

        if (articleRecommend != null)
            articleRecommend.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mainListHeadLine.onPause();
    }

    @Override
    public void finish() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Inflates the header once and returns the cached view afterwards; update clears the cache to
     * get a new one.
     */
    private View getHeaderView() {
        if (this.headerView != null) {
            return this.headerView;
        }
        headerView = View.inflate(getActivity(), R.layout.nav_district_menu_pager_with_headline, null);
        // Runs on each layout pass, so the grab icon is checked again and repositioned whenever
        // the header lays out.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
                if (zhiyueModel != null) {
                    AppCountsManager appCountsManager = zhiyueModel.getAppCountsManager();
                    if (null != appCountsManager) {
                        AppCounts.PacketInfo info = appCountsManager.getPacketInfo();
                        // The icon is shown only when the packet info's grab value is exactly "1";
                        // otherwise it is left unchanged.
                        if (null != info && "1".equals(info.getGrab())) {
                            // Looked up in the controller's root, not the header, and placed 120
                            // px above the header's bottom edge; for example, a 500 px header
                            // gives a top margin of 380.
                            final DragGifImageView pacteView = (DragGifImageView) findViewById(R.id.gif_dml);
                            pacteView.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) pacteView
                                    .getLayoutParams();
                            p.topMargin = headerView.getHeight() - 120;

                            pacteView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            pacteView.setOnTouchListener(new View.OnTouchListener() {
                                long currTime = 0l;

                                @Override
                                public boolean onTouch(View v, MotionEvent e) {
                                    // A press lasting under 200 ms counts as a tap and opens the
                                    // grab screen, while longer presses are left to dragging.
                                    // Returning false lets the view's own touch handling continue.
                                    switch (e.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            currTime = System.currentTimeMillis();
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            long timeSpan = System.currentTimeMillis() - currTime;
                                            if (timeSpan < 200)
                                                GrabActivity.start(getActivity(), null, null, false);
                                            break;
                                        default:
                                            break;
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                }
            }
        });
        return this.headerView;
    }

    protected void initAd() {
    }

    /**
     * Builds the grid menu pager inside the current header. The pager gets the list's inner view
     * as its request-event view, and the papers controller uses menuAction for item actions.
     */
    protected void initMenu() {
        UninterceptableViewPager paper = ((UninterceptableViewPager) getHeaderView()
                .findViewById(R.id.nav_grid_pager));
        LinearLayout nav = ((LinearLayout) getHeaderView().findViewById(R.id.nav_footer));
        paper.setRequestEventView(((LoadMoreListView) findViewById(R.id.main_list)).getRefreshableView());
        paperController = new DistrictSplitMenuPapersController(activity, paper, nav, menuAction);
    }

    /**
     * Sizes the headline root to 0.4667 of the screen width, so a 1080 px wide screen gives 504
     * px. The carousel is created only once, with 4000 passed in, and its view is attached to the
     * current header. On a forced update the same carousel is added to the new header, so its
     * listener is not rebuilt.
     */
    protected void initHeadline() {
        ViewGroup headlineRoot = ((ViewGroup) getHeaderView().findViewById(
                R.id.headline_root));
        final float heightHeadLineRatio = 0.4667f;
        int headlineHeight = (int) (application.getDisplayMetrics().widthPixels * heightHeadLineRatio);
        FrameLayout.LayoutParams headlineRootLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, headlineHeight);

        headlineRoot.setLayoutParams(headlineRootLp);

        if (mainListHeadLine == null)
            mainListHeadLine = new MainListHeadLine(getActivity(), application.getDisplayMetrics().widthPixels, heightHeadLineRatio, 4000, new MainListHeadLine.Listerner() {
                @Override
                public void onPageScrollStateChanged(int state, int currentPosition) {

                }

                @Override
                public void onPageClick(CardMetaAtom atom, int currentPager) {
                    // Banner items with a MixFeedItemBvo go through LinkJumper and log a feed view
                    // if feed info exists, otherwise an article view for the link. Items without
                    // one open the article directly.
                    if (atom.getMixFeedItemBvo() != null) {
                        LinkJumper.jump(activity, atom.getMixFeedItemBvo(), "banner", currentPager);
                        if (atom.getMixFeedItemBvo().getFeedInfo() != null) {
                            StatisticalUtil.feedView(atom.getMixFeedItemBvo().getFeedInfo().getFeedId(), atom.getMixFeedItemBvo().getFeedInfo().getPosition(), "", atom.getMixFeedItemBvo().getLinkId(), "1");
                        } else if (atom.getMixFeedItemBvo().getLink() != null) {
                            StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildHeadLineArticleStamp(ViewArticleCommiter.HeadLineClip.HOME_PAGE, atom.getMixFeedItemBvo().getLink().getId(), currentPager + 1, ViewArticleCommiter.CatType.UNKNOW));
                        }
                    } else {

                        final boolean needLike = atom.getArticle().getLikeAble() == 1;
                        // Here share needs exactly 1; the other flags follow the same rules as
                        // gotoArticle.
                        final boolean needShare = atom.getArticle().getShare() == 1 ? true : false;
                        final int articleAction = atom.getArticle().getAction();
                        atom.getArticle().getTitle();

                        final boolean showLink = atom.getArticle().getHref() == 1;

                        final boolean needComment = atom.getArticle().getCmtAble() == 1;

                        String clipId = atom.getArticle().getClipId();
                        if (StringUtils.isBlank(clipId) && atom.getClip() != null && atom.getClip().getMeta() != null)
                            clipId = atom.getClip().getMeta().getId();

                        // Article page
                        ArticleActivityFactory.start(getActivity(), application.getAppChName(), atom,
                                needLike, needShare, showLink, needComment, true, clipId, articleAction);
                        // Headline positions are reported 1-based, so page 0 is logged as 1.
                        StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildHeadLineArticleStamp(ViewArticleCommiter.HeadLineClip.HOME_PAGE, atom.getArticle().getId(), currentPager + 1, ViewArticleCommiter.getCatByArticle(atom.getArticle())));
                    }
                }
            });

        mainListHeadLine.getPager().setRequestEventView(((LoadMoreListView) findViewById(R.id.main_list)).getRefreshableView());
        headlineRoot.addView(mainListHeadLine.getView());
        AppResource appResource = application.getZhiyueModel().getAppResource();
        onGotAppResource(appResource);


    }

    /**
     * Toggles the empty-feed marker inside the header.
     */
    private void setNoneItem(boolean none) {
        if (none) {
            getHeaderView().findViewById(R.id.lay_portal_item_none).setVisibility(View.VISIBLE);
        } else {
            getHeaderView().findViewById(R.id.lay_portal_item_none).setVisibility(View.GONE);
        }
    }

    /**
     * Chooses what the headline area shows. A non-empty headline list fills the carousel and hides
     * the background image. Otherwise the carousel is hidden and the background shows the
     * navigation title image, or the whole area is hidden when there is no resource or no image
     * URL. It needs mainListHeadLine to exist, which initHeadline ensures.
     */
    private void onGotAppResource(AppResource appResource) {
        ImageView imgBg = (ImageView) getHeaderView().findViewById(R.id.nav_grid_bg);
        ViewGroup headlineRoot = ((ViewGroup) getHeaderView().findViewById(
                R.id.headline_root));
        if (appResource != null) {
            List<HeadLine> headLines = appResource.getHeadLines();
            if (headLines != null && headLines.size() > 0) {
                mainListHeadLine.setData(headLines);

                imgBg.setVisibility(View.GONE);
                mainListHeadLine.getView().setVisibility(View.VISIBLE);
                headlineRoot.setVisibility(View.VISIBLE);
                return;
            }
        }
        mainListHeadLine.getView().setVisibility(View.GONE);
        imgBg.setVisibility(View.VISIBLE);
        if (appResource != null && StringUtils.isNotBlank(appResource.getNaviTitleImg())) {
            scopedImageFetcher.loadImage(appResource.getNaviTitleImg(), imgBg);
            headlineRoot.setVisibility(View.VISIBLE);
        } else {
            headlineRoot.setVisibility(View.GONE);
        }
    }

    private void onAdGotAppRes(AppResource appRes) {
        if (appRes != null) {
            appRes.getAd();
        }
    }

    // 异步获取app_res
    private void reloadAppRes() {
        // Loads app resources asynchronously. On error it only logs; on success it refreshes the
        // headline area as update does.
        new AppResLoader(application).setCallback(new AppResLoader.Callback() {

            @Override
            public void handle(Exception e, AppResource appRes) {
                if (e != null) {
                    Log.e(TAG, e);
                } else {
                    onGotAppResource(appRes);
                    onAdGotAppRes(appRes);
                }
            }
        }).execute();
    }

    /**
     * On returning to this screen, starts a refresh unless a load or refresh is already running,
     * so repeated re-entries do not stack requests.
     */
    @Override
    public void onReEntry() {
        super.onReEntry();

        if (!listController.isDataLoading() && !listController.isRefreshing())
            listController.setRefreshing();
    }
}
