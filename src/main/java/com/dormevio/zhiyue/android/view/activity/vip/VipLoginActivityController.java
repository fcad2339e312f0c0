/*
 * Drives the VIP login screen: it reads the header and form views, wires a phone-and-password
 * login controller and a social-login controller to them, and turns their outcomes and returning
 * activity results into one completed sign-in. Any successful route, whether form, QQ, other
 * social logins, WeChat, registration, phone binding or help, ends in reloadUser or loginSuccess.
 * reloadUser fetches the vendor data remotely. When the user has no gender yet, it sends them to
 * profile editing first. onCreate must run before the other methods, because it sets the
 * application, the view fields and lastUserId that they all read. successLogin is set on success
 * and decides the result code that finish reports.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder;
import com.dormevio.zhiyue.android.utils.StatisticalUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.fixnav.NavPages;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.ayncio.UserBind;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.slidingmenu.lib.SlidingMenu;
import com.tencent.tauth.Tencent;

/**
 * 登录界面逻辑
 */
public class VipLoginActivityController extends ActivityController implements View.OnClickListener {
    /**
     * Set in onCreate and null before it; every other method reads the shared application and
     * model through this field.
     */
    private ZhiyueApplication application;
    private AutoHideSoftInputEditView etUserName;
    private AutoHideSoftInputEditView etPassword;
    private ImageView ivPwIsVisible;
    private SlidingMenu menu;
    private Button btnLogin;
    private SnsLoginViewContrller snsLoginViewContrller;
    /**
     * Created in login() and used again when the help screen returns a phone number and password
     * to sign in with.
     */
    private VipLoginViewController vipVipLoginViewContrller;

    private TextView hintMsg;
    private ViewGroup laySnsLogin;
    private TextView btnHelp;
    private ProgressBar headerProgress;

    /**
     * finish reports one of these two codes as the activity result; RESULT_CODE_LOGIN is also the
     * code this controller expects back from the user-login request.
     */
    public static final int RESULT_CODE_LOGIN = 1;
    public static final int RESULT_CODE_UNLOGIN = 2;

    /**
     * The first six codes are shifted by requestCodeBase in the four-argument constructor, and the
     * rest stay fixed. For example, with base 1000 the Sina code becomes 1001 and END becomes
     * 1005, while HELP stays 6 and REGISTER stays 100.
     */
    private int ACTIVITY_REQUESTCODE_LOGIN_BEGIN = 0;
    private int ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO = 1;
    private int ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO = 2;
    private int ACTIVITY_REQUESTCODE_LOGIN_QQ = 3;
    private int ACTIVITY_REQUESTCODE_LOGIN_RENREN = 4;
    private int ACTIVITY_REQUESTCODE_LOGIN_END = 5;
    private int Activity_REQUESTCODE_HELP = 6;
    private int ACTIVITY_REQUESTCODE_REGISTER = 100;
    private int ACTIVITY_REQUESTCODE_USER_LOGIN = 101;
    private int ACTIVITY_REQUESTCODE_SNS_BIND_PHONE = 102;
    private int ACTIVITY_REQUESTCODE_UPDATE_USERINFO = 103;

    /**
     * Set only by loginSuccess and read by finish to choose between RESULT_CODE_LOGIN and
     * RESULT_CODE_UNLOGIN.
     */
    private boolean successLogin = false;
    /** The user signed in when the screen opened: a sign-in clears the lists and drops this user's counts. */
    private String lastUserId;
    boolean created = false;
    /**
     * Written in onResume from the navigation context; it keeps its old value when the resume
     * arguments are not a LoginContext.
     */
    boolean needMoreBtn = false;
    private Fragment fragment;
    /**
     * Stays 0 for the one-argument constructor. A nonzero base also hides the header's left button
     * in initTitle.
     */
    private int requestCodeBase = 0;

    public interface LoginSuccessCallback {

        public void onSuccess();
    }

    /**
     * By default a successful sign-in sets RESULT_OK and closes the activity. A caller can replace
     * this, or pass null, which loginSuccess tolerates.
     */
    LoginSuccessCallback loginSuccessCallback = new LoginSuccessCallback() {

        public void onSuccess() {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    };

    public VipLoginActivityController(Activity activity) {
        super(activity, null);
    }

    public VipLoginActivityController(Activity activity, View root, int requestCodeBase, Fragment fragment) {
        super(activity, root);
        this.requestCodeBase = requestCodeBase;
        ACTIVITY_REQUESTCODE_LOGIN_BEGIN = requestCodeBase + ACTIVITY_REQUESTCODE_LOGIN_BEGIN;
        ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO = requestCodeBase + ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO;
        ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO = requestCodeBase + ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO;
        ACTIVITY_REQUESTCODE_LOGIN_QQ = requestCodeBase + ACTIVITY_REQUESTCODE_LOGIN_QQ;
        ACTIVITY_REQUESTCODE_LOGIN_RENREN = requestCodeBase + ACTIVITY_REQUESTCODE_LOGIN_RENREN;
        ACTIVITY_REQUESTCODE_LOGIN_END = requestCodeBase + ACTIVITY_REQUESTCODE_LOGIN_END;
        this.fragment = fragment;
    }

    public VipLoginActivityController(Activity activity, View root, int requestCodeBase) {
        this(activity, root, requestCodeBase, null);
    }

    /**
     * initTitle must run before login because it fills headerProgress, which login hands to both
     * view controllers. The default phone is taken from the intent's PHONE extra first, then from
     * the stored user phone, and otherwise is null.
     */
    public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
        super.onCreate(savedInstanceState, inputArgs);

        if (isNeedSlideMenu()) {
            menu = new MenuSetter(getActivity()).initSlidingMenu(0);
        }

        application = ZhiyueApplication.getApplication();
        // Captured before any sign-in can happen, so loginSuccess can pass the previous user's id
        // to clearOnUserChanged.
        lastUserId = application.getZhiyueModel().getUserId();
        String phone = ViewUtils.revertPhoneNum(application.getUserSettings().getUserPhone());
        String defaultPhone = getActivity().getIntent().getStringExtra("PHONE");
        initTitle();
        findView();
        if (StringUtils.isNotBlank(defaultPhone)) {
            //do nothing
        } else if (StringUtils.isNotBlank(phone)) {
            defaultPhone = phone;
        } else {
            defaultPhone = null;
        }

        login(defaultPhone);
        created = true;
        return true;
    }

    /**
     * Wires both login routes to the views found earlier. The social controller is not kept in a
     * field. QQ success calls reloadUser directly, while the other providers report back through
     * onActivityResult using the request codes passed here.
     */
    private void login(String defaultPhone) {
        VipLoginViewController.LoginView loginView = new VipLoginViewController.LoginView(etUserName, etPassword,
                btnLogin, ivPwIsVisible, hintMsg, headerProgress);
        loginView.setDefaultPhone(defaultPhone);
        vipVipLoginViewContrller = new VipLoginViewController(getActivity(), loginView, application);
        vipVipLoginViewContrller.setLoginSuccessCallback(new VipLoginViewController.LoginSuccessCallback() {

            public void onSuccess() {
                // The typed password is cleared before the shared success steps run.
                etPassword.setText("");
                loginSuccess();
            }
        });

        SnsLoginViewContrller.SnsLoginView snsLoginView = new SnsLoginViewContrller.SnsLoginView(getActivity(),
                laySnsLogin, application.getZhiyueModel(),
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        new SnsLoginViewContrller(getActivity(), snsLoginView, headerProgress,
                ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO, ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO,
                ACTIVITY_REQUESTCODE_LOGIN_QQ, new SnsLoginViewContrller.QQLoginCallback() {

                    public void onSuccess() {
                        reloadUser();
                    }
                }, ACTIVITY_REQUESTCODE_LOGIN_RENREN, ACTIVITY_REQUESTCODE_SNS_BIND_PHONE);
    }

    private void findView() {
        etUserName = (AutoHideSoftInputEditView) findViewById(R.id.username);
        etPassword = (AutoHideSoftInputEditView) findViewById(R.id.password);
        btnLogin = (Button) findViewById(R.id.btn_login_in_fragment);

        ivPwIsVisible = (ImageView) findViewById(R.id.iv_ful_visible);
        hintMsg = (TextView) findViewById(R.id.hint_msg);
        laySnsLogin = (ViewGroup) findViewById(R.id.lay_root_sns_login);
        btnHelp = (TextView) findViewById(R.id.clickable_text_forget_password);
        btnHelp.setOnClickListener(this);
    }

    private void initTitle() {
        headerProgress = (ProgressBar) findViewById(R.id.header_progress);

        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        TextView btnHeaderRight = (TextView) findViewById(R.id.btn_header_right_0);

        headerTitle.setText("登录");
        btnHeaderRight.setText("去注册");
        btnHeaderRight.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                VipRegisterActivity.startForResult(getActivity(), ACTIVITY_REQUESTCODE_REGISTER);
            }
        });

        // A nonzero base hides the header's left button; the one-argument constructor leaves it
        // visible.
        if (requestCodeBase != 0) {
            findViewById(R.id.btn_header_left).setVisibility(View.GONE);
        }

    }

    public void btnActionHeaderRight0() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clickable_text_forget_password:
                LoginHelpActivity.startForResult(getActivity(), Activity_REQUESTCODE_HELP);
                break;
        }
    }

    public void setLoginSuccessCallback(LoginSuccessCallback loginSuccessCallback) {
        this.loginSuccessCallback = loginSuccessCallback;
    }

    public LoginSuccessCallback getLoginSuccessCallback() {
        return loginSuccessCallback;
    }


    /**
     * Tells the application the user changed, clears data tied to the previous user id, and copies
     * the new avatar and phone into the user settings. Then it marks success and runs the
     * callback. It can be reached from the form, reloadUser, registration, help and
     * profile-editing results.
     */
    private void loginSuccess() {
        application.onUserChanged();
        application.getZhiyueModel().clearOnUserChanged(lastUserId);

        // 加载用户头像

        String userAvatar = application.getZhiyueModel().getUserAvatar();
        application.getUserSettings().setUserAvatar(userAvatar);
        application.getUserSettings().setUserPhone(application.getZhiyueModel().getUser().getPhone());

        successLogin = true;
        if (loginSuccessCallback != null) {
            loginSuccessCallback.onSuccess();
        }
        notice("登录成功");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This fixed request code is forwarded to Tencent.onActivityResultData with no listener.
        // The checks below still run for it.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
        // The bounds are exclusive. With base 0, codes 1 to 4 qualify: Sina, Tengxun, QQ and
        // Renren. The trace code stays unknown unless the result is RESULT_OK.
        if (requestCode > ACTIVITY_REQUESTCODE_LOGIN_BEGIN && requestCode < ACTIVITY_REQUESTCODE_LOGIN_END) {
            String traceActionCode = TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN;
            if (getActivity().RESULT_OK == resultCode) {
                reloadUser();
                traceActionCode = TraceActionCommiterBuilder.ERROR_CODE_OK;
            } else if (resultCode == 10) {
                AuthDeduplicateDialog dialog = new AuthDeduplicateDialog(getActivity());
                dialog.show();
            } else if (resultCode == 11) {
                // The target id goes to the phone-binding screen, whose RESULT_OK returns through
                // the SNS_BIND_PHONE branch below and reloads the user.
                String uid = data.getStringExtra("TARGET_ID");
                VipSnsLoginBindPhoneVerifyActivity.startForResult(getActivity(), uid, ACTIVITY_REQUESTCODE_SNS_BIND_PHONE);
            }

            // Only the Sina, Tengxun and Renren codes record an authorization trace here; the QQ
            // code falls through without one.
            if (ACTIVITY_REQUESTCODE_LOGIN_SINA_WEIBO == requestCode) {
                StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
                        TraceActionCommiterBuilder.RegActionType.AUTHRES, Vender.SINA_WEIBO_TAG, traceActionCode));
            } else if (ACTIVITY_REQUESTCODE_LOGIN_TENGXUN_WEIBO == requestCode) {
                StatisticalUtil
                        .traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
                                TraceActionCommiterBuilder.RegActionType.AUTHRES, Vender.TENGXUN_WEIBO_TAG,
                                traceActionCode));
            } else if (ACTIVITY_REQUESTCODE_LOGIN_RENREN == requestCode) {
                StatisticalUtil.traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
                        TraceActionCommiterBuilder.RegActionType.AUTHRES, Vender.RENREN_TAG, traceActionCode));
            }
        } else if (requestCode == ACTIVITY_REQUESTCODE_REGISTER) {
            if (getActivity().RESULT_OK == resultCode) {
                reloadUser();
            }
        } else if (requestCode == ACTIVITY_REQUESTCODE_USER_LOGIN) {
            // This request reports success with RESULT_CODE_LOGIN (1), not Activity.RESULT_OK.
            if (resultCode == RESULT_CODE_LOGIN) {
                loginSuccess();
            }
        } else if (requestCode == ACTIVITY_REQUESTCODE_SNS_BIND_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                reloadUser();
            }
        } else if (requestCode == Activity_REQUESTCODE_HELP && resultCode == 10) {
            if (data != null) {
                String password = data.getStringExtra("password");
                String phoneNum = data.getStringExtra("PHONE_NUM");
                vipVipLoginViewContrller.login(phoneNum, password);
            }
        } else if (requestCode == Activity_REQUESTCODE_HELP && resultCode == 11) {
            loginSuccess();
        } else if (requestCode == ACTIVITY_REQUESTCODE_UPDATE_USERINFO && resultCode == Activity.RESULT_OK) {
            loginSuccess();
            QQSession qqSession = application.getQqSession();
            if (qqSession != null) {
                qqSession.restoreQQToken(getActivity());
            }
        }
    }

    /**
     * Shows progress and loads vendors from the remote source, then hides progress in the
     * callback. If the user is missing or has a blank gender, the profile editor opens with
     * UPDATE_USERINFO, and the login is completed when it returns RESULT_OK. Otherwise the login
     * completes at once.
     */
    public void reloadUser() {
        headerProgress.setVisibility(View.VISIBLE);
        new VenderLoader(application.getZhiyueModel(), ContentProviderTemplateMethod.ExcuteType.REMOTE,
                application.isNav(), application.isFixNav()).setCallbak(new VenderLoader.Callbak() {

            public void handle(Vendors newVendors) {
                headerProgress.setVisibility(View.GONE);

                if (newVendors.getUser() == null
                        || StringUtils.isBlank(newVendors.getUser().getGender())) { // 判断是否完善资料
                    VipEditUserInfoActivity.start(getActivity(), newVendors.getUser(), ACTIVITY_REQUESTCODE_UPDATE_USERINFO);
                } else {
                    loginSuccess();
                    QQSession qqSession = application.getQqSession();
                    if (qqSession != null) {
                        qqSession.restoreQQToken(getActivity());
                    }
                }
            }
        }).execute();
    }

    /**
     * Only sets the result code from successLogin; it does not close the activity.
     */
    public void finish() {
        getActivity().setResult(successLogin ? RESULT_CODE_LOGIN : RESULT_CODE_UNLOGIN);
    }



    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean isCreated() {
        return created;
    }

    @Override
    public void onResume(Object inputArgs, boolean skipCreate) {
        // A pending WeChat token in the user manager is used once. It is handed to wxLogin and
        // then reset, so a later resume does not bind it again.
        ZhiyueModel zhiyueModel = application.getZhiyueModel();
        String wxToken = zhiyueModel.getUserManager().getWeiXinToken();
        if (StringUtils.isNotBlank(wxToken)) {
            wxLogin(wxToken);
            zhiyueModel.getUserManager().setWeiXinToken("");
        }

        // needMoreBtn becomes true only when the previous navigation type was VIPCENTER.
        if (inputArgs != null && inputArgs instanceof NavPages.LoginContext) {
            Navigation.NavType type = ((NavPages.LoginContext) inputArgs).oldType;
            if (type == Navigation.NavType.VIPCENTER) {
                needMoreBtn = true;
            } else {
                needMoreBtn = false;
            }
        }
    }

    /**
     * Returns without any message when the vendors, the WeChat vendor, its key, or a non-blank
     * token and secret are missing. This local application hides the field of the same name.
     */
    private void wxLogin(final String wxToken) {
        ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
        ZhiyueModel zhiyueModel = application.getZhiyueModel();

        Vendors vendors = zhiyueModel.getVendors();
        if (vendors == null) {
            return;
        }

        Vender vender = vendors.getVendor(Vender.WEIXIN_TAG);
        if (vender == null) {
            return;
        }

        if (vender.getKey() == null) {
            return;
        }
        if (!StringUtils.isNotBlank(vender.getKey().getToken())
                || !StringUtils.isNotBlank(vender.getKey().getSecret())) {
            return;
        }

        final String wxKey = vender.getKey().getToken();
        String wxSecret = vender.getKey().getSecret();
        // The stored secret goes through StringUtils.decodeSecret with the vendor token as its
        // second argument before binding.
        wxSecret = StringUtils.decodeSecret(wxSecret, wxKey);

        UserBind userBind = new UserBind(zhiyueModel);
        // onBeginBind shows progress and handle hides it. An exception or a null BindUser shows
        // login_fail and records an unknown-result trace. Otherwise an OK trace is recorded and
        // reloadUser continues to profile editing or loginSuccess.
        userBind.bind(Vender.WEIXIN_TAG, wxKey, wxSecret, wxToken, new UserBind.Callback() {

            @Override
            public void onBeginBind() {
                headerProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void handle(Exception e, BindUser bindUser) {
                headerProgress.setVisibility(View.GONE);

                if (e != null || bindUser == null) {
                    notice(R.string.login_fail);
                    StatisticalUtil
                            .traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
                                    TraceActionCommiterBuilder.RegActionType.AUTHRES, Vender.WEIXIN_TAG,
                                    TraceActionCommiterBuilder.ERROR_CODE_UNKNOWN));
                } else {
                    StatisticalUtil
                            .traceActionCommit(TraceActionCommiterBuilder.buildRegActionStamp(
                                    TraceActionCommiterBuilder.RegActionType.AUTHRES, Vender.WEIXIN_TAG,
                                    TraceActionCommiterBuilder.ERROR_CODE_OK));

                    reloadUser();
                }
            }
        });
    }

    @Override
    public void onReEntry() {
        super.onReEntry();
    }

}
