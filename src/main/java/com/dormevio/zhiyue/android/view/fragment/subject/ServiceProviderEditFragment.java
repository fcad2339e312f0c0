/*
 * Lets the user change a provider's name and description. onCreateView takes the ProviderMeta from
 * the arguments and fills the two fields. The save button writes the trimmed texts back into that
 * same object and sends it with updateProvider. The outcome appears in the answer view, and a
 * success sets RESULT_OK on the host activity without closing it.
 */
package com.dormevio.zhiyue.android.view.fragment.subject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;

/**
 * Editing the user's provider: name and description, sent with the save button; the answer shows
 * under it.
 */
public class ServiceProviderEditFragment extends ServiceBaseFragment {
    /**
     * Argument key for the provider. It is required, since onCreateView reads it without a null
     * check.
     */
    static final String PROVIDER = "PROVIDER";

    EditText name;
    EditText description;
    TextView answer;

    public static ServiceProviderEditFragment newInstance(ProviderMeta provider) {
        ServiceProviderEditFragment fragment = new ServiceProviderEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(PROVIDER, provider);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the save listener can change and send it. Each save updates this same object,
        // so the latest texts are what gets sent.
        final ProviderMeta provider = (ProviderMeta) getArguments().getSerializable(PROVIDER);
        View root = inflater.inflate(R.layout.fragment_service_provider_edit, container, false);
        name = (EditText) root.findViewById(R.id.et_spr_name);
        name.setText(provider.getName());
        description = (EditText) root.findViewById(R.id.et_spr_desc);
        description.setText(provider.getDescription());
        Button save = (Button) root.findViewById(R.id.btn_spr_save);
        answer = (TextView) root.findViewById(R.id.tv_spr_answer);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text becomes an empty name or description; nothing checks for that before
                // sending.
                provider.setName(name.getText().toString().trim());
                provider.setDescription(description.getText().toString().trim());
                new ServiceAccountAsync(ZhiyueApplication.getApplication()).updateProvider(provider,
                        new GenericAsyncTask.Callback<ActionMessage>() {
                            @Override
                            public void onBegin() {
                                answer.setText("");
                            }

                            @Override
                            public void handle(Exception e, ActionMessage result, int count) {
                                if (!isAdded()) {
                                    return;
                                }
                                // An exception or a null answer shows the failure, with the
                                // exception text if there is one; a non-zero code adds the server
                                // message.
                                if (e != null || result == null) {
                                    answer.setText(getString(R.string.action_fail) + (e != null ? ":" + e.getMessage() : ""));
                                } else if (result.getCode() != 0) {
                                    answer.setText(getString(R.string.action_fail) + ":" + result.getMessage());
                                } else {
                                    answer.setText(R.string.action_success);
                                    // The activity stays open; RESULT_OK only tells its caller,
                                    // once the activity finishes, that the provider changed.
                                    getActivity().setResult(android.app.Activity.RESULT_OK);
                                }
                            }
                        });
            }
        });
        return root;
    }
}
