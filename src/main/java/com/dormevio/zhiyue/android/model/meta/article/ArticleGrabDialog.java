/*
 * Shows a full-screen dialog announcing a grab win. show inflates the layout, binds the views
 * through initView, fills in the amount, owner and cmt words, and wires the share and close
 * buttons. Both buttons can lead to onShare, which builds a GrabShareInfo from the meta's share
 * info and opens the SNS share dialog. The share dialog's result callback records the share in
 * user settings and calls back the hosting activity. One SafeDialog is created in the constructor
 * and reused, so dismissDialog and the share callback act on whatever show last displayed.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.grab.GrabShareMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinMeta;
import com.dormevio.zhiyue.android.utils.SafeDialog;
import com.dormevio.zhiyue.android.utils.Share.ShareButton;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.community.GrabShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ArticleGrabDialog {

    /**
     * These view fields are set by initView on each show call and are null before the first one.
     */
    ImageView btnClose;
    Button btnShare;
    LinearLayout layDialog;
    TextView tvGrabWord;
    TextView tvWinMoney;
    TextView tvMoneyOwner;
    GifImageView downMoney;

    /**
     * Invoked first when the close button is tapped, before any dismiss or share prompt.
     */
    public interface CloseActivityCallback {
        public void onCloseActivityDo();
    }

    /**
     * Invoked after every share result that reaches onShare's callback, whether or not the share
     * succeeded.
     */
    public interface ShareActionActivityCallback {
        public void onBackActivityDo();
    }

    final ZhiyueApplication zhiyueApplication;
    final SafeDialog dialog;
    final Activity activity;
    ShareActionActivityCallback callback;

    String appName;

    /**
     * Reads the app name once and creates the single dialog; no view exists until show is called.
     */
    public ArticleGrabDialog(Activity activity, ShareActionActivityCallback callback) {
        this.activity = activity;
        this.callback = callback;
        zhiyueApplication = (ZhiyueApplication) activity.getApplication();
        appName = zhiyueApplication.getAppChName();
        dialog = new SafeDialog(activity, R.style.signin_dialog);
    }

    /**
     * meta supplies the share button text and share info, while winnerMeta supplies the amount;
     * remainTimes and remainShare only decide what closing does.
     */
    public void show(final GrabWinMeta meta, final Article article,
                     final GrabWinMeta winnerMeta, final int remainTimes, final int remainShare,
                     final CloseActivityCallback closeActivityCallback) {
        // A value of -1 for both width and height is MATCH_PARENT, so the dialog window fills the
        // screen.
        dialog.getWindow().setLayout(-1, -1);
        final View root = View.inflate(activity, R.layout.dialog_article_grab,
                null);

        initView(root);

        // The amount is treated as hundredths and divided as a double, so an amount of 250 shows
        // as 2.5 and 300 shows as 3.0.
        double winMoney = Double.valueOf("" + winnerMeta.getAmount());
        tvWinMoney.setText("" + winMoney / 100);
        // A blank owner or blank cmt words leave those views with the layout's own text.
        if (StringUtils.isNotBlank(article.getOwner())) {
            tvMoneyOwner.setText(article.getOwner());
        }
        // More than 20 characters of cmt words shows the zhanwei_lay spacer. Null cmt words count
        // as short.
        if (article.getCmtWords() != null && article.getCmtWords().length() > 20) {
            root.findViewById(R.id.zhanwei_lay).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.zhanwei_lay).setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(article.getCmtWords())) {
            tvGrabWord.setText(article.getCmtWords());
        }

        // meta and its share info are checked for null here, as in the share listener below.
        if (meta != null && meta.getShareInfo() != null
                && StringUtils.isNotBlank(meta.getShareInfo().getButton())) {
            btnShare.setText(meta.getShareInfo().getButton());
        }


        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (meta != null && meta.getShareInfo() != null) {
                    onShare(article, meta.getShareInfo());
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeActivityCallback != null) {
                    closeActivityCallback.onCloseActivityDo();
                }
                boolean isShared = zhiyueApplication.getUserSettings().getSharedToGrab(article.getId(),zhiyueApplication.getZhiyueModel().getUserId());
                // Closing offers one last share only when the meta grants extra time, shares
                // remain and no tries remain. For example, remainTimes 0, remainShare 1 and
                // extraTime 5 bring up the prompt, while remainTimes 1 just dismisses.
                if (meta != null && meta.getShareInfo() != null
                        && meta.getShareInfo().getExtraTime() > 0 && remainShare > 0 && remainTimes == 0) {
                    // The win dialog is dismissed before the confirm dialog is created, so the
                    // prompt appears on its own.
                    dialog.dismiss();
                    CuttDialog.createConfirmDialog(activity,
                            activity.getLayoutInflater(), "最后一次分享增加中奖机会\n错过就不再有,且抢且珍惜", "", "果断分享", "忍痛放弃", false,
                            new CuttDialog.ConfirmCallback() {

                                @Override
                                public void onClick(View v) {
                                    // 分享
                                    GrabShareMeta grabShareMeta = meta.getShareInfo();
                                    onShare(article, grabShareMeta);
                                }
                            }, null);
                } else {
                    dialog.dismiss();
                }
            }
        });

        // Content is set only after all listeners are wired. A tap outside cancels the dialog
        // without running the close listener, so closeActivityCallback and the last-share prompt
        // are skipped on that path.
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // downMoney is made visible only after the dialog is shown.
        downMoney.setVisibility(View.VISIBLE);
    }

    private void initView(View root) {
        downMoney = (GifImageView) root.findViewById(R.id.giv_diaoqian);
        btnClose = (ImageView) root.findViewById(R.id.btn_close);
        layDialog = (LinearLayout) root.findViewById(R.id.lay_text);
        tvWinMoney = (TextView) root.findViewById(R.id.grab_win_money);
        tvMoneyOwner = (TextView) root.findViewById(R.id.grab_hongbao_owner);
        tvGrabWord = (TextView) root.findViewById(R.id.grab_miling);
        btnShare = (Button) root.findViewById(R.id.btn_share);
    }

    /**
     * Share images are picked in order of priority: first the share info's image, then the
     * article's image id, then the article content's image list, which may be empty.
     */
    protected void onShare(final Article article, GrabShareMeta shareInfo) {
        String shareTitle = shareInfo.getTitle();
        String shareContent = shareInfo.getDesc();
        String shareUrl = shareInfo.getUrl();

        List<ImageInfo> candiateImageInfos;

        if (StringUtils.isNotBlank(shareInfo.getImage())) {
            candiateImageInfos = ShareInfo
                    .buildSingleImageList(shareInfo.getImage());
        } else if (StringUtils.isNotBlank(article.getImageId())) {
            candiateImageInfos = ShareInfo.buildSingleImageList(article.getImageId());
        } else {
            candiateImageInfos = article.getContent().getImageInfos();
        }
        GrabShareInfo shareInfo1 = new GrabShareInfo(shareTitle, article.getId(), shareContent, 0,
                shareInfo.getUrl(), candiateImageInfos,
                zhiyueApplication.getBaseAppParams().appChName(), true);

        // Only the first candidate image sets the image url, which is resolved through the article
        // content transform; with no candidates the url stays unset.
        if (candiateImageInfos != null && !candiateImageInfos.isEmpty()) {
            ImageInfo imageInfo = candiateImageInfos.get(0);
            shareInfo1.setImageUrl(zhiyueApplication.getArticleContentTransform().getImageUrl(imageInfo.getImageId(), imageInfo));
        }
        List<ShareButton> shareList = new ShareTargetList(activity).getArticleSahreList();
        CuttDialog.createShareToSNSDialog(zhiyueApplication, activity, activity.getLayoutInflater(), "", 204, 20, 26, 20, 26, 0, shareList, 5, 0, 0, 45, 3, 20, 3, shareInfo1, 3,
                new ShareToSNSAction.ShareActionDialogCallback() {


                    @Override
                    public void onBackDialogDo(boolean success, String current) {
                        // A result whose current is "3" or "4" never dismisses the win dialog; any
                        // other successful result does.
                        if (!StringUtils.equals(current, "3") && !StringUtils.equals(current, "4")) {
                            if (success) {
                                dialog.dismiss();
                            }
                        }
                        // The shared flag is stored per article id and user id on every callback,
                        // including a failed share.
                        zhiyueApplication.getUserSettings().setSharedToGrab(article.getId(), zhiyueApplication.getZhiyueModel().getUserId(), true);
                        if (callback != null) {
                            callback.onBackActivityDo();
                        }
                    }
                });

    }

    public void dismissDialog() {
        dialog.dismiss();
    }

}
