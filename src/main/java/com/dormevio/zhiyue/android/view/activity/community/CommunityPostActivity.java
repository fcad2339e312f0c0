/*
 * Screen for writing or editing a community post held in one PostDraft. The draft is loaded from
 * saved instance state or from the launching intent, passed by reference to the image,
 * share-target and text controllers, and written back to JSON when state is saved. onCreate must
 * set up sizes and the image fetcher first, then the draft, then the controllers, then the image
 * views, because each step reads what the one before it built. Posting uploads the draft's images
 * one by one on a DraftUploaderTask, then creates or updates the contribution. Leaving with unsent
 * content asks whether to save a draft or discard it. SNS binding and image picking return through
 * onActivityResult.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.service.draft.SyncImageUploader;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.FrameActivityBase;
import com.dormevio.zhiyue.android.view.activity.community.model.linsener.CommuityUtil;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.PostNewActivityBaseFactory;
import com.dormevio.zhiyue.android.view.activity.sub.ImgListController;
import com.dormevio.zhiyue.android.view.activity.sub.ShareController;
import com.dormevio.zhiyue.android.view.activity.utils.dialog.positive.ComunityPostPst;
import com.dormevio.zhiyue.android.view.activity.vip.AuthDeduplicateDialog;
import com.dormevio.zhiyue.android.view.activity.vip.FirstOperationScoreDialog;
import com.dormevio.zhiyue.android.view.activity.vip.ScoreDialog;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class CommunityPostActivity extends FrameActivityBase {
    /**
     * Request codes for started activities. The four binding codes, 3 to 6, are contiguous because
     * onActivityResult tests them as one range and getRequestCode in initController hands them
     * out.
     */
    final int ACTIVITY_REQUESTCODE_TAKE_PICTURE_FLAG = 1;
    final int ACTIVITY_REQUESTCODE_PEEK_PICTURE_FLAG = 2;
    final int ACTIVITY_REQUESTCODE_BIND_SINA_WEIBO = 3;
    final int ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO = 4;
    final int ACTIVITY_REQUESTCODE_BIND_QQ = 5;
    final int ACTIVITY_REQUESTCODE_BIND_RENREN = 6;
    private static final String TAG = "CommunityPostActivity";

    /**
     * Pixel side of each thumbnail square, computed from 60dp in initFinalData.
     */
    private int fixPx;// 默认图片的边长

    private ZhiyueScopedImageFetcher imageFetcher;

    /**
     * The one draft edited by this screen. The controllers built in initController receive this
     * same object, so assigning a new draft after initController would leave them working on the
     * old one.
     */
    private PostDraft postDraft;

    private ImgListController imgListController;
    private ShareController shareController;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_post);
        // Order matters here. fixPx and imageFetcher must exist before initImages builds
        // thumbnails, and postDraft must exist before initController hands it to the controllers.
        initFinalData();
        initPostDraft(savedInstanceState);
        initController();
        initImages();

        final TextView vHeaderTitle = (TextView) findViewById(R.id.header_title);
        // A draft with a non-blank id belongs to an existing post, so the header shows the update
        // title instead of the new-post title.
        if (StringUtils.isNotBlank(postDraft.getId())) {
            vHeaderTitle.setText(R.string.post_update);
        } else {
            vHeaderTitle.setText(R.string.post_new);
        }

        ZhiyueEventTrace.goPost(this);

        findViewById(R.id.body).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Hides the keyboard on any touch-down in the body. Returning false lets the
                    // touch still reach the views underneath.
                    ViewUtils.hideSoftInputMode(v, getApplicationContext(), true);
                }
                return false;
            }
        });

        TextView agreement = (TextView) findViewById(R.id.bind_sns_agree);
        agreement.setText(Html.fromHtml("发帖表明您同意<font color='#0000FF'><u>《使用协议》</u></font>"));
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Opens the usage agreement in the in-app browser.
                InternalBrowserFactory.start(getActivity(), "使用协议", "http://agreement.example/app/mp", false, false, null, true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        try {
            // Writes the whole draft as JSON under "draft", the key initPostDraft reads back when
            // the activity is recreated. If writing fails, the error is only logged and no draft
            // is stored.
            final String json = JsonWriter.writeValue(postDraft);
            outState.putString("draft", json);
        } catch (JsonFormaterException e) {
            Log.e(TAG, e);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // sns
        if (requestCode >= ACTIVITY_REQUESTCODE_BIND_SINA_WEIBO && requestCode <= ACTIVITY_REQUESTCODE_BIND_RENREN) {
            // On success the request code is mapped back to its vendor tag, the share controller
            // marks that vendor bound, and the application is told the user changed. Result code
            // 10 means the account is already bound elsewhere and shows the deduplicate dialog.
            // Any other result reports failure.
            if (resultCode == Activity.RESULT_OK) {
                notice(R.string.bind_success);
                String venderId = "";
                if (requestCode == ACTIVITY_REQUESTCODE_BIND_SINA_WEIBO) {
                    venderId = Vender.SINA_WEIBO_TAG;
                } else if (requestCode == ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO) {
                    venderId = Vender.TENGXUN_WEIBO_TAG;
                } else if (requestCode == ACTIVITY_REQUESTCODE_BIND_QQ) {
                    venderId = Vender.QQ_TAG;
                } else if (requestCode == ACTIVITY_REQUESTCODE_BIND_RENREN) {
                    venderId = Vender.RENREN_TAG;
                }
                shareController.bindVenderSuccess(venderId);
                ((ZhiyueApplication) getApplication()).onUserChanged();

            } else if (resultCode == 10) {
                // 被绑定到其他帐号
                new AuthDeduplicateDialog(getActivity()).show(false);
            } else {
                notice(R.string.bind_fail);
            }
        }

        // Every result, binding ones included, is also offered to the image controller. It yields
        // the images that were picked or taken, and nothing further happens when it yields none or
        // the result is not OK.
        final List<ImageDraftImpl> selectedInputedImageInfos = imgListController.onActivityResult(requestCode, resultCode, data);
        if (selectedInputedImageInfos == null || selectedInputedImageInfos.size() == 0) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Picking replaces the whole set: existing thumbnails and the draft's list are cleared,
        // then each non-null pick is added at its own index, so three picks land at 0, 1 and 2. A
        // camera photo is instead appended after the current images and treated as local.
        if (ACTIVITY_REQUESTCODE_PEEK_PICTURE_FLAG == requestCode) {
            clearImages();
            for (int i = 0; i < selectedInputedImageInfos.size(); i++) {
                final ImageDraftImpl selectedImageInfo = selectedInputedImageInfos.get(i);
                if (null != selectedImageInfo) {
                    setOneImgView(selectedImageInfo, false, i, selectedImageInfo.isLocal());
                }
            }

        } else if (ACTIVITY_REQUESTCODE_TAKE_PICTURE_FLAG == requestCode) {
            setOneImgView(selectedInputedImageInfos.get(0), false, imgListController.getImgListSize(), true);
        }
    }

    @Override
    protected void onDestroy() {
        // The chosen share targets are stored per user so the next post screen starts with them
        // (see initPostDraft). Blank targets are not stored, so any earlier stored value stays.
        String userId = ((ZhiyueApplication) getApplication()).getZhiyueModel().getUserId();
        if (postDraft != null && !StringUtils.isBlank(postDraft.getTargets())) {
            ((ZhiyueApplication) getApplication()).getUserSettings().setPostTargets(userId, postDraft.getTargets());
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The sliding menu is disabled while paused and re-enabled in onResume.
        menu.setSlidingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        menu.setSlidingEnabled(true);
    }

    private final View.OnClickListener postLinsener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // An empty draft is rejected with a notice and the screen stays open.
            if (PostDraft.isEmpty(postDraft)) {
                notice("不允许发布空内容");
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            CommuityUtil.deliver(false, getActivity(), postDraft, (ZhiyueApplication) getApplication());

            // Records whether the first-operation score dialog appeared. If it did, its callback
            // finishes the screen; otherwise the screen finishes at the end of this handler. Both
            // paths use finishSupper, which skips the save-draft prompt in finish.
            boolean isShowDialog = false;

            // When checkBlocked returns true no upload starts, isShowDialog stays false, and the
            // screen simply closes.
            if (!VenderLoader
                    .checkBlocked(((ZhiyueApplication) getApplication()).getZhiyueModel().getUser(), getActivity())) {
                final ZhiyueApplication zhiyueApplication = ((ZhiyueApplication) getApplication());
                // Without a network the user is told and the screen stays open, so the draft is
                // kept.
                if (!zhiyueApplication.getSystemManager().netWorkable()) {
                    notice(R.string.error_network_disable);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                isShowDialog = new FirstOperationScoreDialog(getActivity(), FirstOperationScoreDialog.OperationType.POST,
                        new ScoreDialog.Callback() {
                            @Override
                            public void handle() {
                                finishSupper();
                            }
                        }).show(null, null);

                new DraftUploaderTask(
                        zhiyueApplication.getZhiyueModel(),
                        postDraft,
                        getActivity(),
                        zhiyueApplication.getDraftManager(),
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE),
                        false,
                        zhiyueApplication.getSystemManager(),
                        new DraftUploaderTask.Callback() {

                            // Uploads each image synchronously in list order. The first missing or
                            // non-zero result stops everything with code 1, so no post is sent
                            // with only some of its images. Each success appends its message plus
                            // a semicolon, so two images give "a;b;". A null or empty image list
                            // leaves imageId empty.
                            private ActionMessage execute(final PostDraft draft) throws HttpException, DataParserException {
                                // 同步上传图片
                                final String imageDir = zhiyueApplication.getSystemManager().getAppImageDir().getAbsolutePath();
                                final SyncImageUploader syncImageUploader = new SyncImageUploader(imageDir, new DraftImageUploader(
                                        zhiyueApplication.getZhiyueModel()));

                                String imageId = "";
                                if (postDraft.getImages() != null) {
                                    for (ImageDraftImpl imageDraft : postDraft.getImages()) {
                                        ImagePostResult oneResult = syncImageUploader.execute(imageDraft).postResult;
                                        if (oneResult == null || oneResult.getActionMessage().getCode() != 0) {
                                            return new ActionMessage(1, "图片上传失败");
                                        } else {
                                            imageId += oneResult.getActionMessage().getMessage() + ";";
                                        }
                                    }
                                }

                                // A draft with an id updates that contribution; otherwise a new
                                // one is posted. Both send the text, the joined image string and
                                // the share targets.
                                if (StringUtils.isNotBlank(draft.getId())) {
                                    return zhiyueApplication.getZhiyueModel().updateContribute(draft.getId(), draft.getPostText(),
                                            imageId, draft.getTargets());
                                } else {
                                    return zhiyueApplication.getZhiyueModel().postContribute(draft.getPostText(), imageId,
                                            draft.getTargets());
                                }
                            }

                            @Override
                            public ActionMessage upload() throws HttpException, DataParserException {
                                // Always uploads the activity's current draft object.
                                return execute(postDraft);
                            }

                            @Override
                            public void onPostExecute(boolean successUploaded, ActionMessage actionMessage) {
                            }

                        }).execute();
            }

            if (!isShowDialog) {
                finishSupper();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    @Override
    public void finish() {
        // Back or cancel on an empty draft closes at once. Otherwise the sliding menu is closed
        // and a list dialog offers save draft, delete and cancel.
        if (PostDraft.isEmpty(postDraft)) {
            finishSupper();
            return;
        }

        if (menu.isMenuShowing()) {
            menu.toggle();
        }

        final CharSequence[] items = { getString(R.string.btn_save_draft), getString(R.string.btn_delete), getString(R.string.btn_cancel) };
        final Dialog dialog = CuttListDialog.createDialog(getActivity(), getLayoutInflater(), getString(R.string.btn_draft_next), items,
                new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int which) {
                        VdsAgent.onClick(this, dialogInterface, which);
                        // Choice 0 saves through deliver(true, …) and closes. Choice 1 closes
                        // without saving. Choice 2, cancel, only dismisses the dialog, so editing
                        // continues.
                        switch (which) {
                            case 0: // 保存草稿
                                CommuityUtil.deliver(true, getActivity(), postDraft, (ZhiyueApplication) getApplication());
                                finishSupper();
                                break;
                            case 1: // 删除文章
                                finishSupper();
                                break;
                        }

                        dialogInterface.dismiss();
                    }
                });
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Calls the base finish directly, bypassing the prompt in this class's finish. Every path that
     * really closes the screen goes through here.
     */
    private void finishSupper() {
        super.finish();
    }

    private void clearImages() {
        // Nothing to clear when the draft has no images. Otherwise the thumbnail views are removed
        // and the draft gets a fresh empty list.
        if (postDraft.getImages() == null || postDraft.getImages().size() == 0) {
            return;
        }

        imgListController.removeAll();
        postDraft.setImages(new ArrayList<ImageDraftImpl>(0));
    }

    private void initImages() {
        if (postDraft.getImages() == null || postDraft.getImages().size() == 0) {
            return;
        }

        int i = 0;
        // Iterates over a copy, so the loop is unaffected if calls made from setOneImgView change
        // the draft's own list. The index counts every image, including ones whose thumbnail
        // fails.
        final List<ImageDraftImpl> imageDrafts = new ArrayList<>(postDraft.getImages());
        for (final ImageDraftImpl imageDraft : imageDrafts) {
            setOneImgView(imageDraft, true, i, imageDraft.isLocal());
            i++;
        }
    }

    /**
     * Builds one fixPx-square thumbnail for an image and inserts it at idx through the image
     * controller, passing oldInsert through unchanged. The ImageDraftImpl is kept as the view's
     * tag so the delete dialog can tell which image was tapped.
     */
    protected void setOneImgView(final ImageDraftImpl imageInfo, boolean oldInsert, int idx, final boolean isLocal) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(fixPx, fixPx);

        // The margin is 8 raw pixels, not dp.
        int margin = 8;
        params.setMargins(margin, 0, margin, 0);

        final ImageView imageShow = new ImageView(getApplicationContext()); // 开启一个新的ImageView
        imageShow.setLayoutParams(params);
        imageShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageShow.setTag(imageInfo);

        if (isLocal) {
            // Local files are decoded down-sampled toward 200 by 200. If decoding fails, the image
            // is removed by path and no view is added.
            Bitmap postBitmap = ImageResizer.decodeSampledBitmapFromFile(imageInfo.getPath(), 200, 200);
            if (postBitmap == null) {
                // 说明图片数据问题
                notice("图片原始数据失效");
                imgListController.removeByPath(imageInfo.getPath());
                return;
            }

            // Applies the stored rotation. A null result keeps the unrotated bitmap; a new bitmap
            // replaces the original, which is recycled at once to free its memory.
            final Bitmap bitmap = ImageResizer.rotateBitmap(postBitmap, imageInfo.getRotate());
            if (bitmap == null) {
                notice("图片旋转失败,使用未旋转图片");
            } else if (bitmap != postBitmap) {
                postBitmap.recycle();
                postBitmap = bitmap;
            }
            imageShow.setImageBitmap(postBitmap);

        } else {
            // Remote images load asynchronously and the view is added right away. If loading
            // yields no bitmap, the image is removed by path later.
            imageFetcher.loadImage(imageInfo.getPath(), 200, 200, imageShow, new ImageWorker.ImageQuery.Callback() {

                @Override
                public void handle(final ImageWorker.ImageQuery q, final Bitmap bmp) {
                    if (bmp == null) {
                        imgListController.removeByPath(imageInfo.getPath());
                    } else {
                        imageShow.setTag(imageInfo);
                    }
                }

            });
        }

        imgListController.addView(imageShow, oldInsert, idx);
        imageShow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Tapping a thumbnail asks for confirmation first. On confirm, the tagged image,
                // the draft and the image controller are handed to ComunityPostPst.
                CuttDialog.createDeleteDialog(getActivity(), getLayoutInflater(), getString(R.string.alert_dialog_del_img), "",
                        new CuttDialog.ConfirmCallback() {
                            @Override
                            @Instrumented
                            public void onClick(final View confirmView) {
                                VdsAgent.onClick(this, confirmView);
                                NBSEventTraceEngine.onClickEventEnter(confirmView, this);
                                new ComunityPostPst((ImageDraftImpl) v.getTag(), postDraft, imgListController).onClick();
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initFinalData() {
        // Converts 60dp to pixels for the current density, for example 120 px at density 2.
        fixPx = DensityUtil.dp2px(this, 60);
        imageFetcher = ((ZhiyueApplication) getApplication()).createScopedImageFetcher();
        initSlidingMenu();
    }

    private void initPostDraft(final Bundle savedInstanceState) {
        // 初始化数据
        if (savedInstanceState == null) {
            // Saved state takes priority over the intent. If its JSON cannot be parsed, the draft
            // is rebuilt from the intent instead.
            initDraftByIntent();

        } else {
            String json = savedInstanceState.getString("draft");
            try {
                postDraft = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), json, PostDraft.class);
            } catch (DataParserException e) {
                initDraftByIntent();
            }
        }

        // 配置默认的share targets
        UserSettings userSettings = ((ZhiyueApplication) getApplication()).getUserSettings();
        String userId = ((ZhiyueApplication) getApplication()).getZhiyueModel().getUserId();
        Vendors vendors = ((ZhiyueApplication) getApplication()).getZhiyueModel().getVendors();
        // Targets are always overwritten by those stored for this user, so targets in the restored
        // or intent draft are discarded. When none are stored, the vendors' default target is used
        // if vendors exist.
        postDraft.setTargets(userSettings.getPostTargets(userId));
        if (StringUtils.isBlank(postDraft.getTargets()) && vendors != null) {
            postDraft.setTargets(vendors.getTarget());
        }
    }

    private void initDraftByIntent() {
        final Intent intent = getIntent();
        // Every fallback here (no extras, blank JSON, unparsable JSON) yields an empty new draft
        // stamped with the current time and holding an empty image list.
        if (intent == null || intent.getExtras() == null) {
            postDraft = new PostDraft(System.currentTimeMillis(), "", "", new ArrayList<ImageDraftImpl>(), UploadStat.UN_PROCESS, "");
            return;
        }

        final String json = PostNewActivityBaseFactory.getDraft(intent);
        if (StringUtils.isNotBlank(json)) {
            try {
                postDraft = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), json, PostDraft.class);
            } catch (DataParserException e) {
                // 解析失败时使用空草稿继续
                postDraft = new PostDraft(System.currentTimeMillis(), "", "", new ArrayList<ImageDraftImpl>(), UploadStat.UN_PROCESS, "");

                Log.e(TAG, e);
            }
        } else {
            postDraft = new PostDraft(System.currentTimeMillis(), "", "", new ArrayList<ImageDraftImpl>(), UploadStat.UN_PROCESS, "");
        }
    }

    private void initController() {
        // 初始化图片选择窗口
        imgListController = new ImgListController(this, (ImageView) findViewById(R.id.btn_add_img),
                ((ZhiyueApplication) getApplication()).getSystemManager(), 2, 1, (LinearLayout) findViewById(R.id.post_img_holder),
                postDraft);

        // 初始化头部信息
        final CommunityHeaderController headerController = new CommunityHeaderController(this, (Button) findViewById(R.id.btn_canel),
                (Button) findViewById(R.id.btn_post), postLinsener);
        // Wires the cancel button and the post button, which runs postLinsener.
        headerController.bindListener();

        // The share controller starts from the draft's targets and writes every change back
        // through onUpdateTargets. getRequestCode maps each vendor tag to the binding request code
        // that onActivityResult decodes, or to -1 for an unknown tag.
        shareController = new ShareController(getActivity(), (ImageView) findViewById(R.id.sns_sina),
                (ImageView) findViewById(R.id.sns_tengxun), (ImageView) findViewById(R.id.sns_qq), null, ((ZhiyueApplication) getApplication())
                .getZhiyueModel(), postDraft.getTargets()).setCallback(new ShareController.Callback() {

            @Override
            public void onUpdateTargets(String targets) {
                postDraft.setTargets(targets);
            }

            @Override
            public int getRequestCode(String venderId) {
                return venderId.equals(Vender.SINA_WEIBO_TAG) ? ACTIVITY_REQUESTCODE_BIND_SINA_WEIBO : venderId
                        .equals(Vender.TENGXUN_WEIBO_TAG) ? ACTIVITY_REQUESTCODE_BIND_TENGXUN_WEIBO : venderId.equals(Vender.QQ_TAG) ? ACTIVITY_REQUESTCODE_BIND_QQ
                        : venderId.equals(Vender.RENREN_TAG) ? ACTIVITY_REQUESTCODE_BIND_RENREN : -1;
            }
        }).initShareController();

        // Fills the edit field from the draft and keeps the draft's text updated as the user
        // types.
        final CommunityTextController textController = new CommunityTextController(
                (AutoHideSoftInputEditView) findViewById(R.id.edit_share_comment), postDraft);
        textController.bindListener();
    }
}
