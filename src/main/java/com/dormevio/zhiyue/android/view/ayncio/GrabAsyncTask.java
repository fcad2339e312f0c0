/*
 * Starts grab requests as anonymous GenericAsyncTask subclasses that share one ZhiyueModel. apply
 * uploads the images on the background thread, joins their urls into a ';'-separated string, and
 * then submits the grab application. getGrabBarrageData fetches barrage data for one grab id.
 * Results and errors reach the caller only through the supplied GenericAsyncTask.Callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.model.meta.grab.GrabApplyResultMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabBarrageMeta;
import com.dormevio.zhiyue.android.service.draft.SyncImageUploader;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;

import java.io.IOException;
import java.util.List;

public class GrabAsyncTask {

    final ZhiyueModel zhiyueModel;

    public GrabAsyncTask(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
    }

    /**
     * images is a raw List that is used as a list of ImageDraftImpl.
     */
    public void apply(final String owner, final String type, final String title, final String prefix
            , final String cmtWords, final String phone, final String memo, final List images
            , final String desc, final String startTime, final String endTime, final int amount
            , final int fee, GenericAsyncTask.Callback callback) {
        new GenericAsyncTask<GrabApplyResultMeta>() {
            @Override
            protected void query(Result result) throws Exception {
                // Inside the anonymous subclass, uploadImages resolves to the method inherited
                // from GenericAsyncTask. An IOException from any image reaches the callback as its
                // exception, and no application is sent.
                result.result = zhiyueModel.applyGrab(owner, type, title, prefix, cmtWords, phone, memo,
                        uploadImages(images), desc, startTime, endTime, amount, fee);
            }
        }.setCallback(callback).execute();
    }

    /**
     * Same upload rule as GenericAsyncTask.uploadImage (code 0 gives the url), but it uses this
     * instance's zhiyueModel.
     */
    private String uploadImage(ImageDraftImpl imageDraft,
                               SystemManagers systemManagers) throws IOException {
        final String empty = "";
        String url = empty;
        if (imageDraft != null) {
            if (imageDraft.getPath() != null) {
                SyncImageUploader syncImageUploader = new SyncImageUploader(
                        systemManagers.getAppImageDir().getAbsolutePath(),
                        new DraftImageUploader(zhiyueModel));
                ImagePostResult result = syncImageUploader.execute(imageDraft).postResult;
                if (result != null
                        && result.getActionMessage().getCode() == 0) {
                    url = result.getActionMessage().getMessage();
                } else {
                    throw new IOException(result.getActionMessage().getMessage());
                }
            }
        }
        return url;
    }

    /**
     * Every entry adds its url and a ';', and the final ';' is removed. A local image with a null
     * path adds only the separator, so [that image, "b"] becomes ";b".
     */
    private String uploadImages(List<ImageDraftImpl> posturls) throws IOException {
        String picUrls = "";
        if (posturls != null && posturls.size() > 0) {
            for (ImageDraftImpl imageDraft : posturls) {
                if (imageDraft.isLocal()) {
                    picUrls = picUrls + uploadImage(imageDraft, zhiyueModel.getSystemManagers());
                } else {
                    picUrls = picUrls + imageDraft.getPath();
                }
                picUrls += ";";
            }

            if (picUrls.length() > 0) {
                picUrls = picUrls.substring(0, picUrls.length() - 1);
            }
        }
        return picUrls;
    }

    /**
     * The callback is typed to GrabBarrageMeta, so handle receives the fetched data, or null
     * together with the exception.
     */
    public void getGrabBarrageData(final String grabId, GenericAsyncTask.Callback<GrabBarrageMeta> callback) {
        new GenericAsyncTask<GrabBarrageMeta>() {
            @Override
            protected void query(Result result) throws Exception {
                result.result = zhiyueModel.getMyGrabManager().getGrabBarrageData(grabId);
            }
        }.setCallback(callback).execute();
    }
}
