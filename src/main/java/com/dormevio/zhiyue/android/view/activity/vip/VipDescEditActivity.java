/*
 * Edits the user's profile description and reports through the activity result whether the upload
 * succeeded. Unsaved text is kept as a per-user draft in UserSettings. startForResult passes the
 * current text, and onCreate fills the editor and offers to restore any stored draft. The OK
 * button uploads the text with an ActionTask. The overridden finish stops an exit that would lose
 * changes and asks whether to keep them, and finish(boolean) then stores or clears the draft
 * before closing.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;

public class VipDescEditActivity extends FrameActivityBase {

    private static final String DESC = "desc";

    private String inputDesc;
    /**
     * Turned into EDIT_SUCCESS or EDIT_FAILED when finish sets the result.
     */
    private boolean editSuccess = false;
    /**
     * True from the task's onBegin until its handle runs; while it is set, OK refuses and finish
     * prompts.
     */
    private boolean commiting = false;

    public static final int EDIT_SUCCESS = 1;
    public static final int EDIT_FAILED = 2;

    /**
     * A blank description or the placeholder text is not passed on, so inputDesc is null and the
     * editor starts empty.
     */
    public static void startForResult(Activity activity, String desc, int requestCode) {
        Intent intent = new Intent(activity, VipDescEditActivity.class);
        if (StringUtils.isNotBlank(desc) && !StringUtils.equals(desc, "暂无简介"))
            intent.putExtra(DESC, desc);

        activity.startActivityForResult(intent, requestCode);
    }

    public static String getDesc(Intent intent) {
        return intent.getStringExtra(DESC);
    }

    /**
     * Item 0 keeps the edited text as a draft and item 1 discards it; both then close through
     * finish(boolean).
     */
    private void noticeOnExist() {
        final CharSequence[] items = { "保存", "放弃" };
        Dialog dlg = CuttListDialog.createDialog(getActivity(), (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE), "是否保存本次修改", items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                case 0:
                    finish(true);
                    dialog.dismiss();
                    break;
                case 1:
                    finish(false);
                    dialog.dismiss();
                    break;
                }
            }
        });
        dlg.show();
    }

    /**
     * The draft is keyed by the current user's id, so a logged-in user is required; an empty
     * string is how a draft is cleared.
     */
    private void storeUserDesc(String lastDesc) {
        ZhiyueApplication app = (ZhiyueApplication) getApplication();
        String userId = app.getZhiyueModel().getUser().getId();
        UserSettings settings = app.getUserSettings();
        settings.setUserDesc(userId, lastDesc);
    }

    private String getStoredUserDesc() {
        ZhiyueApplication app = (ZhiyueApplication) getApplication();
        String userId = app.getZhiyueModel().getUser().getId();
        UserSettings settings = app.getUserSettings();
        return settings.getUserDesc(userId);
    }

    @Override
    public void finish() {
        // The result is set before the unsaved-change check, so it is already in place if the
        // dialog closes the screen later.
        setResult(editSuccess ? EDIT_SUCCESS : EDIT_FAILED);

        AutoHideSoftInputEditView editDesc = (AutoHideSoftInputEditView) findViewById(R.id.desc);
        String desc = editDesc.getText().toString();

        // For example, with inputDesc "hello" and editor text "hello!", this prompts instead of
        // closing. After a successful upload inputDesc equals the text, so the screen closes
        // directly.
        if (commiting || !StringUtils.equals(desc, inputDesc)) {
            noticeOnExist();
            return;
        }

        super.finish();
    }

    /**
     * Skips the unsaved-change check by calling super.finish directly, which is why the dialog can
     * close the screen without prompting again.
     */
    private void finish(boolean keep) {
        if (keep) {
            AutoHideSoftInputEditView editDesc = (AutoHideSoftInputEditView) findViewById(R.id.desc);
            String desc = editDesc.getText().toString();
            storeUserDesc(desc);
        } else {
            storeUserDesc("");
        }
        super.finish();
    }

    /**
     * "Yes" replaces the editor text, including any incoming description, with the draft; "no"
     * clears the draft for good.
     */
    private void noticeLoadStoredDesc() {
        final CharSequence[] items = { "是", "否" };
        Dialog dlg = CuttListDialog.createDialog(getActivity(), (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE), "继续上次修改？", items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                case 0:
                    AutoHideSoftInputEditView editDesc = (AutoHideSoftInputEditView) findViewById(R.id.desc);
                    editDesc.setText(getStoredUserDesc());
                    break;
                case 1:
                    storeUserDesc("");
                    break;
                }
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vip_desc);
        initSlidingMenu();

        inputDesc = getDesc(getIntent());
        if (StringUtils.isNotBlank(inputDesc)) {
            AutoHideSoftInputEditView editDesc = (AutoHideSoftInputEditView) findViewById(R.id.desc);
            editDesc.setText(inputDesc);
        }

        String storedDesc = getStoredUserDesc();
        // The prompt appears whenever a draft exists, with or without an incoming description.
        if (StringUtils.isNotBlank(storedDesc)) {
            // Posting defers the dialog until after onCreate has returned and the layout is set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    noticeLoadStoredDesc();
                }
            }, 100);
        }

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shows a character counter for the description with a limit of 50.
        ViewUtils.addTextCountUpdater((AutoHideSoftInputEditView) findViewById(R.id.desc), (TextView) findViewById(R.id.text_count_hint), 50, getActivity());

        final ZhiyueApplication application = (ZhiyueApplication) getApplication();
        final ZhiyueModel zhiyueModel = application.getZhiyueModel();

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commiting) {
                    Notice.notice(getActivity(), "正在提交，请稍候");
                    return;
                }
                AutoHideSoftInputEditView editDesc = (AutoHideSoftInputEditView) findViewById(R.id.desc);
                final String desc = editDesc.getText().toString();
                // Unchanged text sends no request, so an empty commit never reaches the server.
                if (StringUtils.equals(desc, inputDesc)) {
                    Notice.notice(getActivity(), "未发生修改");
                    return;
                }

                ActionTask task = new ActionTask() {
                    @Override
                    protected ActionMessage query() throws Exception {
                        return zhiyueModel.updateUserDesc(desc);
                    }
                };

                task.setCallback(new ActionTask.ActionCallback() {
                    @Override
                    public void onBegin() {
                        commiting = true;
                    }

                    @Override
                    public void handle(Exception ex, ActionMessage result) {
                        commiting = false;
                        if (ex == null) {
                            // Clears the draft and updates inputDesc before finish, so the
                            // unsaved-change check passes and the screen closes with EDIT_SUCCESS.
                            if (result.getCode() == 0) {
                                storeUserDesc("");
                                editSuccess = true;
                                inputDesc = desc;
                                Notice.notice(getActivity(), "修改成功");

                                finish();
                            } else
                                Notice.notice(getActivity(), "修改失败：" + result.getMessage());
                        } else {
                            Notice.noticeException(getActivity(), ex);
                        }
                    }
                });

                task.execute();
            }
        });

        // Touching the body hides the keyboard; returning false lets the touch carry on to other
        // handlers.
        findViewById(R.id.body).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewUtils.hideSoftInputMode(v, getApplicationContext(), true);
                }
                return false;
            }

        });
    }

}
