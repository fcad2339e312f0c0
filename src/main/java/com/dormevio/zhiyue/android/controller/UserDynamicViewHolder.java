/*
 * Fills a list row that announces new activity from friends. It writes the count into the title,
 * shows a fixed portrait, makes the whole row open the user's article list, and lays out a strip
 * of overlapping avatars in a FrameLayout followed by a user count label. The constructor caches
 * the child views once. setData can then run again on the same holder, because it first removes
 * the avatar views it added last time.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.UserDynamic;
import com.dormevio.zhiyue.android.view.activity.article.ArticlePostsListActivity;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class UserDynamicViewHolder extends GenericListController.BaseHolderView{

    RoundImageView riv;
    TextView title;
    FrameLayout frameLayout;
    /**
     * Screen density truncated to an int, so 1.5 becomes 1 and 2.75 becomes 2; every size and
     * margin below is a dp value multiplied by it.
     */
    int density;
    /**
     * Views created by the last setData call, tracked so that only they, and not the layout's own
     * children, are removed when the row is reused.
     */
    private final List<View> addedViews = new ArrayList<View>();

    public UserDynamicViewHolder(View view) {
        riv=(RoundImageView)view.findViewById(R.id.riv_isnd_portrait);
        title = (TextView) view.findViewById(R.id.tv_isnd_title);
        frameLayout=(FrameLayout)view.findViewById(R.id.fl_isnd_portraits);
        density=(int)view.getResources().getDisplayMetrics().density;
        this.view=view;
    }

    private View view;
    /**
     * The context is cast to Activity when the row is clicked, so it must be an Activity. A null
     * ud returns before anything changes, leaving the row as the previous data left it.
     */
    public void setData(final Context activity, UserDynamic ud){
        if(null==ud)
            return;
        StringBuffer titleStr = new StringBuffer();
        titleStr.append("您有").append(ud.getArticleCount()).append("条来自好友的新动态");
        title.setText(titleStr);
        ImageLoaderZhiyue.getInstance().displayImage("drawable://"+R.drawable.home_feed_people_icon,riv);
        List<String> list=ud.getAvatars();
        // Each call replaces the previous listener; a click does nothing if the application has no
        // model yet.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication()
                        .getZhiyueModel();
                if (zhiyueModel != null) {
                    ArticlePostsListActivity.start(((Activity)activity), zhiyueModel.getUserId(),
                            "103", 101);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Runs before the null and empty checks below, so a row reused for data without avatars
        // drops the old ones.
        for(View added : addedViews)
            frameLayout.removeView(added);
        addedViews.clear();
        if(null==list)
            return;
        int size=list.size();
        if(size<=0)
            return;
        // first slot is the followers icon, then at most four avatars, then the user count label
        for(int i=0;i<=size+1;i++){
            if(i==5||i==size+1){
                // The label is an existing view from the row layout that is only moved and
                // retitled, so it is not tracked in addedViews.
                TextView userCount=((TextView)view.findViewById(R.id.tv_isnd_count));
                FrameLayout.LayoutParams layoutParams2= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, density*20);
                layoutParams2.leftMargin = (25+(18*(i-1)))*density;
                userCount.setText(ud.getUserCount()+"个人");
                userCount.setLayoutParams(layoutParams2);
                break;
            }
            if(i==0)
            {
                ImageView imageView = new ImageView(activity);
                FrameLayout.LayoutParams layoutParams0= new FrameLayout.LayoutParams(density*20, density*20);
                imageView.setLayoutParams(layoutParams0);
                imageView.setImageResource(R.drawable.home_feed_followers_icon);
                frameLayout.addView(imageView);
                addedViews.add(imageView);
                continue;
            }
            RoundImageView imageView = new RoundImageView(activity);
            imageView.setStrokeColor(0xffffffff);
            imageView.setStrokeWidth(1);
            FrameLayout.LayoutParams layoutParams0= new FrameLayout.LayoutParams(density*20, density*20);
            // Each avatar sits 18 dp further right but is 20 dp wide, so neighbours overlap by 2
            // dp. Avatar i shows list entry i-1 because slot 0 is the icon.
            layoutParams0.leftMargin = (18 * (i))*density;
            imageView.setLayoutParams(layoutParams0);
            ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(list.get(i-1),imageView);
            frameLayout.addView(imageView);
            addedViews.add(imageView);
        }
    }
}
