/*
 * Holds one ContribManager per ContribType, indexed by the enum ordinal, plus a shared message
 * manager and a blocked-user manager, and routes calls to them. List queries pick a filter string
 * from the type before delegating. Liking and unliking toggle a cached item and keep the MYLIKE
 * list in step. Removing a user's contribs sweeps every type's cache, and message and blocked-user
 * calls pass straight through.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.meta.contrib.BlockedUser;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

public class ContribManagers {
    /**
     * Sized from ContribType.values() and filled in ordinal order by the constructor, so
     * managers[type.ordinal()] is the manager built for that type.
     */
    ContribManager[] managers = new ContribManager[ContribProvider.ContribType
            .values().length];
    final ContribUserManagers userManagers;
    final ContribMessageManager messageManager;

    public ContribManagers(HtmlParserImpl htmlParserImpl,
                           int maxArticleImageWidthPixels) {
        for (int i = 0; i < managers.length; i++) {
            ContribProvider.ContribType type = ContribProvider.ContribType
                    .values()[i];
            managers[i] = new ContribManager(type, ZhiyueApi.getInstance(),
                    htmlParserImpl, maxArticleImageWidthPixels);
        }
        this.messageManager = new ContribMessageManager(ZhiyueApi.getInstance());
        this.userManagers = new ContribUserManagers(ZhiyueApi.getInstance());
    }

    /**
     * Looks the item up through the static ContribList.get, flips its like state, and inserts it
     * into the cached MYLIKE list if one is loaded. Returns false only when no item with that id
     * is found.
     */
    public boolean likeContrib(String contribId) {
        ContribItem contribItem = ContribList.get(contribId);
        if (contribItem == null)
            return false;
        contribItem.likeNegation();
        ContribList likeContribList = getContribList(ContribProvider.ContribType.MYLIKE);
        if (likeContribList != null) {
            // insert after the leading pinned items
            int position = likeContribList.size();
            // The position starts at the list size, so a list holding only pinned items, or no
            // items, gets the entry at the end. For example, pinned, pinned, normal gives position
            // 2.
            for (int i = 0; i < likeContribList.size(); i++)
                if (!likeContribList.get(i).isPin()) {
                    position = i;
                    break;
                }
            likeContribList.add(position, contribItem);
        }
        return true;
    }

    /**
     * Mirrors likeContrib: it flips the like state through likeNegation and drops the id from the
     * cached MYLIKE list when that list is loaded.
     */
    public boolean cancelLikeContrib(String contribId) {
        ContribItem contribItem = ContribList.get(contribId);
        if (contribItem == null)
            return false;
        contribItem.likeNegation();
        ContribList likeContribList = getContribList(ContribProvider.ContribType.MYLIKE);
        if (likeContribList != null)
            likeContribList.remove(contribId);
        return true;
    }

    public void ifNullThenSet(ContribProvider.ContribType type,
                              ContribList contribList) {
        managers[type.ordinal()].ifNullThenSet(contribList);
    }

    /**
     * Returns the manager's cached list without any network request, so the result is null until
     * that type has been queried or seeded.
     */
    public ContribList getContribList(
            ContribProvider.ContribType type) {
        ContribList list = null;
        Log.d("ContribManagers", "getContribList data type = " + type.name());
        list = managers[type.ordinal()].getContribList();
        return list;
    }

    /**
     * Passes a null cursor, so the type's manager clears and reloads its cached list; the filter
     * string comes from getFilter.
     */
    public ContribList queryNewContribList(String uid, ContentProviderTemplateMethod.ExcuteType ioType,
                                           ContribProvider.ContribType type, String size, String sort)
            throws HttpException, DataParserException, NetworkUnusableException,
            IOException {
        Log.d("ContribManagers", "queryNewContribList data type = " + type.name());
        return managers[type.ordinal()].getNewContribList(uid, ioType, size,
                sort, getFilter(type));
    }

    /**
     * Returns the manager's change in item count, or -1 when that type has nothing loaded or no
     * further page.
     */
    public int queryMoreContribList(String uid, ContribProvider.ContribType type,
                                    String size, String sort) throws HttpException,
            DataParserException, NetworkUnusableException, IOException {
        Log.d("ContribManagers", "queryMoreContribList data type = " + type.name());
        return managers[type.ordinal()].getMoreContribList(uid, size,
                sort, getFilter(type));
    }

    public List<ContribMessageBvo> getContribMessage() {
        return messageManager.getContribMessage();
    }

    /**
     * Removes the user's contribs from every type's cached list, each under that manager's own
     * write lock.
     */
    public void removeContribByUser(String userId) {
        for (ContribManager m : managers)
            m.removeContribByUser(userId);
    }

    public void clearContribMessage() {
        messageManager.clear();
    }

    public boolean hasMoreContribMessage() {
        return messageManager.hasMore();
    }

    /**
     * Always asks for the first page: offset and since are passed as null, which makes the message
     * manager replace its stored list.
     */
    public List<ContribMessageBvo> queryNewContribMessage(
            ContentProviderTemplateMethod.ExcuteType ioType, String size, String isNew)
            throws HttpException,
            DataParserException, NetworkUnusableException, IOException {
        return messageManager.queryNewContribMessage(ioType, null, size, null,
                isNew);
    }

    public int queryMoreContribMessage(String size, String isNew)
            throws NetworkUnusableException, IOException, DataParserException,
            HttpException {
        return messageManager.queryMoreContribMessage(size, isNew);
    }

    public ActionMessage contribBlock(String uid) throws HttpException, DataParserException {
        return userManagers.contribBlock(uid);
    }

    public List<BlockedUser> getBlockedUser() {
        return userManagers.getBlockedUser();
    }

    public boolean hasMoreBlockedUser() {
        return userManagers.hasMore();
    }

    public List<BlockedUser> queryNewBlockedUsers(ContentProviderTemplateMethod.ExcuteType ioType,
                                                  String size) throws HttpException,
            DataParserException, NetworkUnusableException, IOException {
        return userManagers.queryNewBlockedUsers(ioType, size);
    }

    public int queryMoreBlockedUsers(String size)
            throws NetworkUnusableException, IOException, DataParserException,
            HttpException {
        return userManagers.queryMoreBlockedUsers(size);
    }

    public ActionMessage contribRemoveBlock(String uid) throws HttpException, DataParserException {
        return userManagers.contribRemoveBlock(uid);
    }

    /**
     * Maps MYPARTAKE to "2", ACTIVE to "1" and every other type to "0"; the string is sent to the
     * API with each list query.
     */
    private String getFilter(ContribProvider.ContribType type) {
        String filter = "0";
        switch (type) {
            case MYPARTAKE:
                filter = "2";
                break;
            case ACTIVE:
                filter = "1";
                break;
            default:
                filter = "0";
                break;
        }
        return filter;
    }

}
