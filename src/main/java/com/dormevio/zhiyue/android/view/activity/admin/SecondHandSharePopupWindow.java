/*
 * A full-screen popup with a transparent background, shown after a second-hand post, offering
 * share targets in a four-column grid. The constructor only inflates and sizes it. showPop fills
 * in the share buttons and the title for the given share info and trade type, then toggles the
 * window: it dismisses it if it is already showing and shows it at the parent's origin otherwise.
 * Finishing a share or tapping the close icon dismisses it.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class SecondHandSharePopupWindow extends PopupWindow implements View.OnClickListener{

    Activity activity;

    private final View contentView;

    public SecondHandSharePopupWindow(Activity activity) {
        this.activity = activity;

        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.layout_secondhand_share_pop, null);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The background is a fully transparent colour, so only the inflated layout is visible
        // over the full-screen window.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * 初始化contentview
     */
    private void initContentView(final ShareInfo shareInfo, int tradeType, int REQUEST_BIND_SINA_CODE) {
        // 初始化内容
        ImageView iv_lshsp_close = (ImageView) contentView.findViewById(R.id.iv_lshsp_close);
        GridView gv_lshsp_btn = (GridView) contentView.findViewById(R.id.gv_lshsp_btn);

        TextView tv_lshsp_title = (TextView) contentView.findViewById(R.id.tv_lshsp_titel);
        TextView tv_lshsp_desc = (TextView) contentView.findViewById(R.id.tv_lshsp_desc);

        // 分享按钮网格
        gv_lshsp_btn.setNumColumns(4);

        // The buttons come from the second-hand share list; the given request code goes to
        // ShareToSNSAction, and a finished share dismisses the popup.
        ShareTargetList shareTargetList = new ShareTargetList(activity);
        ShareToSNSAction shareToSNSAction = new ShareToSNSAction(activity, (ZhiyueApplication) activity.getApplication(),
                shareInfo, 0, null, REQUEST_BIND_SINA_CODE);
        shareToSNSAction.initButton(gv_lshsp_btn, shareTargetList.getSecondHandShareList(), new ShareToSNSAction.ShareActionComplete() {
            @Override
            public void onComplete() {
                dismiss();
            }
        });

        // 关闭按钮与标题
        iv_lshsp_close.setOnClickListener(this);
        
        // A trade type of 0 is a sale and gets the sale texts; any other value gets the
        // wanted-item texts.
        if(tradeType == 0){
            tv_lshsp_title.setText(R.string.text_secondhand_sale_post_success);
            tv_lshsp_desc.setText(R.string.text_secondhand_sale_share_desc);
        }else{
            tv_lshsp_title.setText(R.string.text_secondhand_want_post_success);
            tv_lshsp_desc.setText(R.string.text_secondhand_want_share_desc);
        }
    }

    /**
     * 显示popupWindow
     */
    public void showPop(View parent, ShareInfo shareInfo, int tradeType,int REQUEST_BIND_SINA_CODE) {
        // The content, including the share buttons, is rebuilt on every call, even when the call
        // ends up dismissing the window.
        this.initContentView(shareInfo, tradeType, REQUEST_BIND_SINA_CODE);
        if (this.isShowing()) {
            dismiss();
        } else {
            VdsAgent.showAtLocation(this, parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Only the close icon is handled here; the share grid's clicks are wired by
        // ShareToSNSAction.
        switch (view.getId()){
            case R.id.iv_lshsp_close:
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
