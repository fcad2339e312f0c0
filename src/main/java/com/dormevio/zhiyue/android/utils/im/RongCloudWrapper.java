/*
 * Wraps the RongIM SDK: it registers the custom message types, connects with an IM token and opens
 * chat screens. It also runs conversation and blacklist calls, but only while the connection is
 * up. connect keeps the last requested token in currentImToken so that a repeat request with the
 * same token is ignored. An incorrect token is renewed once through the app's server model, and
 * the connect is retried after a delay. logout clears the stored token so that the same token can
 * be used to connect again.
 */
package com.dormevio.zhiyue.android.utils.im;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.DataMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongCloudWrapper {

    /**
     * connect reports through this interface: onSuccess after the SDK connects, and onFailed on an
     * SDK error, on a failed token renewal, or when the renewed token is also rejected.
     */
    public interface ConnectCallback {
        void onSuccess();

        void onFailed();
    }
    
    /**
     * This holds the token last passed to connect. It is set right after the connect request,
     * before the result is known, and reset to "" by logout or by a connect error.
     */
    static String currentImToken;

    /**
     * RongIM.init runs first, and then each custom message class is registered together with the
     * item provider that renders it. When pushApplication is true, RongCloudEvent.init is skipped.
     */
    public static void init(final Context context, boolean pushApplication) {
        RongIM.init(context);

        RongIM.registerMessageType(CustomizeMessage.class);
        RongIM.getInstance().registerMessageTemplate(new CustomizeMessageItemProvider());

        RongIM.registerMessageType(Customize2Message.class);
        RongIM.getInstance().registerMessageTemplate(new Customize2MessageItemProvider());

        RongIM.registerMessageType(Customize3ImageTextMessage.class);
        RongIM.getInstance().registerMessageTemplate(new Customize3ImageTextMessageItemProvider());

        RongIM.registerMessageType(Customize3OnlyTextMessage.class);
        RongIM.getInstance().registerMessageTemplate(new Customize3OnlyTextMessageItemProvider());
        if(!pushApplication){
            RongCloudEvent.init(context);
        }
    }

    /**
     * Public calls always allow one token renewal.
     */
    public static void connect(final String token, final User user, final ConnectCallback connectCallback) {
        connect(token, user, true, connectCallback);
    }
    
    /**
     * The retry after a renewal passes canRenew as false, so at most one renewal happens for each
     * public connect call.
     */
    private static void connect(final String token, final User user, final boolean canRenew, final ConnectCallback connectCallback) {
        // A call with the same token as the last one returns at once. This includes a token whose
        // earlier connect failed as incorrect, until logout or a different token resets it.
        if (StringUtils.equals(currentImToken, token))
            return;
        /**
         * 建立与服务器的连接
         */
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            /**
             * Token 错误
             */
            @Override
            public void onTokenIncorrect() {
            	if(canRenew){
            		// 收到不正确的token,重新获取token,重新连接
            		new GenericAsyncTask<DataMessage>() {
            			
            			@Override
            			protected void query(GenericAsyncTask<DataMessage>.Result result) throws Exception {
            				// This runs in the background and asks the server, through the app
            				// model, for a fresh IM token.
            				result.result = ZhiyueApplication.instance.getZhiyueModel().reNewUserImToken();
            			}
            		}.setCallback(new GenericAsyncTask.Callback<DataMessage>() {
            			
            			@Override
            			public void onBegin() {
            			}
            			
            			@Override
            			public void handle(Exception e, final DataMessage result, int newCount) {
            				// The renewed token is used only if the server returned code 0 and a
            				// non-blank token. Any other outcome, including an exception, reports
            				// failure.
            				if (result != null && result.getCode() == 0 && StringUtils.isNotBlank(result.getData())) {
            					// The Handler is bound to the looper of the thread running handle.
            					// The reconnect is delayed by 3000 ms and passes canRenew as
            					// false, so a second incorrect token leads to onFailed.
            					new Handler().postDelayed(new Runnable() {
            						
            						@Override
            						public void run() {
            							RongCloudWrapper.connect(result.getData(), user, false, connectCallback);
            						}
            					}, 3000);
            				} else {
            					if (connectCallback != null)
            						connectCallback.onFailed();
            				}
            			}
            		}).execute();
            	} else {
        			if (connectCallback != null)
        				connectCallback.onFailed();
        		}
            }

            /**
             * 连接融云成功
             */
            @Override
            public void onSuccess(String userid) {
                // The SDK connection listener is installed before the caller is told the connect
                // succeeded.
                RongCloudEvent.getInstance().setConnectedListener();
                if (connectCallback != null)
                    connectCallback.onSuccess();
            }

            /**
             * 连接融云失败
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // The stored token is reset only if it still matches this call's token. This way
                // an error from an older connect does not wipe a newer token that a later call has
                // stored.
                if (StringUtils.equals(currentImToken, token))
                    currentImToken = "";
                if (connectCallback != null)
                    connectCallback.onFailed();
            }
        });
        
        // The token is stored right after the request is sent, so a second call with the same
        // token while the first is still pending returns at once.
        currentImToken = token;
    }
    
    public static void logout() {
    	RongIM.getInstance().logout();
    	// Clearing the token lets the next connect with the same token get past the duplicate
    	// check.
    	currentImToken = "";
    }


    /**
     * 开始聊天列表
     * @param context
     */
    public static void startChattingList(Context context){
        if(RongIM.getInstance() != null){
            RongIM.getInstance().startConversationList(context);
        }
    }
    /**
     * 开启私聊
     * @param context 上下文
     * @param targetId 目标id
     * @param title 抬头
     */
    public static void startPrivateChatting(Context context,String targetId,String title){
        if(RongIM.getInstance() != null){
            RongIM.getInstance().startPrivateChat(context,targetId,title);
        }
    }
    
    /**
     * The talk post is recorded in the background with no callback. The chat opens right away,
     * whatever the result of that record.
     */
    public static void startPrivateChatting(Context context,String targetId,String title,String postId,String postType){
    	new GenericAsyncTask<String>(){
    		
    		@Override
    		protected void query(GenericAsyncTask<String>.Result result) throws Exception {
    			ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
    			zhiyueModel.addTalkPost(zhiyueModel.getUserId(), targetId, postId, postType);
    		}
    		
    	}.execute();
    	
        if(RongIM.getInstance() != null){
            RongIM.getInstance().startPrivateChat(context,targetId,title);
        }
    }

    /**
     * 开启群聊
     * @param context
     * @param targetGroupId
     * @param title
     */
    public static void startGroupChatting(Context context,String targetGroupId,String title){
        if(RongIM.getInstance() != null){
            RongIM.getInstance().startGroupChat(context,targetGroupId,title);
        }
    }
    
    /**
     * 设置会话通知状态
     *
     * @param conversationType 会话类型
     * @param targetId         会话Id
     * @param status           是否屏蔽
     * @param callback         回调
     */
    public static void setConversationNotificationStatus(Conversation.ConversationType conversationType, String targetId, Conversation.ConversationNotificationStatus status, RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        // If the SDK is not CONNECTED, nothing happens and the callback is never called, so
        // callers must not wait on it in that case. clearMessages and
        // getConversationNotificationStatus follow the same rule.
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED))
            RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, status, callback);
    }

    /**
     * 获取会话通知状态
     *
     * @param conversationType 会话类型
     * @param targetId         会话Id
     * @param callback         回调，返回是否屏蔽
     */
    public static void getConversationNotificationStatus(Conversation.ConversationType conversationType, String targetId, RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED))
            RongIM.getInstance().getConversationNotificationStatus(conversationType, targetId, callback);
    }

    /**
     * 清除某个会话消息
     *
     * @param conversationType 会话类型
     * @param targetId         会话Id
     * @param callback         回调
     */
    public static void clearMessages(Conversation.ConversationType conversationType, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED))
            RongIM.getInstance().clearMessages(conversationType, targetId, callback);
    }
    /**
     * 黑名单
     * @param userId
     * @param add true：为拉入黑名单 false:黑名单中移除
     * @param callback
     */
    public static void addBlack(final String userId, boolean add, final RongIMClient.OperationCallback callback){
        // When the SDK is not connected, this call does nothing and the callback is not called.
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)){
            if(add){
                RongIM.getInstance().addToBlacklist(userId, callback);
            }else{
                // A removal first checks the user's blacklist status. removeFromBlacklist is
                // called only if the user is in the list, and otherwise the callback reports
                // success, so removing a user who is not blacklisted still succeeds.
                RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> blacklistStatusResultCallback = new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
                    @Override
                    public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                        if(blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST){
                            RongIM.getInstance().removeFromBlacklist(userId,callback);
                        }else{
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        callback.onError(errorCode);
                    }
                };
                RongIM.getInstance().getBlacklistStatus(userId,blacklistStatusResultCallback);
            }
        }
    }
    
    /**
     * 刷新用户信息
     * 
     * @param userId
     * @param name
     * @param portraitUri
     */
    public static void refreshUserInfoCache(String userId, String name, Uri portraitUri) {
    	// Unlike the conversation and blacklist calls, this one runs without checking the
    	// connection status.
    	RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name, portraitUri));
    }

}
