/*
 * Runs ShareToSNSAction.shareToWX for a grab-type share and records what it sends to WeChat. A
 * hand-written IWXAPI reports the app as installed and keeps each request. The test then checks
 * that exactly one request went out and that its message description is the share's own short
 * text.
 */
package com.dormevio.zhiyue.android.utils.Share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a share hands to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareToSNSActionTest {

    /**
     * Receives every request passed to sendReq, so the test can count and inspect them. JUnit
     * creates a new test instance for each method, so the list starts empty for each test.
     */
    private final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

    @Test
    public void grabSharedToAWeChatChatWithoutDetailSaysItsShareText() {
        ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
        // buildMessageBody is overridden to return an empty string, so the description cannot come
        // from a message body. The test expects it to equal the fifth constructor argument,
        // "抢楼赢红包", instead.
        ShareInfo shareInfo = new ShareInfo(null, "周末抢楼赢红包", "a1", "", "抢楼赢红包", 0,
                "http://share/a1", null, null, ShareInfo.SHARE_TYPE_GRAB, "", null, "知乐") {
            public String buildMessageBody() {
                return "";
            }
        };
        ShareToSNSAction action = new ShareToSNSAction(application, application, shareInfo,
                ShareToSNSAction.SHARE_TAG_GRAB, null, 1);
        // wxApi is replaced after construction, so shareToWX talks to this object and not to
        // whatever the constructor set up.
        action.wxApi = new IWXAPI() {
            public boolean registerApp(String appId) {
                return false;
            }

            public boolean isWXAppInstalled() {
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }

            public boolean sendReq(BaseReq req) {
                // The cast makes the test fail with a ClassCastException if shareToWX sends any
                // request type other than SendMessageToWX.Req.
                sent.add((SendMessageToWX.Req) req);
                return false;
            }
        };

        action.shareToWX(false);

        assertEquals(1, sent.size());
        assertEquals("抢楼赢红包", sent.get(0).message.description);
    }
}
