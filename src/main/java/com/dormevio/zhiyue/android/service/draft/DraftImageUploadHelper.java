/*
 * Uploads a list of draft images synchronously and collects the results in its public fields:
 * imageId holds the first successful upload's id, and imageText holds the generated text. Two text
 * formats exist: one "[image=id]" line per image, or a semicolon-separated id list. Both skip
 * images without a path and stop at the first failed upload, returning that upload's message. A
 * null return means the list was null or every image with a path succeeded. The fields keep their
 * values across calls, so a second call on the same instance appends to the earlier text.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;

import java.util.List;

public class DraftImageUploadHelper {
    public String imageId = null;
    public String imageText = "";

    /**
     * 上传图片生成[image=...]格式;生成imageId和imageText
     */
    public ActionMessage uploadAndGenText(ZhiyueModel zhiyueModel,
            List<ImageDraftImpl> list) {
        if (list != null) {
            // A new uploader is built per call from the absolute app image directory path.
            SyncImageUploader syncImageUploader = new SyncImageUploader(
                    zhiyueModel.getSystemManagers().getAppImageDir()
                            .getAbsolutePath(), new DraftImageUploader(
                            zhiyueModel));
            for (ImageDraftImpl image : list) {
                String path = image.getPath();
                if (path != null) {
                    // upload
                    ImagePostResult ipr = syncImageUploader.execute(image).postResult;
                    if (ipr != null
                            && ipr.getActionMessage().getCode() == 0) {
                        // For ids a and b the text becomes "[image=a]\n[image=b]\n".
                        this.imageText += "[image="
                                + ipr.getActionMessage().getMessage()
                                + "]\n";
                        if (this.imageId == null) {
                            this.imageId = ipr.getActionMessage().getMessage();
                        }
                    } else {
                        // Images uploaded before the failure remain recorded in imageId and
                        // imageText.
                        return ipr.getActionMessage();
                    }
                }
            }
        }

        return null;
    }

    /**
     * 上传图片生成分号分隔格式;生成imageId和imageText
     */
    public ActionMessage uploadAndGenSimpleText(ZhiyueModel zhiyueModel,
            List<ImageDraftImpl> list) {
        if (list != null) {
            SyncImageUploader syncImageUploader = new SyncImageUploader(
                    zhiyueModel.getSystemManagers().getAppImageDir()
                            .getAbsolutePath(), new DraftImageUploader(
                            zhiyueModel));
            for (ImageDraftImpl image : list) {
                String path = image.getPath();
                if (path != null) {
                    // upload
                    ImagePostResult ipr = syncImageUploader.execute(image).postResult;
                    if (ipr != null
                            && ipr.getActionMessage().getCode() == 0) {
                        // Each id is followed by ";", so ids a and b give "a;b;" before trimming.
                        this.imageText += ipr.getActionMessage().getMessage()
                                + ";";
                        if (this.imageId == null) {
                            this.imageId = ipr.getActionMessage().getMessage();
                        }
                    } else {
                        return ipr.getActionMessage();
                    }
                }
            }
        }

        // Drops the trailing separator, turning "a;b;" into "a;b"; empty text is left unchanged.
        if (imageText.endsWith(";")) {
            imageText = imageText.substring(0, imageText.length() - 1);
        }

        return null;
    }
}
