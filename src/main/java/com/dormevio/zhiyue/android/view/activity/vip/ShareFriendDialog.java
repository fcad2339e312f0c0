/*
 * Shows a dialog with a share code, a line describing the discount for the given product in this
 * app, and a copy button. The copy button puts a longer text that also names the code into the
 * clipboard. It shows a notice when reading the clipboard back matches that text, then closes the
 * dialog whether or not it matched.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.SafeDialog;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 获取分享优惠码
 */
public class ShareFriendDialog {
    final Context context;
    final SafeDialog dialog;
    Handler handler;
    private int FLAG_DISMISS = 1;
    private boolean flag = true;
    private int grade = 1;
    private int experience = 500;

    public ShareFriendDialog(Context context) {
        this.context = context;
        // The context must be an Activity, since it is cast for the dialog.
        dialog = new SafeDialog((Activity) context, R.style.signin_dialog);
    }

    public void show(final ZhiyueApplication app, String shareCode, String productName, String shareUrl) {
        // Sized to its content, unlike the full-screen sign-in dialogs.
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ViewGroup layout = (ViewGroup) View.inflate(context, R.layout.dialog_share_friend, null);
        TextView text = (TextView) layout.findViewById(R.id.text_code);
        text.setText(shareCode);

        // The displayed line omits the code, which has its own view. The copied text begins with
        // it, so code "AB12" yields text starting "我的优惠码是#AB12#".
        String shareShowContent = "用这个优惠码在#" + app.getAppChName() + "#中下单#" + productName + "#可以获得减免。" + shareUrl;
        final String shareContent = "我的优惠码是#" + shareCode + "#。用这个优惠码在#" + app.getAppChName() + "#中下单#" + productName + "#,还可以获得减免。"
                + shareUrl;
        TextView dec = (TextView) layout.findViewById(R.id.text_dec);
        dec.setText(shareShowContent);

        TextView copyBtn = (TextView) layout.findViewById(R.id.btn_copy);
        copyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The clipboard service object extends the older text-only
                // android.text.ClipboardManager, so this cast holds and setText stores plain text.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareContent);
                if (StringUtils.equals(cmb.getText().toString(), shareContent))
                    Notice.notice(context, "复制成功");
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }
}
