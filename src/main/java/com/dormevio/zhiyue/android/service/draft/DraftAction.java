/*
 * Generic contract for sending one draft to the server, with a result type chosen by each action.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.model.meta.draft.Draft;

public interface DraftAction<T> {

    /**
     * 上传草稿到服务器
     */
    public T upload(Draft draft);

}
