/*
 * Lets the user write or edit the introduction text for an order item's member function, saves it
 * through OrderAsyncTask.openMember and hands the outcome back to the caller. startForResult packs
 * the item id, the current enabled flag and the current text into extras. onCreate copies them
 * into the enabled and intro fields, and the overridden finish() returns those fields as the
 * result. The header and button labels depend on whether the function is already enabled, and text
 * left unchanged closes the screen without a request.
 */
package com.dormevio.zhiyue.android.view.activity.order.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;

public class MemberFunctionActivity extends FrameActivityBase {

    static final String ITEMID = "ITEMID";
    /**
     * The key's value is "JOINED", the same string as MemberFunctionViewActivity.JOINED, so both
     * keys address the same extra.
     */
    static final String ENABLED = "JOINED";
    static final String DESC = "DESC";
    /**
     * Starts from the caller's flag. It becomes true when the text is left unchanged or is saved,
     * and finish() reports it.
     */
    boolean enabled;
    /**
     * Replaced in onCreate by the DESC extra, so it can become null if the caller sent none. It
     * holds the saved text after a successful request.
     */
    String intro = "";

    public static void startForResult(Activity activity, String itemId, boolean joined, String desc, int REQUEST_CODE_MEMBER) {
        Intent intent = new Intent(activity, MemberFunctionActivity.class);
        intent.putExtra(ITEMID, itemId);
        intent.putExtra(ENABLED, joined);
        intent.putExtra(DESC, desc);
        activity.startActivityForResult(intent, REQUEST_CODE_MEMBER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_function_new);

        initSlidingMenu(true);

        findViewById(R.id.header_progress).setVisibility(View.GONE);

        final String itemId = getIntent().getStringExtra(ITEMID);
        enabled = getIntent().getBooleanExtra(ENABLED, false);
        intro = getIntent().getStringExtra(DESC);
        final ZhiyueApplication application = (ZhiyueApplication) getApplication();

        if (enabled) {
            ((TextView) findViewById(R.id.text_header_title)).setText(R.string.member_func_edit);
            ((TextView) findViewById(R.id.text_action_name)).setText(R.string.member_func_edit_confirm);
        } else {
            ((TextView) findViewById(R.id.text_header_title)).setText(R.string.member_func_new);
            ((TextView) findViewById(R.id.text_action_name)).setText(R.string.member_func_new_confirm);
        }

        // A blank or null description leaves whatever text the layout already shows.
        if (StringUtils.isNotBlank(intro)) {
            ((TextView) findViewById(R.id.text_intro)).setText(intro);
        }

        findViewById(R.id.text_action_name).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at click time so the result includes the user's edits.
                final String text = ((TextView) findViewById(R.id.text_intro)).getText().toString();

                if (StringUtils.isBlank(text)) {
                    notice(R.string.msg_say_something_member);
                    return;
                } else if (StringUtils.equals(text, intro)) {
                    enabled = true;
                    finish();
                    return;
                }

                OrderAsyncTask orderAsyncTask = new OrderAsyncTask(application.getZhiyueModel());
                orderAsyncTask.openMember(itemId, text, new OrderAsyncTask.OrderItemCallback() {

                    @Override
                    public void onBegin() {
                        findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void handle(Exception e, OrderItemMeta orderItemMeta) {
                        findViewById(R.id.header_progress).setVisibility(View.GONE);
                        // Either an exception or a null meta counts as failure. The screen stays
                        // open with its fields unchanged, so the user can press again.
                        if (e != null || orderItemMeta == null) {
                            notice(R.string.action_fail);
                            return;
                        }
                        // The fields must be updated before finish(), because finish() copies them
                        // into the result intent.
                        enabled = true;
                        intro = text;
                        finish();
                    }
                });
            }
        });

    }

    /**
     * Reports RESULT_OK with the current enabled and intro values, including when the screen
     * closes without saving.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(ENABLED, enabled);
        intent.putExtra(DESC, intro);
        setResult(RESULT_OK, intent);
        super.finish();
    }

}
