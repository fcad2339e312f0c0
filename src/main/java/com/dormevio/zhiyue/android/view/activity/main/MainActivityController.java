/*
 * Drives the main content screen of an activity: it reads a MainMeta describing the current
 * column, builds the header, the sliding menu and a horizontal sub-column bar, and hands the
 * content area to one of several frame events chosen from the meta's sub type and show type.
 * onCreate wires everything once, then calls reload, which resets the shared MainMeta, rebuilds
 * the header through resetHeadTitle and swaps the old frame event for the new one. Frame events
 * are created lazily by getCurFrameEvent and cached per kind, all sharing the same metaData,
 * context, contentRoot and frameStatus objects. Lifecycle, key and activity-result callbacks from
 * the hosting activity are forwarded to the current frame event. Request codes for started
 * activities can be shifted by a base offset so several controllers can share one activity.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.ClipSearchActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivity;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.card.MainCardFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.grid.MainGridFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.list.MainListFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.CommunityClipEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.CouponEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.ForumEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.GroupEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.OrderEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.ProductEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.SecondHandEvent;
import com.dormevio.zhiyue.android.view.activity.main.sub.SpEvent;
import com.dormevio.zhiyue.android.view.activity.order.OrderDetailEditActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderListActivity;
import com.dormevio.zhiyue.android.view.activity.order.OrderProductDetailEditActivity;
import com.dormevio.zhiyue.android.view.activity.order.street.StreetController;
import com.dormevio.zhiyue.android.view.activity.region.SecondSearchActivity;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.LoadingView;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.CardLinkFetcher;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.navigation.ClipNavigator;
import com.dormevio.zhiyue.android.view.navigation.MainMenuController;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.growingio.android.sdk.agent.VdsAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;
import java.util.Map;

/**
 * Must be created and then driven by onCreate before any other lifecycle call, because metaData,
 * context, subColumn and contentRoot are only set there and most methods read them without null
 * checks.
 */
public class MainActivityController extends ActivityController implements IReLoadableMainActivity, ClipNavigator {

    /**
     * 遵循activity的协议，需要在此处定义requestCode 
     */
    private static final int REQUEST_ADD_PRODUCT_GROUP = 22;
    /**
     * These static request codes are never shifted by the constructor offset, unlike the instance
     * codes below.
     */
    private static final int REQUEST_ADD_SHOP = 23;
    private static final int REQUEST_LOGIN_FOR_SHAREAPP = 21;
    private static final int REQUEST_POST_SECONDHAND = 24;
	
    /**
     * Only built in onCreate when the meta is both main and needs a slide menu; otherwise it stays
     * null, so callers outside main screens must check it.
     */
    protected MainMenuController mainMenuController;
    
    ZhiyueModel zhiyueModel;
    
    protected ImageButton rightHeaderView;
    
    /**
     * Default request codes; the three-argument constructor replaces most of them with offset
     * values so that results can be routed back to this controller.
     */
    protected int ARTICLE_STATUS_CHANGE = 1;
    protected int REQUEST_LOGIN_FOR_CHATTING = 2;
    protected int REQUEST_LOGIN_FOR_PUBLISH = 4;
    protected int REQUEST_LOGIN_FOR_TOUGAO = 5;
    protected int REQUEST_FOR_VIPCENTER_FLAG = 6;
    protected int REQUEST_LOGIN_FOR_CHAT_FLAG = 3;
    protected int REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = 7;
    protected int REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = 8;
    protected int REQUEST_FOR_CONTRIB_FLAG = 9;
    protected int REQUEST_LOGIN_FOR_FOLLOW = 10;
    protected int REQUEST_LOGIN_FOR_ORDER = 11;
    /**
     * REQUEST_COMMUNITY_CLIP_FOR_VIEW through REQUEST_COMMUNITY_CLIP_FOR_POST must stay a
     * contiguous range, because onActivityResult routes every code between them to the community
     * event with a single range check.
     */
    protected int REQUEST_COMMUNITY_CLIP_FOR_VIEW = 12;
    protected int REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA = 13;
    protected int REQUEST_COMMUNITY_CLIP_FOR_BIND_QQ_WEIBO = 14;
    protected int REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN = 15;
    protected int REQUEST_COMMUNITY_CLIP_FOR_COMMENT = 16;
    protected int REQUEST_COMMUNITY_CLIP_FOR_LOGIN = 17;
    protected int REQUEST_COMMUNITY_CLIP_FOR_POST = 18;
    protected int REQUEST_CREATE_ORDER = 19;
    protected int REQUEST_VIEW_COUPON = 20;
    protected int REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDSALE = 25;
    protected int REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDWANT = 26;
    protected int REQUEST_LOGIN_FOR_TOUGAO_SECONDHAND = 27;
    protected int REQUEST_LOGIN_FOR_ADD_GROUP = 28;
    

    /** 响应Back键连续按两次的相关变量 */
    long tmpTime = 0;

    protected static final String TAG = "MainActivityController";

    protected LoadingView loadingView;

    /**
     * True while onCreate runs, so the first reload never treats the new frame event as the same
     * show type as a previous one.
     */
    private boolean initializing = true;

    /**
     * One status object passed to every frame event; goRefresh uses it to skip a refresh while
     * another one is in progress.
     */
    private IMainFrameStatus frameStatus = new IMainFrameStatus();

    protected MainListFrameEvent listPicLeftFrameEvent = null;
    protected MainListFrameEvent listPicRightFrameEvent = null;
    protected MainListFrameEvent listSpTopicFrameEvent = null;
    protected MainListFrameEvent listPicRightFeedFrameEvent = null;
    protected MainListFrameEvent listSpTopicFeedFrameEvent = null;
    protected CommunityClipEvent communityClipEvent = null;
    protected ForumEvent forumEvent = null;
    protected MainCardFrameEvent cardFrameEvent = null;
    protected MainGridFrameEvent gridFrameEvent = null;
    protected MainGridFrameEvent gridNoTitlteFrameEvent = null;
    protected OrderEvent orderFrameEvent = null;
    protected SpEvent spEvent = null;
    protected SubColumn subColumn = null;
    protected CouponEvent couponEvent = null;
    protected ProductEvent productEvent = null;
    protected GroupEvent groupEvent = null;
    protected SecondHandEvent secondHandEvent;
    
    MenuAction menuAction;

    protected CardLinkFetcher dataFetcher;

    AttachedVenderCheckCallback attachedVenderCheckCallback;

    protected ViewGroup contentRoot;

    protected MainFrameContext context;

    SlidingMenu menu;

    /**
     * The single MainMeta that every frame event holds; reload mutates it in place instead of
     * replacing it, so cached events see the new column.
     */
    private MainMeta metaData;

    protected MainAttatchedEventController attatchedEventController;
    /**
     * Makes the automatic second-hand draft in onWindowFocusChanged happen only on the first focus
     * gain.
     */
    private boolean isFirst = true;
    public PopupWindow pop;
    
    public MainActivityController(Activity activity) {
        super(activity, null);
    }

    public MainActivityController(Activity activity, View view) {
        super(activity, view);
    }
    
    /**
     * Each code is the base plus a fixed step, e.g. a base of 100 gives ARTICLE_STATUS_CHANGE 101,
     * REQUEST_COMMUNITY_CLIP_FOR_VIEW 112 and REQUEST_COMMUNITY_CLIP_FOR_POST 118, keeping the
     * community range contiguous.
     */
    public MainActivityController(Activity activity, View view, int startActivityFoeResultRequestCodeStart) {
        super(activity, view);
        ARTICLE_STATUS_CHANGE = startActivityFoeResultRequestCodeStart + 0x1;
        REQUEST_LOGIN_FOR_CHATTING = startActivityFoeResultRequestCodeStart + 0x2;
        REQUEST_LOGIN_FOR_PUBLISH = startActivityFoeResultRequestCodeStart + 0x4;
        REQUEST_LOGIN_FOR_TOUGAO = startActivityFoeResultRequestCodeStart + 0x5;
        REQUEST_FOR_VIPCENTER_FLAG = startActivityFoeResultRequestCodeStart + 0x6;
        REQUEST_LOGIN_FOR_CHAT_FLAG= startActivityFoeResultRequestCodeStart + 0x3;
        REQUEST_LOGIN_FOR_GOTOCLIP_FLAG = startActivityFoeResultRequestCodeStart + 0x7;
        REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG = startActivityFoeResultRequestCodeStart + 0x8;
        REQUEST_FOR_CONTRIB_FLAG = startActivityFoeResultRequestCodeStart + 0x9;
        REQUEST_LOGIN_FOR_FOLLOW = startActivityFoeResultRequestCodeStart + 0xa;
        REQUEST_LOGIN_FOR_ORDER = startActivityFoeResultRequestCodeStart + 0xb;
        REQUEST_COMMUNITY_CLIP_FOR_VIEW = startActivityFoeResultRequestCodeStart + 0xc;
        REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA = startActivityFoeResultRequestCodeStart + 0xd;
        REQUEST_COMMUNITY_CLIP_FOR_BIND_QQ_WEIBO = startActivityFoeResultRequestCodeStart + 0xe;
        REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN = startActivityFoeResultRequestCodeStart + 0xf;
        REQUEST_COMMUNITY_CLIP_FOR_COMMENT = startActivityFoeResultRequestCodeStart + 0x10;
        REQUEST_COMMUNITY_CLIP_FOR_LOGIN = startActivityFoeResultRequestCodeStart + 0x11;
        REQUEST_COMMUNITY_CLIP_FOR_POST = startActivityFoeResultRequestCodeStart + 0x12;
        REQUEST_CREATE_ORDER = startActivityFoeResultRequestCodeStart + 0x13;
        REQUEST_VIEW_COUPON = startActivityFoeResultRequestCodeStart + 0x14;
        REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDSALE = startActivityFoeResultRequestCodeStart + 0x19;
        REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDWANT = startActivityFoeResultRequestCodeStart + 0x1a;
        REQUEST_LOGIN_FOR_ADD_GROUP = startActivityFoeResultRequestCodeStart + 0x1c;
    }

    @Override
    public void gotoClip(String clipId, boolean openZhiyueScheme) {
        // If app clips are not loaded yet the clip is passed on as null, leaving MenuAction to
        // handle the missing clip.
        ClipMetaList clips = zhiyueModel.getAppClips();
        String appClipId = clipId;
        ClipMeta clip = clips == null ? null : clips.getClip(appClipId);
        getMenuAction().gotoClip(clip, openZhiyueScheme);
    }

    @Override
    public boolean isCreated() {
        return created;
    }
    
    public void setMetaData(MainMeta metaData) {
        this.metaData = metaData;
    }
    
    public MainMeta getMetaData() {
        return metaData;
    }

    Bundle savedInstanceState = null;

    boolean created = false;

    private boolean showHeader = true;

    private boolean needHeader = true;

    private boolean needFooter = true;

    private boolean needAppHeader = false;

    /**
     * The needAppHeader, needFooter and needHeader flags are read only in onCreate when the main
     * menu is built, so setting them afterwards has no effect on the menu already shown.
     */
    public void setNeedAppHeader(boolean needAppHeader) {
        this.needAppHeader = needAppHeader;
    }

    public void setNeedFooter(boolean needFooter) {
        this.needFooter = needFooter;
    }

    public void setNeedHeader(boolean needHeader) {
        this.needHeader = needHeader;
    }

    /**
     * TOUCHMODE_NONE stops swipes above the content from opening the sliding menu; recoveMenu
     * restores margin swipes.
     */
    public void clearMenu() {
        if (menu != null) {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    }

    public void setHeadBackActionVisable(boolean visable) {
        showHeader = visable;
    }

    /**
     * Built on first use with the request codes current at that time, so it picks up any offset
     * applied by the constructor.
     */
    public MenuAction getMenuAction() {
        if (menuAction == null) {
            menuAction = new MenuAction(getActivity(), this,
            		REQUEST_LOGIN_FOR_CHATTING,
            		REQUEST_LOGIN_FOR_TOUGAO,
            		REQUEST_LOGIN_FOR_PUBLISH,
                    REQUEST_FOR_VIPCENTER_FLAG,
                    REQUEST_LOGIN_FOR_GOTOCLIP_FLAG,
                    REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG,
                    REQUEST_LOGIN_FOR_ORDER,
                    REQUEST_LOGIN_FOR_SHAREAPP
            );
        }
        return menuAction;
    }

    public void recoveMenu() {
        if (menu != null) {
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        }
    }

    @Override
    public boolean onCreate(Bundle savedInstanceState, Object args) {
        super.onCreate(savedInstanceState, args);
        // Set again here so that the reload below behaves as the first load even if the controller
        // is recreated.
        initializing = true;
        this.savedInstanceState = savedInstanceState;

        ZhiyueApplication application = (ZhiyueApplication) getApplication();
        ZhiyueScopedImageFetcher myScopedImageFetcher = application.createScopedImageFetcher();
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        zhiyueModel = application.getZhiyueModel();

        // A meta injected through setMetaData or setClipMeta wins; otherwise the meta comes from
        // args, and with neither the method returns false before any view is touched.
        if (metaData == null) {
            if (args == null) {
                return false;
            } else {
                // The controller works on the clone, so later resets of metaData leave the
                // caller's args object unchanged.
                metaData = ((MainMeta)args).clone();
            }
        }

        // Three menu setups: none when sliding is not wanted, the full main menu with its
        // controller on the main screen, and a plain sliding menu from MenuSetter elsewhere.
        if (!metaData.isNeedSlide()) {
            menu = null;
        } else {
            if (metaData.isMain()) {
                menu = new SlidingMenu(getActivity());
                mainMenuController = new MainMenuController(getActivity(), menu, getMenuAction(), needHeader, needFooter,
                        needAppHeader);
            } else {
                menu = new MenuSetter(getActivity()).initSlidingMenu();
            }
        }

        // rightHeaderView may still be null here on a first create, since it is assigned only in
        // reloadHeadButton; that method later gives the button to loadingView through
        // setRefreshView.
        loadingView = new LoadingView(rightHeaderView, (ProgressBar) findViewById(R.id.header_progress));
        context = new MainFrameContext(getActivity(), application, myScopedImageFetcher, layoutInflater, zhiyueModel, getActivity().getResources(), 
                ARTICLE_STATUS_CHANGE, mainMenuController, loadingView);

        dataFetcher = new CardLinkFetcher(zhiyueModel);

        contentRoot = (ViewGroup) findViewById(R.id.main_content);

        // Tapping a sub-column tag writes the tag id into the shared meta and forces a reload of
        // the current frame event so it fetches that tag's data.
        subColumn = new SubColumn(activity.getLayoutInflater(), (RelativeLayout) findViewById(R.id.sub_column_layout), (ViewGroup) findViewById(R.id.sub_column_root),
                (ImageView) findViewById(R.id.sub_column_right_img), new SubColumn.Callback() {
                    @Override
                    public boolean onClicked(String tagId) {
                        metaData.setTag(tagId);
                        IMainFrameEvent curFrameEvent = getCurFrameEvent();
                        if (curFrameEvent != null) {
                            curFrameEvent.load(true, true);
                        }
                        return true;
                    }
                });
        // initHeader must run after subColumn is built, because resetHeadTitle calls
        // subColumn.reset.
        initHeader();
        if (metaData.isMain()) {
            BadgeRegister.registerMenuHome(context.context, (ImageView) findViewById(R.id.header).findViewById(R.id.cue));
        }
        boolean remote = metaData.isRemote();

        // The first reload is fed from the meta's own values, so it only reapplies them and
        // selects and loads the initial frame event.
        reload(metaData.getShowType(), metaData.getTitle(), metaData.getDataType(), metaData.getClipId(), metaData.getTag(),
                metaData.getSort(), metaData.getSub(), metaData.isLbs(), metaData.isPrivated(), remote, metaData.getTags(), false,
                metaData.getParams());
        attachedVenderCheckCallback = new AttachedVenderCheckCallback(getActivity(), REQUEST_LOGIN_FOR_CHAT_FLAG,
                REQUEST_FOR_VIPCENTER_FLAG, REQUEST_FOR_CONTRIB_FLAG);

        // Main-screen only work: logging entry, building the attached event controller with the
        // current frame event, trying a pending jump, checking for a new version and starting the
        // new message checker.
        if (metaData.isMain()) {
            getMenuAction().logEnterClip(metaData.getClipId());
            attatchedEventController = new MainAttatchedEventController((MainMeta) args, getActivity(), getCurFrameEvent(), this, attachedVenderCheckCallback);
            attatchedEventController.tryJump();

            Log.d(TAG, "THREAD ID = " + Thread.currentThread().getId());

            application.checkNewVersion(getActivity());
            // 启动新消息Checker
            application.startNewMessageChecker();
        }

        View appHomeBtn = findViewById(R.id.btn_app_home);
        // The home button is shown only when the application reports it needs a return-home path;
        // it brings that activity to the front with clear-top and single-top so existing instances
        // are reused.
        if (application.needReturnHome()) {
            appHomeBtn.setVisibility(View.VISIBLE);
            appHomeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent supperActivityIntent = new Intent(getActivity(), application.getSupperActivity());
                    supperActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    supperActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getActivity().startActivity(supperActivityIntent);
                }
            });
        } else {
            appHomeBtn.setVisibility(View.GONE);
        }

        View headerLeftBtn = findViewById(R.id.btn_open_menu);
        headerLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(metaData.isMain())	// 如果当前是首页，则打开或关闭左侧Menu
            		openMenu();
            	else // 否则finish当前AVTIVITY，直接返回上一个页面
            		getActivity().finish();
            }
        });

        // Updates the left and right scroll arrows while the sub-column bar is dragged. Example:
        // with a row 1200 px wide in a 720 px view the right arrow hides once scrollX reaches 480,
        // and the left arrow shows for any scrollX above 0. Returning the view's own onTouchEvent
        // keeps normal scrolling.
        findViewById(R.id.sub_column_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    //左边的滑出或消失
                    if (((HorizontalScrollView) v).getScrollX() > 0) {
                        getActivity().findViewById(R.id.sub_column_left_img).setVisibility(View.VISIBLE);
                    } else {
                        getActivity().findViewById(R.id.sub_column_left_img).setVisibility(View.INVISIBLE);
                    }
                    //全部右边的滑出或消失
                    int allRightWith = getActivity().findViewById(R.id.sub_column_root).getMeasuredWidth() - v.getWidth();
                    if(((HorizontalScrollView) v).getScrollX() >= allRightWith){
                        getActivity().findViewById(R.id.sub_column_right_img).setVisibility(View.INVISIBLE);
                    }else {
                        getActivity().findViewById(R.id.sub_column_right_img).setVisibility(View.VISIBLE);
                    }
                }
                return v.onTouchEvent(event);
            }
        });
        
        // 获取我的互动数据
        if(zhiyueModel.getMyArticleReverseManager().myArticleReverse == null)
	        new GenericAsyncTask<Boolean>() {
	            @Override
	            protected void query(
	                    GenericAsyncTask<Boolean>.Result result)
	                    throws Exception {
	            	// Runs on a background task and only when no interaction data is cached yet.
	            	zhiyueModel.getMyArticleReverseManager().grabMyArticleReverse();
	            }
	        }.execute();
        
        initializing = false;
        created = true;

        // The upload receiver is registered only for the FORUM show type, and isRegisterReceiver
        // records it so onDestroy unregisters exactly what was registered.
        if(metaData.showType.equals(CardLink.ShowType.FORUM)){
    		IntentFilter intentFilter = new IntentFilter();
    		intentFilter.addAction("post.intent.action.UiUpdateService");
    		activity.registerReceiver(uploadStatReceiver, intentFilter);
    		isRegisterReceiver = true;
    	}
        return true;
    }

    /**
     * For the second-hand show type, a params entry "+" equal to "1" opens the general second-hand
     * draft once, on the first focus change after creation.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    	Map<String, String> params = metaData.getParams();
    	if(metaData.getShowType() == CardLink.ShowType.SECOND_HAND){
    		if(isFirst && params != null && StringUtils.equals(params.get("+"), "1"))
    		{
    			isFirst = false;
    			gotoSecondHandTougao();
    		}
    	}
    }
    
    /**
     * Persists the meta through MainActivityFactory so the screen can be rebuilt, and lets the SP
     * event save its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        MainActivityFactory.onSaveInstanceState(metaData, outState);
        if (spEvent != null) {
            spEvent.onSaveInstanceState(outState);
        }
    }

    /**
     * The branches form one else-if chain, so the first matching request code wins; resultCode 1
     * is treated as a successful login and 2 as an anonymous user in the second-hand branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ARTICLE_STATUS_CHANGE results are acted on only for matching show or data types: result
        // 1 on the MYLIKE_FEED data type and 5 on forum types report a changed article, while 2
        // triggers a refresh without forcing.
        if (requestCode == ARTICLE_STATUS_CHANGE && resultCode == 1 && metaData.dataType == DataType.MYLIKE_FEED) {
            getCurFrameEvent().onArticleStatChanged();
        } else if (requestCode == ARTICLE_STATUS_CHANGE && resultCode == 5
                && (metaData.showType.equals(CardLink.ShowType.FORUM) || metaData.showType.equals(CardLink.ShowType.TRADE_FORUM))) {
            getCurFrameEvent().onArticleStatChanged();
        } else if (requestCode == ARTICLE_STATUS_CHANGE && resultCode == 2
                && (metaData.showType.equals(CardLink.ShowType.FORUM)
                		|| metaData.showType.equals(CardLink.ShowType.TRADE_FORUM)
                		|| metaData.showType.equals(CardLink.ShowType.SECOND_HAND))) {
            getCurFrameEvent().refresh(false);
        } else if (requestCode == REQUEST_LOGIN_FOR_CHATTING) {
        	ChattingActivityFactory.onBindSnsActivityResult(getActivity(), resultCode, getMenuAction());
        } else if (requestCode == REQUEST_LOGIN_FOR_PUBLISH) {
        	PublishActivity.onBindSnsActivityResult(getActivity(), resultCode, getMenuAction());
        } else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO && resultCode == 1) {
            try {
                // After login, opens a fresh draft saved to this clip with an empty tag id; a JSON
                // formatting failure is dropped and nothing opens.
                PublishActivityFactory.startTougaoAutoSaveToClip(getActivity(), new TougaoDraft(System.currentTimeMillis(), "", UploadStat.UN_PROCESS, "", "20001", null), metaData.getClipId(), "");
            } catch (JsonFormaterException e) {
            }
        }else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDSALE) {
        	// The three second-hand login results mirror the popup choices: the draft type is 0 on
        	// the sale path, 1 on the want path and -1 on the general path, each started with
        	// REQUEST_POST_SECONDHAND.
        	if(resultCode == 1)
		        try {
		            PublishActivityFactory.startSecondHandSaleDraft(getActivity(), 
		            		new SecondHandTougaoDraft(System.currentTimeMillis(), "", UploadStat.UN_PROCESS, metaData.getClipId(), 0, "20001"), REQUEST_POST_SECONDHAND);
		        } catch (JsonFormaterException e) {
		            e.printStackTrace();
		        }
        	else if(resultCode == 2)	// 如果是Anonymous
        		Notice.notice(context.getContext(), "必须登录才允许进入");
        } else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDWANT) {
        	if(resultCode == 1)
		        try {
		            PublishActivityFactory.startSecondHandWantDraft(getActivity(), 
		            		new SecondHandTougaoDraft(System.currentTimeMillis(), "", UploadStat.UN_PROCESS, metaData.getClipId(), 1, "20001"), REQUEST_POST_SECONDHAND);
		        } catch (JsonFormaterException e) {
		            e.printStackTrace();
		        }
        	else if(resultCode == 2)	// 如果是Anonymous
        		Notice.notice(context.getContext(), "必须登录才允许进入");
        } else if (requestCode == REQUEST_LOGIN_FOR_TOUGAO_SECONDHAND) {
        	if(resultCode == 1)
        		try {
        			PublishActivityFactory.startSecondHandDraft(getActivity(), 
        					new SecondHandTougaoDraft(System.currentTimeMillis(), "", UploadStat.UN_PROCESS, metaData.getClipId(), -1, "20001"), REQUEST_POST_SECONDHAND);
        		} catch (JsonFormaterException e) {
        			e.printStackTrace();
        		}
        	else if(resultCode == 2)	// 如果是Anonymous
        		Notice.notice(context.getContext(), "必须登录才允许进入");
        } else if (requestCode == REQUEST_LOGIN_FOR_ORDER && resultCode == 1) {
        	// 創建一個空訂單
            OrderDetailEditActivity.start(getActivity(), null, metaData.getClipId(), metaData.getTag(), REQUEST_CREATE_ORDER);
        } else if (requestCode == REQUEST_LOGIN_FOR_ADD_GROUP && resultCode == 1) {
            // 登录后继续加入群组
            findViewById(R.id.text_header_right).performClick();
        } else if (requestCode == REQUEST_CREATE_ORDER && resultCode == Activity.RESULT_OK) {
            // 創建新訂單
            getCurFrameEvent().onArticleStatChanged();
        } else if (requestCode == REQUEST_LOGIN_FOR_CHAT_FLAG && resultCode == 1) {
            attachedVenderCheckCallback.onNotAnonymous(null);
        } else if (requestCode == REQUEST_FOR_VIPCENTER_FLAG && resultCode == 1) {
            // mainMenuController is null on non-main screens, so the menu is refreshed only
            // when it exists.
            if (mainMenuController != null) {
                mainMenuController.refreshMenuItem();
            }
        } else if (requestCode == REQUEST_LOGIN_FOR_GOTOCLIP_FLAG && resultCode == 1) {
        } else if (requestCode == REQUEST_VIP_LOGIN_FOR_GOTOCLIP_FLAG && resultCode == 1) {
            User user = zhiyueModel.getUser();
            if (user != null && user.isVip()) {
            }
        } else if (requestCode == REQUEST_LOGIN_FOR_FOLLOW) {
        } else if (requestCode >= REQUEST_COMMUNITY_CLIP_FOR_VIEW && requestCode <= REQUEST_COMMUNITY_CLIP_FOR_POST) {
            // getCurFrameEvent returns the cached event field, so after the type check
            // communityClipEvent is the same object as the current event.
            if(getCurFrameEvent()!=null
                    && getCurFrameEvent() instanceof CommunityClipEvent) {
                communityClipEvent.onActivityResult(requestCode, resultCode, data);
            }
        } else if(requestCode == REQUEST_VIEW_COUPON) {
            if(getCurFrameEvent()!=null
                    && getCurFrameEvent() instanceof CouponEvent) {
                couponEvent.onActivityResult(requestCode, resultCode, data);
            }
        } else if(requestCode == REQUEST_POST_SECONDHAND) {
            if(getCurFrameEvent()!=null
                    && getCurFrameEvent() instanceof SecondHandEvent) {
                secondHandEvent.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Main screens show the application name as title; other screens turn the left button into a
     * themed back arrow, matching its click handler that finishes the activity.
     */
    private void initHeader() {
        if (metaData.isMain()) {
            ZhiyueApplication application = (ZhiyueApplication) getApplication();
            ((TextView) findViewById(R.id.header_title)).setText(application.getAppChName());
        } else {
            ImageButton headerLeftButton = (ImageButton) findViewById(R.id.btn_open_menu);
            headerLeftButton.setImageResource(ThemeUtils.themingResInFrame(getActivity(), R.drawable.ico_arrowleft));
        }
        resetHeadTitle(metaData.getTitle(), metaData.getTags());

        // The title image view may be missing from some layouts, hence the null check before
        // hiding it.
        ImageView header_title_img = (ImageView) findViewById(R.id.header_title_img);
        if (header_title_img != null) {
            header_title_img.setVisibility(View.GONE);
        }
    }

    /**
     * On main screens the menu is moved to a fixed position and refreshed when the user changed.
     */
    @Override
    public void onResume(Object args, boolean isRefresh) {
        if (metaData.isMain()) {
            mainMenuController.navigate(5, 2);
            if (context.getApplication().isUserChanged()) {
                mainMenuController.refreshMenuItem();
            }
        }
        if (spEvent != null) {
            spEvent.onResume();
        }

        // The column type may resolve to no frame event, so this checks for null as onPause does.
        if (getCurFrameEvent() != null) {
            getCurFrameEvent().resumeHeadLine();
        }

        // Private columns and the MYLIKE_FEED data type depend on the logged-in user, so a user
        // change forces a refresh of their content.
        if (metaData.isPrivated() || metaData.dataType == DataType.MYLIKE_FEED) {
            if (context.getApplication().isUserChanged()) {
                getCurFrameEvent().refresh(true);
            }
        }

        // The user-changed flag is cleared only after both the menu and the frame refresh checks
        // above have read it; clearing earlier would skip those refreshes.
        if (context.getApplication().isUserChanged()) {
            context.getApplication().clearUserChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (spEvent != null) {
            spEvent.onPause();
        }
        if(getCurFrameEvent() != null) {
            getCurFrameEvent().pauseHeadLine();
        }
    }

   /**
    * Back on the main screen is consumed only when it closed an open menu; any other case returns
    * false so the host can continue.
    */
   @Override
   public boolean onKeyDownChild(int keyCode, KeyEvent event) {
	   if (metaData.isMain()) {
		   if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			   boolean nowOpenMenu = false;
			   if (mainMenuController != null) {
				   nowOpenMenu = mainMenuController.closeMenu();
			   }
			   if (nowOpenMenu) {
				   return true;
			   }
		   }
	   }
	   return false;
   }
    
    /**
     * On the main screen Back first closes an open menu. If the application does not finish on
     * Back, two presses within 2000 ms exit: a press at 10000 ms shows the notice, one at 11500 ms
     * calls doubleBack, one at 12600 ms would just show the notice again.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (metaData.isMain()) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                /** 处理主界面状态下，如果菜单被打开的情况 */
                boolean nowOpenMenu = false;
                if (mainMenuController != null) {
                    nowOpenMenu = mainMenuController.closeMenu();
                }
                if (nowOpenMenu) {
                    return true;
                }

                // 增加两次返回退出支持
                if (!((ZhiyueApplication) getApplication()).finishOnBack()) {
                    if (System.currentTimeMillis() - tmpTime > 2000) {
                        Notice.notifyReadyToExit(getActivity());
                        tmpTime = System.currentTimeMillis();
                    } else {
                        ((ZhiyueApplication) getApplication()).doubleBack();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Teardown order: clear saved state, stop the SP event, destroy the current frame without
     * keeping its view, free image memory under contentRoot, then clear user data and the
     * receiver.
     */
    @Override
    public void onDestroy() {
        this.savedInstanceState = null;

        if (spEvent != null) {
            spEvent.onDestroy();
        }
        IMainFrameEvent frameEvent = getCurFrameEvent();
        if (frameEvent != null) {
            frameEvent.destroy(false);
        }

        ImageWorker.recycleImageViewChilds(contentRoot);

        // User-data pages share the model's CUTT user data manager, so its cache is cleared when
        // such a page closes.
        switch (metaData.dataType) {
        case CUTT_USER_DATA_LIKE:
        case CUTT_USER_DATA_COMMENT:
        case CUTT_USER_DATA_POST:
            zhiyueModel.getCuttUserDataManager().clear();
            break;
        default:
            break;
        }

        if(isRegisterReceiver){
        	activity.unregisterReceiver(uploadStatReceiver);
        	isRegisterReceiver = false;
        }
    }

    /**
     * Rebuilds the whole header for the meta currently held; it is called from reload after
     * metaData.reset, so getCurFrameEvent here already reflects the new column.
     */
    private void resetHeadTitle(String title, List<ClipMeta.Tag> tags) {
        ImageView imageView = (ImageView) findViewById(R.id.header_img);
        ZhiyueApplication application = (ZhiyueApplication) getApplication();
        // The logo replaces the text title only when this clip is the first app clip, the
        // application shows a logo and it is not a sub app.
        boolean showLogo = isFirstClip() && application.showLogo() && !application.isSubApp();

        imageView.setVisibility(showLogo ? View.VISIBLE : View.GONE);

        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(title);
        headerTitle.setVisibility(showLogo ? View.GONE : View.VISIBLE);

        List<ClipMeta.Tag> subColumnList = tags;

        // Sub-column tags are kept only for the NO_SUB, ORDER and COUPON subtypes; any other
        // subtype gets a null list.
        if (!(ClipMeta.toSubType(metaData.getSub()).equals(ClipMeta.SubType.NO_SUB) || ClipMeta.toSubType(metaData.getSub()).equals(ClipMeta.SubType.ORDER) || ClipMeta.toSubType(metaData.getSub())
                .equals(ClipMeta.SubType.COUPON))) {
            subColumnList = null;
        }

        boolean isNonoAllColumn = false;

        ClipMetaList clipList = zhiyueModel.getAppClips();

        zhiyueModel.getGroupAppClips();
        ClipMeta clipMeta = null;
        // The clip meta is looked up first among app clips and then through StreetController; it
        // may still be null, which hides search and the post buttons below.
        if(clipList != null) {
            clipMeta = clipList.getClip(metaData.getClipId());
        }

        if(clipMeta == null) {
            clipMeta= StreetController.getClipMeta(metaData.getClipId());
        }

        if (clipMeta != null) {
            isNonoAllColumn = clipMeta.isNoneAll();
        }
        // A selected tag marks the bar as having no "all" column, as does a clip that declares
        // none.
        if(StringUtils.isNotBlank(metaData.getTag())){
            isNonoAllColumn = true;
        }
        
        boolean showSubcolumn = true;
        // Forum and second-hand frames hide the sub-column bar unless a tag is selected.
        if((getCurFrameEvent() instanceof ForumEvent || (getCurFrameEvent()) instanceof SecondHandEvent) && StringUtils.isBlank(metaData.getTag()))
        	showSubcolumn = false;
        
        subColumn.reset(subColumnList, ((ZhiyueApplication) getApplication()).getSystemManager().getDisplayMetrics().widthPixels, isNonoAllColumn
        		,showSubcolumn, metaData.getTag());

        // While the bar has tags, these views are added as ignored views of the sliding menu so
        // horizontal drags on them reach the bar instead of the menu.
        if (menu != null) {
            if (subColumnList != null && subColumnList.size() > 0) {
                menu.addIgnoredView(findViewById(R.id.sub_column_location));
                menu.addIgnoredView(findViewById(R.id.header_title_root));
                menu.addIgnoredView(findViewById(R.id.sub_column_fake_margin));
            } else {
                menu.removeIgnoredView(findViewById(R.id.sub_column_location));
                menu.removeIgnoredView(findViewById(R.id.header_title_root));
                menu.removeIgnoredView(findViewById(R.id.sub_column_fake_margin));
            }
        }
        findViewById(R.id.btn_header_left).setVisibility(metaData.isHideOpenMenu() ? View.INVISIBLE : View.VISIBLE);

        if (metaData.isHideOpenMenu()) {
            clearMenu();
        } else {
            recoveMenu();
        }
        
        //ios7的发帖post btn
        final View btn_header_post = findViewById(R.id.btn_header_post);
        final View btn_header_post_order = findViewById(R.id.btn_header_post_order);
        View btn_header_search = findViewById(R.id.btn_header_search);

        // Both post buttons are hidden first so that a reload never leaves a button from a
        // previous clip visible.
        btn_header_post.setVisibility(View.GONE);
        btn_header_post_order.setVisibility(View.GONE);
        // A shop clip gets the order button; otherwise a NO_SUB clip with contrib equal to 1 that
        // is not second-hand gets the post button.
        if(clipMeta != null) {
            if(clipMeta.isShop()) {
                btn_header_post_order.setVisibility(View.VISIBLE);
                btn_header_post_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	 try {
                             if (zhiyueModel.getUser().isAnonymous()) {
                            	VipLoginActivity.startForResult(getActivity(), REQUEST_LOGIN_FOR_ORDER);
                             } else {
                            	// 創建一個空訂單
                            	 OrderDetailEditActivity.start(getActivity(), null, metaData.getClipId(), metaData.getTag(), REQUEST_CREATE_ORDER);
                             }
                         } catch (Exception e) {
                         }
                    }
                });
            } else if(clipMeta.getContrib() == 1 && ClipMeta.toSubType(clipMeta.getSub()).equals(ClipMeta.SubType.NO_SUB) && metaData.getShowType() != CardLink.ShowType.SECOND_HAND) {
                btn_header_post.setVisibility(View.VISIBLE);
                btn_header_post.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                        	// The draft is saved to the current sub-column tag, or an empty tag id
                        	// when none is selected.
                        	String curTagId = subColumn.getCurrentTagId();
                        	if(curTagId == null)
                        		curTagId = "";
                            PublishActivityFactory.startTougaoAutoSaveToClip(activity,
                                    new TougaoDraft(System.currentTimeMillis(), "", UploadStat.UN_PROCESS, "", "20001", null), metaData.getClipId(), curTagId);
                        } catch (JsonFormaterException e) {
                        }

                        new UserClickCommiter(application).commitPost("20001", metaData.getClipId());
                    }
                });
            }

            if(clipMeta.isProduct()) {
                btn_header_search.setVisibility(View.GONE);
            } else {
                // Search is offered only when a clip id is set, with the type picked in order
                // shop, coupon, then article.
                if (StringUtils.isNotBlank(metaData.getClipId())) {
                    final ClipSearchActivity.ClipSearchType clipSearchType;
                    if (clipMeta.isShop()) {
                        clipSearchType = ClipSearchActivity.ClipSearchType.SHOP;
                    } else if (clipMeta.isCoupon()) {
                        clipSearchType = ClipSearchActivity.ClipSearchType.COUPON;
                    } else {
                        clipSearchType = ClipSearchActivity.ClipSearchType.ARTICLE;
                    }
                    btn_header_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipSearchActivity.start(activity, metaData.getClipId(), clipSearchType);
                        }
                    });
                    
                    //判断是否二手圈如果是将搜索按钮置为显示,点击商品
                    if(metaData.getShowType() == CardLink.ShowType.SECOND_HAND) {
                    	btn_header_post.setVisibility(View.VISIBLE);
                    	btn_header_search.setVisibility(View.VISIBLE);
                    	btn_header_search.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SecondSearchActivity.start(context.getContext(), metaData.getClipId());
							}
                    	});
                    	
                    	//点击加号
                    	btn_header_post.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoSecondHandTougao();
                                new UserClickCommiter(application).commitPost("20001", metaData.getClipId());
							}
						});
                    }
                    
                } else {
                    btn_header_search.setVisibility(View.GONE);
                }
            }
            
            // 判断是否是群组
            if(ClipMeta.toSubType(clipMeta.getSub()).equals(ClipMeta.SubType.GROUP)) {
            	View textHeaderRight = findViewById(R.id.text_header_right);
            	textHeaderRight.setVisibility(View.VISIBLE);
                btn_header_search.setVisibility(View.GONE);
            	((TextView) textHeaderRight).setText(context.getResources().getString(R.string.street_add_group));
            	textHeaderRight.setOnClickListener(new View.OnClickListener() {
                    @Override
					public void onClick(View v) {
                        try {
                            if (zhiyueModel.getUser().isAnonymous()) {
                                VipLoginActivity.startForResult(getActivity(), REQUEST_LOGIN_FOR_ADD_GROUP);
                            } else {
                                OrderAsyncTask orderAsyncTask = new OrderAsyncTask(zhiyueModel);
                                orderAsyncTask.loadNewDefinedOrders(new OrderAsyncTask.DefinedOrderListCallback() {
                                    @Override
                                    public void onBegin() {
                                    	 Notice.notice(context.getContext(), R.string.loading_location);
                                    }

                                    @Override
                                    public void handle(Exception e, OrderItemMetas result, int num,
                                                       boolean hasMore) {
                                        // Picks a screen from the number of group orders: exactly
                                        // one opens the list and then its detail on top, so Back
                                        // lands in the list; more than one opens the list; none
                                        // opens an empty creation form.
                                        if (e == null && result != null) {
                                            // 正在拼团
                                            if (result.size() == 1) {
                                                // 先丢一个OrderListActivity作奥空回退栈
                                            	OrderListActivity.start(getActivity());
                                                OrderItemMeta orderItemMeta = result.get(0);
                                            	OrderProductDetailEditActivity
														.start(getActivity(), null, 
																orderItemMeta.getItemId(), orderItemMeta.getOwnerAvatar(),
																orderItemMeta.getOwnerUserName(), orderItemMeta.getSellStat().getSells()+ "",
																orderItemMeta.getSellStat().getRate(), orderItemMeta.canPay(), orderItemMeta.canCash(),
																true, REQUEST_ADD_PRODUCT_GROUP);
                                            } else if (result.size() > 1) {
                                            	OrderListActivity.start(getActivity(), true);
                                            } else {

                                                // 沒有团订单，则創建一個新的
                                            	// 這坨應該顯示創建团的界面
                                            	OrderDetailEditActivity.start(getActivity(), null, true, true, REQUEST_ADD_SHOP);
                                            }
                                        } else {
                                            // Failures show the load-failed text followed by the
                                            // exception message when one exists.
                                            notice(getString(R.string.load_data_failed) + (e != null ? e.getMessage() : ""));
                                        }
                                    }
                                }, false);
                            }
                        } catch (Exception e) {
                        }
                    }
                	
                });
            }
        } else {
            btn_header_search.setVisibility(View.GONE);
        }
        
        // A selected tag switches the header to a light background with dark icons and title
        // color.
        if(StringUtils.isNotBlank(metaData.getTag())){
        	findViewById(R.id.header).setBackgroundColor(Color.parseColor("#fff2f2f2"));
        	((ImageButton)findViewById(R.id.btn_header_post)).setImageResource(R.drawable.postnew__ios7__black);
        	((ImageButton)findViewById(R.id.btn_open_menu)).setImageResource(R.drawable.article_back);
        	((ImageButton)findViewById(R.id.btn_header_search)).setImageResource(R.drawable.nav_search__ios7_gray);
        	((TextView)findViewById(R.id.header_title)).setTextColor(getResources().getColor(R.color.iOS7_a));
        }
        
        if (showHeader) {
            findViewById(R.id.header).findViewById(R.id.btn_header_left).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.header).findViewById(R.id.btn_header_left).setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Builds the popup once and reuses it. A tap outside the two options dismisses it. Each option
     * goes to login when the user is anonymous, and otherwise opens the matching draft with
     * request code REQUEST_POST_SECONDHAND. The content then slides down
     * from 153 dp above into place.
     */
    private void showSecondHandPop() {
    	// Built on the first call only; later calls reuse the same listeners and view.
    	if(pop == null) {
	    	View view = View.inflate(context.getContext(), R.layout.secondhand_publish_pop, null);
	    	view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
	    	view.findViewById(R.id.tv_sell).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(zhiyueModel.getUser().isAnonymous())
	                        VipLoginActivity.startForResult(getActivity(), 
	                        		REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDSALE,
	                        		TraceActionCommiterBuilder.RegEntryType.POST,
	                        		metaData.getClipId());
	                    else
	                        PublishActivityFactory.startSecondHandSaleDraft(getActivity(), 
	                        		new SecondHandTougaoDraft(System.currentTimeMillis(), "", UploadStat.UN_PROCESS, metaData.getClipId(), 0, "20001"), REQUEST_POST_SECONDHAND);
					} catch (JsonFormaterException e) {
						e.printStackTrace();
					}
					pop.dismiss();
				}
			});
	    	view.findViewById(R.id.tv_want).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(zhiyueModel.getUser().isAnonymous())
	                        VipLoginActivity.startForResult(getActivity(), 
	                        		REQUEST_LOGIN_FOR_TOUGAO_SECONDHANDWANT,
	                        		TraceActionCommiterBuilder.RegEntryType.POST,
	                        		metaData.getClipId());
	                    else
	                        PublishActivityFactory.startSecondHandWantDraft(getActivity(), 
	                        		new SecondHandTougaoDraft(System.currentTimeMillis(), "", UploadStat.UN_PROCESS, metaData.getClipId(), 1, "20001"), REQUEST_POST_SECONDHAND);
					} catch (JsonFormaterException e) {
						e.printStackTrace();
					}
					pop.dismiss();
				}
			});
	    	// Full-screen and focusable, so the whole window acts as the outside area whose click
	    	// dismisses it.
	    	pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
	    	pop.setTouchable(true);
	    	// A transparent background drawable is set and the default window animation is turned
	    	// off, since the slide is done by the animator below.
	    	pop.setBackgroundDrawable(new ColorDrawable(0));
	    	pop.setAnimationStyle(0);
    	}
    	// The popup is anchored below the header title area.
    	View view = findViewById(R.id.header_title_root);
    	if (pop instanceof PopupWindow) {
    		VdsAgent.showAsDropDown(pop, view);
    	} else {
    		pop.showAsDropDown(view);
    	}
    	ObjectAnimator oa = new ObjectAnimator();
    	// Slides the content from 153 dp above its place down to 0, converted to pixels for the
    	// current screen density.
    	oa = ObjectAnimator.ofFloat(pop.getContentView().findViewById(R.id.ll_content), "translationY", -DensityUtil.dp2px(context.getContext(), 153), 0);
    	oa.start();
    }
    
    /**
     * Uses draft type -1 and REQUEST_POST_SECONDHAND so the result is routed to the second-hand
     * event in onActivityResult.
     */
    private void gotoSecondHandTougao() {
    	try {
            PublishActivityFactory.startSecondHandDraft(getActivity(), 
            		new SecondHandTougaoDraft(System.currentTimeMillis(), "", UploadStat.UN_PROCESS, metaData.getClipId(), -1, "20001"), REQUEST_POST_SECONDHAND);
        } catch (JsonFormaterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares ids without case; returns false when the app clip list is missing or empty.
     */
    private boolean isFirstClip() {
        boolean isFirst = false;
        ClipMetaList clipList = zhiyueModel.getAppClips();
        if (clipList != null && clipList.size() > 0) {
            ClipMeta firstClip = clipList.get(0);
            if (firstClip != null) {
                isFirst = firstClip.getId().equalsIgnoreCase(metaData.getClipId());
            }
        }
        return isFirst;
    }

    /**
     * Reloads only when the private flag flips, or when the data type changes and either the old
     * or the new type is MYLIKE_FEED. Example: CLIP_FEED to MYLIKE_FEED reloads, CLIP_FEED to
     * another non-MYLIKE type with the same private flag does nothing.
     */
    public void reload(MainMeta meta) {
        if (meta.isPrivated() == !metaData.isPrivated()) {
            reload(meta.getShowType(), meta.getTitle(), meta.getDataType(), meta.getClipId(), meta.getTag(), meta.getSort(), meta.getSub(), meta.isLbs(), meta.isPrivated(),
                    meta.isRemote, meta.tags, meta.hideOpenMenu, meta.params);
        } else if (!(metaData.dataType == meta.dataType)) {
            if (meta.dataType == DataType.MYLIKE_FEED || metaData.dataType == DataType.MYLIKE_FEED) {
            reload(meta.getShowType(), meta.getTitle(), meta.getDataType(), meta.getClipId(), meta.getTag(), meta.getSort(), meta.getSub(), meta.isLbs(), meta.isPrivated(),
                    meta.isRemote, meta.tags, meta.hideOpenMenu, meta.params);
            }
        }
    }

    /**
     * Assigns rightHeaderView here and passes it to loadingView, so the refresh button shows
     * progress for the loads started afterwards.
     */
    private void reloadHeadButton(String clipId, final DataType type) {
        rightHeaderView = (ImageButton) findViewById(R.id.btn_header_refresh);

        ImageButton btn_header_action_more = (ImageButton) findViewById(R.id.btn_header_action_more);


        btn_header_action_more.setVisibility(View.GONE);

        rightHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goRefresh();
            }
        });
        rightHeaderView.setVisibility(View.VISIBLE);
        loadingView.setRefreshView(rightHeaderView);
    }

    @Override
    public void reload(CardLink.ShowType showType, String title,
                       DataType type, String clipId, String tagId,
                       String sort, int sub, boolean lbs, boolean privated, boolean remote,
                       List<ClipMeta.Tag> tags, boolean hideOpenMenu, Map<String, String> params) {

        Log.d(TAG, "RELAOD title = " + title);
        Log.d(TAG, "RELAOD type = " + type);
        Log.d(TAG, "RELAOD clipId = " + clipId);
        Log.d(TAG, "RELAOD showType = " + showType);

        // The header button must be set before the frame loads, and the previous frame event is
        // read before metaData.reset so it is selected by the old sub and show type.
        reloadHeadButton(clipId, type);
        IMainFrameEvent lastFrameEvent = getCurFrameEvent();

        metaData.reset(clipId, tagId, title, type, showType, privated, tags, sub, lbs, params);
        metaData.setHideOpenMenu(hideOpenMenu);
        metaData.setSort(sort);
        // resetHeadTitle reads the meta that was just reset, so it must follow metaData.reset.
        resetHeadTitle(title, tags);

        IMainFrameEvent curFrameEvent = getCurFrameEvent();

        // sameShowType is true only outside onCreate and when the old and new meta resolve to the
        // same cached event; that flag tells destroy and load whether the existing view is reused.
        if (curFrameEvent != null) {
            boolean sameShowType = false;
            if (!initializing) {
                if (lastFrameEvent != null) {
                    if (curFrameEvent == lastFrameEvent) {
                        sameShowType = true;
                    }
                }
            }

            Log.d(TAG, "sameShowType = " + sameShowType);
            // For list frames a hidden open-menu button also disables menu swipes on the list.
            if (metaData.isHideOpenMenu()) {
                if (getCurFrameEvent() instanceof MainListFrameEvent) {
                    ((MainListFrameEvent) curFrameEvent).setDefaultTouchModel(SlidingMenu.TOUCHMODE_NONE);
                }
            }

            if (lastFrameEvent != null) {
                lastFrameEvent.destroy(sameShowType);
            }
            curFrameEvent.load(sameShowType, remote);
        } else {
            contentRoot.removeAllViews();
            Notice.notice(getActivity(), R.string.error_clip_type_not_support);
        }
    }

    /**
     * Returns the cached event for the meta's sub type, creating it on first use; NO_SUB is
     * further split by show type. When showType is null or matches no case, control falls through
     * to default and null is returned.
     */
    public IMainFrameEvent getCurFrameEvent() {
        switch (ClipMeta.toSubType(metaData.getSub())) {
        case ORDER:
            if (orderFrameEvent == null) {
                orderFrameEvent = new OrderEvent(metaData, context, contentRoot, frameStatus);
            }
            return orderFrameEvent;
        case SP:
            if (spEvent == null) {
                spEvent = new SpEvent(menu, metaData, context, contentRoot, frameStatus, savedInstanceState, ARTICLE_STATUS_CHANGE);
            }
            return spEvent;
        case COUPON:
            if (couponEvent == null) {
                couponEvent = new CouponEvent(menu, metaData, context, contentRoot, frameStatus, REQUEST_VIEW_COUPON);
            }
            return couponEvent;
        case PRODUCT:
        case NEW_PRODUCT:
            if (productEvent == null) {
                boolean isProductGroup = metaData.isProductGroup();
                productEvent = new ProductEvent(menu, metaData, context, contentRoot, frameStatus, isProductGroup);
            }
            return productEvent;
        case GROUP:
            if (groupEvent == null) {
                groupEvent = new GroupEvent(menu, metaData, context, contentRoot, frameStatus);
            }
            return groupEvent;
        case NO_SUB:
            boolean hideOpenMenu;
            int defaultTouchModel;
            if (metaData.showType != null) {
                hideOpenMenu = metaData.isHideOpenMenu();
                // Menu swipes are disabled for frames whose open-menu button is hidden and allowed
                // from the margin otherwise.
                defaultTouchModel = hideOpenMenu ? SlidingMenu.TOUCHMODE_NONE : SlidingMenu.TOUCHMODE_MARGIN;
                boolean isUserFeed = false;
                switch (metaData.showType) {
                case LIEFTPIC_LIST:
                    if (listPicLeftFrameEvent == null) {
                        listPicLeftFrameEvent = new MainListFrameEvent(menu, dataFetcher, metaData, context, contentRoot, frameStatus, defaultTouchModel, 3);
                    }
                    return listPicLeftFrameEvent;
                case RIGHTPIC_LIST:
                    if (isUserFeed) {
                        if (listPicRightFeedFrameEvent == null) {
                            listPicRightFeedFrameEvent = new MainListFrameEvent(menu, dataFetcher, metaData, context, contentRoot, frameStatus, defaultTouchModel, 3);
                        }
                        return listPicRightFeedFrameEvent;
                    }
                    if (listPicRightFrameEvent == null) {
                        listPicRightFrameEvent = new MainListFrameEvent(menu, dataFetcher, metaData, context, contentRoot, frameStatus, defaultTouchModel, 3);
                    }
                    return listPicRightFrameEvent;
                case SPTOPIC:
                    if (isUserFeed) {
                        if (listSpTopicFeedFrameEvent == null) {
                            listSpTopicFeedFrameEvent = new MainListFrameEvent(menu, dataFetcher, metaData, context, contentRoot, frameStatus, defaultTouchModel, 3);
                        }
                        return listSpTopicFeedFrameEvent;
                    }
                    if (listSpTopicFrameEvent == null) {
                        listSpTopicFrameEvent = new MainListFrameEvent(menu, dataFetcher, metaData, context, contentRoot, frameStatus, defaultTouchModel, 3);
                    }
                    return listSpTopicFrameEvent;
                case GRID:
                    if (gridFrameEvent == null) {
                        gridFrameEvent = new MainGridFrameEvent(dataFetcher, metaData, context, contentRoot, frameStatus, true);
                    }
                    return gridFrameEvent;
                case GRID_NO_TITLE:
                    if (gridNoTitlteFrameEvent == null) {
                        gridNoTitlteFrameEvent = new MainGridFrameEvent(dataFetcher, metaData, context, contentRoot, frameStatus, false);
                    }
                    return gridNoTitlteFrameEvent;
                case CARD:
                    if (cardFrameEvent == null) {
                        cardFrameEvent = new MainCardFrameEvent(dataFetcher, metaData, context, contentRoot, frameStatus);
                    }
                    return cardFrameEvent;
                case COMMUNITY:
                    if (communityClipEvent == null) {
                        communityClipEvent = new CommunityClipEvent(
                                menu,
                                dataFetcher,
                                metaData,
                                context,
                                contentRoot,
                                frameStatus,
                                defaultTouchModel,
                                3,
                                REQUEST_COMMUNITY_CLIP_FOR_VIEW,
                                REQUEST_COMMUNITY_CLIP_FOR_BIND_SINA,
                                REQUEST_COMMUNITY_CLIP_FOR_BIND_QQ_WEIBO,
                                REQUEST_COMMUNITY_CLIP_FOR_BIND_RENREN,
                                REQUEST_COMMUNITY_CLIP_FOR_COMMENT,
                                REQUEST_COMMUNITY_CLIP_FOR_LOGIN,
                                REQUEST_COMMUNITY_CLIP_FOR_POST);
                    }
                    return communityClipEvent;
                case FORUM:
                case TRADE_FORUM:
                    if(forumEvent == null) {
                        forumEvent = new ForumEvent(dataFetcher, metaData, context, contentRoot, frameStatus);
                    }
                    return forumEvent;
                case SECOND_HAND:
                	if(secondHandEvent == null) {
                		secondHandEvent = new SecondHandEvent(dataFetcher, metaData, context, contentRoot, frameStatus);
                	}
                    return secondHandEvent;
                }
            }
        default:
            break;
        }
        return null;
    }

    private void openMenu() {
        if (metaData.isMain()) {
            mainMenuController.toggleMenu();
        }
    }

    /**
     * Refreshes only when the shared status call succeeds, so a tap during an ongoing refresh does
     * nothing.
     */
    private void goRefresh() {
        IMainFrameEvent curFrameEvent = getCurFrameEvent();
        if (curFrameEvent != null && frameStatus.ifNotRefreshingThenSetRefreshing()) {
            curFrameEvent.refresh(true);
        }
    }

    /**
     * Only non-main columns log an exit event with their clip id.
     */
    @Override
    public void finish() {
        if (!metaData.isMain()) {
            zhiyueModel.log(LoggerProvider.Type.column, LoggerProvider.Action.exit, metaData.getClipId(), null, null);
        }
    }

    @Override
    public void onReEntry() {
        super.onReEntry();
        IMainFrameEvent curFrameEvent = getCurFrameEvent();
        if (curFrameEvent != null) {
            goRefresh();
        }
    }

    /**
     * Setup for an embedded screen; it must run before onCreate, as the header and footer flags
     * are read there.
     */
    public void setNormal() {
        setNeedFooter(false);
        setNeedHeader(false);
        setNeedAppHeader(true);
        setHeadBackActionVisable(false);
    }

    /**
     * Builds a non-main CLIP_FEED meta from a clip, with the show type taken from the clip
     * template or the application default and the clip's first tag preselected; a null clip gives
     * null, which makes onCreate fall back to args.
     */
    public static MainMeta getMainMeta(ClipMeta clip) {
        if (clip == null) {
            return null;
        } else {
            String appClipId = clip.getId();
            String appTitle = clip.getName();
            ClipMeta.ColumnType clipType = clip.getColumnType();
            CardLink.ShowType showType = CardLink.ShowType.getType(clip.getTemplate(), ZhiyueApplication.getApplication().getDefaultShowType());

            MainMeta meta = new MainMeta();

            meta.setTitle(appTitle);
            meta.setDataType(DataType.CLIP_FEED);
            meta.setShowType(showType);
            meta.setClipId(appClipId);
            meta.setSub(clip.getSub());
            meta.setLbs(clip.isLbs());
            meta.setMain(false);

            meta.setPrivated(clipType == ClipMeta.ColumnType.privated);
            meta.setTags(clip.getTags());
            meta.setUserId(null);
            meta.setMain(false);
            meta.setTag(clip.getFirstTag());
            meta.setParams(clip.getParams());
            meta.setSort(clip.getSort());

            return meta;
        }
    }

    public void setClipMeta(ClipMeta clip) {
        MainMeta meta = getMainMeta(clip);
        setMetaData(meta);
    }
	
	private boolean isRegisterReceiver = false;
    /**
     * Refreshes the current frame when an upload for this clip finishes or a post is deleted;
     * broadcasts for other clips are ignored.
     */
    private BroadcastReceiver uploadStatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if(StringUtils.equals(intent.getAction(), "post.intent.action.UiUpdateService")) {
        		if(StringUtils.equals(metaData.getClipId(), DraftActivityFactory.getIntentClipId(intent))) {
	        		UploadStat stat = DraftActivityFactory.getIntentUploadStat(intent);
	        		Log.d("uploadstat", stat == null ? null : stat.toString());
	        		// A broadcast without a stat is ignored.
	        		if (stat == null) {
	        			return;
	        		}
	        		switch (stat) {
	        		case UPLOAD_SUCCESS:
	        			getCurFrameEvent().refresh(false);
	        			break;
	        		case DELETE:
	        			getCurFrameEvent().refresh(false);
						break;
	        		default:
	        			break;
	        		}
        		}
        	}
        }
	};
    
}
