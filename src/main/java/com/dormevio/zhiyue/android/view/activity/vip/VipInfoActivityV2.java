/*
 * Shows and edits the signed-in user's profile: avatar, name, gender, birthday, region, address,
 * level, phone, password, description, linked social accounts and, when enabled, a
 * service-provider address and description. onCreate reads the user from ZhiyueModel through a
 * chain of load and init methods, and each of them fills one row and sets its click listener. Most
 * edits open another screen and come back through onActivityResult, which updates the model or the
 * view and often calls application.onUserChanged(). Gender and birthday are saved here with
 * GenericAsyncTask calls instead. A scheme extra, ACTION_TYPE, can open the avatar, nickname or
 * birthday editor automatically shortly after start.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.LocationAddressInfoMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderLocationPatchMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.ImageCrop;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.NumberUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProductEditAddrActivity;
import com.dormevio.zhiyue.android.view.activity.sns.SNSBindAdapter;
import com.dormevio.zhiyue.android.view.ayncio.ChangeAvatarTask;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.Login;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.MDDatePickerDialogV2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each request code below has its own branch in onActivityResult, so a new code must not reuse a
 * value already taken by another.
 */
public class VipInfoActivityV2 extends FrameActivity implements FrameActivity.FrameHeader1btn {
    /**
     * A custom result code, not Activity.RESULT_OK (-1), expected back from the rename,
     * description and address screens.
     */
    public static final int OK_REUSLT = 1;
    /**
     * Result set by logOutCallback, so the caller can tell a logout apart from a normal close.
     */
    public static final int LOG_OUT_RESULT = 2;

    ImageView avatarImageView;

    TextView userNameView;

    /**
     * Intent extra key; its value is compared against LinkJumper.AppLinkType values in doAction.
     */
    public static final String ACTION_TYPE = "ACTION_TYPE";

    ZhiyueApplication application;

    ZhiyueModel zhiyueModel;

    /**
     * Handed to PictureDialogController, so camera results come back to onActivityResult under
     * this code.
     */
    private static final int TAKE_PICTURE_FLAG = 6;

    /**
     * Handed to PictureDialogController, so gallery results come back to onActivityResult under
     * this code.
     */
    private static final int PEEK_PICTURE_FLAG = 7;

    /**
     * Request code for the square crop started after a picture is chosen; its result holds the
     * final avatar.
     */
    private static final int REQUEST_CODE_CHANGE_AVATAR = 8;

    private static final int REQUEST_CODE_CHANGE_REGION = 9;

    private static final int REQUEST_CODE_CHANGE_ADDR = 11;

    private int AVATAR_SIZE = 123;

    public static final int REQUEST_CODE_CHANGE_NAME = 1;

    private int ACTIVITY_REQUESTCODE_EDIT_DESC = 10;

    private int ACTIVITY_REQUESTCODE_BIND_PHONE = 100;

    private int ACTIVITY_REQUESTCODE_CHANGE_PASSWORD = 101;

    private int ACTIVITY_REQUESTCODE_BINDSINA = 201; // 绑定新浪

    private int ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO = 202; // 绑定腾讯微博

    private int ACTIVITY_REQUESTCODE_BIND_QQ = 203; // 绑定qq

    private int ACTIVITY_REQUESTCODE_BIND_RENREN = 204; // 绑定人人

    private int ACTIVITY_REQUESTCODE_EDIT_SERVICE_ADDR = 301;

    private int ACTIVITY_REQUESTCODE_EDIT_SERVICE_DESC = 302;

    SNSBindAdapter snsBindAdapter;

    PictureDialogController pictureDialogController;

    PictureDialogBuilder pictureDialogBuilder;

    private TextView tvBirth;
    private RadioButton rbBoy;
    private RadioButton rbgirl;
    private LinearLayout llServiceAddr;
    private LinearLayout llServiceDesc;
    private TextView tvServiceAddr;
    private TextView tvServiceDesc;
    private ServiceAccountAsync serviceAccountAsync;
    private MDDatePickerDialogV2 datePickerDialog;

    /**
     * Month and day of the last parsed birthday, both 1 when none is set; changeBirth uses them to
     * preselect the picker.
     */
    private int month;
    private int day;

    Calendar startCalendar = Calendar.getInstance();
    Calendar curCalendar = Calendar.getInstance();

    public static void start(Context context) {
        Intent intent = new Intent(context, VipInfoActivityV2.class);
        context.startActivity(intent);
    }

    /**
     * The actionType string is stored under ACTION_TYPE, and onCreate schedules doAction when it
     * is not blank.
     */
    public static void start(Context context, String actionType) {
        Intent intent = new Intent(context, VipInfoActivityV2.class);
        intent.putExtra(ACTION_TYPE, actionType);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with a request code; finish() or logOutCallback decide which result the
     * caller gets.
     */
    public static void startForResult(Activity context, int requestcode) {
        Intent intent = new Intent(context, VipInfoActivityV2.class);
        context.startActivityForResult(intent, requestcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any load method below, since each of them calls
        // findViewById on it.
        setContentView(R.layout.vip_info_v2);

        super.initSlidingMenu();


        application = (ZhiyueApplication) getApplicationContext();
        zhiyueModel = application.getZhiyueModel();

        String addrText = application.getAddrText();
        if (!StringUtils.isBlank(addrText)) {
            TextView addrNameView = (TextView) findViewById(R.id.addr_text);
            addrNameView.setText(addrText);
        }

        // This also builds pictureDialogBuilder, which doAction needs for the avatar action, so it
        // must run before that action fires.
        loadAvatarAndName();

        loadGenderAndBirth(); // 加载性别和生日

        // 加载地区
        loadUserRegion();

        // A blank phone shows the bind flow and hides the password row; otherwise the number is
        // shown and the password row can be used.
        if (StringUtils.isBlank(zhiyueModel.getUser().getPhone())) {
            onPhoneUnbind();
        } else {
            onPhoneBind(zhiyueModel.getUser().getPhone());
        }

        // 加载简介
        initUserDesc();

        // 加载地址
        loadUserAddr();

        // 加载用户等级
        loadUserLevel();

        // 加载服务相关
        loadServiceInfo();

        ListView listView = (ListView) findViewById(R.id.profile_info_sns_list);
        listView.setVisibility(View.VISIBLE);
        snsBindAdapter = new SNSBindAdapter(application, zhiyueModel, getActivity(),
                ACTIVITY_REQUESTCODE_BINDSINA, ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO,
                ACTIVITY_REQUESTCODE_BIND_QQ, ACTIVITY_REQUESTCODE_BIND_RENREN, null);

        listView.setAdapter(snsBindAdapter);
        // The list height is set from its children, so every row of the list shows inside the
        // outer ScrollView.
        ViewUtils.setListViewHeightBasedOnChildren(listView);
        snsBindAdapter.notifyDataSetChanged();

        final ScrollView scrollView = (ScrollView) findViewById(R.id.body);
        // Posted so the scroll runs after layout, leaving the page at its top once the list has
        // been resized.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });

        // 根据Scheme进行操作
        Intent intent = getIntent();
        if (intent != null && StringUtils.isNotBlank(intent.getStringExtra(ACTION_TYPE))) {
            // The Handler is made on the main thread in onCreate, so doAction runs on the UI
            // thread 500 ms later, after the screen has been laid out.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doAction();
                }
            }, 500);
        }

    }

    /**
     * Reads the intent again and opens one editor by value: avatar opens the picture dialog, nick
     * opens the rename screen, and birth opens the date picker; any other value does nothing.
     */
    private void doAction() {
        Intent intent = getIntent();
        if (intent != null && StringUtils.isNotBlank(intent.getStringExtra(ACTION_TYPE))) {
            String actionType = intent.getStringExtra(ACTION_TYPE);
            if (StringUtils.equals(actionType, LinkJumper.AppLinkType.avatar.getValue())) {// 修改头像
                // Guarded because the builder is only set by loadAvatarAndName; without it the
                // avatar action is skipped.
                if (pictureDialogBuilder != null) {
                    List<ImageDraftImpl> imgList = new ArrayList<>(0);
                    pictureDialogBuilder.show(false, 1, imgList);
                }
            } else if (StringUtils.equals(actionType, LinkJumper.AppLinkType.nick.getValue())) {// 修改昵称
                VipInfoRenameActivity.start(this, zhiyueModel.getUser().getName(),
                        0, REQUEST_CODE_CHANGE_NAME);
            } else if (StringUtils.equals(actionType, LinkJumper.AppLinkType.birth.getValue())) {// 设置生日
                changeBirth();
            }
        }
    }

    // 加载服务相关
    private void loadServiceInfo() {

        tvServiceAddr = (TextView) findViewById(R.id.tv_vi2_service_addr);
        tvServiceDesc = (TextView) findViewById(R.id.tv_vi2_service_desc);
        llServiceAddr = (LinearLayout) findViewById(R.id.ll_vi2_service_addr);
        llServiceDesc = (LinearLayout) findViewById(R.id.ll_vi2_service_desc);


        // The two service rows show only when the app clips exist and enable service providers;
        // otherwise both rows stay hidden.
        boolean isShow = false;
        ClipMetaList appClips = zhiyueModel.getAppClips();
        if (appClips != null && appClips.isEnableServiceProvider()) {
            isShow = true;
        }

        if (isShow) {
            // Both rows show before the request finishes and are hidden again in handle if the
            // fetch fails or returns no data.
            llServiceAddr.setVisibility(View.VISIBLE);
            llServiceDesc.setVisibility(View.VISIBLE);

            // Created only in this branch; the address-edit listener below is also set only here,
            // so serviceAccountAsync is always set before the request-301 result that uses it
            // arrives.
            serviceAccountAsync = new ServiceAccountAsync(application);
            serviceAccountAsync.getProvider(new GenericAsyncTask.Callback<ProviderRespMeta>() {

                @Override
                public void onBegin() {
                }

                @Override
                public void handle(Exception e, ProviderRespMeta result, int newCount) {
                    if (e != null || result == null || result.getData() == null) {
                        llServiceAddr.setVisibility(View.GONE);
                        llServiceDesc.setVisibility(View.GONE);
                    } else {

                        if (result.getData() != null) {
                            String description = result.getData().getDescription();
                            tvServiceDesc.setText(description);
                        }

                        // The address comes only from the first detail entry; an empty or missing
                        // list leaves the address text unchanged.
                        if (result.getData().getDetail() != null
                                && result.getData().getDetail().size() > 0) {

                            ProviderDetailMeta providerDetailMeta = result.getData().getDetail().get(0);
                            if (providerDetailMeta != null) {
                                String location_where = providerDetailMeta.getLocation_where();
                                tvServiceAddr.setText(location_where);
                            }
                        }
                    }
                }
            });

            // Results come back under ACTIVITY_REQUESTCODE_EDIT_SERVICE_ADDR, where the new
            // location is parsed and uploaded.
            llServiceAddr.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ServiceProductEditAddrActivity.startForResult(getActivity(), ACTIVITY_REQUESTCODE_EDIT_SERVICE_ADDR);
                }
            });

            llServiceDesc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the current text, trimmed, as the starting value; the edited text
                    // comes back under ACTIVITY_REQUESTCODE_EDIT_SERVICE_DESC.
                    VipServiceDescEditActivity.startForResult(getActivity(), tvServiceDesc.getText().toString().trim(), ACTIVITY_REQUESTCODE_EDIT_SERVICE_DESC);
                }
            });
        } else {
            llServiceAddr.setVisibility(View.GONE);
            llServiceDesc.setVisibility(View.GONE);
        }
    }

    // 性别选中后不能改
    private void updataGenderTips(final int checkedId) {
        // Maps the clicked id to the gender label shown in the confirmation, so the boy button
        // gives "男" and any other id gives "女".
        String gederText = checkedId == R.id.rb_vi2_gender_boy ? "男" : "女";
        String content = String.format("已选择%1$s", gederText);
        // Confirming saves the gender through updataGender; cancelling unchecks both buttons,
        // because the click has already checked one of them.
        CuttDialog.createConfirmDialog(getActivity(), getActivity().getLayoutInflater(), content, "性别选中后不能修改", "保存", new CuttDialog.ConfirmCallback() {

            @Override
            public void onClick(View v) {
                updataGender(checkedId);
            }
        }, new CuttDialog.ConfirmCallback() {

            @Override
            public void onClick(View view) {
                rbBoy.setChecked(false);
                rbgirl.setChecked(false);
            }
        });
    }

    // 修改性别
    private void updataGender(final int checkedId) {
        // The server value is "1" for the boy button and "2" for the girl button; any other id
        // sends no request and leaves result unset.
        new GenericAsyncTask<ResultMessage>() {

            @Override
            protected void query(Result result) throws Exception {
                switch (checkedId) {
                    case R.id.rb_vi2_gender_boy:// 男
                        result.result = zhiyueModel.updateUserGender("1");
                        break;
                    case R.id.rb_vi2_gender_girl:// 女
                        result.result = zhiyueModel.updateUserGender("2");
                        break;
                    default:
                        break;
                }
            }
        }.setCallback(new GenericAsyncTask.Callback<ResultMessage>() {

            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception e, ResultMessage result, int newCount) {
                if (e != null || result == null) {
                    notice("修改失败");
                } else {
                    // A result of 0 means the save worked: the matching button is checked and both
                    // buttons become unclickable, because the gender cannot change once set.
                    if (result.getResult() == 0) {
                        switch (checkedId) {
                            case R.id.rb_vi2_gender_boy:// 男
                                rbBoy.setChecked(true);
                                break;
                            case R.id.rb_vi2_gender_girl:// 女
                                rbgirl.setChecked(true);
                                break;
                            default:
                                break;
                        }
                        rbBoy.setClickable(false);
                        rbgirl.setClickable(false);
                        notice("保存成功");
                    }
                }
            }
        }).execute();
    }

    // 加载性别和生日
    private void loadGenderAndBirth() {
        User user = zhiyueModel.getUser();

        rbBoy = (RadioButton) findViewById(R.id.rb_vi2_gender_boy);// 男
        rbgirl = (RadioButton) findViewById(R.id.rb_vi2_gender_girl);// 女
        RadioGroup rgGender = (RadioGroup) findViewById(R.id.rg_vi2_gender);

        // Both buttons start locked; only the unset-gender branch below makes them clickable and
        // sets listeners.
        rbBoy.setClickable(false);
        rbgirl.setClickable(false);
        String gender = user.getGender();
        // The gender code matches the one written by updataGender: "1" checks the boy button and
        // "2" the girl button.
        if (StringUtils.equals(gender, "1")) {// 男
            rbBoy.setChecked(true);
            rbgirl.setChecked(false);
        } else if (StringUtils.equals(gender, "2")) {
            rbBoy.setChecked(false);
            rbgirl.setChecked(true);
        } else {// 未设置性别
            rbBoy.setChecked(false);
            rbgirl.setChecked(false);
            rbBoy.setClickable(true);
            rbgirl.setClickable(true);
            // A click only opens the confirmation dialog; nothing is saved until the user
            // confirms.
            rbBoy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    updataGenderTips(R.id.rb_vi2_gender_boy);
                }
            });

            rbgirl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    updataGenderTips(R.id.rb_vi2_gender_girl);
                }
            });
        }

        tvBirth = (TextView) findViewById(R.id.tv_vi2_birth);
        RelativeLayout rlBirth = (RelativeLayout) findViewById(R.id.rl_vi2_birth);

        // 设置生日
        showBirth(user);
        // The whole birthday row opens the picker, so the user can set a birthday even when
        // tvBirth is hidden.
        rlBirth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeBirth();
            }
        });

    }

    /**
     * The dialog is made once and reused, but the listener is replaced on each call. A pick is
     * saved as "month-day", so month 3 and day 7 give "3-7", the same format that showBirth
     * splits.
     */
    private void changeBirth() {
        if (datePickerDialog == null) {
            datePickerDialog = new MDDatePickerDialogV2(getActivity());
        }
        datePickerDialog.setDataSelectListener(new MDDatePickerDialogV2.DataSelectListener() {
            @Override
            public void onSelect(final int month, final int day) {
                final String newbirth = month + "-" + day;
                new GenericAsyncTask<ResultMessage>() {

                    @Override
                    protected void query(Result result) throws Exception {
                        result.result = zhiyueModel.updateUserBirth(newbirth);
                    }

                }.setCallback(new GenericAsyncTask.Callback<ResultMessage>() {
                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void handle(Exception e, ResultMessage result, int newCount) {
                        if (e != null || result == null) {
                            notice("修改失败");
                        } else {
                            if (result.getResult() == 0) {
                                // Redraws from the model's user, which also resets month and day
                                // for the next time the picker opens.
                                showBirth(zhiyueModel.getUser());
                                notice("保存成功");
                            }
                        }
                    }
                }).execute();
            }
        });

        // Opens with the month and day parsed by the last showBirth call, or 1 and 1 when no
        // birthday is set.
        datePickerDialog.show(month, day);
    }

    @Nullable
    private String showBirth(User user) {
        String birth;
        if (user == null) {
            birth = "";
        } else {
            birth = user.getBirth();
            // Resets to January 1 first, so a blank birthday preselects that date in the picker.
            month = 1;
            day = 1;
            if (StringUtils.isNotBlank(birth)) {
                tvBirth.setText(birth);
                tvBirth.setVisibility(View.VISIBLE);
                // Splits on "-", so "12-25" sets month to 12 and day to 25; the part before the
                // dash is taken as the month.
                String[] strArray = StringUtils.split(birth, "-");
                month = NumberUtils.parseInt(strArray[0]);
                day = NumberUtils.parseInt(strArray[1]);
            } else {
                tvBirth.setVisibility(View.GONE);
            }
        }
        return birth;
    }

    private void loadAvatarAndName() {

        User user = zhiyueModel.getUser();

        avatarImageView = (ImageView) findViewById(R.id.profile_info_avatar);
        application.createScopedImageFetcher();

        userNameView = (TextView) findViewById(R.id.profile_info_username);

        // Loads the avatar URL into the view through the shared image loader and shows the name.
        ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user.getAvatar(), avatarImageView);
        userNameView.setText(user.getName());

        OnClickListener changeNameOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the current name from the model at click time, not from the value captured
                // when the screen was built.
                VipInfoRenameActivity.start(VipInfoActivityV2.this, zhiyueModel.getUser().getName(),
                        0, REQUEST_CODE_CHANGE_NAME);
            }
        };

        findViewById(R.id.username_edit).setOnClickListener(changeNameOnClickListener);


        // The controller keeps the two request codes so it can later read the camera or gallery
        // result in onActivityResult.
        pictureDialogController = new PictureDialogController(this,
                application.getSystemManager(), TAKE_PICTURE_FLAG,
                PEEK_PICTURE_FLAG);
        pictureDialogBuilder = new PictureDialogBuilder(this, pictureDialogController);
        OnClickListener changeAvatarOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                List<ImageDraftImpl> imgList = new ArrayList<>(0);
                pictureDialogBuilder.show(false, 1, imgList);
            }
        };

        findViewById(R.id.useravatar_edit).setOnClickListener(changeAvatarOnClickListener);
    }

    /**
     * Called again after a region is picked, so it re-reads the model and sets the listener each
     * time.
     */
    private void loadUserRegion() {
        final User user = zhiyueModel.getUser();
        final PortalRegion region = user.getRegion();

        LinearLayout lay_region = (LinearLayout) findViewById(R.id.lay_region);

        // With no region set, the row shows only when regions are enabled; it shows the
        // "undefined" string and opens the picker with an empty id.
        if (region == null) {
            if (application.getAppParams().isRegionEnabled()) {
                lay_region.setVisibility(View.VISIBLE);
                TextView textView = (TextView) findViewById(R.id.text_region);
                textView.setText(R.string.undefined);

                lay_region.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PortalRegionListActivity.startForResult(VipInfoActivityV2.this,
                                REQUEST_CODE_CHANGE_REGION, null, "");
                    }
                });
            } else {
                lay_region.setVisibility(View.GONE);
            }
        } else {
            // With a region set, the row also shows for REGION-type apps, and the picker opens
            // with the current region id.
            if (application.getBaseAppParams().appType().equals(AppParams.AppType.REGION)
                    || application.getAppParams().isRegionEnabled()) {
                lay_region.setVisibility(View.VISIBLE);

                TextView textView = (TextView) findViewById(R.id.text_region);
                textView.setText(region.getName());

                lay_region.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PortalRegionListActivity.startForResult(VipInfoActivityV2.this,
                                REQUEST_CODE_CHANGE_REGION, null, region.getId());
                    }
                });
            } else {
                lay_region.setVisibility(View.GONE);
            }
        }
    }

    private void loadUserAddr() {
        final User user = zhiyueModel.getUser();
        LinearLayout lay_addr = (LinearLayout) findViewById(R.id.lay_addr);

        // The address row uses the same region flag as the region row and is hidden when that flag
        // is off.
        if (application.getAppParams().isRegionEnabled()) {
            lay_addr.setVisibility(View.VISIBLE);

            TextView textView = (TextView) findViewById(R.id.text_addr);
            textView.setText(user.getAddr());

            lay_addr.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    VipInfoAddrActivity.start(VipInfoActivityV2.this, zhiyueModel.getUser().getAddr(), REQUEST_CODE_CHANGE_ADDR);
                }

            });
        } else {
            lay_addr.setVisibility(View.GONE);
        }
    }

    private void loadUserLevel() {
        final User user = zhiyueModel.getUser();

        TextView level = (TextView) findViewById(R.id.user_level);
        // Puts the numeric level into the profile_user_level format string as text.
        level.setText(String.format(getString(R.string.profile_user_level), String.valueOf(user.getLevel())));

        findViewById(R.id.lay_user_level).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                VipExprInfoActivity.start(VipInfoActivityV2.this);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The name is taken from the "name" extra, then shown, saved on the model's user, and
        // broadcast through onUserChanged before the reward check.
        if (requestCode == REQUEST_CODE_CHANGE_NAME) {
            if (resultCode == OK_REUSLT && data != null) {
                String username = data.getStringExtra("name");
                userNameView.setText(username);
                zhiyueModel.getUser().setName(username);
                application.onUserChanged();

                checkUserInfoAndScoreForProfie();
            }
        } else if (requestCode == PEEK_PICTURE_FLAG
                || requestCode == TAKE_PICTURE_FLAG) {
            if (resultCode == Activity.RESULT_OK) {
                // The controller turns the camera or gallery result into drafts, and each draft is
                // sent to a 1:1 crop.
                List<ImageDraftImpl> draftImageInfoList = pictureDialogController
                        .onActivityResult(requestCode, resultCode, data);
                if (draftImageInfoList != null) {
                    for (ImageDraftImpl im : draftImageInfoList) {
                        if (im != null) {
                            // Only the image bounds are read here; the crop size uses outWidth for
                            // both sides, so a 1080-wide photo asks for a 1080x1080 crop.
                            BitmapFactory.Options options = ImageResizer.decodeBitmapSizeFromFile(im.getPath());
                            // The crop writes to a fixed file in the app image folder, and the
                            // REQUEST_CODE_CHANGE_AVATAR branch reads the same path.
                            File tmpavatar = new File(
                                    ZhiyueApplication.getApplication().getSystemManager().getAppImageDir()
                                            .getAbsolutePath() + File.separator + "crop-tmp-avatar");
                            ImageCrop.cropImageUri(this, Uri.fromFile(new File(im.getPath())),
                                    Uri.fromFile(tmpavatar),
                                    options.outWidth, options.outWidth,
                                    1, 1, REQUEST_CODE_CHANGE_AVATAR);
                        } else {
                            notice("选择图片失败");
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CHANGE_AVATAR) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String tmpavatarPath = ZhiyueApplication.getApplication().getSystemManager().getAppImageDir()
                            .getAbsolutePath() + File.separator + "crop-tmp-avatar";

                    // The bitmap is decoded into memory first, so the temporary file can be
                    // deleted before the upload starts.
                    Bitmap bitmap = BitmapFactory.decodeFile(tmpavatarPath);
                    try {
                        FileUtils.deleteFile(new File(tmpavatarPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (bitmap != null) {
                        // The upload runs in the background. The callback shows an exception
                        // first, then a server message as a failure, and only with neither does it
                        // count as success.
                        new ChangeAvatarTask(zhiyueModel, bitmap, application.getSystemManager().getAppImageDir())
                                .setCallback(new ChangeAvatarTask.ChangeAvatarCallback() {
                                    @Override
                                    public void handle(Bitmap bitmap, String message, String avator, Exception exception) {
                                        if (exception != null) {
                                            Activity activity = getActivity();
                                            Notice.noticeException(activity, exception);
                                        } else if (StringUtils.isNotBlank(message)) {
                                            notice("上传图片失败：" + message);
                                        } else {
                                            // success
                                            if (bitmap != null) {
                                                avatarImageView.setImageBitmap(bitmap);
                                            }
                                            application.onUserChanged();

                                            notice("上传图片成功");
                                            checkUserInfoAndScoreForProfie();
                                        }
                                    }
                                }).execute();
                        // Returning here skips the crop-failure notice below; that notice appears
                        // only when data is null or the file could not be decoded.
                        return;
                    }
                }
                notice("截取图片失败");
            }
        } else if (requestCode == REQUEST_CODE_CHANGE_REGION) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A null region in the result leaves the model and the row unchanged.
                PortalRegion region = PortalRegionListActivity.getPortalRegionForResult(data);
                if (region != null) {
                    zhiyueModel.getUser().setRegion(region);
                    loadUserRegion();
                    application.onUserChanged();
                }
            }
        } else if (requestCode == ACTIVITY_REQUESTCODE_BIND_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                // The bound number is taken from the "PHONE_NUM" extra; onPhoneBind then changes
                // the phone row to the change-number flow and shows the password row.
                String phone = data.getStringExtra("PHONE_NUM");
                onPhoneBind(phone);
                zhiyueModel.getUser().setPhone(phone);
            }
        } else if (requestCode == ACTIVITY_REQUESTCODE_CHANGE_PASSWORD) {
            if (resultCode == Activity.RESULT_OK) {
                notice(R.string.vip_change_password_success);
            }
        } else if (requestCode == ACTIVITY_REQUESTCODE_EDIT_DESC) {
            // Expects OK_REUSLT, and then redraws the description from the model's user.
            if (resultCode == OK_REUSLT) {
                initUserDesc();
                application.onUserChanged();
                checkUserInfoAndScoreForProfie();
            }
        } else if (requestCode == REQUEST_CODE_CHANGE_ADDR) {
            if (resultCode == OK_REUSLT && data != null) {
                // The address is taken from the "address" extra and saved on the model's user
                // before the row is redrawn.
                String addr = data.getStringExtra("address");
                zhiyueModel.getUser().setAddr(addr);
                loadUserAddr();
                application.onUserChanged();
                checkUserInfoAndScoreForProfie();
            }
        } else if (requestCode == ACTIVITY_REQUESTCODE_BINDSINA
                || requestCode == ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO
                || requestCode == ACTIVITY_REQUESTCODE_BIND_QQ
                || requestCode == ACTIVITY_REQUESTCODE_BIND_RENREN) {

            if (resultCode == Activity.RESULT_OK) {
                // On success the adapter reloads the bound vendors so the list shows the new link.
                snsBindAdapter.updateVendors();
                notice(R.string.bind_success);
                application.onUserChanged();
            } else if (resultCode == 10) {

                new AuthDeduplicateDialog(getActivity()).show(true, logOutCallback);
            } else {
                notice(R.string.bind_fail);
            }
        } else if (requestCode == ACTIVITY_REQUESTCODE_EDIT_SERVICE_ADDR) { // 编辑服务地址
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The location comes as JSON; if parsing throws, the exception is dropped and
                    // the null value skips the upload.
                    String locationJson = data.getStringExtra("LOCATION_ADDRESS_INFO");
                    LocationAddressInfoMeta locationAddressInfoMeta = null;
                    try {
                        locationAddressInfoMeta = JsonParser.getValueEx(locationJson, LocationAddressInfoMeta.class);
                    } catch (Exception e) {
                    }

                    if (locationAddressInfoMeta != null) {
                        ProviderLocationPatchMeta providerLocationPatchMeta = new ProviderLocationPatchMeta(locationAddressInfoMeta);
                        providerLocationPatchMeta.setApp_id(application.getAppId());
                        serviceAccountAsync.modifyProvider(providerLocationPatchMeta, new GenericAsyncTask.Callback<ActionMessage>() {

                            @Override
                            public void onBegin() {
                            }

                            @Override
                            public void handle(Exception e, ActionMessage result, int newCount) {
                                if (e != null || result == null) {
                                    notice("地址上传失败");
                                } else {
                                    // The address text changes only when the server code is 0; the
                                    // shown text comes from the patch sent, not from the response.
                                    if (result.getCode() == 0) {
                                        tvServiceAddr.setText(providerLocationPatchMeta.getLocation_where());
                                        notice("地址上传成功");
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } else if (requestCode == ACTIVITY_REQUESTCODE_EDIT_SERVICE_DESC) { // 编辑服务简介
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Only the text view changes here; no upload is made on this branch.
                    String serviceDesc = data.getStringExtra("service_desc");
                    tvServiceDesc.setText(serviceDesc);
                }
            }
        }
    }

    /**
     * 完善个人资料得奖励
     */
    private void checkUserInfoAndScoreForProfie() {
        User user = zhiyueModel.getUser();
        // Needs a name, a non-default avatar and a description. When regions are enabled it also
        // needs an address, because the last clause reduces to "regions off, or address not
        // blank".
        if (StringUtils.isNotBlank(user.getName())
                && StringUtils.isNotBlank(user.getAvatar())
                && !user.isDefaultAvatar()
                && StringUtils.isNotBlank(user.getDesc())
                && (!application.getAppParams().isRegionEnabled()
                || (application.getAppParams().isRegionEnabled() && StringUtils.isNotBlank(user.getAddr())))) {

            // Called after each profile edit; every time all the conditions hold, this creates and
            // shows the dialog.
            FirstOperationScoreDialog dialog =
                    new FirstOperationScoreDialog(getActivity(), FirstOperationScoreDialog.OperationType.COMPLETE_VIP_INFO, null);
            dialog.show(null, null);
        }
    }

    private void initUserDesc() {
        User user = zhiyueModel.getUser();
        TextView descView = (TextView) findViewById(R.id.text_desc);

        final String desc = user.getDesc();
        if (StringUtils.isNotBlank(desc)) {
            // A stored "暂无简介" is treated like a blank description and shows the same prompt text.
            if (StringUtils.equals("暂无简介", desc)) {
                descView.setText("点击输入简介");
            } else {
                descView.setText(desc);
            }
        } else {
            descView.setText("点击输入简介");
        }

        // The listener keeps the desc read above, so this method runs again after an edit to give
        // the editor the new value.
        findViewById(R.id.lay_desc_edit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                VipDescEditActivity.startForResult(getActivity(), desc,
                        ACTIVITY_REQUESTCODE_EDIT_DESC);
            }
        });
    }

    /**
     * With no phone, the phone row opens the bind screen with request code 100 and an empty
     * number, and the password row is hidden.
     */
    private void onPhoneUnbind() {
        findViewById(R.id.phone_arrow).setVisibility(View.VISIBLE);
        findViewById(R.id.phone_root).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                VipBindPhoneActivity.startForResult(getActivity(), ACTIVITY_REQUESTCODE_BIND_PHONE, "", "bind");
            }
        });

        findViewById(R.id.lay_password_root).setVisibility(android.view.View.GONE);
        findViewById(R.id.lay_password_root).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                notice(R.string.hint_not_bind);
            }
        });
    }

    /**
     * The listener keeps this phone, so a later bind calls this method again to replace it.
     */
    private void onPhoneBind(final String phone) {
        TextView phoneNumView = (TextView) findViewById(R.id.phone_num);
        phoneNumView.setText(phone);
        findViewById(R.id.phone_root).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                VipChangeBindPhoneActivity.start(getActivity(), phone);
            }
        });

        // The password row shows only when a phone is bound, and a success comes back under
        // ACTIVITY_REQUESTCODE_CHANGE_PASSWORD.
        findViewById(R.id.lay_password_root).setVisibility(android.view.View.VISIBLE);
        findViewById(R.id.lay_password_root).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VipChangePasswordActivity.class);
                getActivity().startActivityForResult(intent, ACTIVITY_REQUESTCODE_CHANGE_PASSWORD);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Recycles the image views under the body and closes the date picker if one was made, so
        // its window is not left open once the activity is destroyed.
        ImageWorker.recycleImageViewChilds(findViewById(R.id.body));
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // Every exit except logout reports RESULT_OK to the caller, so a caller that started this
        // screen with startForResult sees the profile screen as closed normally otherwise.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * The logout callback shows the error on failure; on success it confirms and closes the
     * screen.
     */
    Login.Callback logOutCallback = new Login.Callback() {
        @Override
        public void onResult(AppStartup ret, Exception e) {
            if (e != null) {
                Notice.noticeException(VipInfoActivityV2.this, e);
            } else {
                String messageString = "退出登录成功";
                notice(messageString);
                // LOG_OUT_RESULT is set right before the base finish(), which skips this class's
                // setResult(RESULT_OK), so the caller receives LOG_OUT_RESULT.
                setResult(LOG_OUT_RESULT);
                VipInfoActivityV2.super.finish();
            }
        }
    };
}
