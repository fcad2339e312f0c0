/*
 * Maps each DraftType constant to the draft class that represents it, so code holding only a type
 * can choose the matching class.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextImageCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;

public class DraftTypeFactory {

    /**
     * A type without a case falls through to a null return, and a null type makes the switch throw
     * NullPointerException.
     */
    public static Class getClazz(DraftType type) {
        switch (type) {
            case post :
                return PostDraft.class;
            case audio_comment :
                return AudioCommentDraft.class;
            case text_comment :
                return TextCommentDraft.class;
            case text_image_comment :
                return TextImageCommentDraft.class;
            case article_post :
                return ArticlePostDraft.class;
            case article :
                return ArticleDraft.class;
            case tougao :
                return TougaoDraft.class;
            default :
        }
        return null;
    }

}
