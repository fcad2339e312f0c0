/*
 * Shows the outcome of a service order after it is paid or submitted. onCreate reads the order id
 * and an optional origin flag from the intent, binds the views, then fetches the order through
 * ServiceAccountAsync. A successful response renders a QR code from the order's qr_code_info and
 * fills the customer, address, provider, message, order number, pay date and service method
 * fields. The bitmap is kept in qrBitmap: the save button writes it as a PNG to external storage,
 * and onDestroy recycles it. initView has to run before initOrderDetail, because both callbacks
 * use the views it assigns.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.enumType.MallEnumType;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.widget.ServiceCodeDialog;
import com.google.zxing.WriterException;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ServicePayResultActivity extends FrameActivity implements View
        .OnClickListener {

    /**
     * Value a caller passes under KEY_FROM to switch the success heading to the submitted wording.
     */
    public static final String KEY_FROM_CREATE_ORDER = "key_from_create_order";
    public static final String KEY_FROM = "key_from";
    /**
     * Intent extra key for the order id; the two start overloads differ only in whether KEY_FROM
     * is also set.
     */
    private static final String KEY_ORDER_ID = "orderId";
    private ZhiyueApplication zhiyueApplication;
    private ZhiyueModel zhiyueModel;
    private ServiceAccountAsync task;

    private TextView tvCustomerNameAndTel;
    private TextView tvServiceAddr;
    private TextView tvProviderTel;
    private TextView tvServiceMethod;
    private TextView tvCustomerMsg;
    private TextView tvOrderNum;
    private TextView tvPayDate;
    private TextView btnSaveQrCode;

    private ImageView ivServiceQrCode;
    /**
     * Last generated QR bitmap; it is set only when encoding succeeds, read by the save click and
     * recycled in onDestroy.
     */
    private Bitmap qrBitmap;
    private String orderId;
    /**
     * Origin flag read from KEY_FROM; it is null when the activity was opened through the
     * two-argument start.
     */
    private String type;
    private TextView tvServiceCodeExp;

    public static void start(Activity activity, String orderId) {
        Intent intent = new Intent(activity, ServicePayResultActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        activity.startActivity(intent);
    }

    /**
     * Only KEY_FROM_CREATE_ORDER as fromCreateOrder changes the screen; any other value keeps the
     * layout's default heading.
     */
    public static void start(Activity activity, String orderId, String
            fromCreateOrder) {
        Intent intent = new Intent(activity, ServicePayResultActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        intent.putExtra(KEY_FROM, fromCreateOrder);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_pay_result);
        initSlidingMenu(false);
        type = getIntent().getStringExtra(KEY_FROM);
        // The constant is on the left of equals, so a missing extra (null type) just keeps the
        // default heading.
        if (KEY_FROM_CREATE_ORDER.equals(type)) {
            TextView viewById = (TextView) findViewById(R.id.tv_success);
            viewById.setText("提交成功");
        }
        zhiyueApplication = (ZhiyueApplication) getActivity().getApplication();
        zhiyueModel = zhiyueApplication.getZhiyueModel();
        task = new ServiceAccountAsync(zhiyueApplication);

        // orderId may be null if the extra is absent; it goes unchanged into the request and into
        // the saved file name.
        orderId = getIntent().getStringExtra(KEY_ORDER_ID);

        // initView assigns btnSaveQrCode and the text fields that the request callbacks
        // dereference, so it must run before initOrderDetail.
        initTitle();
        initView();
        initOrderDetail(orderId);
    }

    private void initOrderDetail(String orderId) {
        task.getOrder(orderId, new GenericAsyncTask.Callback<OrderDetailMeta>() {

            @Override
            public void onBegin() {
                findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
                // Hidden while loading, so a save cannot be tapped before any bitmap exists.
                btnSaveQrCode.setVisibility(View.GONE);
            }

            @Override
            public void handle(final Exception e, OrderDetailMeta result, int
                    newCount) {
                findViewById(R.id.header_progress).setVisibility(View.GONE);
                // Three outcomes: an exception or null result shows the generic failure text; code
                // 0 fills the page when data is present; any other code hides the save button and
                // shows the server message.
                if (e == null && result != null) {
                    switch (result.getCode()) {
                        case 0:
                            // With code 0 but null data, the save button stays hidden and nothing
                            // is reported.
                            if (result.getData() != null) {
                                btnSaveQrCode.setVisibility(View.VISIBLE);
                                generateQrCode(result.getData()
                                        .getQr_code_info());
                                setOrderDetail(result.getData());
                            }
                            break;
                        default:
                            btnSaveQrCode.setVisibility(View.GONE);
                            if (StringUtils.isNotBlank(result.getMessage())) {
                                notice("加载数据失败");
                            }
                            notice(result.getMessage());
                            break;
                    }
                } else {
                    notice("加载数据失败");
                    btnSaveQrCode.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Encodes qr_code_info as a square QR image 80 density-independent pixels wide. If the info is
     * blank or encoding fails, the save button stays visible but shows a "see detail page" text
     * and gets no click listener, so tapping it does nothing.
     */
    private void generateQrCode(String qr_code_info) {
        if (StringUtils.isNotBlank(qr_code_info)) {
            Bitmap result = null;
            try {
                // Converts 80dp to pixels, for example density 2.0 gives 160 by 160 and density
                // 3.0 gives 240 by 240.
                int widthPix = (int) (80 * (((ZhiyueApplication) getApplication
                        ()).getSystemManager().getDisplayMetrics()).density);

                result = ImageUtils.create2DCode(qr_code_info, widthPix,
                        widthPix);
            } catch (WriterException e) {
                e.printStackTrace();
            } finally {
                if (result == null) {
                    btnSaveQrCode.setText("二维码生成中，可到详情页查看");
                } else {
                    ivServiceQrCode.setImageBitmap(result);
                    setQrBitmap(result);
                    // This is the only place the save button gets its listener, so the
                    // btn_save_qrcode case in onClick is reached only once a bitmap exists.
                    btnSaveQrCode.setOnClickListener(this);
                }
            }
        } else {
            btnSaveQrCode.setText("二维码生成中，可到详情页查看");
        }
    }

    /**
     * Writes the bitmap as a PNG to the root of external storage under filename, truncating any
     * file of that name. A null bitmap reports failure; an exception is only printed and shows no
     * notice.
     */
    private void saveToSDCard(String filename, Bitmap bitmap) {
        FileOutputStream fos;
        if (bitmap != null) {
            try {
                File file = new File(Environment.getExternalStorageDirectory
                        (), filename);
                fos = new FileOutputStream(file);
                fos.write(Bitmap2Bytes(bitmap));
                fos.close();

                notice("保存成功");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            notice("保存失败");
        }
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the output.
     */
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public Bitmap getQrBitmap() {
        return qrBitmap;
    }

    public void setQrBitmap(Bitmap qrBitmap) {
        this.qrBitmap = qrBitmap;
    }

    /**
     * Fills each text view by formatting a string resource with order fields; the provider
     * telephone and the service method both come from the first entry of the products list.
     */
    private void setOrderDetail(OrderDetailDataMeta data) {
        tvCustomerNameAndTel.setText(String.format(getString(R.string
                .service_customer_info), data.getShipping_fullname(), data
                .getShipping_telephone()));

        tvServiceAddr.setText(String.format(getString(R.string
                .service_addr_info), data.getShipping_address()));

        tvProviderTel.setText(String.format(getString(R.string
                .provider_tel_info), ((ProductMeta) data.getProducts().get(0)).getTelephone
                ()));

        tvCustomerMsg.setText(String.format(getString(R.string
                .customer_comment_info), data.getComment()));

        tvOrderNum.setText(String.format(getString(R.string
                .service_order_info), data.getOrder_id()));

        // The pay date comes from the first history entry whose status is WAIT_SERVICE; the loop
        // stops there even when its date is blank, and tvPayDate then keeps its layout visibility.
        List<OrderDetailDataMeta> histories = data.getHistories();
        if (histories != null && histories.size() > 0) {
            for (OrderDetailDataMeta meta : histories) {
                if (meta.getOrder_status_id() == MallEnumType.OrderStatus
                        .WAIT_SERVICE.getValue()) {
                    if (StringUtils.isNotBlank(meta.getDate_added())) {
                        tvPayDate.setText(String.format(getString(R.string
                                .pay_date), meta.getDate_added()));
                        tvPayDate.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }

        // come_to_provider 1 selects the to-customer text and 2 the to-provider text; any other
        // value leaves tvServiceMethod as the layout set it.
        switch (((ProductMeta) data.getProducts().get(0)).getCome_to_provider()) {
            case 1:
                tvServiceMethod.setText(R.string.service_method_to_customer);
                break;
            case 2:
                tvServiceMethod.setText(R.string.service_method_to_provider);
                break;
            default:
                break;
        }
    }

    private void initView() {
        tvServiceCodeExp = (TextView) findViewById(R.id
                .tv_service_code_ask);
        tvCustomerNameAndTel = (TextView) findViewById(R.id
                .tv_customer_name_and_tel);
        tvServiceAddr = (TextView) findViewById(R.id.tv_service_addr);
        tvProviderTel = (TextView) findViewById(R.id.tv_provider_tel);
        tvServiceMethod = (TextView) findViewById(R.id.tv_service_method);
        tvCustomerMsg = (TextView) findViewById(R.id.tv_customer_msg);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvPayDate = (TextView) findViewById(R.id.tv_pay_date);

        TextView btnOrderDetail = (TextView) findViewById(R.id
                .btn_order_detail);
        TextView btnOther = (TextView) findViewById(R.id.btn_other);
        btnSaveQrCode = (TextView) findViewById(R.id.btn_save_qrcode);
        ivServiceQrCode = (ImageView) findViewById(R.id.iv_service_qrcode);
        btnOrderDetail.setOnClickListener(this);
        btnOther.setOnClickListener(this);
        tvServiceCodeExp.setOnClickListener(this);
    }

    private void initTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.header_title);
        // The header title is cleared to no text.
        tvTitle.setText(null);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Analytics hooks wrap the dispatch; the exit call at the end pairs with this enter call.
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_save_qrcode:
                // The file is named after the order id, so an order id of 1001 is saved as
                // 1001.png.
                saveToSDCard(orderId + ".png", getQrBitmap());
                break;
            case R.id.tv_service_code_ask:
                ServiceCodeDialog dialog = new ServiceCodeDialog(getActivity());
                dialog.show();
                break;
            case R.id.btn_order_detail:
                ServiceOrderDetailActivity.start(getActivity(), orderId);
                break;
            case R.id.btn_other:
                // Opens ServiceSplashActivity for a result with REQUEST_LOGIN_FOR_SERVICE; this
                // screen is not finished.
                ServiceSplashActivity.startForResult(getActivity(), FixNavActivity
                        .REQUEST_LOGIN_FOR_SERVICE);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmap's pixels; the null check covers the case where no QR code was ever
        // generated.
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
    }
}
