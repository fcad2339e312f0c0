/*
 * Loads member lists for an id page by page: the two-argument load fetches the first page with a
 * null cursor, and the three-argument form fetches the page after the cursor of users and merges
 * it in.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverUsers;

import org.apache.http.HttpException;

public class MpMembersManager {
    public MpMembersManager() {
    }

    public DiscoverUsers load(String id, String count) throws HttpException, DataParserException {
        return ZhiyueApi.getInstance().getMpMembers(id, null, count);
    }

    /**
     * users is changed in place and returned; a null response leaves it unchanged, and an empty
     * page only updates the cursor.
     */
    public DiscoverUsers load(String id, DiscoverUsers users, String count) throws HttpException, DataParserException {
        if (users == null) {
            return load(id, count);
        }
        DiscoverUsers result = ZhiyueApi.getInstance().getMpMembers(id, users.getNext(), count);
        if (result != null) {
            if (result.getItems() != null && result.getItems().size() > 0) {
                users.getItems().addAll(result.getItems());
            }
            users.setNext(result.getNext());
        }
        return users;
    }
}
