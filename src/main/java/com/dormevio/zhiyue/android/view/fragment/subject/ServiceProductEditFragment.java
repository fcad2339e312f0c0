/*
 * A form that creates a service, or changes one when built with a ProductMeta argument.
 * onCreateView binds the fields, wires the radius wheel and the category picker, and fills the
 * form from the given service. The radius and the category id live in fields rather than in views.
 * The wheel callback and onActivityResult set them, and postData reads them together with the text
 * fields to build a new ProductMeta. postData then sends either the update or the create request,
 * depending on whether a service was given, and shows the outcome in the answer view.
 */
package com.dormevio.zhiyue.android.view.fragment.subject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.controller.RadiusWheelController;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ImageStruct;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceSelectCategoryActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

import java.util.ArrayList;

/**
 * Publishing a service: name, price, phone, whether the provider comes to the customer and how far
 * (picked on the radius wheel), its category (picked on ServiceSelectCategoryActivity); given one of
 * the provider's services, changing it.
 * postData (the header's publish button, or the edit screen's save) sends it and shows the answer.
 */
public class ServiceProductEditFragment extends ServiceBaseFragment {
    /**
     * Argument key for the service to change; without it the form creates a new service.
     */
    static final String PRODUCT = "PRODUCT";
    /**
     * Request code for the category picker, matched in onActivityResult.
     */
    static final int REQUEST_CATEGORY = 1;

    EditText name;
    EditText price;
    EditText telephone;
    CheckBox comeTo;
    TextView radius;
    /**
     * Sent as the service radius. It starts as no limit and is replaced by the wheel choice or by
     * the edited service's own radius.
     */
    float serviceRadius = ProductMeta.SERVICE_RADIUS_NO_LIMIT;
    TextView category;
    /**
     * Null until a category is picked or an edited service supplies one; postData sends it as it
     * is, null included.
     */
    String categoryId;
    TextView answer;
    /**
     * Decides the path in postData: non-null updates that service, null creates a new one.
     */
    ProductMeta edited;

    public static ServiceProductEditFragment newInstance() {
        return new ServiceProductEditFragment();
    }

    public static ServiceProductEditFragment newInstance(ProductMeta product) {
        ServiceProductEditFragment fragment = new ServiceProductEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_service_product_edit, container, false);
        name = (EditText) root.findViewById(R.id.et_spe_name);
        price = (EditText) root.findViewById(R.id.et_spe_price);
        telephone = (EditText) root.findViewById(R.id.et_spe_phone);
        comeTo = (CheckBox) root.findViewById(R.id.cb_spe_come_to);
        radius = (TextView) root.findViewById(R.id.tv_spe_radius);
        // The label starts at no limit to match the starting value of serviceRadius.
        radius.setText(getString(R.string.service_radius_label, getString(R.string.service_no_limit)));
        final RadiusWheelController wheel = new RadiusWheelController(getActivity(), root);
        wheel.setOnRadiusSelectListener(new RadiusWheelController.OnRadiusSelectListener() {
            @Override
            public void OnRadius(IdNameMeta meta) {
                // The chosen entry's id is read as the radius number and its name is only shown,
                // so the id must parse as a float.
                serviceRadius = Float.parseFloat(meta.getId());
                radius.setText(getString(R.string.service_radius_label, meta.getName()));
            }
        });
        radius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheel.showPop();
            }
        });
        category = (TextView) root.findViewById(R.id.tv_spe_category);
        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice comes back through this fragment's onActivityResult under
                // REQUEST_CATEGORY.
                ServiceSelectCategoryActivity.startForResult(ServiceProductEditFragment.this, REQUEST_CATEGORY, 0);
            }
        });
        answer = (TextView) root.findViewById(R.id.tv_spe_answer);
        // getArguments is null after the no-argument newInstance, so this check keeps the create
        // path working.
        edited = getArguments() == null ? null : (ProductMeta) getArguments().getSerializable(PRODUCT);
        if (edited != null) {
            name.setText(edited.getName());
            price.setText(String.valueOf(edited.getPrice()));
            telephone.setText(edited.getTelephone());
            // Only the stored value 1 checks the box; postData writes back 1 or 0.
            comeTo.setChecked(edited.getCome_to_provider() == 1);
            serviceRadius = edited.getService_radius();
            categoryId = edited.getCategory_id();
        }
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing intent leaves the category as it
        // was. The extra keys are the ones SubjectTypeFragment.choose puts in its result.
        if (requestCode == REQUEST_CATEGORY && resultCode == Activity.RESULT_OK && data != null) {
            categoryId = data.getStringExtra(SubjectTypeFragment.CATEGORY_ID);
            category.setText(data.getStringExtra(SubjectTypeFragment.CATEGORY_NAME));
        }
    }

    public void postData(View v) {
        String title = name.getText().toString().trim();
        // A name that is empty or only blanks stops here with a notice, and nothing is sent.
        if (title.length() == 0) {
            Notice.notice(getActivity(), R.string.content_empty_error);
            return;
        }
        ProductMeta product = new ProductMeta();
        product.setName(title);
        // A price that does not parse, such as an empty field or "12a", is sent as 0 and does not
        // block the post; "12.5" is sent as 12.5.
        try {
            product.setPrice(Float.parseFloat(price.getText().toString().trim()));
        } catch (NumberFormatException e) {
            product.setPrice(0);
        }
        product.setTelephone(telephone.getText().toString().trim());
        // The check box becomes 1 or 0, the same coding that is read back from an edited service.
        product.setCome_to_provider(comeTo.isChecked() ? 1 : 0);
        product.setService_radius(serviceRadius);
        product.setCategory_id(categoryId);
        // The update path uses the edited service's id and images; the new ProductMeta carries
        // only the form values.
        if (edited != null) {
            // the service's own images go back unchanged (not local: sent as they are, not uploaded)
            ArrayList<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>();
            if (edited.getProduct_images() != null) {
                for (ImageStruct image : edited.getProduct_images()) {
                    images.add(new ImageDraftImpl(image.getImage(), false));
                }
            }
            // The existing images go as the first list and an empty list as the second.
            new ServiceAccountAsync(ZhiyueApplication.getApplication()).updataServiceProduct(edited.getProduct_id(), product,
                    images, new ArrayList<ImageDraftImpl>(), new GenericAsyncTask.Callback<ActionMessage>() {
                        @Override
                        public void onBegin() {
                            // Clears the previous answer when the request starts.
                            answer.setText("");
                        }

                        @Override
                        public void handle(Exception e, ActionMessage result, int count) {
                            // Once the fragment is detached, its views are left alone.
                            if (!isAdded()) {
                                return;
                            }
                            // A failure is an exception, a null answer or a non-zero code. The
                            // text adds the exception message, else the server message, else
                            // nothing.
                            if (e != null || result == null || result.getCode() != 0) {
                                answer.setText(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage()
                                        : result != null ? ":" + result.getMessage() : ""));
                            } else {
                                // On success the hosting activity closes.
                                getActivity().finish();
                            }
                        }
                    });
            // Returning here means the create request below runs only for a new service.
            return;
        }
        // Creating sends two empty image lists.
        new ServiceAccountAsync(ZhiyueApplication.getApplication()).createServiceProduct(product,
                new ArrayList<ImageDraftImpl>(), new ArrayList<ImageDraftImpl>(),
                new GenericAsyncTask.Callback<CreateProductRespMeta>() {
                    @Override
                    public void onBegin() {
                        answer.setText("");
                    }

                    @Override
                    public void handle(Exception e, CreateProductRespMeta result, int count) {
                        if (!isAdded()) {
                            return;
                        }
                        // An exception or a null answer is shown without a server message; a
                        // non-zero ret adds the server's msg.
                        if (e != null || result == null) {
                            answer.setText(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage() : ""));
                        } else if (result.getRet() != 0) {
                            answer.setText(getString(R.string.action_fail) + ":" + result.getMsg());
                        } else {
                            answer.setText(getString(R.string.create_service_product) + " " + getString(R.string.btn_ok));
                            // After a create, only name and price are cleared; phone, the check
                            // box, radius and category stay for the next service.
                            name.setText("");
                            price.setText("");
                        }
                    }
                });
    }
}
