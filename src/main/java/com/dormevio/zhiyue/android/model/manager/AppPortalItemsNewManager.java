/*
 * Keeps one in-memory portal feed, an AppPortalItems built from MixFeedBvo pages fetched through
 * ZhiyueApi, with each item turned into a CardMetaAtom card by the supplied CardMetaBuilder.
 * getNew returns the cached feed when it has items and otherwise loads the first page LOCAL_FIRST.
 * getMore either loads the first page REMOTE_FIRST, reports the end of the feed, or fetches the
 * next page REMOTE_ONLY using the stored next and inform values. setAppPortalItems clears the
 * existing feed object and then appends a given page. These three methods change the shared feed
 * only while holding locker, and every page goes through appendAppPortalItems.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.AppPortalItems;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class AppPortalItemsNewManager {
	static final String TAG = "AppPortalItemsNewManager";
	/**
	 * Monitor for appPortalItems; getNew, getMore and setAppPortalItems synchronize on it, while
	 * getAppPortalItemsNew does not.
	 */
	Object locker = new Object();
	final AppClipManager  appClipManager;
	CardMetaBuilder cardMetaBuilder;
	
	/**
	 * Created lazily by appendAppPortalItems from the first non-null page, so it stays null until
	 * then.
	 */
	AppPortalItems appPortalItems;
	int pinCount;
	
	public AppPortalItemsNewManager( AppClipManager appClipManager, CardMetaBuilder cardMetaBuilder ) {
		this.appClipManager = appClipManager;
		this.cardMetaBuilder = cardMetaBuilder;
	}
	
	
	/**
	 * Reads the field without taking locker; the result is null until a first page has been
	 * appended.
	 */
	public AppPortalItems getAppPortalItemsNew() { return appPortalItems; }
	
	public void setAppPortalItems(MixFeedBvo result) {
		synchronized (locker) {
			// The existing object is reused, so references handed out earlier see the new
			// contents; on first use there is nothing to clear and appendAppPortalItems creates
			// the object.
			if (appPortalItems != null)
				appPortalItems.clear();		
			
			appendAppPortalItems(result);
		}
	}
	
	public AppPortalItems getNew(boolean full, boolean onlyImage)
			throws NetworkUnusableException, IOException,
			GetClipFailedException, DataParserException, HttpException {
        synchronized ( locker ) {
            
            // A non-empty cached feed skips the fetch, so full and onlyImage only affect the first
            // load.
            if ( appPortalItems != null && 
                 appPortalItems.getAppPortalItems() != null && 
                 appPortalItems.getAppPortalItems().size() > 0 )
            	return appPortalItems;
            
            // First page: cursor "0" and an empty inform. A null result leaves the field
            // untouched, so this can still return null.
            MixFeedBvo result = ZhiyueApi.getInstance().getAppPortalItemsNew(ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST, "0", full, onlyImage, "");
            appendAppPortalItems(result);
            return appPortalItems;
        }
	}
	
	/**
	 * Returns the article count of the fetched page, 0 when nothing was appended, or -1 when the
	 * feed has no further page.
	 */
	public int getMore(boolean full, boolean onlyImage)
			throws NetworkUnusableException, IOException,
			GetClipFailedException, DataParserException, HttpException {
        synchronized ( locker ) {
            int new_clip_count = 0;
            // A missing or empty feed is treated as a refresh that loads page "0" REMOTE_FIRST.
            if ( appPortalItems == null || 
                 appPortalItems.getAppPortalItems() == null || 
                 appPortalItems.getAppPortalItems().size() <= 0 ) {
            	MixFeedBvo result = ZhiyueApi.getInstance().getAppPortalItemsNew(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST, "0", full, onlyImage, "");
                appendAppPortalItems(result);
                // Counts raw articles, not built cards, so items that buildCardMeta returned null
                // for are still counted.
                new_clip_count = result != null && result.getArticles() != null ? result.getArticles().size() : 0;
            } else if ( "-1" .equals(appPortalItems.getNext())) {
                // A stored next cursor of "-1" ends paging without a request and yields -1, which
                // is distinct from the 0 returned for an empty fetch.
                new_clip_count = -1;
            } else {
            	// Next page: passes the cursor and inform token stored from the previous page; a
            	// null page or null article list leaves the feed unchanged and the count at 0.
            	MixFeedBvo result = ZhiyueApi.getInstance().getAppPortalItemsNew(ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, 
                                                                                appPortalItems.getNext(), 
                                                                                full, onlyImage, appPortalItems.getInform());
                if ( result != null && result.getArticles() != null ) {
                    appendAppPortalItems(result);
                    new_clip_count = result.getArticles().size();
                }
            }
            return new_clip_count;
        }
	}
	
    /**
     * Cards keep the page's order and the pin total grows by the cards whose article pin is above
     * 0, e.g. a total of 2 plus a page with 3 pinned cards gives 5. A null page or article list
     * changes nothing, not even next or inform.
     */
    private void appendAppPortalItems( MixFeedBvo result ) {
        if ( result != null && result.getArticles() != null ) {
            if ( appPortalItems == null )
                appPortalItems = new AppPortalItems();
            // Cards are gathered first and added with one addAll, so an exception while building
            // leaves the feed list as it was.
            List<CardMetaAtom> tmpList = new ArrayList<CardMetaAtom>();
            int addPinCount = 0;
            for (MixFeedItemBvo mixFeedItemBvo : result.getArticles()) {
            	CardMetaAtom cardMetaAtom = cardMetaBuilder.buildCardMeta(mixFeedItemBvo);
            	if (cardMetaAtom != null) {
            		tmpList.add(cardMetaAtom);		
            		if(cardMetaAtom.getMixFeedItemBvo() != null && cardMetaAtom.getMixFeedItemBvo().getArticle() != null
            				&& cardMetaAtom.getMixFeedItemBvo().getArticle().getPin() > 0) {
            			addPinCount++;
            		}
            	}
            }
            
            appPortalItems.getAppPortalItems().addAll(tmpList);
            
            // Cursor and inform are overwritten even when every item was dropped, so the next
            // getMore still moves past this page.
            appPortalItems.setNext(result.getNext());
            appPortalItems.setInform(result.getInform());
            appPortalItems.setPinCount(appPortalItems.getPinCount() + addPinCount);
        }
    }

}
