/*
 * Shows one user's posts as a paged list, in one of two modes chosen by bit flags in the launching
 * Intent. In profile mode a row opens its article. In select mode a row becomes the single
 * selected post, is copied into a TougaoDraft, and the header button passes that draft to
 * ProfileADEditActivity. onCreate reads the flags before initHeader, and initHeader sets TYPE
 * before initList, so every load uses the right type. Rows load through loadUserActivities into a
 * GenericLoadMoreListController, with the user-activities manager holding pages between calls
 * until finish clears it.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ItemTypeMetas;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserAd;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleLoadFailedView;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class OtherProfilePostsActivity extends FrameActivity implements View.OnClickListener {
    private ZhiyueModel zhiyueModel;
    private LoadMoreListView mListView;
    private String userId;
    /**
     * Activity type passed to every load: "post" in profile mode, "post;subject" in select mode,
     * set by initHeader before any load.
     */
    private String TYPE="post";
    private ArticleJumper jumper ;
    private GenericLoadMoreListController listController;
    private ViewStub vsEmpty;
    private ViewStub vsLoadFail;
    private LinearLayout llEmpty;
    private ArticleLoadFailedView failedView;
    /**
     * Holds which list positions are highlighted in select mode; a click clears it first, so at
     * most one position is true.
     */
    private SparseBooleanArray selectCache = new SparseBooleanArray();
    private TougaoDraft draft;
    /**
     * Bit mask: ENTER_FLAG_PROFILE is 1 and ENTER_FLAG_SELECT is 2. If both are set (3), the
     * profile branches win in initHeader and row clicks.
     */
    private int enterFlag;
    private static final String KEY_ENTER_FLAG = "enterFlag";
    private static final String KEY_USER_ID = "userId";
    public static final int ENTER_FLAG_PROFILE = 1;
    public static final int ENTER_FLAG_SELECT = 1<<1;

    public static void start(Activity activity, String userId) {
        // Profile mode is the default entry.
        start(activity, userId, ENTER_FLAG_PROFILE);
    }

    public static void start(Activity activity, String userId, int enterFlag) {
        Intent intent = new Intent(activity, OtherProfilePostsActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_ENTER_FLAG, enterFlag);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_profile_posts);
        initSlidingMenu(false);
        zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        userId = getIntent().getStringExtra(KEY_USER_ID);
        // A missing extra falls back to profile mode, so a bare Intent behaves like
        // start(activity, userId).
        enterFlag = getIntent().getIntExtra(KEY_ENTER_FLAG, ENTER_FLAG_PROFILE);
        jumper = new ArticleJumper(this);
        // The title depends only on whether the shown user is the signed-in user; the mode is
        // handled in initHeader.
        if(StringUtils.equals(userId, zhiyueModel.getUserId())) {
            initHeader(R.string.my_profile_posts_title);
        }else{
            initHeader(R.string.other_profile_posts_title);
        }
        initView();
        initList();
    }

	@Override
	protected void initHeader(int resId_header_title) {
		super.initHeader(resId_header_title);
        // Any mask with bit 1 set takes profile mode; otherwise select mode shows and restyles the
        // header's right button as a "next" action handled by onClick.
        if((enterFlag & ENTER_FLAG_PROFILE) != 0) {
            findViewById(R.id.btn_header_right_0).setVisibility(View.GONE);
            TYPE="post";
        }else{
            TYPE="post;subject";
            findViewById(R.id.btn_header_right_0).setVisibility(View.VISIBLE);
            ((Button)findViewById(R.id.btn_header_right_0)).setText(R.string.btn_next);
            ((Button)findViewById(R.id.btn_header_right_0)).setTextColor(getResources().getColor(R.color.iOS7_a__district));
            ((Button)findViewById(R.id.btn_header_right_0)).setOnClickListener(this);
            findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.iOS7_l__district));
            ((ImageButton)findViewById(R.id.btn_header_left)).setImageResource(R.drawable.article_back);
            ((TextView)findViewById(R.id.header_title)).setTextColor(getResources().getColor(R.color.iOS7_a__district));
        }
	}

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_header_right_0:
                // Without a selected row there is no draft, so a notice is shown and nothing
                // starts.
                if(draft == null){
                    notice("还没有选择帖子");
                    break;
                }
                ProfileADEditActivity.start(getActivity(), draft, 1);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    };

    @Override
    public void finish() {
        super.finish();
        // Clears the manager's cached activities after the activity closes, so a later visit
        // starts from an empty cache.
        zhiyueModel.getUserActivitysManager().clear();
    }

    private void initView(){
        mListView = (LoadMoreListView) findViewById(R.id.lv_opp_list);
        vsEmpty = (ViewStub) findViewById(R.id.vs_opp_empty);
        vsLoadFail = (ViewStub) findViewById(R.id.vs_opp_loadFail);
        // The retry handler calls initList again, which builds a fresh list controller on the same
        // list view.
        failedView = new ArticleLoadFailedView(vsLoadFail, new ArticleLoadFailedView.ILoadTryHandle() {
            @Override
            public void handle() {
                initList();
            }
        });
    }

    private void setEmptyLayoutVisible(int visible) {
        // Inflates the stub only on the first call and keeps the inflated layout in llEmpty; a
        // ViewStub can be inflated only once.
        if ((vsEmpty != null) && (llEmpty == null)) {
            llEmpty = (LinearLayout) vsEmpty.inflate();
            ((TextView) llEmpty.findViewById(R.id.tv_le_empty)).setText("这里什么也没有");
        }

        llEmpty.setVisibility(visible);
    }

    private void initList(){
        listController=new GenericLoadMoreListController<VoArticleDetail>(
                this, R.layout.item_list_posts, mListView,null,
                new SimpleSetViewCallBack<MixFeedItemBvo>(){
                    @Override
                    public void setData(View v, final MixFeedItemBvo data, GenericListController.ViewStamp stamp) {
                        super.setData(v,data,stamp);
                        ArticleBvo articleBvo = null;
                        if((enterFlag & ENTER_FLAG_PROFILE) != 0) {
                            articleBvo = data.getArticle();
                        }else if(StringUtils.equals(data.getType(), MixFeedItemBvo.Type.article.getValue())) {
                            articleBvo = data.getArticle();
                        }else if(StringUtils.equals(data.getType(), MixFeedItemBvo.Type.subjectArticle.getValue())) {
                            if(data.getSubject() != null) {
                                articleBvo = data.getSubject().getArticleBvo();
                            }
                        }
                        if(articleBvo == null) {
                            return;
                        }
                        final ArticleBvo bvo = articleBvo;
                        // The listener captures this row's stamp, so the selection and statistics
                        // use the position at bind time.
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this,v);
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                // Profile mode opens the article and records a view statistic
                                // keyed by item id, position and category. Select mode copies the
                                // article into the draft, marks only this position and refreshes
                                // the list so highlights are redrawn.
                                if((enterFlag & ENTER_FLAG_PROFILE) != 0) {
                                    toArticleDetail(bvo, false);
                                    ViewArticleCommiter.OtherEntry entry = ViewArticleCommiter.OtherEntry.USER_CONTRIB;
                                    StatisticalUtil.articleViewCommit(ViewArticleCommiter.buildOtherArticleStamp(entry, bvo.getItemId(), stamp.getPosition(), ViewArticleCommiter.getCatByArticleBvo(bvo)));
                                }else{
                                    setDraft(bvo);
                                    selectCache.clear();
                                    selectCache.put(stamp.getPosition(), true);
                                    listController.notifyDataSetChanged();
                                }
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        // Expects the view's tag to be the OtherProfilePostsViewHolder built by
                        // genericHolderView.
                        final OtherProfilePostsViewHolder viewHolder = (OtherProfilePostsViewHolder)v.getTag();
                        viewHolder.tvPostsTitle.setText(bvo.getTitle());
                        viewHolder.tvPostsContent.setText(bvo.getSummary());
                        String from = String.format("来自 %1$s", bvo.getClipName());
                        viewHolder.tvPostsFrom.setText(from);
                        viewHolder.tvPostsFrom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this,v);
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                // Finds the row's clip by id among the app's clips and navigates
                                // there through MenuAction.
                                ClipMetaList clips = zhiyueModel.getAppClips();
                                ClipMeta clipMeta = clips.getClip(bvo.getClipId());
                                new MenuAction(getActivity(), new Reloader(getActivity())).gotoClip(clipMeta, true);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                        // The multiplication by 1000L turns the article time, treated as seconds,
                        // into milliseconds computed in long, e.g. 1,500 becomes 1,500,000.
                        viewHolder.tvPostsCreateTime.setText(DateUtils.friendDate(bvo.getArticleTime() * 1000L));
                        // The picture area shows if there is a single image id or a non-empty id
                        // list. The single id takes priority; otherwise the first list entry is
                        // used.
                        if(StringUtils.isNotBlank(bvo.getImageId()) ||
                        		(bvo.getImageIds()!=null&&bvo.getImageIds().size()>0)){
                        	viewHolder.flPostsPics.setVisibility(View.VISIBLE);
                        	String imgId = null;
                        	if (StringUtils.isNotBlank(bvo.getImageId())){
                        		imgId = bvo.getImageId();
                        	}else if(bvo.getImageIds()!=null&&bvo.getImageIds().size()>0){
                        		imgId = bvo.getImageIds().get(0);
                        	}
                        	ImageLoaderZhiyue.getInstance().displayImageIdPortrait158to158(imgId, viewHolder.ivPostspic, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                        	// The count badge appears only for more than one listed image: 3 ids
                        	// shows "3", and 1 id hides it.
                        	if(bvo.getImageIds()!=null&&bvo.getImageIds().size()>1){
                        		viewHolder.tvPostsPicscount.setVisibility(View.VISIBLE);
                        		viewHolder.tvPostsPicscount.setText(String.valueOf(bvo.getImageIds().size()));
                        	}else{
                        		viewHolder.tvPostsPicscount.setVisibility(View.GONE);
                        	}
                        }else{
                        	viewHolder.flPostsPics.setVisibility(View.GONE);
                        }
                        // Only select mode recolors rows. The background is set on every bind, so
                        // a recycled row drops a stale highlight when its position is not in
                        // selectCache.
                        if((enterFlag & ENTER_FLAG_SELECT) != 0) {
                            boolean select = selectCache.get(stamp.getPosition());
                            if (select) {
                                viewHolder.llParent.setBackgroundResource(R.drawable.shape_f_4_g_1_blue);
                            } else {
                                viewHolder.llParent.setBackgroundColor(getResources().getColor(R.color.iOS7_m__district));
                            }
                        }


                    }
                    // Deleted articles only get a notice; otherwise the jumper opens the article
                    // by id.
                    private void toArticleDetail(ArticleBvo bvo, boolean commentsFirst) {
                        if (bvo.isDeleted()) {
                            Notice.notice(getActivity(), "原文已删除，无法查看");
                        }else{
                            jumper.gotoArticleAction(bvo.getId(), true, 0, 0, commentsFirst);
                        }
                    }
                },new GenericLoadMoreListController.LoadCallBack() {
            @Override
            public void loadNew(boolean forceRemote) {
                // A fresh load passes forceRemote through, so loadUserActivities clears the cached
                // activities only when forceRemote is true.
                loadUserActivities(userId, TYPE,true,forceRemote);
            }

            @Override
            public void loadMore(List<Object> currentItems) {
                // currentItems is not used; the manager tracks paging for this user and type.
                loadUserActivities(userId,TYPE,false,false);
            }
        }){
            @Override
            public GenericListController.BaseHolderView genericHolderView(View v) {
                // Collects the row's views once per inflated row so setData can bind without
                // repeated lookups.
                OtherProfilePostsViewHolder baseHolder=new OtherProfilePostsViewHolder();
                baseHolder.ivPostspic = (ImageView)v.findViewById(R.id.iv_ilha_pics);
                baseHolder.tvPostsTitle = (TextView)v.findViewById(R.id.tv_ilha_article_title);
                baseHolder.tvPostsContent = (TextView)v.findViewById(R.id.tv_ilha_article_content);
                baseHolder.tvPostsFrom = (TextView)v.findViewById(R.id.tv_ilha_article_from);
                baseHolder.tvPostsPicscount = (TextView)v.findViewById(R.id.tv_ilha_pics_count);
                baseHolder.tvPostsCreateTime = (TextView)v.findViewById(R.id.tv_ilha_createTime);
                baseHolder.flPostsPics = (FrameLayout)v.findViewById(R.id.fl_ilha_pic);
                baseHolder.llParent = (LinearLayout) v.findViewById(R.id.ll_ilha_parent);
                return baseHolder;
            }
        };
    }

    private void setDraft(ArticleBvo bvo) {
        // One draft is reused across selections; each call overwrites its URL, title, text and
        // images with the newly chosen article.
        if(draft == null) {
            draft = new TougaoDraft();
        }
        // The URL type is stored as the enum's ordinal, with the article id as the URL.
        draft.setUrlType(UserAd.URLType.ARTICLEID.ordinal());
        draft.setUrl(bvo.getId());
        draft.setTitle(bvo.getTitle());
        draft.setPostText(bvo.getSummary());
        // The draft gets at most one image, picked with the same single-id-first rule as the row
        // thumbnail.
        List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>();
        if(StringUtils.isNotBlank(bvo.getImageId())) {
            images.add(new ImageDraftImpl(bvo.getImageId(), false));
        }else if(bvo.getImageIds() != null && bvo.getImageIds().size() > 0) {
            images.add(new ImageDraftImpl(bvo.getImageIds().get(0), false));
        }
        draft.setImages(images);
    }

    private void loadUserActivities(final String userId, final String type,final boolean isNew,final boolean forceRemote) {
        new GenericAsyncTask<ItemTypeMetas>() {
            @Override
            protected void query(Result result) throws Exception {
                // A new load, optionally after cleaning the cache, fetches the first page of 20,
                // and count is the number of items returned, or 0 for null. A load-more fetches
                // the next 20 and returns the manager's accumulated list for this user and type,
                // so setData always receives every page loaded so far.
                if(isNew){
                    if(forceRemote) {
                        zhiyueModel.getUserActivitysManager().clean(userId,type);
                    }
                    result.result= zhiyueModel.getUserActivitysManager().loadUserActivitiesNew(userId,type,20);
                    result.count=result.result==null?0:result.result.size();
                }else{
                    result.count= zhiyueModel.getUserActivitysManager().loadUserActivitiesMore(userId,type,20);
                    result.result = zhiyueModel.getUserActivitysManager().getActivities(userId,type);
                }
            }
        }.setCallback(new GenericAsyncTask.Callback<ItemTypeMetas>() {
            @Override
            public void onBegin() {
                // Puts the list into its loading state before the query starts.
                mListView.setLoadingMore();
            }

            @Override
            public void handle( Exception ex,  ItemTypeMetas result,  int code) {
                // Loading is dismissed first, whether the load succeeded or failed.
                listController.destoryLoading();
                if (ex == null && result != null) {
                    failedView.setVisibility(View.GONE, false);
                    listController.setData(result.getItems());
                    // hasNext comes from getLongNext being positive. With no items, the no-data
                    // footer and empty layout show; otherwise the footer reflects hasNext and the
                    // empty layout hides.
                    boolean hasItems=result.getItems()!=null&&result.getItems().size()>0?true:false;
                    boolean hasNext=result.getLongNext()>0?true:false;
                    if(!hasItems){
                        listController.setNoData("");
                        setEmptyLayoutVisible(View.VISIBLE);
                    }else{
                        listController.resetFooter(hasNext);
                        setEmptyLayoutVisible(View.GONE);
                    }
                } else {
                    // Any exception or null result shows the retry view and a notice, with the
                    // exception message appended when there is one.
                    failedView.setVisibility(View.VISIBLE, false);
                    // 提示
                    Notice.notice(getActivity(), getActivity().getString(R.string.get_fail) + (ex != null?ex.getMessage():""));
                }
            }
        }).execute();
    }

    /**
     * Holds the row views looked up in genericHolderView and read back through the row's tag in
     * setData.
     */
    class OtherProfilePostsViewHolder extends GenericListController.BaseHolderView{
        ImageView ivPostspic;
        FrameLayout flPostsPics;
        TextView tvPostsTitle;
        TextView tvPostsFrom;
        TextView tvPostsContent;
        TextView tvPostsPicscount;
        TextView tvPostsCreateTime;
        LinearLayout llParent;
    }
}
