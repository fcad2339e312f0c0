/*
 * Shows the reviews of one product in a paged list and lets the viewer contact, book or phone the
 * product's provider. start puts a ProductMeta and a ProviderMeta into the intent, and onCreate
 * reads them back before anything else uses them. The list controller binds each ReviewMeta row
 * through the inline view callback. It asks for pages through its load callback, which leads to
 * requestLoadNew for the first page and requestLoadMore after that. Both requests show the header
 * spinner while running and pass their results back into the same controller, while the contact,
 * order and phone buttons all go through onClick, which reads the same two metas.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.controller.ServiceEvaluateController;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.ImageReviews;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表页面
 */
public class ServiceEvaluateListActivity extends FrameActivity implements View.OnClickListener {

    /**
     * Owns the list rows and footer state. The two request methods write results into it with
     * setData, resetFooter, setNoMoreData and setNoData, and clear its loading indicator with
     * destoryLoading.
     */
    private ServiceEvaluateController controller;

    /**
     * Shows the title template filled with the review count: "0" at creation and the server's
     * total after the first page loads.
     */
    private TextView header_title;
    /**
     * Visible only while a page request is running: onBegin shows it and handle hides it again.
     */
    private ProgressBar header_progress;
    private LoadMoreListView listView;
    /**
     * Hidden entirely when the viewer is the provider.
     */
    private LinearLayout ll_lase_btn;//联系与预约按钮

    /**
     * Intent extra keys shared by start, which writes them, and onCreate, which reads them back.
     */
    private static final String EVALUATE_PRODUCT = "evaluate_product";
    private static final String EVALUATE_PROVIDER = "evaluate_provider";
    /**
     * Set once in onCreate from the intent. The loaders use the product id and the click handlers
     * use both metas.
     */
    private ProductMeta productMeta;
    private ProviderMeta providerMeta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_service_evaluate_list);
        Intent intent = getIntent();
        // Both extras must be present: providerMeta is dereferenced a few lines down and
        // productMeta by each request, and start only launches the activity when both are
        // non-null.
        productMeta = (ProductMeta) intent.getSerializableExtra(EVALUATE_PRODUCT);
        providerMeta = (ProviderMeta) intent.getSerializableExtra(EVALUATE_PROVIDER);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(String.format(getString(R.string.service_evaluate_title), "0"));
        header_progress = (ProgressBar) findViewById(R.id.header_progress);
        listView = (LoadMoreListView) findViewById(R.id.lmlv_lase);
        ll_lase_btn = (LinearLayout) findViewById(R.id.ll_lase_btn);

        // A viewer whose user id equals the provider's app_customer_id gets no contact or booking
        // buttons. For anyone else the phone, contact and order views are made visible and wired
        // to onClick.
        if(StringUtils.equals(providerMeta.getApp_customer_id(), ZhiyueApplication.getApplication().getZhiyueModel().getUserId())){
            ll_lase_btn.setVisibility(View.GONE);
        }else{
            findViewById(R.id.tv_lasel_phone).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_lasel_phone).setOnClickListener(this);
            ll_lase_btn.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_lase_contact).setOnClickListener(this);
            findViewById(R.id.tv_lase_order).setOnClickListener(this);
        }

        // Rows are inflated from item_service_evaluate and come back with a HoldeViewEvaluate in
        // their tag, which the binder below fills for each ReviewMeta.
        controller = new ServiceEvaluateController<ReviewMeta>(this, R.layout.item_service_evaluate, listView, null, new SimpleSetViewCallBack<ReviewMeta>() {
            @Override
            public void setData(View itemView, final ReviewMeta entity) {
                super.setData(itemView, entity);
                // The holder is taken from the row view's tag and may carry a previous review's
                // content, so each branch below sets or clears every view it touches; otherwise
                // the row keeps the old values.
                ServiceEvaluateController.HoldeViewEvaluate holdeViewEvaluate = (ServiceEvaluateController.HoldeViewEvaluate) itemView.getTag();
                holdeViewEvaluate.tvName.setText(entity.getAuthor());
                holdeViewEvaluate.tvDesc.setText(entity.getText());

                String commenterAvatarUrl = entity.getAvatar_image_url();
                if (StringUtils.isNotBlank(commenterAvatarUrl)) {
                    ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(entity.getAvatar_image_url(), holdeViewEvaluate.rivPortriat,ImageLoaderZhiyue.getUserAvatarImageOptions());

                    // Tapping the avatar opens the reviewer's profile by app_customer_Id. The
                    // listener captures this row's entity, so it is replaced on every bind.
                    holdeViewEvaluate.rivPortriat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfoActivityFactory.start(getActivity(), entity.getApp_customer_Id(), false);
                        }
                    });
                } else {
                    // Without an avatar URL the click listener is removed, so the row cannot open
                    // the previous reviewer's profile, and a bundled placeholder drawable is
                    // loaded instead.
                    holdeViewEvaluate.rivPortriat.setOnClickListener(null);
                    ImageLoaderZhiyue.getInstance().displayImage("drawable://"+ R.drawable.loading_image_portrait, holdeViewEvaluate.rivPortriat, ImageLoaderZhiyue.getUserAvatarImageOptions());
                }

                List<ImageReviews> list  = entity.getImages();
                if(list != null && list.size() > 0){
                    // All five thumbnails are hidden first, so a row that showed more images
                    // before does not keep the extra ones. The loop below then reveals only the
                    // slots it fills.
                    holdeViewEvaluate.scrollView.setVisibility(View.VISIBLE);
                    holdeViewEvaluate.rivPortriat1.setVisibility(View.GONE);
                    holdeViewEvaluate.rivPortriat2.setVisibility(View.GONE);
                    holdeViewEvaluate.rivPortriat3.setVisibility(View.GONE);
                    holdeViewEvaluate.rivPortriat4.setVisibility(View.GONE);
                    holdeViewEvaluate.rivPortriat5.setVisibility(View.GONE);

                    // Collects the ids of every usable image in list order, including any past the
                    // fifth, which get no thumbnail. The viewer receives the whole list, so a
                    // review with seven images shows five thumbnails but can be paged through all
                    // seven.
                    final ArrayList<String> imageIds = new ArrayList<String>();

                    // One listener serves all five thumbnails and turns the tapped view's id into
                    // a start index: riv_ise_2 gives 1, up to riv_ise_5 giving 4, and any other
                    // id, including the first thumbnail, gives 0. It reads imageIds at click time,
                    // so it sees the list after the loop has filled it.
                    final View.OnClickListener imageClickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int index = 0;
                            switch (v.getId()) {
                                case R.id.riv_ise_2:
                                    index = 1;
                                    break;
                                case R.id.riv_ise_3:
                                    index = 2;
                                    break;
                                case R.id.riv_ise_4:
                                    index = 3;
                                    break;
                                case R.id.riv_ise_5:
                                    index = 4;
                                    break;
                                default:
                                    break;
                            }
                            gotoImageViewerActivity(imageIds, index);
                        }
                    };


                    for(int k=0; k<list.size(); k++){
                        ImageReviews imageReviews = list.get(k);
                        // Null entries and blank image strings are skipped: they add no id and
                        // leave their slot hidden. The slot that gets used is chosen by k, the
                        // position in the original list.
                        if(imageReviews!=null && StringUtils.isNotBlank(imageReviews.getImage())){
                            final String imageId = imageReviews.getImage();
                            imageIds.add(imageId);
                            // Only positions 0 to 4 have a thumbnail view. Later positions fall
                            // through the switch with their id already added.
                            switch (k){
                                case 0:
                                    holdeViewEvaluate.rivPortriat1.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.rivPortriat1.setOnClickListener(imageClickListener );
                                    ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat1, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                    break;
                                case 1:
                                    holdeViewEvaluate.rivPortriat2.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.rivPortriat2.setOnClickListener(imageClickListener );
                                    ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat2, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                    break;
                                case 2:
                                    holdeViewEvaluate.rivPortriat3.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.rivPortriat3.setOnClickListener(imageClickListener );
                                    ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat3, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                    break;
                                case 3:
                                    holdeViewEvaluate.rivPortriat4.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.rivPortriat4.setOnClickListener(imageClickListener );
                                    ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat4, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                    break;
                                case 4:
                                    holdeViewEvaluate.rivPortriat5.setVisibility(View.VISIBLE);
                                    holdeViewEvaluate.rivPortriat5.setOnClickListener(imageClickListener );
                                    ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(imageId, holdeViewEvaluate.rivPortriat5, ImageLoaderZhiyue.getSquareLoadingImageOptions());
                                    break;
                            }
                        }
                    }
                }else{
                    // INVISIBLE rather than GONE keeps the image strip's space in the row layout.
                    holdeViewEvaluate.scrollView.setVisibility(View.INVISIBLE);
                }

                // date_added is parsed to milliseconds and shown as a relative time. On a
                // ParseException the stack trace is printed and tvHour keeps whatever text it
                // already had.
                try {
                    holdeViewEvaluate.tvHour.setText(DateUtils.friendDate(DateUtils.genTimeMillisForDateTime(entity.getDate_added())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, new GenericLoadMoreListController.LoadCallBack() {

            @Override
            public void loadNew(boolean isLoadTask) {
                // Neither request uses the callback's arguments; both fetch reviews from the
                // server for productMeta's product id.
                requestLoadNew();
            }

            @Override
            public void loadMore(List<Object> list) {
                requestLoadMore();
            }
        });
    }

    /**
     * 进入看大图页面
     *
     * @param images 大图集合
     * @param index 开始播放的index
     */
    private void gotoImageViewerActivity(List<String> images, int index) {
        // The image viewer gets the id list, the start index and the screen width in pixels from
        // the application's display metrics.
        ImgViewerActivityFactory.start(getActivity(), images, index, ((ZhiyueApplication)getActivity().getApplication()).getSystemManager().getDisplayMetrics().widthPixels);
    }


    /**
     * 加载第一页
     */
    private void requestLoadNew(){
        ServiceProviderAsync serviceProviderAsync = new ServiceProviderAsync(ZhiyueApplication.getApplication());
        // Fetches the first page of reviews for the product. The callback's handle receives either
        // an exception or a ReviewMetas result.
        serviceProviderAsync.loadFirstProductReviews(true, productMeta.getProduct_id(), "0", 1, "", new GenericAsyncTask.Callback<ReviewMetas>() {
            @Override
            public void onBegin() {
                header_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void handle(Exception ex, ReviewMetas result, int totalCount) {
                // The spinner and the controller's loading state are cleared before any outcome is
                // checked, so both end even on failure.
                header_progress.setVisibility(View.INVISIBLE);
                controller.destoryLoading();
                // Success needs no exception, a non-null result and code 0. Anything else shows
                // the no-data text.
                if (ex == null && result != null && result.getCode() == 0) {
                    // A successful response with an empty or missing data list neither replaces
                    // the rows nor shows the no-data text; only the title is updated below.
                    if(result.getData() != null && result.getData().size()>0){
                        List<ReviewMeta> list = result.getData();
                        if(list != null && list.size()>0) {
                            controller.setData(list);
                            // A response with data but no page is treated as having no further pages.
                            controller.resetFooter(result.getPage() != null && result.getPage().hasMore());//重置底部按钮
                        }else{
                            controller.setNoData("暂无数据");
                        }
                    }

                    // The title shows page.total_count, so a total of 12 fills the template with
                    // "12". Without page info it falls back to "0".
                    if(result.getPage() != null)
                        header_title.setText(String.format(getString(R.string.service_evaluate_title), ""+result.getPage().getTotal_count()));
                    else
                        header_title.setText(String.format(getString(R.string.service_evaluate_title), "0"));
                } else {
                    controller.setNoData("暂无数据");
                }
            }
        });
    }

    /**
     * 加载下一页
     */
    private void requestLoadMore(){
        ServiceProviderAsync serviceProviderAsync = new ServiceProviderAsync(ZhiyueApplication.getApplication());
        // Requests a further page for the same product. Unlike the first page, this path never
        // touches the title count.
        serviceProviderAsync.loadMoreProductReviews(productMeta.getProduct_id(), "0", 1, "", new GenericAsyncTask.Callback<ReviewMetas>() {
            @Override
            public void onBegin() {
                header_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void handle(Exception ex, ReviewMetas result, int totalCount) {
                header_progress.setVisibility(View.INVISIBLE);
                controller.destoryLoading();
                // Same success test as the first page. A failure here replaces the list state with
                // the no-data text.
                if (ex == null && result != null && result.getCode() == 0) {
                    if(result.getData() != null && result.getData().size()>0){
                        List<ReviewMeta> list = result.getData();
                        if(list != null && list.size()>0) {
                            controller.setData(list);
                            // After a later page, the footer is only changed when the server
                            // reports no further pages or sends no page.
                            if (result.getPage() == null || !result.getPage().hasMore()){
                                controller.setNoMoreData();//设置结束头和底
                            }
                        }else{
                            controller.setNoData("暂无数据");
                        }
                    }
                } else {
                    controller.setNoData("暂无数据");
                }
            }
        });
    }

    /**
     * 打开当前Activity
     * @param context
     */
    public static void start(Context context, ProductMeta productMeta, ProviderMeta providerMeta) {
        Intent intent = new Intent(context, ServiceEvaluateListActivity.class);
        // The activity is only started when both metas are non-null; otherwise the call does
        // nothing, which keeps the reads of the extras in onCreate from seeing null.
        if(productMeta != null){
            intent.putExtra(EVALUATE_PRODUCT, productMeta);
            if(providerMeta != null){
                intent.putExtra(EVALUATE_PROVIDER, providerMeta);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_lase_contact://联系服务方
                // Chatting needs a logged-in, non-anonymous user. Otherwise a confirm dialog is
                // built whose login button opens VipLoginActivity.
                User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();

                if (user == null || user.isAnonymous()) {
                    // 显示需要登录对话框
                    CuttDialog.createConfirmDialog(getActivity(), getActivity().getLayoutInflater(), getActivity().getString(R.string.ask_login), getActivity().getString(R.string.action_ask_login),
                            getActivity().getString(R.string.btn_login), true,
                            new CuttDialog.ConfirmCallback() {
                                @Override
                                public void onClick(View view) {
                                    VipLoginActivity.start(getActivity());
                                }
                            });
                }else{
                    // The private chat is opened with the provider's name and app_customer_id.
                    ChattingActivityFactory.startPrivateChatting(getActivity(), providerMeta.getName(), providerMeta.getApp_customer_id());
                }
                break;
            case R.id.tv_lase_order://文字预约
                // Booking by text hands both metas to ServiceOrderConfirmActivity.
                ServiceOrderConfirmActivity.start(getActivity(), productMeta, providerMeta);
                break;
            case R.id.tv_lasel_phone://电话预约
                // Phone numbers come only from the first detail entry; with no detail list or an
                // empty one, the tap does nothing. Whenever an entry exists, the provider call is
                // recorded after the branch below, whether or not a number was dialled, and in the
                // two-number case before the user picks one.
                if(providerMeta != null && providerMeta.getDetail() != null && providerMeta.getDetail().size() > 0){
                    // mobilePhone is read from getTelephone and telephone from getLandline.
                    final String mobilePhone = ((ProviderDetailMeta) providerMeta.getDetail().get(0)).getTelephone();
                    final String telephone = ((ProviderDetailMeta) providerMeta.getDetail().get(0)).getLandline();
                    // With both numbers, a dialog lets the user pick one; with only one, that
                    // number is dialled at once; with neither, no call is placed. Each dialled
                    // number is also reported through commitCall together with the product id.
                    if(!TextUtils.isEmpty(mobilePhone) && !TextUtils.isEmpty(telephone)){
                        CuttDialog.createTelephoneDialog(this, mobilePhone, telephone, new CuttDialog.TelephoneCallback() {
                            @Override
                            public void mobile() {
                                Uri uri = Uri.parse("tel:" + mobilePhone);
                                // ACTION_CALL dials directly instead of opening the dialer, which
                                // Android allows only with the CALL_PHONE permission.
                                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                startActivity(intent);
                                new UserClickCommiter(ZhiyueApplication.getApplication()).commitCall(mobilePhone, productMeta.getProduct_id());
                            }

                            @Override
                            public void telephone() {
                                Uri uri = Uri.parse("tel:" + telephone);
                                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                startActivity(intent);
                                new UserClickCommiter(ZhiyueApplication.getApplication()).commitCall(telephone, productMeta.getProduct_id());
                            }
                        }).show();
                    }else if(!TextUtils.isEmpty(mobilePhone)){
                        Uri uri = Uri.parse("tel:" + mobilePhone);
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                        new UserClickCommiter(ZhiyueApplication.getApplication()).commitCall(mobilePhone, productMeta.getProduct_id());
                    }else if(!TextUtils.isEmpty(telephone)){
                        Uri uri = Uri.parse("tel:" + telephone);
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                        new UserClickCommiter(ZhiyueApplication.getApplication()).commitCall(telephone, productMeta.getProduct_id());
                    }
                    //记录拨打电话
                    new ServiceProviderAsync(ZhiyueApplication.getApplication()).addProviderCalls(productMeta.getProvider_id(), null);
                }
                break;
        }
    }
}
