/*
 * Confirms an article-post contribution by calling the model's confirmContrib with the draft's
 * contribution, clip and tag ids, title, note and text. Images are not uploaded here; each image's
 * path is written as-is into an "[image=path]" line appended to the text. Network and parse
 * failures are printed and produce a null return.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;

import java.util.List;

import org.apache.http.HttpException;

public class ArticlePostActionIml implements DraftAction<ActionMessage> {

    ZhiyueModel zhiyueModel;

    public ArticlePostActionIml(ZhiyueModel zhiyueModel) {
        super();
        this.zhiyueModel = zhiyueModel;
    }

    @Override
    public ActionMessage upload(Draft draft) {
        ArticlePostDraft articlePostDraft = (ArticlePostDraft) draft;
        try {
            String imagesText = "";
            List<ImageDraftImpl> list = articlePostDraft.getImages();
            if (list != null) {
                for (ImageDraftImpl image : list) {
                    String path = image.getPath();
                    imagesText += "[image="
                            + path
                            + "]\n";
                }
            }

            return zhiyueModel.confirmContrib(
                    articlePostDraft.getContribId(),
                    articlePostDraft.getClipId(),
                    articlePostDraft.getTitle(),
                    articlePostDraft.getPostText() + imagesText,
                    articlePostDraft.getNote(),
                    articlePostDraft.getTagId());
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (DataParserException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, so a null result means the confirmation failed.
        return null;
    }

}
