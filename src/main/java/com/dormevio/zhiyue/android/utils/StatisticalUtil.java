/*
 * Builds underscore-separated tracking strings for push opens, payment results, goods entrances
 * and L2 actions, then hands them to OrderAsyncTask, whose callbacks only log the result. Goods
 * and L2 tracing are gated by checkTraceEnable, which treats the application's trace setting as a
 * bitmask matched against TraceOpEnableType values. Article, clip and generic action stamps are
 * instead wrapped in commiter tasks and run asynchronously. Generic stamps are first merged
 * through the model's trace action manager. When no user id is available, the string builders put
 * 0 in its place.
 */
package com.dormevio.zhiyue.android.utils;

import android.text.TextUtils;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionStamp;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.TraceActionCommiter;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;
import com.dormevio.zhiyue.android.view.ayncio.ViewClipCommiter;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

public class StatisticalUtil {

    private static final String TAG = "StatisticalUtil";
    public static String subString = "square";
    public static final String FEED_VIEW_ACTION_SHOW = "1";     //展示行为
    public static final String FEED_VIEW_ACTION_CLICK = "2";     //点击行为

    /**
     * Returns early when the model is null. Otherwise it sends
     * "PUSH_<from>_<aid>_<userId>_1_<millis>", with 0 as the user id when none is set. For
     * example, from "a", aid "42", no user and time 1000 give "PUSH_a_42_0_1_1000". wayType and
     * pushType are passed through unchanged.
     */
    public static void collectPushArticle(String wayType, String from, String aid, String pushType) {
        if (ZhiyueApplication.instance.getZhiyueModel() == null) {
            return;
        }
        Log.i(TAG, "pushArticle");
        String userId = ZhiyueApplication.instance.getZhiyueModel().getUserId();
        String pushNewTime = String.valueOf(System.currentTimeMillis());
        String data;
        if (TextUtils.isEmpty(userId)) {
            data = "PUSH_" + from + "_" + aid
                    + "_0_1_" + pushNewTime;
        } else {
            data = "PUSH_" + from + "_" + aid
                    + "_" + userId + "_1_" + pushNewTime;
        }

        // The callback looks only at result; the exception argument is never examined, so a failed
        // upload passes without notice.
        new OrderAsyncTask(ZhiyueApplication.instance.getZhiyueModel()).collectPushLog(wayType, data, pushType, new GenericAsyncTask.Callback() {
            @Override
            public void onBegin() {
                Log.d(TAG, "collectPushArticle begin");
            }

            @Override
            public void handle(Exception exception, Object result, int totalCount) {
                if (result != null) {
                    Log.d(TAG, result.toString());
                }
            }
        });

    }

    /**
     * Unlike collectPushArticle, this calls getUserId on the model directly, so the model must be
     * non-null here. The payload is "ZFSB_<way>_<errorCode>_<goodsId>_<userId or 0>_1_<millis>".
     */
    public static void collectPayLog(String wayType, String way, String errorCode, String goodsId) {
        String userId = ZhiyueApplication.instance.getZhiyueModel().getUserId();
        String pushNewTime = String.valueOf(System.currentTimeMillis());
        String data;
        if (TextUtils.isEmpty(userId)) {
            data = "ZFSB_" + way + "_" + errorCode + "_" + goodsId
                    + "_0_1_" + pushNewTime;
        } else {
            data = "ZFSB_" + way + "_" + errorCode + "_" + goodsId
                    + "_" + userId + "_1_" + pushNewTime;
        }

        new OrderAsyncTask(ZhiyueApplication.instance.getZhiyueModel()).collectPayLog(wayType, data, new GenericAsyncTask.Callback() {
            @Override
            public void onBegin() {
                Log.d(TAG, "collectPayLog begin");
            }

            @Override
            public void handle(Exception exception, Object result, int totalCount) {
                if (result != null) {
                    Log.d(TAG, result.toString());
                }
            }
        });
    }

    /**
     * 判断是否为整数
     *
     * @param str 传入的字符串
     * @return 是整数返回true, 否则返回false
     */
    public static boolean isInteger(String str) {
        // Integer.parseInt throws NumberFormatException for null, empty, non-numeric and
        // out-of-range input, so "2147483648" or null both give false.
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Passing null as the user id makes the full overload fall back to the current user's id.
     */
    public static void collectGoodsEntrance(String wayType, String way, String ec, String articleId, String ce) {
        collectGoodsEntrance(wayType, way, ec, articleId, ce, null);
    }

    /**
     * The trace setting is read as a bitmask, and a type is enabled only when all of its bits are
     * set. A setting of "3" enables GOOD (1) and L2 (2), and "2" enables only L2. A blank,
     * non-integer, zero or negative setting disables every type.
     */
    public static boolean checkTraceEnable(TraceOpEnableType traceOpEnableType) {
        boolean isEnable = false;
        String traceComponentEnable = ZhiyueApplication.instance.getTrace();
        if (StringUtils.isNotBlank(traceComponentEnable) && isInteger(traceComponentEnable)) {
            int traceInt = Integer.parseInt(traceComponentEnable);
            if (traceInt > 0) {
                if ((traceOpEnableType.getValue() & traceInt) == traceOpEnableType.getValue()) {
                    isEnable = true;
                }
            }
        }
        return isEnable;
    }

    /**
     * 系列化跟踪数据:
     * <p/>
     * 以"_"下划线作为分隔符，系列名为"SPRK":
     * <p/>
     * way: 用户点击起始入口
     * <p/>
     * ec: 入口码，见 EntranceCode 中 EC_ 开头的常量
     * <p/>
     * articleId: 用户点击的商品id
     * <p/>
     * ce: 控件码，标识当前点击控件类别，见 EntranceCode 中 CE_ 开头的常量
     * <p/>
     * userId: 为空时使用当前用户id，未登录时为0
     *
     * @param wayType
     * @param way
     * @param ec
     * @param articleId
     * @param ce
     * @param userId
     */
    public static void collectGoodsEntrance(String wayType, String way, String ec, String articleId, String ce, String userId) {
        // Goods tracing is skipped entirely unless the GOOD bit is set in the trace setting.
        if (!checkTraceEnable(TraceOpEnableType.GOOD)) {
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        String data;
        // An explicit user id wins. Otherwise the current user's id is used, or 0 if not logged
        // in. For example, way "w", ec 1, article "99", ce "3", logged out, gives
        // "SPRK_w_1_99_3_0_1_<millis>".
        if (!StringUtils.isBlank(userId)) {
            data = "SPRK_" + way + "_" + ec + "_" + articleId + "_" + ce
                    + "_" + userId + "_1"   //这里是否登录都是1
                    + "_" + time;
        } else {
            String selfUserId = ZhiyueApplication.instance.getZhiyueModel().getUserId();
            if (TextUtils.isEmpty(selfUserId)) {
                data = "SPRK_" + way + "_" + ec + "_" + articleId + "_" + ce
                        + "_0_1_" + time;
            } else {
                data = "SPRK_" + way + "_" + ec + "_" + articleId + "_" + ce
                        + "_" + selfUserId + "_1_" + time;
            }

        }
        new OrderAsyncTask(ZhiyueApplication.instance.getZhiyueModel()).traceOp(wayType, data, new GenericAsyncTask.Callback() {
            @Override
            public void onBegin() {
                Log.d(TAG, "collectGoodsEntrance begin");
            }

            @Override
            public void handle(Exception exception, Object result, int totalCount) {
                if (result != null) {
                    Log.d(TAG, result.toString());
                }
            }
        });
    }


    /**
     * L2数据跟踪
     *
     * @param group
     * @param group_func
     */
    public static void traceOpL2(TraceOpL2Group group, TraceOpL2GroupFunc group_func) {
        // Skipped unless the L2 bit is set in the trace setting.
        if (!checkTraceEnable(TraceOpEnableType.L2)) {
            return;
        }
        String data = buildL2TraceOpData(group, group_func);
        // The blank check ensures no request is sent for an empty payload. The way type sent with
        // L2 data is fixed at "2".
        if (StringUtils.isNotBlank(data)) {
            new OrderAsyncTask(ZhiyueApplication.instance.getZhiyueModel()).traceOp("2", data, new GenericAsyncTask.Callback() {
                @Override
                public void onBegin() {
                    Log.d(TAG, "traceOpL2 begin");
                }

                @Override
                public void handle(Exception exception, Object result, int totalCount) {
                    if (result != null) {
                        Log.d(TAG, result.toString());
                    }
                }
            });
        }
    }

    /**
     * Produces "L2_<group>_<func>_0_<userId>_1_<millis>". For example, GRAB and NEW for a
     * logged-out user give "L2_grab_new_0_0_1_<millis>". The fourth field is always 0. Needs a
     * non-null model, since getUserId is called on it without a check.
     */
    public static String buildL2TraceOpData(TraceOpL2Group group, TraceOpL2GroupFunc group_func) {
        String time = String.valueOf(System.currentTimeMillis());
        String selfUserId = ZhiyueApplication.instance.getZhiyueModel().getUserId();
        if (StringUtils.isBlank(selfUserId))
            selfUserId = "0";

        String data;
        data = "L2"
                + "_" + group.getValue()
                + "_" + group_func.getValue()
                + "_0"
                + "_" + selfUserId
                + "_1"  //此处为是否登录，目前都为1
                + "_" + time;
        return data;
    }

    /**
     * 文章阅读跟踪数据提交
     * @param stamp
     */
    public static void articleViewCommit(ViewArticleCommiter.ViewArticleStamp stamp) {
        // A null stamp is ignored. Otherwise the commiter is started as an async task with no
        // parameters, through the instrumentation helper.
        if (stamp == null) {
            return;
        }
        ViewArticleCommiter commiter = new ViewArticleCommiter(stamp, ZhiyueApplication.instance.getZhiyueModel());
        NBSAsyncTaskInstrumentation.execute(commiter, new Void[0]);
    }

    /**
     * 话题跟踪数据提交
     * @param stamp
     */
    public static void clipViewCommit(ViewClipCommiter.IViewClipStamp stamp) {
        // Same flow as articleViewCommit, but with the clip commiter and its stamp type.
        if (stamp == null) {
            return;
        }
        ViewClipCommiter commiter = new ViewClipCommiter(stamp, ZhiyueApplication.instance.getZhiyueModel());
        NBSAsyncTaskInstrumentation.execute(commiter, new Void[0]);
    }

    /**
     * 通用公共行为的跟踪数据更新
     * @param stamp
     */
    public static TraceActionStamp traceActionUpdata(TraceActionStamp stamp) {
        // The trace action manager decides what stamp to commit from the given one, so the
        // returned stamp may not be the object passed in.
        if (stamp == null) {
            return null;
        }
        ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        TraceActionStamp commitStamp = zhiyueModel.getTraceActionManager().upDataTraceActionStamp(stamp);
        return commitStamp;
    }

    /**
     * 通用公共行为的跟踪数据提交
     * @param stamp
     */
    public static void traceActionCommit(TraceActionStamp stamp) {
        // The update must run before the commit, because the commiter is built from the stamp the
        // manager returns, not from the caller's original stamp.
        if (stamp == null) {
            return;
        }
        TraceActionStamp commitStamp = traceActionUpdata(stamp);
        TraceActionCommiter commiter = new TraceActionCommiter(commitStamp, ZhiyueApplication.instance.getZhiyueModel());
        NBSAsyncTaskInstrumentation.execute(commiter, new Void[0]);
    }

    /**
     * 通用公共行为的跟踪数据提交，检查跟踪数据
     * @param true_stamp 传入的要提交的实时跟踪对象（内有真实设置数据）
     */
    public static TraceActionStamp traceActionCheck(TraceActionStamp true_stamp) {
        // Looks up the stored stamp for the same group and returns that stored stamp, not the
        // argument. It throws RuntimeException if no stamp is stored or its entry is blank.
        if (true_stamp == null) {
            return null;
        }
        ZhiyueModel zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
        TraceActionStamp check_stamp = zhiyueModel.getTraceActionManager().getTraceActionStamp(true_stamp.getGroup());
        if (check_stamp == null || StringUtils.isBlank(check_stamp.getEntry())) {
            throw new RuntimeException("怎么可能");
        }
        return check_stamp;
    }

    /**
     * EC_ entrance codes are ints and CE_ control codes are strings. Both end up as the ec and ce
     * fields of the SPRK string built by collectGoodsEntrance.
     */
    public class EntranceCode {
        //入口码
        public static final int EC_COLUMN_ARTICLE_LIST = 1;//栏目 =》列表 入口
        public static final int EC_ARTICLE_LINK = 2;    //文章=》链接
        public static final int EC_ARTICLE_TOP_GROUP = 3;//文章中 社区
        public static final int EC_SQUARE_PIC = 4;//用户广场 ==》图片入口
        public static final int EC_SQUARE_PIC_ARTICLE = 5;//用户广场’‘图片‘’=‘》文章
        public static final int EC_COLUMN_PIC = 6;//栏目 ==》图片入口
        public static final int EC_COLUMN_PIC_ARTICLE = 7;//栏目’‘图片‘’=‘》文章
        public static final int EC_ARTICLE_TOP = 8;//文章=》头条说区域
        public static final int EC_ARTICLE_TOP_ARTICLE = 9;//文章‘’头条说‘’=》头条文章
        public static final int EC_STREET_SELECTION = 10;//逛街频道 =》精选
        public static final int EC_STREET_GROUP = 11;//逛街频道 ==》圈子里的商品
        public static final int EC_STREET_COLUMN_LIST = 12;//逛街频道 ==》栏目的商品
        public static final int EC_GROUP_FIRST_PAGE = 13;//圈子首页
        public static final int EC_GROUP_COLUMN_LIST = 14;//圈子栏目 ==》列表
        public static final int EC_SHOP_LIST = 15;//购物车详情里面的物品
        public static final int EC_USER_INFO_CENTER = 16;//用户个人中心中的订单
        public static final int EC_PUSH_ARTICLE = 17;//推送的文章
        public static final int EC_SQUARE_STREET = 18;//逛街的入口
        public static final int EC_SQUARE_GROUP = 19;//圈子的入口


        //控件码
        public static final String CE_ENTRANCE_SHOPE_DETAIL = "1";//文章列表->商品详情
        public static final String CE_CLICK_NOTIFY_ME = "2";//点击通知我

        public static final String CE_CLICK_RIGHT_NOW_BUY = "3";//点击立即购买
        public static final String CE_CLICK_MAKE_SURE_BUY = "4";//点击确定购买
        public static final String CE_TEST_PHONE = "5";      //输入注册手机号
        public static final String CE_CHOOSE_ONLINE_BUY_SELF = "6";    //选择在线购买 自提
        public static final String CE_CHOOSE_GOODS_BUY_SELF = "7";   //选择到店购买 自提

        public static final String CE_CHOOSE_ONLINE_BUY = "8";   //选择在线购买 正常
        public static final String CE_CHOOSE_GOODS_BUY = "9";  //选择到店购买 正常
        public static final String CE_INPUT_CODE_SUCCESS = "10";    //验证码输入ok
        public static final String CE_INPUT_CODE_FAILED = "11";   //验证码输入有误

        public static final String CE_WEIXIN_BUY = "12";     //选择微信购买
        public static final String CE_ZHIFUBAO_BUY = "13";   //选择支付宝购买
        public static final String CE_BUY_SUCCESS = "14";      //订单支付成功
        public static final String CE_BUY_FAILED = "15";    //订单支付失败
        public static final String CE_CLICK_BIG_PIC = "16";  //点击商品大图
        public static final String CE_CLICK_SHOPE_PROMISE = "17";  //点击商品保障
        public static final String CE_CLICK_SHOPE_PORTRAIT = "18"; //点击商品分享好友（已登陆）
        public static final String CE_CLICK_SHOPE_NOT_PORTRAIT = "19"; //点击商品分享好友（没登陆）
        public static final String CE_CLICK_SHARE_FREE = "20";      //点击免费分享
        public static final String CE_CLICK_SHARE_WEIXIN_FRIEND = "21";    //分享到微信朋友圈
        public static final String CE_CLICK_SHARE_FRIEND = "22";          //分享给朋友
        public static final String CE_CLICK_COUPON_CODE = "23";            //点击优惠券
        public static final String CE_CLICK_SHOPE_APPRAISE = "24";      //点击商品评论区域
        public static final String CE_CLICK_ALL_SHOPE_APPRAISSE = "25";//点击全部评价
        public static final String CE_CLICK_PRE_SALE_CONSULT = "26";   //点击售前咨询统计
        public static final String CE_CLICK_ALL_CONSULT = "27";    //点击全部咨询统计
        public static final String CE_CLICK_COMMANDER_DECLARATION = "28"; //点击专员宣言
        public static final String CE_CLICK_FRIEND_TEST_GOODS = "29";
        public static final String CE_CLICK_FRIEND_1 = "30";//好友头像
        public static final String CE_CLICK_FRIEND_2 = "31";//好友头像
        public static final String CE_CLICK_FRIEND_3 = "32";//好友头像
        public static final String CE_CLICK_FRIEND_4 = "33";//好友头像
        public static final String CE_CLICK_FRIEND_5 = "34";//好友头像
        public static final String CE_CLICK_GROUP_DESC = "35"; //点击圈子
        public static final String CE_CLICK_CANCLE_NOTIFY_ME = "37";//取消订阅
    }


    /**
     * model.feedView runs in the task's background query. Nothing is written to the result, so
     * callers get no outcome back. The action argument is meant to take FEED_VIEW_ACTION_SHOW or
     * FEED_VIEW_ACTION_CLICK.
     */
    public static void feedView(final String feedId, final String position, final String type, final String id, final String action) {
        new GenericAsyncTask<String>(){
            @Override
            protected void query(Result result) throws Exception {
                ZhiyueApplication.getApplication().getZhiyueModel().feedView(feedId, position, type, id, action);
            }
        }.execute(new Void[0]);
    }


    /**
     * Values are single bits, matched against the trace setting in checkTraceEnable. A new type
     * needs its own unused power of two so that masks stay distinct.
     */
    public enum TraceOpEnableType {

        GOOD(1),
        L2(2);
        private int value = 0;

        private TraceOpEnableType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Enum constants are shared across the process, so calling this changes which bit every
         * later checkTraceEnable call tests for that type.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * The value becomes the second field of the L2 trace string.
     */
    public enum TraceOpL2Group {
        GRAB("grab");

        private String value = "";

        private TraceOpL2Group(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Changing the value alters the group name in every later L2 string.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * The value becomes the third field of the L2 trace string, after the group.
     */
    public enum TraceOpL2GroupFunc {
        NEW("new"),
        WITHDRAW("withdraw"),
        CONTACT("contact");

        private String value = "";

        private TraceOpL2GroupFunc(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * As with the group, a change here applies to all later L2 strings that use this constant.
         */
        public void setValue(String value) {
            this.value = value;
        }

    }


}
