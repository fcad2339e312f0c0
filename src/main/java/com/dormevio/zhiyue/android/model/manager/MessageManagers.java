/*
 * Holds one MessageManager for the current uid; asking for a different uid replaces it, dropping
 * the earlier cached messages.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

public class MessageManagers {
    MessageManager curManager;
    String curUid;

    public MessageManager grabManager(String uid) {
        // With a null uid curUid stays null, so every such call builds a new manager.
        if (this.curUid == null || !this.curUid.equals(uid)) {
            this.curUid = uid;
            this.curManager = new MessageManager(ZhiyueApi.getInstance(), uid);
        }
        return this.curManager;
    }
}
