/*
 * Receives events from the Huawei push SDK and feeds them into the app's notification and token
 * handling. When a notification is opened, the attached pushMsg is processed as follows: it is a
 * JSON array of objects, it is flattened into one JSON object and parsed as a PushVO, and it is
 * handed to the shared MessageNotifyServiceImpl only if the app handles that pid. A new token is
 * committed to the server unless it matches the stored token and was committed within the last six
 * hours. A blank token or a failed commit makes the application fall back to initNormalPush. The
 * other callbacks only log or forward to the SDK base class.
 */
package com.dormevio.zhiyue.android.service;

import android.content.Context;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.huawei.hms.support.api.push.PushReceiver;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuaWeiPushBroadcastReceiver extends PushReceiver {
    private static final String TAG = "HuaWeiPushBroadcastReceiver";
    // 华为 为 3
    private static final String HUAWEI_PUSH_COMMIT_TOKEN_TYPE = "3";

    @Override
    public void onEvent(final Context context, Event event, Bundle bundle) {
        // Only an opened notification gets a custom prepare step; every event, this one included,
        // is still passed to the base class below.
        if (Event.NOTIFICATION_OPENED.equals(event)) {
              getNotifyService().start(new MessageNotifyServiceImpl.IMessageNotifyServiceImp() {
                        @Override
                        public String prepare() {
                            // prepare supplies the message string to the notify service; each case
                            // rejected below ends at the super.prepare() call at the bottom.
                            String message = bundle.getString("pushMsg");
                            String messageJosn = null;
                            ZhiyueApplication app = (ZhiyueApplication)context.getApplicationContext();
                            if (StringUtils.isNotBlank(message)) {
                                Log.i(TAG, "onEvent:收到通知附加消息： " + message);
                                // A conversion failure yields an empty string, which the blank
                                // check on the next line turns away.
                                messageJosn = jSONArrayToJson(message);
                                try{
                                    if(StringUtils.isNotBlank(messageJosn)){
                                        Log.i(TAG, "onEvent:转为可识别的消息:" + messageJosn);
                                        PushVO pushVO = JsonParser.getValue(JsonObjectMapper.getObjectMapper(),messageJosn,PushVO.class);
                                        if(pushVO!=null){
                                            // A null PushVO or a type unknown to NoticeType skips
                                            // both branches and ends at super.prepare().
                                            NoticeType type = NoticeType.getNoticeType(pushVO.getType());
                                            if(type!=null){
                                                String pid = pushVO.getPid()+"";
                                                // The pid is turned into a string and checked
                                                // against the app ids this application handles; only
                                                // a match returns the flattened JSON.
                                                boolean isInCharge = app.inchargeAppId(pid);
                                                if(isInCharge){
                                                    Log.i(TAG, "onEvent: incharge"+pid);
                                                    return messageJosn;
                                                }else{
                                                    Log.i(TAG, "onEvent: not incharge"+pid);
                                                    // A message for another app id is reported as
                                                    // ignored, keyed by its ct value plus "_unknown",
                                                    // and then falls through to the default result.
                                                    new UserClickCommiter(app).commitMessageNofity(pushVO.getCt()+"_unknown","", UserClickCommiter.MessageProcessResult.IGNORED_FOR_APPID);
                                                }
                                            }
                                        }
                                    }

                                }catch (Exception e){}
                            }
                            // Reached for a blank pushMsg, a failed conversion or parse, an
                            // unknown type or a pid this app does not handle.
                            return super.prepare();
                        }
                    }
                        , true);
        }
        // Runs after the notify service call for every event, so the SDK's own handling is kept.
        super.onEvent(context, event, bundle);
    }


    /**
     * Flattens a JSON array of objects into one JSON object string. For example,
     * [{"a":"1"},{"b":"2","a":"3"}] becomes an object with a=3 and b=2, with key order not fixed
     * by the HashMap. Any failure is printed and yields an empty string, not null.
     */
    private String jSONArrayToJson(String jsonArray) {
        String jsonObject = null;
        try {
            JsonParser parser = new JsonParser();
            Map<String, String> allVal = new HashMap<String, String>();
            JSONObject json = new JSONObject();
            JSONArray array = parser.toJsonArray(jsonArray);


            // Later objects overwrite earlier keys, since each put replaces the previous value for
            // the same name.
            for (int j = 0; j < array.length(); j++) {
                JSONObject object = array.getJSONObject(j);
                Iterator<String> it = object.keys();
                while (it.hasNext()) {
                    String name = it.next();
                    // A number, boolean or nested value throws ClassCastException here, which
                    // aborts the whole conversion.
                    String value = (String) object.get(name);
                    allVal.put(name, value);
                }
            }

            for (Map.Entry<String, String> entry : allVal.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                json.put(name, value);
            }

            // json is always a JSONObject at this point, so the instrumented toString is the
            // branch taken.
            jsonObject = !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject != null ? jsonObject:"";
    }

    /**
     * Holds one callback's arguments; the Event constructor leaves token null and the token
     * constructor leaves event null.
     */
    class ReceiverMeta {
        Context context;
        String token;
        Event event;
        final Bundle bundle;

        public ReceiverMeta(Context context, Event event, Bundle bundle) {
            this.context = context;
            this.event = event;
            this.bundle = bundle;
        }

        public ReceiverMeta(Context context, String token, Bundle bundle) {
            this.context = context;
            this.token = token;
            this.bundle = bundle;
        }

        public Context getContext() {
            return context;
        }

        public Event getEvent() {
            return event;
        }

        public String getToken() {
            return token;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        // A blank token is never committed; the else branch switches the app to the normal push
        // path instead.
        if (StringUtils.isNotBlank(token)) {
            String content = "获取token成功,token=" + token;
            Log.d(TAG, content);
            long time;
            ZhiyueApplication app = (ZhiyueApplication) context.getApplicationContext();
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            long lastCidTime = app.getBaseUserSettings().getLastHuaWeiCidCommiteTime();
            // Six hours in milliseconds: 6 * 60 * 60 * 1000 = 21,600,000.
            time = 6 * 60 * 60 * 1000;
            if(StringUtils.isNotBlank(token)){
                Log.p(TAG,token);
            }
            // Commits when the token differs from the stored one or the last commit is over six
            // hours old. For example, the same token seen five hours after the last commit is
            // skipped, and seven hours after it is committed again.
            if (!app.getBaseUserSettings().getLastHuaWeiCid().equals(token)
                    || currentTime-lastCidTime > time) {
                commitClientId(app.getZhiyueModel(), token);
                // Token and time are stored at once, before the background commit finishes, so a
                // failed commit does not shorten the six-hour wait for an unchanged token.
                app.getBaseUserSettings().setLastHuaWeiCid(token);
                app.getBaseUserSettings().setLastHuaWeiCidCommiteTime(currentTime);
            }
        } else {
            ZhiyueApplication.instance.initNormalPush();
        }
    }

    @Override
    public void onPushState(Context context, boolean b) {
        try {
            // Only logs whether the push channel is connected; no state changes.
            String content = "查询push通道状态： " +(b ? "已连接" : "未连接");
            Log.d(TAG, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the payload decoded as UTF-8 and returns false; null bytes or a decoding error are
     * caught and printed.
     */
    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        try {
            String content = "收到一条Push消息： " + new String(bytes, "UTF-8");
            Log.d(TAG, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Both overloads below only forward to the base class.
     */
    @Override
    public void onPushMsg(Context context, byte[] bytes, String s) {
        super.onPushMsg(context, bytes, s);
    }

    @Override
    public void onToken(Context context, String s) {
        super.onToken(context, s);
    }


    /**
     * Reads the notify service from the static ZhiyueApplication instance rather than from a
     * Context.
     */
    MessageNotifyServiceImpl getNotifyService() {
        return ZhiyueApplication.instance.getNoticeServiceImpl();
    }

    /**
     * Posts the token with type "3" on a background task. A thrown commit, a null result or a
     * nonzero code each make the app fall back to initNormalPush.
     */
    private void commitClientId(final ZhiyueModel zhiyueModel, final String cid) {
        GenericAsyncTask task = new GenericAsyncTask<ActionMessage>() {
            @Override
            protected void query(Result result) throws Exception {
                try {
                    Log.i("HuaWeiPushBroadcastReceiver", " is do commit huawei token");
                    ActionMessage am = zhiyueModel.commitToken(cid, HUAWEI_PUSH_COMMIT_TOKEN_TYPE);
                    result.result = am;
                } catch (Exception e) {
                    ZhiyueApplication.instance.initNormalPush();
                }
            }
        };

        task.setCallback(new GenericAsyncTask.Callback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception ex, Object result, int tag) {

                // A code of 0 is the only outcome taken as success; any other code, or no result,
                // falls back to normal push.
                ActionMessage am = (ActionMessage) result;
                if (am != null) {
                    if (am.getCode() != 0) {
                        ZhiyueApplication.instance.initNormalPush();
                    }

                } else {
                    ZhiyueApplication.instance.initNormalPush();
                }
            }

        });

        task.execute();
    }
}
