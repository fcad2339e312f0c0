/*
 * Handles the register JS API, which takes no parameters: an anonymous user is sent to the VIP
 * registration screen for a result, while a signed-in user only sees a notice. When any activity
 * result arrives and the user is no longer anonymous, the web view reloads its current URL with
 * the app's web view headers.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.vip.VipRegisterActivity;

public class RegisterJsApi extends JsApi{

    static int PARA_COUNT = 0;
    Activity activity;
    WebView webView;
    int request_code_register;
    public RegisterJsApi(Activity activity,int request_code_register,WebView webView) {
        super("register", PARA_COUNT);
        this.activity=activity;
        this.request_code_register=request_code_register;
        this.webView=webView;
    }

    @Override
    public void doJsApi() {

        final ZhiyueApplication zhiyueApplication = ZhiyueApplication.getApplication();
        // A null model falls to the else branch and shows the already-logged-in notice.
        if(zhiyueApplication.getZhiyueModel()!=null&&zhiyueApplication.getZhiyueModel().isUserAnonymous()){
            VipRegisterActivity.startForResult(activity, request_code_register);
        }else{
            Notice.notice(activity,"您已登录，不能进行注册操作");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are not checked; the reload depends only on the current login
        // state.
        if(ZhiyueApplication.getApplication()!=null&&ZhiyueApplication.getApplication().getZhiyueModel()!=null&&!ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous()){
            if(webView!=null){
                String url=webView.getUrl();
				// 刷新网页
                webView.loadUrl(url, ZhiyueApplication.getApplication().getWebviewHeader());
            }
        }

    }
}
