/*
 * Collects a second-hand sale post (title, description, up to nine images and a price) in a
 * SecondHandTougaoDraft that the views, the price dialog and the posting code all read and write.
 * When the view is created, the draft comes from saved state if there is any, otherwise from the
 * host activity's intent, otherwise it is new. Its fields are copied into the inputs, and then its
 * trade type and type id are set for a sale. The save button validates the form and starts a user
 * check; that check's success callback, or a successful phone-bind result, runs doPost. doPost
 * copies the inputs into the draft, uploads the images and posts through DraftUploaderTask, and on
 * success returns share data to the activity and finishes it.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.SecondHandTougaoDraft;
import com.dormevio.zhiyue.android.model.meta.second_hands.SecondHandPostActionMessage;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.GridImagesUploadController;
import com.dormevio.zhiyue.android.view.activity.vip.FirstOperationScoreDialog;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.CuttSecondHandPriceEditDialog;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class SecondHandSaleTougaoFragment extends BaseTougaoFragment implements View.OnClickListener{

    /**
     * Takes no arguments; the draft to edit is read later from the host activity's intent, not
     * from fragment arguments.
     */
    public static SecondHandSaleTougaoFragment newInstance(){
        return new SecondHandSaleTougaoFragment();
    }

    private TougaoUserCheckController tougaoUserCheckController;
    /**
     * onActivityResult sends every request code of 100 or more to the user-check controller, so
     * the other request codes used here must stay below this value.
     */
    private static final int REQUESTCODE_TOUGAO_USER_CHECK  = 100;
    /**
     * The camera and gallery codes are handed to the grid controller, and onActivityResult routes
     * their results back to it.
     */
    static final int TAKE_PICTURE_FLAG = 1;
    static final int REQUESTCODE_BIND_PHONE = 3;
    static final int PEEK_PICTURE_FLAG = 2;
    /**
     * Key under which onSaveInstanceState stores the draft as JSON and loadFromSaved reads it
     * back.
     */
    private static final String BOUNDLE_ARTICLE_DRAFT = "article_draft";
    static final int MAX_IMG_COUNT = 9;
    /**
     * Thumbnail size is 60dp converted to pixels once, when the class loads, using the application
     * context.
     */
    static final int IMG_WIDTH = DensityUtil.dp2px(ZhiyueApplication.getApplication(), 60);
    static final int IMG_HEIGHT = DensityUtil.dp2px(ZhiyueApplication.getApplication(), 60);

    ZhiyueApplication application;
    Activity activity;
    ViewGroup viewGroup;

    GridImagesUploadController gridImagesUploadController;//九宫格图片

    EditText et_fshts_title, et_fshts_desc;
    GridView gv_fshts_add_img;
    LinearLayout ll_fshts_price;
    Button btn_fshts_save;
    TextView tv_fshts_price, tv_fshts_notice_add_img;
    VerticalScrollView vsv_fshts_body;

    MetaParser metaParser;

    /**
     * Holds the post being edited. The price dialog writes its price and free flag directly, while
     * title and text are copied in from the inputs by updateDraft and doPost.
     */
    SecondHandTougaoDraft secondHandTougaoDraft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = ZhiyueApplication.getApplication();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_second_hand_tougao_sale, container, false);
        metaParser = new MetaParser(new JsonParser());

        initView();
        // The delete listener is null, so removing an image does not touch the draft; doPost reads
        // the images from the controller at posting time instead.
        setupGridImgController(null);

        // Saved state takes priority over the intent, so a recreated fragment keeps the user's
        // edits rather than the draft it was opened with.
        if (savedInstanceState != null) {
            loadFromSaved(savedInstanceState);
            reloadData();
        } else {
            loadFromIntent();
            if (secondHandTougaoDraft == null) {
                secondHandTougaoDraft = new SecondHandTougaoDraft();
            }
            reloadData();
        }

        // onCreateView reads the draft back from the saved state or the intent, so the sale trade
        // type and type id are forced here on every view creation.
        secondHandTougaoDraft.setTradeType(0);//设置成0是出售
        secondHandTougaoDraft.setTypeId("999999");
        return viewGroup;
    }

    private void initView() {
        vsv_fshts_body = viewGroup.findViewById(R.id.vsv_fshts_body);

        et_fshts_title = viewGroup.findViewById(R.id.et_fshts_title);
        et_fshts_desc = viewGroup.findViewById(R.id.et_fshts_desc);
        gv_fshts_add_img = viewGroup.findViewById(R.id.gv_fshts_add_img);
        ll_fshts_price = viewGroup.findViewById(R.id.ll_fshts_price);
        tv_fshts_price = viewGroup.findViewById(R.id.tv_fshts_price);
        tv_fshts_notice_add_img = viewGroup.findViewById(R.id.tv_fshts_notice_add_img);
        btn_fshts_save = viewGroup.findViewById(R.id.btn_fshts_save);

        // The notice text is formatted with the image limit, for example a placeholder filled with
        // 9.
        tv_fshts_notice_add_img.setText(String.format(getString(R.string.text_notice_add_img),MAX_IMG_COUNT));

        btn_fshts_save.setOnClickListener(this);
        ll_fshts_price.setOnClickListener(this);
    }

    private void setupGridImgController(GridImagesUploadController.OnDeleteImgListener deleteImgListener) {
        gridImagesUploadController = new GridImagesUploadController(getActivity(), gv_fshts_add_img, MAX_IMG_COUNT,
                IMG_WIDTH, IMG_HEIGHT, false, TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG);

        // The controller decides when the add-image notice shows; these callbacks only toggle its
        // visibility.
        gridImagesUploadController.setOnAddImgListener(new GridImagesUploadController.OnAddImgListener() {
            @Override
            public void showNotice() {
                tv_fshts_notice_add_img.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideNotice() {
                tv_fshts_notice_add_img.setVisibility(View.GONE);
            }
        });

        //编辑模式下删除图片 同步到数据
        gridImagesUploadController.setOnDeleteImgListener(deleteImgListener);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.ll_fshts_price:
                // Falls back to 0 when the stored price is null (negotiable) or not a number,
                // because the empty catch swallows both the NullPointerException and the
                // NumberFormatException. For example, "12.50" seeds 12.5 and null seeds 0.
                float defPrice = 0;
                try {
                    defPrice = Float.parseFloat(secondHandTougaoDraft.getSalePrice());
                } catch (Exception ex) {
                }
                new CuttSecondHandPriceEditDialog(getActivity(), getActivity().getLayoutInflater(),
                        new CuttSecondHandPriceEditDialog.PriceCallback() {
                            @Override
                            public void onPrice(double price, boolean isFree) {
                                // A free price is stored as "0.00" together with the free flag,
                                // and the label shows the free text instead of an amount.
                                if(isFree){
                                    secondHandTougaoDraft.setFree(isFree);//是免费
                                    secondHandTougaoDraft.setSalePrice("0.00");
                                    tv_fshts_price.setText(R.string.free);
                                }else{
                                    secondHandTougaoDraft.setFree(isFree);//不是免费需要重新设置isfree，否则是免费的
                                    // A price of exactly 0 (cleared) is negotiable: the draft's
                                    // sale price is emptied, as a price never set posts it.
                                    if (price == 0) {
                                        tv_fshts_price.setText(R.string.negotiable);
                                        secondHandTougaoDraft.setSalePrice(null);
                                    } else if (price > 0 && price <= 99999999.99) {
                                        tv_fshts_price.setText(StringUtils.formatPrice(price) + getString(R.string.pay_account_unit));
                                        secondHandTougaoDraft.setSalePrice(StringUtils.formatPrice(price));
                                    }else{
                                        Notice.notice(activity,"输入价格应在0~99999999.99之间");
                                    }
                                }
                            }
                        }).createDialog(defPrice,secondHandTougaoDraft.isFree());//是否免费

                break;
            case R.id.btn_fshts_save:
                // Only a valid form reaches the user check; that check's success calls doPost,
                // which validates again.
                if (checkVailid()) {
                    getTougaoUserCheckController().postTougaoCheck();
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Copies the untrimmed title and description into the draft, but not the images or the price.
     * Returns the same draft instance, or null if there is none.
     */
    private SecondHandTougaoDraft updateDraft() {
        String title = et_fshts_title.getText().toString();
        String postText = et_fshts_desc.getText().toString();
        if (secondHandTougaoDraft != null) {
            secondHandTougaoDraft.setPostText(postText);
            secondHandTougaoDraft.setTitle(title);
        }
        return secondHandTougaoDraft;
    }

    private void reloadData() {
        // Does nothing without a draft or when the trade type is 1. Blank fields leave their
        // inputs untouched, and a stored price is shown as its raw string plus the unit, so a free
        // draft's "0.00" shows as an amount.
        if (secondHandTougaoDraft == null || secondHandTougaoDraft.getTradeType() == 1) {
            return;
        }

        String postText = secondHandTougaoDraft.getPostText();
        String title = secondHandTougaoDraft.getTitle();
        String salePrice = secondHandTougaoDraft.getSalePrice();

        if (StringUtils.isNotBlank(postText)) {
            et_fshts_desc.setText(postText);
        }

        if (StringUtils.isNotBlank(title)) {
            et_fshts_title.setText(title);
        }

        if(StringUtils.isNotBlank(salePrice)){
            tv_fshts_price.setText(salePrice + getString(R.string.pay_account_unit));
        }
    }

    private void loadFromIntent() {
        Intent intent = this.getActivity().getIntent();

        // A null or unparsable JSON leaves the draft null, and onCreateView then starts a new one.
        final String secondHandTougaoDraftJson = PublishActivityFactory.getJson(intent);
        if (secondHandTougaoDraftJson != null) {
            try {
                secondHandTougaoDraft = metaParser.toSecondHandTougaoDraft(secondHandTougaoDraftJson);
            } catch (DataParserException e) {
            }
        }
    }

    /**
     * A missing or blank entry, or JSON that fails to parse, leaves the draft unchanged.
     */
    private void loadFromSaved(Bundle savedInstanceState) {
        String articleDraftJson = savedInstanceState.getString(BOUNDLE_ARTICLE_DRAFT);
        if (StringUtils.isNotBlank(articleDraftJson)) {
            try {
                secondHandTougaoDraft = metaParser.toSecondHandTougaoDraft(articleDraftJson);
            } catch (DataParserException e) {
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // updateDraft runs first so the text being typed is part of the saved JSON. If
        // serialisation fails, nothing is stored under the key.
        updateDraft();
        try {
            String draftJson = JsonWriter.writeValue(secondHandTougaoDraft);
            outState.putString(BOUNDLE_ARTICLE_DRAFT, draftJson);
        } catch (JsonFormaterException e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After any returned activity, focus goes back to the description field and the soft
        // keyboard is hidden.
        if (et_fshts_desc != null) {
            et_fshts_desc.setFocusable(true);
            et_fshts_desc.setFocusableInTouchMode(true);
            et_fshts_desc.requestFocus();
        }

        ViewUtils.hideSoftInputMode(vsv_fshts_body, activity, true);
        if (requestCode == PEEK_PICTURE_FLAG || requestCode == TAKE_PICTURE_FLAG) {
            //如果是相册选图取消，则不用清除之前选择过的图片
            //如果从相册选图成功，则清除之前选择过的图片
            if (requestCode == PEEK_PICTURE_FLAG && resultCode == Activity.RESULT_OK) {
                gridImagesUploadController.clearImages(false);
            }

            // The controller handles the camera or gallery result first, and only then is the grid
            // redrawn from its image list.
            gridImagesUploadController.onActivityResult(requestCode, resultCode, data);
            gridImagesUploadController.setGridList();
        } else if (requestCode == REQUESTCODE_BIND_PHONE && resultCode == Activity.RESULT_OK) {
            // Returning from phone binding with success resumes the post without another user
            // check.
            doPost();
        } else if (requestCode >= REQUESTCODE_TOUGAO_USER_CHECK) {
            getTougaoUserCheckController().onActivityResult(requestCode, resultCode, data);
        }
    }

    Dialog loadingDialog;

    /**
     * Validates, disables the save button and shows a loading dialog that is created once and
     * reused. It then copies the trimmed title and text and the controller's images into the draft
     * before checking whether the user is blocked and whether the network is up. When there is no
     * network, it re-enables the button and dismisses the dialog before returning.
     */
    public void doPost() {
        if (checkVailid()) {
            btn_fshts_save.setClickable(false);
            if (loadingDialog == null) {
                loadingDialog = CuttDialog.createLoadingDialog(activity, activity.getLayoutInflater(),
                        R.string.msg_sending);
            }
            VdsAgent.showDialog(loadingDialog);

            secondHandTougaoDraft.setTitle(et_fshts_title.getText().toString().trim());
            secondHandTougaoDraft.setPostText(et_fshts_desc.getText().toString().trim());
            secondHandTougaoDraft.setImages(gridImagesUploadController.getImageInfos());

            //check blocked
            if (VenderLoader.checkBlocked(application.getZhiyueModel().getUser(),
                    activity))
                return;

            if (!application.getSystemManager().netWorkable()) {//无网络
                Notice.notice(activity, R.string.error_network_disable);
                btn_fshts_save.setClickable(true);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                return;
            }

            // DraftUploaderTask calls upload() and then passes its outcome to onPostExecute on the
            // callback.
            new DraftUploaderTask(application.getZhiyueModel(), secondHandTougaoDraft,
                    getActivity(), application.getDraftManager(), (NotificationManager)
                    application.getSystemService(Context.NOTIFICATION_SERVICE),
                    false, application.getSystemManager(), new DraftUploaderTask.Callback() {

                @Override
                public ActionMessage upload()
                        throws HttpException, DataParserException {

                    // Uploads every draft image through the helper, which also builds imageText
                    // and imageId for the post. A non-null message from that step is returned as
                    // the result and the post request is skipped.
                    DraftImageUploadHelper imageHelper = new DraftImageUploadHelper();

                    List<ImageDraftImpl> imageDraftImpls = new ArrayList<ImageDraftImpl>();

                    imageDraftImpls.addAll(secondHandTougaoDraft.getImages());

                    ActionMessage am = imageHelper.uploadAndGenText(
                            application.getZhiyueModel(), imageDraftImpls);

                    if (am != null) {
                        return am;
                    }

                    // The image text is appended to the description, and the numeric trade type is
                    // sent as a string, so a sale (0) is sent as "0".
                    return application.getZhiyueModel().postSecondHand(
                            secondHandTougaoDraft.getPostText() + imageHelper.imageText,
                            imageHelper.imageId,
                            "0",
                            secondHandTougaoDraft.getTitle(),
                            "",
                            secondHandTougaoDraft.getLoc(),
                            secondHandTougaoDraft.getTarget(),
                            0,
                            secondHandTougaoDraft.getTagId(),
                            secondHandTougaoDraft.getEntry(),
                            secondHandTougaoDraft.getIssueId(),
                            secondHandTougaoDraft.getTypeId(),
                            String.valueOf(secondHandTougaoDraft.getTradeType()),
                            secondHandTougaoDraft.getSalePrice(),
                            secondHandTougaoDraft.getOldPrice(),
                            secondHandTougaoDraft.getQualityLevel());
                }

                @Override
                public void onPostExecute(boolean successUploaded,
                                          ActionMessage topMessage) {
                    // The button and dialog are restored whatever the outcome; the activity stays
                    // open on failure so the user can retry.
                    btn_fshts_save.setClickable(true);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    Activity topActivity = ActivityManager.getInstance().getTopActivity();
                    // On success with a foreground activity, it shows the first-operation score
                    // dialog and finishes the host activity.
                    if (topActivity != null && successUploaded) {
                        FirstOperationScoreDialog operationScoreDialog = new FirstOperationScoreDialog(topActivity, FirstOperationScoreDialog.OperationType.POST, null);
                        operationScoreDialog.show(null, null);

                        // Share data goes back to the caller only when the server reply is a
                        // second-hand post message; the extras carry the share object, the draft's
                        // parent type id, type name and trade type.
                        if (topMessage instanceof SecondHandPostActionMessage) {
                            SecondHandPostActionMessage secondHandPostActionMessage = (SecondHandPostActionMessage) topMessage;
                            SecondHandPostActionMessage.Share share = secondHandPostActionMessage.getData();

                            Intent result = new Intent();
                            result.putExtra("share", share);
                            result.putExtra("typeId", secondHandTougaoDraft.getParentTypeId());
                            result.putExtra("typeName", secondHandTougaoDraft.getTypeName());
                            result.putExtra("tradeType", secondHandTougaoDraft.getTradeType());
                            activity.setResult(Activity.RESULT_OK, result);
                        }
                        activity.finish();
                    }
                }

            }).execute();
        }
    }

    /**
     * Checks in a fixed order (trimmed title, trimmed description, at least one image), shows the
     * notice for the first failing check and returns false. A blank title is therefore reported
     * even when the images are also missing.
     */
    public boolean checkVailid() {
        String postTitile = et_fshts_title.getText().toString().trim();
        String postText = et_fshts_desc.getText().toString().trim();

        if (StringUtils.isBlank(postTitile)) {
            Notice.notice(activity, "请填写商品标题");
            return false;
        }

        if (StringUtils.isBlank(postText)) {
            Notice.notice(activity, "请填写商品描述");
            return false;
        }

        if (gridImagesUploadController.isEmpty()) {
            Notice.notice(activity, "请选择图片");
            return false;
        }

        return true;
    }


    /**
     * The price alone does not count as input; only title text, description text or at least one
     * image do.
     */
    @Override
    protected boolean hasInput() {
        boolean notEmpty = ViewUtils.inputNotEmpty(et_fshts_title) || ViewUtils.inputNotEmpty(et_fshts_desc);
        return notEmpty || (!gridImagesUploadController.isEmpty());
    }

    @Override
    public void cancelDialog() {

    }

    /**
     * Records the cancelled post with the description length (0 if the view was never built) and
     * the draft's entry and target, then closes the activity. The draft manager is not touched.
     */
    @Override
    public void deleteDraft() {
        int length = 0;
        if (et_fshts_desc != null) {
            length = et_fshts_desc.getText().length();
        }

        new UserClickCommiter(application).commitCancelpost(length,
                secondHandTougaoDraft.getEntry(), secondHandTougaoDraft.getTarget());
        activity.finish();
    }

    @Override
    public void saveDraft() {
        // The updated draft is added to the draft manager on the calling thread before the
        // activity is closed.
        application.getDraftManager().addDraft(updateDraft());
        AsyncTask<Void, Void, String> saveTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return null;
            }

        };
        NBSAsyncTaskInstrumentation.execute(saveTask, new Void[0]);
        activity.finish();
    }

    /**
     * Created lazily with request code 100, which is why onActivityResult forwards codes of 100
     * and above to it. A successful check continues with doPost; a failed check does nothing here.
     */
    private TougaoUserCheckController getTougaoUserCheckController() {
        if (tougaoUserCheckController == null) {
            tougaoUserCheckController = new TougaoUserCheckController(getActivity(), REQUESTCODE_TOUGAO_USER_CHECK, new TougaoUserCheckController.ICheckHandler() {
                @Override
                public void onSuccess() {
                    doPost();
                }

                @Override
                public void onFailed() {

                }
            });
        }
        return tougaoUserCheckController;
    }
}
