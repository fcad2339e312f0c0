/*
 * Handles broadcasts from the Getui push SDK. A broadcast that arrives while the application's
 * atomicCount is below 1 is queued. A one-shot AppInitImp registered with AppInitRegisterManager
 * replays the queue through onReceive when its doEnd fires. Otherwise the bundle's action code
 * picks the work: 10001 sends a receipt and hands the payload text to the shared
 * MessageNotifyServiceImpl, and 10002 commits the client id when it changed or six hours have
 * passed.
 */
package com.dormevio.zhiyue.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.AppInitRegisterManager;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.igexin.sdk.PushManager;

import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "MessageBroadcastReceiver";
    /**
     * Broadcasts held back until doEnd; copy-on-write, so the replay loop iterates a snapshot even
     * if items are added meanwhile.
     */
    private CopyOnWriteArrayList<ReceiverMeta> list;
    private AppInitRegisterManager.AppInitImp appInitImp;
    /**
     * Obtains the notify service through the Context's application object.
     */
    MessageNotifyServiceImpl getNotifyService(Context context) {
        ZhiyueApplication app = (ZhiyueApplication)context.getApplicationContext();
        return app.getNoticeServiceImpl();
    }

    /**
     * Pairs a queued broadcast's Context and Intent for later replay.
     */
    class ReceiverMeta{
        Context context;
        Intent intent;

        public ReceiverMeta(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public Intent getIntent() {
            return intent;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // While the count is below 1, nothing in the broadcast is processed; it is only stored.
        if(ZhiyueApplication.getApplication().atomicCount.get() < 1){

            Log.d(TAG, "MessageBroadcastReceiver onReceive < 1 ");

            if(list == null){
                list = new CopyOnWriteArrayList<ReceiverMeta>();
            }
            // The callback is created and registered once; later broadcasts in this state just
            // join the list.
            if(appInitImp == null){
                appInitImp = new AppInitRegisterManager.AppInitImp(){
                    @Override
                    public void doEnd() {
                        Log.d(TAG, "MessageBroadcastReceiver onReceive doEnd ");
                        super.doEnd();
                        // Each replayed broadcast goes through onReceive again, so it is checked
                        // against atomicCount a second time.
                        for(ReceiverMeta meta : list){
                            if(meta != null){
                                MessageBroadcastReceiver.this.onReceive(meta.getContext(),meta.getIntent());
                            }
                        }
                        // Clearing and unregistering after the loop keeps the queue from being
                        // replayed twice.
                        list.clear();
                        AppInitRegisterManager.getInstance().unRegister(appInitImp);
                    }
                };
                AppInitRegisterManager.getInstance().register(appInitImp);
            }
            list.add(new ReceiverMeta(context,intent));
        }else{
            String packageName = context.getPackageName();
            Bundle bundle = intent.getExtras();

            ZhiyueApplication app = (ZhiyueApplication)context.getApplicationContext();
            //如果为空，则直接返回
            if(bundle == null){
                // A missing bundle is reported as NULL_BUNDLE and nothing else is done.
                new UserClickCommiter(app).commitMessageNofity("unknown","",UserClickCommiter.MessageProcessResult.NULL_BUNDLE);
                return;
            }

            Log.d(TAG, "onReceive() action=" + bundle.getInt("action"));
            Log.d(TAG, "packageName = " + packageName);

            // A missing action reads as 0 and falls to default.
            switch (bundle.getInt("action")) {

                case 10001:
                    //第三方应用接收到通知消息时,调用com.igexin.sdk.PushManager的sendFeedbackMessage方法,将回执上报到个推服务器.
                    getNotifyService(context).start(new MessageNotifyServiceImpl.IMessageNotifyServiceImp() {
                        @Override
                        public String prepare() {
                            String taskid = bundle.getString("taskid");
                            String messageid = bundle.getString("messageid");
                            PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

                            // The payload is decoded with the platform default charset; a missing
                            // payload is reported as NULL_BUNDLE_PAYLOAD and the default prepare
                            // result is used.
                            byte[] payload = bundle.getByteArray("payload");
                            if (payload != null) {
                                String data = new String(payload);
                                Log.d(TAG, "Got Payload:" + data);
                                // copyValueOf returns a new String with the same characters.
                                return String.copyValueOf(data.toCharArray());
                            }
                            new UserClickCommiter(app).commitMessageNofity("unknown","",UserClickCommiter.MessageProcessResult.NULL_BUNDLE_PAYLOAD);
                            return super.prepare();
                        }
                    });

                    break;

                case 10002:
                    // 获取ClientID(CID)
                    // 第三方应用需要将CID上传到第三方服务器,并且将当前用户帐号和CID进行关联,以便日后通过用户帐号查找CID进行消息推送
                    String cid = bundle.getString("clientid");
                    if(cid != null){
                        Log.p(TAG, "c" + cid + "a");
                    }

                    Calendar calendar = Calendar.getInstance();
                    long currentTime = calendar.getTimeInMillis();
                    long lastCidTime = app.getBaseUserSettings().getLastCidCommiteTime();

                    //以下两个条件满足之一时，会commit token
                    //1、距离上次commit超过6hour
                    //2、本次cid与上次cid不相等
                    String lastCid = app.getBaseUserSettings().getLastCid();
                    long time;
                    time = 6 * 60 * 60 * 1000;
                    // Same throttle as the Huawei token: a new cid is committed at once, an
                    // unchanged one only after more than 21,600,000 ms since the last commit.
                    if (!app.getBaseUserSettings().getLastCid().equals(cid) || currentTime-lastCidTime > time) {
                        commitClientId(app.getBaseZhiyueModel(),cid);
                        // Stored before the background commit runs, so the commit's outcome does
                        // not change when the next one happens.
                        app.getBaseUserSettings().setLastCid(cid);
                        app.getBaseUserSettings().setLastCidCommiteTime(currentTime);
                    }

                    break;

                default:
                    break;
            }
        }
    }
    /**
     * Commits the cid with a null type on a background task; any exception is swallowed and no
     * callback is set, so a failed commit triggers no fallback here.
     */
    private void commitClientId(final ZhiyueModel zhiyueModel, final String cid) {
        GenericAsyncTask task = new GenericAsyncTask<ActionMessage>() {
            @Override
            protected void query(Result result) throws Exception {
                try {
                    Log.i("MessageBroadcastReceiver", " is do commit getui token");
                    ActionMessage am = zhiyueModel.commitToken(cid, null);
                    result.result = am;
                } catch (Exception e) {
                }
            }
        };
        task.execute();
    }
}
