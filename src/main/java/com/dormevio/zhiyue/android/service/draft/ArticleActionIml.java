/*
 * Uploads an article draft. Each image that has a path is sent synchronously, and each successful
 * upload adds an "[image=id]" line after the post text. The combined text is then posted along
 * with the draft's clip, title, note, location, target, tag and entry fields. The id of the first
 * uploaded image is also passed on its own as imageId. On the first failed image, uploading stops
 * and that image's action message is returned, so the article is not posted.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;

import java.util.List;

public class ArticleActionIml implements DraftAction<ActionMessage> {

    ZhiyueModel zhiyueModel;
    SyncImageUploader syncImageUploader;
    SyncPostArticle syncPostArticle;

    public ArticleActionIml(ZhiyueModel zhiyueModel) {
        super();
        this.zhiyueModel = zhiyueModel;
        // The image uploader is built once, from the absolute path of the app image directory and
        // an image uploader bound to the model.
        this.syncImageUploader = new SyncImageUploader(zhiyueModel
                .getSystemManagers().getAppImageDir().getAbsolutePath(),
                new DraftImageUploader(zhiyueModel));
        this.syncPostArticle = new SyncPostArticle(zhiyueModel);
    }

    @Override
    public ActionMessage upload(Draft draft) {
        ArticleDraft articleDraft = (ArticleDraft) draft;
        String imageId = null;
        List<ImageDraftImpl> list = articleDraft.getImages();
        // Grows by one line per uploaded image; for ids a and b it ends as
        // "[image=a]\n[image=b]\n".
        String imagesText = "";
        if (list != null) {
            for (ImageDraftImpl image : list) {
                String path = image.getPath();
                // Images without a path are skipped and add nothing to the text.
                if (path != null) {
                    // upload
                    ImagePostResult ipr = this.syncImageUploader.execute(image).postResult;
                    // Code 0 marks a successful upload, and the message then carries the image id
                    // used in the marker.
                    if (ipr != null
                            && ipr.getActionMessage().getCode() == 0) {
                        imagesText += "[image="
                                + ipr.getActionMessage().getMessage()
                                + "]\n";
                        // Only the first successful image sets imageId; later ones appear only in
                        // the text.
                        if (imageId == null) {
                            imageId = ipr.getActionMessage().getMessage();
                        }
                    } else {
                        return ipr.getActionMessage();
                    }
                }
            }
        }

        String text = articleDraft.getPostText();
        String postHtml = text + imagesText;
        return this.syncPostArticle.execute(imageId, postHtml, articleDraft.getClipId(), articleDraft.getTitle(),
                articleDraft.getNote(), articleDraft.getLoc(),
                articleDraft.getTarget(),articleDraft.getTagId(),
                articleDraft.getEntry());
    }
}
