/*
 * Drives a profile block that shows how many people viewed the current user's profile, and up to
 * four of their avatars. init draws an empty state, starts an async load of getWhoViewMeInfo, and
 * registers the count text, the avatar pile and the badge image with BadgeRegister. loadData
 * records which user id it loaded for, so tryCheckReload can reload only after the logged-in user
 * changes. Tapping the block opens the browse-record list and clears the view-me badge through
 * BadgeBroadcast.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.chatting.WhoViewMeMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.badge.BadgeRegister;
import com.dormevio.zhiyue.android.view.widget.AvatarPileUpView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class ProfileBrowseRecordsView {
	
	/**
	 * User id the last load was made for; starts as "" and is compared in tryCheckReload.
	 */
	String userIdForViewMe = "";
	Context context;
    ViewGroup root;
    
    TextView tv_clrc_records_count;
    AvatarPileUpView apuv_clrc_avatar_container;
    ImageView v_browse_avatar_badge;
    /**
     * Looks up the child views once; root must contain all three ids.
     */
    public ProfileBrowseRecordsView(Context context, ViewGroup root) {
        this.context = context;
        this.root = root;
        tv_clrc_records_count = (TextView) root.findViewById(R.id.tv_clrc_records_count);
        apuv_clrc_avatar_container = (AvatarPileUpView) root.findViewById(R.id.apuv_clrc_avatar_container);
        v_browse_avatar_badge = (ImageView) root.findViewById(R.id.v_browse_avatar_badge);
    }

    public void init() {
    	// Renders a zero count and no avatars immediately, before the network result arrives.
    	initView(null);
    	
        loadData();
        BadgeRegister.resisterViewMeCount(context, tv_clrc_records_count, 0);
        BadgeRegister.resisterViewMeIcon(context, apuv_clrc_avatar_container);
        BadgeRegister.resisterViewMeLast(context, v_browse_avatar_badge);
    }
    
    /**
     * A null meta is treated as total 0 and null icons. Every call also replaces the root click
     * listener.
     */
    private void initView(WhoViewMeMeta whoViewMeMeta){
    	int total = 0;
    	List<String> icons = null;
    	if(whoViewMeMeta != null) {
    		total = whoViewMeMeta.getTotal();
    		icons = whoViewMeMeta.getIcons();
    	}
        tv_clrc_records_count.setText(String.format(context.getString(R.string.profile_browse_record_count), total));
        // At most four avatars are requested from the icon list.
        apuv_clrc_avatar_container.addImages(icons, 4);
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
            	VdsAgent.onClick(this, v);
            	NBSEventTraceEngine.onClickEventEnter(v, this);
            	ProfileBrowseRecordsListActivity.startActivity(context);
            	BadgeBroadcast.clearViewMeLast(context);
            	NBSEventTraceEngine.onClickEventExit();
            }

        });
    }
   

    private void loadData() {
    	// Captured when a load starts, so a later user change is detected even if this load is
    	// still pending.
    	userIdForViewMe = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
        new GenericAsyncTask<WhoViewMeMeta>() {

            @Override
            protected void query(GenericAsyncTask<WhoViewMeMeta>.Result result) throws Exception {
                ZhiyueApplication app = ZhiyueApplication.getApplication();
                result.result = app.getZhiyueModel().getWhoViewMeInfo();
            }
        }.setCallback(new GenericAsyncTask.Callback<WhoViewMeMeta>() {

            @Override
            public void onBegin() {

            }

            @Override
            public void handle(Exception ex, WhoViewMeMeta result, int count) {
            	// The exception is not checked; a null result renders the same zero state as init.
            	initView(result);
            }

        }).execute();
    }
    
    /**
     * Reloads only when the logged-in user id differs from the one last loaded for.
     */
    public void tryCheckReload(){
    	String newUserId = ZhiyueApplication.getApplication().getZhiyueModel().getUserId();
    	if(!StringUtils.equals(userIdForViewMe, newUserId)){
    		loadData();
    	}
    }

}
