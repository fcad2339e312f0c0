/*
 * Uploads an audio comment draft in a single model call and returns the resulting ArticleComment.
 * The call passes the audio file, comment type, duration, article and comment ids, and post text.
 * Network and parse exceptions are logged under the class tag and reported as a null result rather
 * than thrown.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.utils.Log;

import org.apache.http.HttpException;

public class AudioCommentActionImpl implements
        DraftAction<ArticleComment> {

    /**
     * Log tag shared by both upload error paths.
     */
    private static final String LOG = "AudioCommentActionImpl";

    private final ZhiyueModel zhiyueModel;

    public AudioCommentActionImpl(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
    }

    @Override
    public ArticleComment upload(Draft draft) {
        // The cast assumes only audio comment drafts are routed here; any other Draft type throws
        // ClassCastException.
        AudioCommentDraft audioCommentDraft = (AudioCommentDraft) draft;
        try {
            return zhiyueModel.uploadAudio(
                    audioCommentDraft.getAudioFile(),
                    audioCommentDraft.getCommentType(),
                    audioCommentDraft.getDuration(),
                    audioCommentDraft.getArticleId(),
                    audioCommentDraft.getCommentId(),
                    audioCommentDraft.getPostText());
        } catch (HttpException e) {
            Log.e(LOG, "上传audio出错", e);
            return null;
        } catch (DataParserException e) {
            Log.e(LOG, "上传audio出错", e);
            return null;
        }
    }
}
