/*
 * Shows a notice as a banner at the top of the screen in its own window added through
 * WindowManager. The banner is removed after period ms, on a fast upward swipe, or after a click.
 * showPopupWindow either builds and adds the view and schedules the hide runnable on the caller's
 * Handler, or, when a banner is already shown, replaces its text and restarts the timer. A click
 * opens a private or group chat for isFromRongyun messages, or the article for
 * SYSTEM_COMMENT_REPLY notices, then hides the banner. isShown, mView, runnable and popMeta are
 * shared between these paths.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.manager.PopMeta;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import io.rong.imlib.model.Conversation;

public class PopView{
	 private static final String LOG_TAG = "PopView"; 
	 private View mView = null;//用来充当被显示的view   
	 private WindowManager mWindowManager = null;
	 private Context mContext = null;   
	 private TextView title;
	 /**
	  * True from adding the banner window until hidePopupWindow removes it.
	  */
	 public Boolean isShown = false; 
	 private PopMeta popMeta;
	 private Handler handler;
	private Runnable runnable = null;
	/**
	 * Auto-hide delay in milliseconds.
	 */
	private int period = 5000;
	private VelocityTracker vTracker = null;
	private String type;
	private boolean isFromRongyun;
	/**
	 * 0 means not yet read from ViewConfiguration.
	 */
	private int mMinimumVelocity;

	public PopView(Handler handler) {
		super();
		this.handler = handler;
	}
	
	public String getType() {
		return type;
	}
	
	public boolean  isFromRongyun(){
	    return 	isFromRongyun;
	}
	
	
	public void initConfiguration(Context context){
		// Read only once, from the first context passed in.
		if( mMinimumVelocity == 0){
			ViewConfiguration configuration = ViewConfiguration.get(context);
			mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		}
	}
	     
	public PopView showPopupWindow(final Context context, PopMeta popMeta) {  
		this.popMeta = popMeta;
		type = popMeta.msgType;
		isFromRongyun = popMeta.isFromRongyun;
	         // The reuse path keeps the existing view, but popMeta has already been replaced, so a
	         // click acts on the newest message.
	         if (isShown) { 
	        	 title.setText(popMeta.content);
	        	 handler.removeCallbacks(runnable);
	        	 handler.postDelayed(runnable, period);
	         } else {//如果popupWindow不存在，创建同时向windowManager中添加该view  
	        	    initConfiguration(context);
	        	    isShown = true;  
	                 mContext = context.getApplicationContext();  
	                 mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
	                 mView = setUpView(context, popMeta); 
	                 final WindowManager.LayoutParams params = new WindowManager.LayoutParams();  
	                 // A system-level window type is used, so the banner is not tied to an
	                 // activity window; FLAG_NOT_FOCUSABLE leaves key input with the window
	                 // beneath.
	                 params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR; 
	                 params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  
	                          |WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN  ;
	                 params.format = 1;   
	                 // -1 is MATCH_PARENT, so the banner spans the full width.
	                 int width=-1;
	                 params.width = width;
	                 params.height = WindowManager.LayoutParams.WRAP_CONTENT; 
	                 params.gravity = Gravity.TOP;  
	                 params.x = 0;
	                 params.y = 0;
	                 params.windowAnimations = R.style.AnimationPreview;
	                 mWindowManager.addView(mView, params);  
	                 // Created only when the banner is first added; the reuse path reposts this
	                 // same runnable.
	                 runnable = new Runnable() {  
	                     @Override
	                     public void run() {  
	                    	 hidePopupWindow(); 
	                     }  
	                 };
	                 handler.postDelayed(runnable, period);  
	         }
	         return this;
	     }  
	     /**
	      * The guard makes repeated calls no-ops; it also cancels a pending auto-hide so it cannot
	      * fire against a later banner.
	      */
	     public void hidePopupWindow() {  
	         if (isShown  && mView != null) {   
	        	     mWindowManager.removeView(mView);   
	        	     handler.removeCallbacks(runnable);
	        	     isShown = false;
	        	     mView = null;
	         }  
	     }  
	     
	     public boolean isTheSameType(PopMeta pMeta){
	    	return popMeta == pMeta || popMeta.isFromRongyun == pMeta.isFromRongyun || (popMeta.noticeType == pMeta.noticeType && popMeta.noticeType != NoticeType.MAX);
	     }
	     
	     /**
	      * title is kept in a field so the reuse path in showPopupWindow can change the text
	      * without rebuilding.
	      */
	     private View setUpView(final Context context, final PopMeta popMeta) {  
	            LayoutInflater inflater = LayoutInflater.from(context);
	            View view = inflater.inflate(R.layout.popview, null);
	            title = (TextView)view.findViewById(R.id.content);
	            title.setText(popMeta.content);
	            view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					@Instrumented
					public void onClick(View v) {
						 VdsAgent.onClick(this, v);
						 NBSEventTraceEngine.onClickEventEnter(v, this);
						 // Reads the field rather than the captured parameter, so a banner whose
						 // text was replaced opens the latest message.
						 final PopMeta popMeta = PopView.this.popMeta;
						 if(popMeta.isFromRongyun) {
							 if(popMeta.chattingType == Conversation.ConversationType.PRIVATE) {
								 ChattingActivityFactory.startChatting(context, popMeta.name, popMeta.taskId, Conversation.ConversationType.PRIVATE.getValue());
							 } else if(popMeta.chattingType == Conversation.ConversationType.GROUP) {
								 ChattingActivityFactory.startChatting(context, popMeta.name, popMeta.taskId, Conversation.ConversationType.GROUP.getValue());
							 }
						 } else  {
							 if (popMeta.noticeType == NoticeType.SYSTEM_COMMENT_REPLY) {
								 // This path casts the context to Activity to build the
								 // ArticleJumper.
								 new ArticleJumper((Activity )context, ZhiyueApplication.getApplication().showAd()).gotoArticleAction(popMeta.articleId, false, 1, 0, false, popMeta.floor);
							 }
						 }
						 hidePopupWindow();
						 NBSEventTraceEngine.onClickEventExit();
					}
				});
	            
	            view.setOnTouchListener(new View.OnTouchListener(){

					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						final int action = ev.getAction();
						switch(action){
						case MotionEvent.ACTION_DOWN:
							// The tracker is kept across gestures and cleared on each new press.
							if(vTracker == null){
								vTracker = VelocityTracker.obtain();
							}else{
								vTracker.clear();
							}
							vTracker.addMovement(ev);
							break;
						case MotionEvent.ACTION_MOVE:
							vTracker.addMovement(ev);
						    // Units of 1000 give pixels per second, and upward motion is negative.
						    // For example, a minimum fling velocity of 150 gives a threshold of
						    // -350 px/s.
						    vTracker.computeCurrentVelocity(1000);
						    // a fast upward swipe dismisses the popup
						    if(vTracker.getYVelocity() < -mMinimumVelocity - 200){
								hidePopupWindow();
								// Returning true consumes this move event.
								return true;
						    }
							break;
						case MotionEvent.ACTION_UP:
							// The tracker is released at the end of each gesture and obtained
							// again on the next press.
							vTracker.recycle();
							vTracker = null;
							break;
						}
						// Returning false lets the view's own handling, including the click
						// listener, still run.
						return false;
					}});
	            return view;  
	    } 
	
}
